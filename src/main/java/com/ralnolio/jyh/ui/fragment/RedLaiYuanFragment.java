/*
 * Shows the signed-in user's dividend sources as a paged pull-to-refresh list. The flow is the
 * same as the dividend records list: getFirst resets to page 1, and a pull-up raises curPage
 * before calling getList. getList sends the session key and a page size of 20. On success, page 1
 * replaces arrayList and later pages append to it, and hasmore toggles pull-up. Here the
 * response's data is itself the array of sources, with no wrapper object and no total to report.
 */
package com.ralnolio.jyh.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.RedLaiYuan;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.RedLaiYuanAdapter;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 分红来源
 */
public class RedLaiYuanFragment extends BaseFragment {
    private PullToRefreshListView mScrollView;
    /**
     * Page number sent as cur_page. A failed request lowers it after a pull-up, so the same page
     * is retried next time.
     */
    private int curPage = 1;
    private RedLaiYuanAdapter adapter;
    /**
     * The adapter holds this same instance, so changes here followed by notifyDataSetChanged
     * update the list.
     */
    private ArrayList<RedLaiYuan> arrayList=new ArrayList<>();
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_red_laiyuan;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        getFirst();
    }

    @Override
    public void initView(View view) {
        adapter = new RedLaiYuanAdapter(getActivity(), arrayList);

        mScrollView = (PullToRefreshListView) view.findViewById(R.id.refresh_list_view);
        // Pull-up starts enabled, and each response resets the mode from hasmore.
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);

        mScrollView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.rl_empty);
        TextView tv= (TextView) view.findViewById(R.id.tv_empty_view);
        tv.setText("暂无分红来源");

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {//设置滑动监听
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {//下拉刷新
                getFirst();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {//上拉加载更多
                curPage++;
                getList();
            }
        });

    }

    /**
     * Public reload entry point, also used by pull-down. It makes the next response replace the
     * list instead of appending to it.
     */
    public void getFirst() {
        curPage = 1;
        getList();
    }

    private void getList() {
        String sesskey = PreferenceUtil.getString(getActivity(), "sesskey", "");
        // Without a stored session key no request is sent and the login screen opens instead.
        // An increment of curPage from pull-up is undone and the refresh indicator is released.
        if (TextUtils.isEmpty(sesskey)) {
            if (curPage > 1) {
                curPage--;
            }
            mScrollView.onRefreshComplete();
            startNewActivity(UserLoginActivity.class);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cur_page", curPage);
            jsonObject.put("key", sesskey);
            jsonObject.put("per_page", 20);

            // The hud appears only for page 1, and hudDismiss runs only for page 1 in both
            // callbacks, so show and dismiss stay paired.
            if (curPage == 1) {
                loadingHud();
            }

            ApiClient.get(ApiUrls.dividendFromListUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    mScrollView.onRefreshComplete();
                    if (curPage == 1) {
                        hudDismiss();
                    } else {
                        // Undoes the pull-up increment. For example, a failed page 3 request
                        // leaves curPage at 2.
                        curPage--;
                    }
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    mScrollView.onRefreshComplete();

                    LogUtil.log("VersionInfo", "onResponse " + response);
                    if (curPage == 1) {
                        hudDismiss();
                        // Clearing waits for the response, so existing sources stay visible while
                        // a refresh is in flight.
                        arrayList.clear();
                    }

                    // The anonymous TypeReference subclass keeps the generic element type, so
                    // fastjson builds RedLaiYuan objects inside the list instead of untyped maps.
                    TypeReference<Result<ArrayList<RedLaiYuan>>> typeRef = new TypeReference<Result<ArrayList<RedLaiYuan>>>() {
                    };
                    Result<ArrayList<RedLaiYuan>> appResult = JSON.parseObject(response, typeRef.getType());
                    if (appResult.code == 200) {
                        arrayList.addAll(appResult.data);
                        // The empty view is attached only after a success, so no empty message
                        // shows before the first successful load.
                        mScrollView.setEmptyView(emptyView);
                    } else {
                        errorMsg(appResult);
                    }

                    // The server's hasmore flag decides whether another page can be pulled. It is
                    // applied even when the code is not 200.
                    if (appResult.hasmore)
                        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    else
                        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                    adapter.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
