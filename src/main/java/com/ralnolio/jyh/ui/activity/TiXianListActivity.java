/*
 * Lists the user's withdrawal records 20 at a time. Pulling down reloads page 1, and pulling up
 * asks for the next page, which is only possible after a reply reports hasmore. Tapping a row
 * opens TiXianDetailActivity with that record. The activity is registered on EventBus from
 * initView until onDestroy. A "Refurbish" event reloads from page 1, and a cancel event from the
 * detail screen removes the record with the same id. page is shared by the refresh listeners and
 * the callbacks: it is raised before a request and lowered again if that request fails.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.TianXianMx;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.WithdrawDetailAdapter;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class TiXianListActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private WithdrawDetailAdapter adapter;
    private View emptyView;
    /**
     * 1-based page of the latest request; a pull-up raises it first, and a failure or error code
     * lowers it back so the next pull-up retries the same page.
     */
    private int page = 1;
    /**
     * The adapter is built on this same list, so changes here show after notifyDataSetChanged.
     */
    public ArrayList<TianXianMx> records = new ArrayList<TianXianMx>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tixian_mx);
        setTitleText("提现明细");
        // Must stay paired with the unregister in onDestroy, or events reach a destroyed activity.
        EventBus.getDefault().register(this);
        emptyView = findViewById(R.id.rl_empty);
        TextView emptyTextView = (TextView) findViewById(R.id.tv_empty_view);
        emptyTextView.setText("暂无提现记录");
        listView = (PullToRefreshListView) findViewById(R.id.lv_jifen);
        adapter = new WithdrawDetailAdapter(context, records);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the reply replace the list instead of appending to it.
                page = 1;
                loadRecords();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                loadRecords();
            }
        });
        // Starts with pull-down only; loadRecords turns on pull-up when a reply says hasmore.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, TiXianDetailActivity.class);
                // The click position is one above the record index: position 1 maps to
                // records.get(0).
                intent.putExtra("TI_XIAN", records.get(position - 1));
                startActivity(intent);

            }
        });

    }

    @Override
    protected void initData() {
        page = 1;
        loadRecords();
    }


    private void loadRecords() {
        String key = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("cur_page", page);
            params.put("per_page", 20);
            params.put("key", key);
            // Only the first page shows the indicator, and both callbacks hide it under the same
            // page == 1 test.
            if (page == 1) showDefaultToast();
            ApiClient.get(ApiUrls.withdrawLogUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    // Ends the pull animation whether the request failed or succeeded.
                    listView.onRefreshComplete();
                    if (page == 1) hideLoadingHud();
                    // Rolls back the pull-up increment: a failed request for page 3 leaves page at
                    // 2.
                    if (page > 1) page--;
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String result) {
                    listView.onRefreshComplete();
                    LogUtil.log("getGoodsAttrParam", "onResponse " + result);
                    if (page == 1) {
                        hideLoadingHud();
                    }

                    Result<ArrayList<TianXianMx>> res = JSON.parseObject(result, new TypeReference<Result<ArrayList<TianXianMx>>>() {
                    }.getType());
                    if (res.code == 200) {
                        // Page 1 replaces the list and later pages append, so a second page of 20
                        // gives 40 rows.
                        if (page == 1) records.clear();
                        records.addAll(res.data);
                        // Set only after a successful reply, so the empty message cannot show
                        // while the first request is still pending.
                        listView.setEmptyView(emptyView);
                    } else {
                        if (page > 1) page--;
                        handleResultError(res);
                    }
                    // Runs for error codes too, so the pull-up mode follows whatever hasmore the
                    // last reply carried.
                    listView.setMode(res.hasmore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody body) {
        // "Refurbish" events reload from page 1 and replace the whole list.
        if (body.fromActivity.equals("Refurbish")) {
            page = 1;
            loadRecords();
        } else if (body.fromActivity.equals(TiXianDetailActivity.TAG)) {
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).id.equals(body.id)) {
                    records.remove(i);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
