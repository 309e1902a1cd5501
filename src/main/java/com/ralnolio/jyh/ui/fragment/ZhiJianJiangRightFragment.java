/*
 * Loads ZjjSuplier records page by page from recommendListUrl for the session and shows them in a
 * pull-to-refresh list. It writes supplier_total into its own tv_shop_money label instead of the
 * host activity. getFirst resets curPage to 1 for the first load and for pull-down. Pull-up raises
 * curPage, and failure rolls it back. hasmore switches pull-up paging on or off. A missing session
 * key shows a message, queues a HUD dismissal and opens the login screen.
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
import com.ralnolio.jyh.http.Bean.ZhiJianJiangSupplier;
import com.ralnolio.jyh.http.Bean.ZjjSuplier;
import com.ralnolio.jyh.http.HttpCallbacks.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.ReferralSupplierAdapter;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiJianJiangRightFragment extends BaseFragment {

    private PullToRefreshListView pullToRefreshListView;
    /**
     * Label for supplier_total, filled on each successful reply.
     */
    private TextView tv_shop_money;
    private View emptyView;
    private ReferralSupplierAdapter adapter;
    private ArrayList<ZjjSuplier> list = new ArrayList<>();
    /**
     * One-based page number sent as cur_page. It is lowered after any failed page beyond the
     * first.
     */
    private int curPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zjj_right;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getFirst();
    }

    private void getDate() {
        String key = PreferenceUtil.getString(getActivity(), "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            // The login screen opens at once. The delayed hudDismiss runs on the calling thread's
            // looper one second later.
            showErrorMessage("登录过期");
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
                // No per_page is sent, so each request carries only the key and the page.
                jsonObject.put("cur_page", curPage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (curPage == 1) {
                    loadingHud();
                }
                ApiClient.get(ApiUrls.recommendListUrl, jsonObject, new ResponseCallback() {
                    @Override
                    public void onFailure(Request request, ApiException e) {
                        LogUtil.log("VersionInfo", "onFailure " + e.toString());
                        pullToRefreshListView.onRefreshComplete();
                        // This split does the same as the two separate checks in the other lists:
                        // page 1 dismisses its HUD, and later pages roll curPage back, for example
                        // from 4 to 3.
                        if (curPage == 1) {
                            hudDismiss();
                        } else {
                            curPage--;
                        }
                        showErrorMessage("请检查网络");
                    }

                    @Override
                    public void onResponse(String response) {
                        pullToRefreshListView.onRefreshComplete();
                        if (curPage == 1) {
                            hudDismiss();
                            // The list is cleared on any page-1 reply before the code is checked,
                            // so a non-200 reload leaves the list empty.
                            list.clear();
                        }
                        LogUtil.log("VersionInfo", "onResponse " + response);
                        Result<ZhiJianJiangSupplier> result = JSON.parseObject(response, new TypeReference<Result<ZhiJianJiangSupplier>>() {
                        }.getType());
                        if (result.code == 200) {
                            // Example: a supplier_total of "15" is shown as "¥ 15.00".
                            tv_shop_money.setText("¥ " + String.format("%.2f", Double.valueOf(result.data.supplier_total)));
                            list.addAll(result.data.list);
                            // The empty view is attached only after a successful reply. Its text
                            // is never set here, so it keeps what the layout gives it.
                            pullToRefreshListView.setEmptyView(emptyView);
                        } else {
                            errorMsg(result);
                            if (curPage > 1) {
                                curPage--;
                            }
                        }
                        // hasmore decides whether pull-up stays enabled. It is read for error
                        // replies too.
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
     * Public reset to page 1, used by initData and pull-down.
     */
    public void getFirst() {
        curPage = 1;
        getDate();
    }

    @Override
    public void initView(View view) {
        // tv_shop_money must be looked up before any response arrives, because the success path
        // writes to it.
        tv_shop_money = (TextView) view.findViewById(R.id.tv_shops_money);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        adapter = new ReferralSupplierAdapter(getActivity(), list);
        pullToRefreshListView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.rl_empty);
        // The list starts with pull-down only, until a reply reports hasmore.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {


            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getFirst();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // curPage is raised before getDate so the request carries the next page number.
                curPage++;
                getDate();
            }
        });
    }
}
