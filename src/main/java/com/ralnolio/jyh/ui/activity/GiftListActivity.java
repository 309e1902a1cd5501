/*
 * Shows a paged list of gift records from the server, following the same pattern as the order
 * list. Pull-down resets to page 1 and pull-up asks for the next page, both through `loadGifts`.
 * `loadGifts` checks for a stored session key and then requests the page. The callback replaces or
 * appends to the shared `gifts` list and enables or disables pull-up paging from `hasmore`.
 */
package com.ralnolio.jyh.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.GiftList;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.GiftListAdapter;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class GiftListActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private com.ralnolio.jyh.ui.adapter.GiftListAdapter adapter;
    private ListView innerListView;
    /**
     * Page number sent as `cur_page`, starting at 1.
     */
    private int page = 1;

    /**
     * Shared with the adapter, which reads it directly; changes need `notifyDataSetChanged`.
     */
    private ArrayList<GiftList> gifts = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_gift_list);
        setTitleText("");
        listView = (PullToRefreshListView)findViewById(R.id.lv_gift_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        innerListView = listView.getRefreshableView();
        View emptyView = findViewById(R.id.rl_empty);
        // The empty view goes on the inner `ListView`, so it shows whenever the list has no rows.
        innerListView.setEmptyView(emptyView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    page = 1;
                    loadGifts();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; a failure decrements it again.
                ++page;
                loadGifts();
            }
        });

        adapter = new GiftListAdapter(context,gifts);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadGifts();
    }

    private void loadGifts() {
        String  sesskey = PreferenceUtil.getString(context,"sesskey","");
        // With no stored session key the spinner is stopped and login opens; no request is sent.
        if (TextUtils.isEmpty(sesskey)) {
            listView.onRefreshComplete();
            startNewActivity(UserLoginActivity.class);
            return;
        }

        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("key",sesskey);
            params.put("cur_page",page);

            if (page == 1) {
                showDefaultToast();
            }

            ApiClient.get(ApiUrls.giftPurchaseUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request response, ApiException exception) {
                    LogUtil.log("VersionInfo","onFailure "+exception.toString());
                    listView.onRefreshComplete();
                    if (page == 1) {
                        hideLoadingHud();
                    } else {
                        // Rolling back lets the next pull-up retry the same page, e.g. a failed
                        // page 2 leaves `page` at 1.
                        --page;
                    }
                    showErrorMessage("");
                }

                @Override
                public void onResponse(String string) {
                    listView.onRefreshComplete();
                    LogUtil.log("VersionInfo","onResponse "+string);
                    if (page == 1) {
                        hideLoadingHud();
                    }
                    Result<ArrayList<GiftList>> result = JSON.parseObject(string,
                            new TypeReference<Result<ArrayList<GiftList>>>() {}
                                    .getType());
                    if (result.code == 200) {
                        // Page 1 replaces the list, later pages append, and a null `data` adds
                        // nothing.
                        if (page == 1) gifts.clear();
                        if (result.data != null) {
                            gifts.addAll(result.data);
                        }

                    }else {
                        handleResultError(result);
                    }
                    // When the server reports no more pages, only pull-down stays enabled.
                    if (result.hasmore) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    adapter.notifyDataSetChanged();

                }
            });




        }catch (Exception e) {
             e.printStackTrace();
        }
    }
}
