/*
 * Loads the signed-in user's rebate records with rebate_type 2 into an ExpandListView, always
 * requesting page 1 with no paging. initData calls getFirst, which calls getThreeList. With no
 * stored session key it opens the login screen instead of sending a request. Any parsed response
 * clears the list first, while a failed request only logs and leaves the list as it was.
 */
package com.ralnolio.jyh.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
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
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.ExpandListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @Class ShouYiLeftFragment
 * @Description 三级返利fragment
 */
public class ShouYiLeftFragment extends BaseFragment
{
    private ExpandListView expandListView;
    private RebateIncomeAdapter adapterThree;
    /**
     * The adapter holds this instance, so it is cleared and refilled in place.
     */
    private ArrayList<ThreeRebate> listThree = new ArrayList<>();
    private View emptyView;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_shouyi_left;
    }

    @Override
    public void initData(Bundle savedInstanceState)
    {
        getFirst();
    }

    @Override
    public void initView(View self)
    {
        expandListView = (ExpandListView) self.findViewById(R.id.lv_expand);
        adapterThree = new RebateIncomeAdapter(getActivity(),listThree);
        emptyView=self.findViewById(R.id.rl_empty);
        TextView tvContent=(TextView) self.findViewById(R.id.tv_empty_view);
        tvContent.setText("暂无返利记录");
        expandListView.setAdapter(adapterThree);

    }

    public void getFirst()
    {
        getThreeList();
    }

    /**
     * 获取三级返利列表
     */
    private void getThreeList()
    {
        // An empty "sesskey" preference means the user is not signed in, so no request is made.
        String session_key = PreferenceUtil.getString(getActivity(), "sesskey", "");
        if (TextUtils.isEmpty(session_key))
        {
            startNewActivity(UserLoginActivity.class);
        } else
        {
            try
            {
                // The page is fixed at 1 for every call.
                int curr_page = 1;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cur_page", curr_page);
                jsonObject.put("key", session_key);
                // rebate_type 2 is what separates this list from the rebate_type 0 list requested
                // by ShouYiListLeftFragment from the same URL.
                jsonObject.put("rebate_type", 2);
                ApiClient.postWithoutCookie(ApiUrls.userRebateOrderUrl, jsonObject, new ResponseCallback()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        LogUtil.debug("VersionInfo", "onResponse " + response);
                        // The list is cleared before the code is checked, so a reply with a code
                        // other than 200 leaves it empty after the notify.
                        listThree.clear();
                        Result<ThreeList> result = JSON.parseObject(response, new TypeReference<Result<ThreeList>>()
                        {
                        }.getType());
                        if (result.code == 200)
                        {
                            listThree.addAll(result.data.rebate_detail);
                            // The empty view is attached only after a successful reply.
                            expandListView.setEmptyView(emptyView);
                        } else
                        {
                            errorMsg(result);
                        }
                        adapterThree.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Request call, ApiException apiE)
                    {
                        // Failure is only logged, with no message and no change to the list.
                        LogUtil.debug("VersionInfo", "onFailure " + apiE.toString());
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
