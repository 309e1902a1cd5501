/*
 * Shows the user's stored-value balance and a paged, pull-to-refresh list of its change records,
 * fetched 20 per page from valuecardLogUrl with the saved session key. initView wires the list,
 * adapter and refresh listeners and registers for EventBus. initData, a pull-down and a
 * "Refurbish" event each reset pageIndex to 1 and call loadRecords, while a pull-up increments
 * pageIndex first. Each reply appends to dataList, which the adapter shares, and its hasmore flag
 * decides whether pull-up paging stays enabled. Tapping a row opens AccoutMXActivity with that
 * record's amount, time and description.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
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
import com.ralnolio.jyh.http.Bean.AccoutMX;
import com.ralnolio.jyh.http.Bean.ChuZhiKa;
import com.ralnolio.jyh.http.Bean.ChuZhiKaList;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.StoredValueLogAdapter;
import com.ralnolio.jyh.util.DateUtil;
import com.ralnolio.jyh.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ChuZhiActivity extends BaseActivity {

    /**
     * The 1-based page that the next loadRecords call asks for. The callbacks compare against it
     * to discard stale replies, and roll it back when a later page fails.
     */
    private int pageIndex = 1;
    private TextView totalText;
    private PullToRefreshListView listView;
    private StoredValueLogAdapter adapter;
    private View emptyView;

    /**
     * Shared by reference with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    public ArrayList<ChuZhiKaList> dataList = new ArrayList<>();

    /**
     * Formats a record's change_time for the detail screen opened on row click.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Sets an amount as text and shrinks its last three characters to 70% when it contains a dot.
     * For "128.50" the small span covers indexes 3 to 6, the ".50", while "128" stays at full
     * size.
     */
    private void setAmountText(TextView textView, String amount) {
        //充值金额设置字体大小
        SpannableString spannableString = new SpannableString(amount);
        spannableString.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //小数点精确到分，小数点两位数的字体大小变小
        if (amount.contains(".")) {
            spannableString.setSpan(new RelativeSizeSpan(0.7f), amount.length() - 3, amount.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
    }

    private void loadRecords() {
        String key = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            startNewActivity(UserLoginActivity.class);
        } else {
            try {
                // Snapshot of the page this request asks for. If a pull-down or pull-up changes
                // pageIndex before the reply arrives, both callbacks return early, so an older
                // reply can't clear the list or append to it.
                final int page = pageIndex;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cur_page", pageIndex);
                jsonObject.put("key", key);
                jsonObject.put("per_page", 20);

                // Only the first page shows the loading indicator, and the callbacks hide it again
                // only for page 1.
                if (pageIndex == 1) {
                    this.showDefaultToast();
                }
                ApiClient.get(ApiUrls.valuecardLogUrl, jsonObject, new ResponseCallback() {
                    @Override
                    public void onFailure(Request call, ApiException exception) {
                        LogUtil.log("VersionInfo", "onFailure " + exception.toString());
                        if (page != pageIndex)
                            return;
                        listView.onRefreshComplete();

                        // A failed later page steps pageIndex back so the next pull-up asks for
                        // the same page again. For example, a failed page 3 leaves pageIndex at 2.
                        if (pageIndex == 1)
                            hideLoadingHud();
                        else
                            pageIndex--;

                        showErrorMessage("请检查网络");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (page != pageIndex)
                            return;
                        listView.onRefreshComplete();
                        LogUtil.log("getGoodsAttrParam", "onResponse " + response);

                        // A first-page reply replaces the list. Clearing here, before the new rows
                        // are added, keeps a pull-down refresh from duplicating rows.
                        if (pageIndex == 1) {
                            hideLoadingHud();
                            dataList.clear();
                        }
                        Result<ChuZhiKa> result = (Result<ChuZhiKa>) JSON.parseObject(response, new TypeReference<Result<ChuZhiKa>>
                                () { }.getType());

                        if (200 == result.code) {
                            setAmountText(totalText, "" + result.data.total);
                            dataList.addAll(result.data.list);
                            // The empty view is attached only after a successful reply, so a
                            // failed first load doesn't show the no-records placeholder.
                            listView.setEmptyView(emptyView);
                        } else {
                            handleResultError(result);
                        }
                        // hasmore decides whether pull-up paging stays available: BOTH allows it,
                        // while PULL_FROM_START leaves only refresh.
                        if (result.hasmore) {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }

                        adapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_money1);
        setTitleText("V币");
        EventBus.getDefault().register(this);

        totalText = (TextView) findViewById(R.id.tv_total);
        listView = (PullToRefreshListView) findViewById(R.id.lv_jifen);
        adapter = new StoredValueLogAdapter(context, dataList);
        emptyView = findViewById(R.id.rl_empty);
        TextView emptyText = (TextView) findViewById(R.id.tv_empty_view);

        emptyText.setText("暂无消费记录");

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                loadRecords();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                loadRecords();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of dataList indexes, so position 1 maps to
                // dataList[0].
                ChuZhiKaList data = dataList.get(position - 1);
                Intent intent = new Intent(ChuZhiActivity.this, AccoutMXActivity.class);
                AccoutMX record = new AccoutMX();
                record.money = data.valuecard_money;
                // change_time is multiplied by 1000L before formatting, so a value of 1500000000
                // is passed as 1500000000000. The long literal makes the product a long so it
                // can't overflow int.
                record.time = DateUtil.formatDate(data.change_time * 1000L, dateFormat);
                record.yuanyin = data.change_desc;
                intent.putExtra("AccoutMX", record);
                startActivity(intent);
            }
        });

        // Pull-up stays disabled until a reply reports hasmore.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        pageIndex = 1;
        loadRecords();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in initView so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody event) {
        // A "Refurbish" event reloads from the first page, which replaces the current list.
        if (event.fromActivity.equals("Refurbish")) {
            pageIndex = 1;
            loadRecords();
        }
    }
}
