/*
 * Loads ZjjItem records page by page from userRecommendUrl for the session and shows them in a
 * pull-to-refresh list. On success it also sends two totals, user_total and supplier_total, to the
 * hosting ZhiJianJiangActivity. initData and pull-down call getFirst, which resets curPage to 1
 * before calling getDate. Pull-up raises curPage, and a failed or non-200 reply lowers it again.
 * hasmore decides whether pull-up stays enabled. A missing session key shows a message and opens
 * the login screen instead of sending a request.
 */
package com.ralnolio.jyh.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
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
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.ZhiJianJiang;
import com.ralnolio.jyh.http.Bean.ZjjItem;
import com.ralnolio.jyh.http.HttpCallbacks.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.ReferralUserAdapter;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.ui.activity.ZhiJianJiangActivity;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiJianJiangLeftFragment extends BaseFragment {

    private PullToRefreshListView pullToRefreshListView;
    private View emptyView;
    private ReferralUserAdapter adapter;
    /**
     * The ReferralUserAdapter holds this list object. The response callback clears it for page 1
     * and appends later pages.
     */
    private ArrayList<ZjjItem> list = new ArrayList<>();
    /**
     * One-based page number sent as cur_page. It only stays above 1 after a pull-up whose request
     * succeeded.
     */
    private int curPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zjj_left;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getFirst();
    }

    private void getDate() {
        String key = PreferenceUtil.getString(getActivity(), "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            // Session-expired path: shows a message, queues hudDismiss for one second later, and
            // opens the login screen right away without waiting.
            showErrorMessage("登录过期");
            // new Handler() binds to the looper of the calling thread, so the delayed hudDismiss
            // runs on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hudDismiss();
                }
            }, 1000);
            startNewActivity(UserLoginActivity.class);

        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("key", key);
                // No per_page is sent, unlike the rebate and dividend lists.
                jsonObject.put("cur_page", curPage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Only page 1 shows the blocking HUD. Pull-up pages use the list's own indicator.
                if (curPage == 1) {
                    loadingHud();
                }
                ApiClient.get(ApiUrls.userRecommendUrl, jsonObject, new ResponseCallback() {
                    @Override
                    public void onFailure(Request request, ApiException e) {
                        LogUtil.log("VersionInfo", "onFailure " + e.toString());
                        pullToRefreshListView.onRefreshComplete();
                        if (curPage == 1) {
                            hudDismiss();
                        }
                        showErrorMessage("请检查网络");
                        // Rolling back after a failed pull-up, for example from 3 to 2, makes the
                        // next pull-up ask for page 3 again.
                        if (curPage > 1) {
                            curPage--;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        pullToRefreshListView.onRefreshComplete();
                        if (curPage == 1) {
                            hudDismiss();
                            // The list is cleared before the result code is checked, so a page-1
                            // reply that is not 200 leaves the list empty.
                            list.clear();
                        }
                        LogUtil.log("VersionInfo", "onResponse " + response);
                        Result<ZhiJianJiang> result = JSON.parseObject(response, new TypeReference<Result<ZhiJianJiang>>() {
                        }.getType());
                        if (result.code == 200) {
                            // The cast needs the host to be a ZhiJianJiangActivity. The null check
                            // skips the update if the fragment was detached before the reply came
                            // back.
                            if (getActivity() != null) {
                                ((ZhiJianJiangActivity) getActivity()).setVipMoney("¥ " + String.format("%.2f", Double.valueOf(result.data.user_total)));
                                ((ZhiJianJiangActivity) getActivity()).setShangjiaMoney("¥ " + String.format("%.2f", Double.valueOf(result.data.supplier_total)));
                            }
                            pullToRefreshListView.setEmptyView(emptyView);
                            list.addAll(result.data.list);
                        } else {
                            errorMsg(result);
                            if (curPage > 1) {
                                curPage--;
                            }
                        }
                        // BOTH enables pull-up for the next page and PULL_FROM_START disables it.
                        // This is applied even when the code is not 200.
                        if (result.hasmore) {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Public reset to page 1, used by initData and pull-down, and open to callers outside the
     * fragment.
     */
    public void getFirst() {
        curPage = 1;
        getDate();
    }

    @Override
    public void initView(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        adapter = new ReferralUserAdapter(getActivity(), list);
        pullToRefreshListView.setAdapter(adapter);


        emptyView = view.findViewById(R.id.rl_empty);
        TextView emptyTextView = (TextView) view.findViewById(R.id.tv_empty_view);
        emptyTextView.setText("暂无推荐会员记录");
        // The list starts with pull-down only, until a reply reports hasmore.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {


            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getFirst();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // curPage is raised before getDate so the request asks for the next page.
                curPage++;
                getDate();
            }
        });
    }
}
