/*
 * Loads the session's rebate records one page at a time from userRebateOrderUrl and shows them in
 * a pull-to-refresh list, passing the formatted rebate total up to the hosting ShouYiListActivity.
 * initView builds the adapter over listThree and wires the pull gestures. initData and pull-down
 * both go through getFirst, which resets curPage to 1 before calling getList. Pull-up raises
 * curPage first, and a failed or non-200 reply lowers it again. The response's hasmore flag
 * switches pull-up on or off.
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
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.ThreeList;
import com.ralnolio.jyh.http.Bean.ThreeRebate;
import com.ralnolio.jyh.http.HttpCallbacks.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.RebateIncomeAdapter;
import com.ralnolio.jyh.ui.activity.ShouYiListActivity;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShouYiListRightFragment extends BaseFragment {
    private PullToRefreshListView mScrollView;
    private RebateIncomeAdapter adapterThree;
    private View emptyView;
    /**
     * One-based page number sent as cur_page. Pull-up raises it before the request and a failure
     * lowers it, so the next pull-up asks for the same page again.
     */
    private int curPage = 1;
    /**
     * The adapter holds this same list object, so the callbacks only change it and then call
     * notifyDataSetChanged.
     */
    private ArrayList<ThreeRebate> listThree = new ArrayList<ThreeRebate>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shouyi_list_left;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getFirst();
    }

    private void getList() {
        String key = PreferenceUtil.getString(getActivity(), "sesskey", "");
        // A missing session key opens the login screen and sends no request.
        if (TextUtils.isEmpty(key)) {
            startNewActivity(UserLoginActivity.class);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("cur_page", curPage);
                jsonObject.put("per_page", 20);
                jsonObject.put("rebate_type", 1);
                jsonObject.put("key", key);
                // The blocking HUD appears only for page 1. Later pages rely on the list's own
                // pull indicator.
                if (curPage == 1) {
                    loadingHud();
                }
                ApiClient.postWithoutCookie(ApiUrls.userRebateOrderUrl, jsonObject, new ResponseCallback() {
                    @Override
                    public void onFailure(Request request, ApiException e) {
                        LogUtil.log("VersionInfo", "onFailure " + e.toString());
                        // The pull indicator has to be stopped on both the failure and the
                        // response path, or it keeps spinning.
                        mScrollView.onRefreshComplete();
                        if (curPage == 1) {
                            hudDismiss();
                        }
                        showErrorMessage("请检查网络");
                        // Example: a pull-up moves curPage from 2 to 3 and the request fails.
                        // curPage goes back to 2, so the next pull-up asks for page 3 again.
                        if (curPage > 1) {
                            curPage--;
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        mScrollView.onRefreshComplete();
                        LogUtil.log("VersionInfo", "onResponse " + response);
                        if (curPage == 1) {
                            hudDismiss();
                            // The list is cleared before result.code is checked, so a page-1 reply
                            // that is not 200 leaves the list empty.
                            listThree.clear();
                        }
                        Result<ThreeList> result = JSON.parseObject(response, new TypeReference<Result<ThreeList>>() {
                        }.getType());
                        if (result.code == 200) {
                            // The cast needs the host to be a ShouYiListActivity. The null check
                            // skips the update if the fragment was detached before the reply came
                            // back.
                            if (getActivity() != null) {
                                ((ShouYiListActivity) getActivity()).setTotal("" + String.format("%.2f", Double.valueOf(result.data.rebate_total)));
                            }
                            listThree.addAll(result.data.rebate_detail);
                            // The empty view is attached only after a successful reply, so the
                            // placeholder does not show while the first load is still running.
                            mScrollView.setEmptyView(emptyView);
                        } else {
                            errorMsg(result);
                            if (curPage > 1) {
                                curPage--;
                            }
                        }
                        // BOTH enables pull-up paging and PULL_FROM_START disables it. This runs
                        // for error replies too.
                        if (result.hasmore) {
                            mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        adapterThree.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                // Exceptions raised while building or sending the request are printed here and go
                // no further.
                e.printStackTrace();
            }
        }
    }

    /**
     * Public entry point for a full reload from page 1, used by initData and by pull-down.
     */
    public void getFirst() {
        curPage = 1;
        getList();
    }

    @Override
    public void initView(View view) {
        adapterThree = new RebateIncomeAdapter(getActivity(), listThree);
        mScrollView = (PullToRefreshListView) view.findViewById(R.id.refresh_list_view);
        // The list starts with pull-down only, until a reply reports hasmore.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mScrollView.setAdapter(adapterThree);
        emptyView = view.findViewById(R.id.rl_empty);
        TextView emptyTextView = (TextView) view.findViewById(R.id.tv_empty_view);
        emptyTextView.setText("暂无重消返利记录");
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getFirst();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView>
                                                  refreshView) {
                // curPage is raised before getList so that the request carries the next page
                // number.
                curPage++;
                getList();
            }
        });
    }
}
