/*
 * Shows the reward rules as a list. initView sets up the pull-to-refresh list over the rules
 * field, then initData fetches the rules once with a GET request and redraws the list from the
 * callback. The rules list is the state shared between the view setup and the network callback.
 */
package com.ralnolio.jyh.ui.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.GuiZe;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.RuleAdapter;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

public class JiZhiActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private RuleAdapter adapter;
    /**
     * Created with the activity so it already exists when initView hands it to the adapter.
     */
    private ArrayList<GuiZe> rules = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_jizhi);
        setTitleText(getResources().getString(R.string.rewards_rules));

        listView = (PullToRefreshListView) findViewById(R.id.lv_jizhi);
        adapter = new RuleAdapter(context, rules);
        listView.setAdapter(adapter);
    }


    @Override
    protected void initData() {
        loadRules();
    }

    private void loadRules() {
        try {
            // The loading indicator shown here is hidden in both callbacks, so every request
            // outcome ends with hideLoadingHud.
            showDefaultToast();
            ApiClient.get(ApiUrls.businessRewardUrl, null, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String obj) {
                    hideLoadingHud();
                    LogUtil.log("VersionInfo", "onResponse " + obj);
                    // The TypeReference keeps the generic type, so data is parsed as a list of
                    // GuiZe rather than as plain JSON values.
                    Result<ArrayList<GuiZe>> result = (Result<ArrayList<GuiZe>>) JSON.parseObject(obj, new TypeReference<Result<ArrayList<GuiZe>>>() {
                    }.getType());

                    if (result.code == 200) {
                        // Cleared and refilled in place rather than reassigned, so the list object
                        // given to the adapter stays the one that changes. A non-200 code leaves
                        // the old rows as they were.
                        rules.clear();
                        rules.addAll(result.data);
                    } else {
                        handleResultError(result);
                    }

                    // Runs on both branches, so the list redraws even after handleResultError.
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
