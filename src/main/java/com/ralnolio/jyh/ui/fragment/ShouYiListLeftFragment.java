/*
 * Shows the signed-in user's rebate records with rebate_type 0 in a pull-to-refresh list, 20 per
 * page, and passes the total to the host ShouYiListActivity. initData and pull-down go through
 * getFirst, which sets curPage to 1, while pull-up increments curPage; both then call getList.
 * Page 1 replaces the list and shows a loading indicator, and later pages append. A failure or
 * error code on a later page steps curPage back. The hasmore flag in each parsed reply decides
 * whether pull-up stays enabled.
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
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.RebateIncomeAdapter;
import com.ralnolio.jyh.ui.activity.ShouYiListActivity;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @Class ShouYiListLeftFragment
 * @Description 普通返利fragment
 */
public class ShouYiListLeftFragment extends BaseFragment
{
    private PullToRefreshListView mScrollView;
    private RebateIncomeAdapter adapterThree;
    /**
     * 1-based page sent as cur_page, raised before a pull-up request and lowered again when that
     * request fails.
     */
    private int curPage = 1;
    private View emptyView;
    /**
     * The adapter holds this instance, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ThreeRebate> listThree = new ArrayList<>();

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_shouyi_list_left;
    }

    @Override
    public void initData(Bundle savedInstanceState)
    {
        getFirst();
    }

    @Override
    public void initView(View self)
    {
        adapterThree = new RebateIncomeAdapter(getActivity(), listThree);
        mScrollView = (PullToRefreshListView) self.findViewById(R.id.refresh_list_view);

        // Only pull-down is enabled at first, until a reply reports hasmore.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mScrollView.setAdapter(adapterThree);
        emptyView=self.findViewById(R.id.rl_empty);
        TextView tvContent=(TextView) self.findViewById(R.id.tv_empty_view);
        tvContent.setText("暂无普通返利记录");
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                getFirst();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // The page is raised before the request, and getList's callbacks undo this when
                // the page cannot be loaded.
                curPage++;
                getList();
            }
        });
    }

    public void getFirst()
    {
        curPage = 1;
        getList();
    }

    /**
     * 获取列表
     */
    private void getList()
    {
        // With no session key the refresh gesture is completed first, so the list does not stay in
        // its refreshing state, and then the login screen opens.
        String session_key = PreferenceUtil.getString(getActivity(), "sesskey", "");
        if (TextUtils.isEmpty(session_key))
        {
            mScrollView.onRefreshComplete();
            startNewActivity(UserLoginActivity.class);
        } else
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cur_page", curPage);
                jsonObject.put("per_page", 20);
                jsonObject.put("rebate_type", 0);
                jsonObject.put("key", session_key);
                // The loading indicator is shown only for the first page and is dismissed under
                // the same check in both callbacks.
                if (curPage == 1)
                    loadingHud();
                ApiClient.postWithoutCookie(ApiUrls.userRebateOrderUrl, jsonObject, new ResponseCallback()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        mScrollView.onRefreshComplete();
                        LogUtil.debug("VersionInfo", "onResponse " + response);
                        // curPage is read when the reply arrives, so a page change after the
                        // request was sent affects this check.
                        if (curPage == 1)
                            hudDismiss();
                        Result<ThreeList> result = JSON.parseObject(response, new TypeReference<Result<ThreeList>>()
                        {
                        }.getType());
                        if (result.code == 200)
                        {
                            if (curPage == 1)
                                listThree.clear();
                            // getActivity returns null once the fragment is detached, and the cast
                            // assumes the host is ShouYiListActivity; any other host throws
                            // ClassCastException.
                            if (getActivity() != null)
                                ((ShouYiListActivity) getActivity()).setTotal(String.format("", result.data.rebate_total) + "");
                            listThree.addAll(result.data.rebate_detail);
                            mScrollView.setEmptyView(emptyView);
                        } else
                        {
                            // An error code on a later page undoes the increment: if page 2 is
                            // rejected, curPage returns to 1 and the next pull-up asks for page 2
                            // again.
                            if (curPage > 1)
                                curPage--;
                            errorMsg(result);
                        }
                        // hasmore is read whether or not the code was 200, so an error reply also
                        // sets the pull mode.
                        if (result.hasmore)
                            mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                        else
                            mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                        adapterThree.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Request call, ApiException apiE)
                    {
                        LogUtil.debug("VersionInfo", "onFailure " + apiE.toString());
                        mScrollView.onRefreshComplete();
                        // On failure the first page only dismisses the indicator, while a later
                        // page undoes its increment; the list itself is left unchanged.
                        if (curPage == 1)
                            hudDismiss();
                        else
                            curPage--;
                        showErrorMessage("");
                    }
                });
            } catch (Exception e)
            {
                // Exceptions from building the JSON or starting the request are only printed.
                e.printStackTrace();
            }
        }
    }

}
