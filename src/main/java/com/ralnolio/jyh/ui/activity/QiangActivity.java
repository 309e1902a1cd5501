/*
 * Lists flash-sale goods in two tabs, order 1 (ongoing) and order 2 (upcoming), loading them page
 * by page from goodsPromoteUrl into goodsList, which the adapter displays. Each good response
 * turns the start and end timestamps into seconds remaining relative to the server's now_time. It
 * then replaces the single CountDownTask on a one-thread executor. That task ticks once a second,
 * writes a "DD:HH:MM:SS" string into each item's time field, and posts message 1 so the
 * main-thread handler calls adapter.refreshCountdown. The page field is shared: pull-down resets
 * it to 1, pull-up increments it, a failed later page rolls it back, and a tab switch resets both
 * page and list before reloading.
 */
package com.ralnolio.jyh.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.GoodsJifen;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.ui.adapter.GoodsQiangAdapter;
import com.ralnolio.jyh.util.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 限时抢购列表
 */
public class QiangActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView listView;

    private GoodsQiangAdapter adapter;

    /**
     * Page numbering starts at 1. A page that fails after page 1 is undone in onFailure.
     */
    private int page = 1;
    private ArrayList<GoodsJifen> goodsList = new ArrayList<>();

    private ArrayList<TextView> tabTexts = new ArrayList<>();
    private ArrayList<View> tabIndicators = new ArrayList<>();

    //  1： 进行中  2：即将开始
    private int orderType = 1;


    /**
     * Relies on tabTexts and tabIndicators having the same size and order. initTabs fills both
     * with tab 0 first.
     */
    private void selectTab(int index) {

        for (int i = 0; i < tabTexts.size(); i++) {
            if (i == index) {
                tabTexts.get(i).setTextColor(getResources().getColor(R.color.tab_green_text));
                tabIndicators.get(i).setVisibility(View.VISIBLE);
            } else {
                tabTexts.get(i).setTextColor(getResources().getColor(R.color.text_gray_class));
                tabIndicators.get(i).setVisibility(View.GONE);
            }
        }

    }

    //order 等于1为进行中，等于2为即将开始
    private void loadOrderData(int order) {

        try {
            JSONObject json = new JSONObject();
            json.put("order", order);
            json.put("cur_page", page);
            // Each request asks for 12 items.
            json.put("per_page", 12);

            // The loading hud appears only for page 1. Later pages rely on the list's own pull
            // indicator.
            if (page == 1) {
                showDefaultToast();
            }

            ApiClient.get(ApiUrls.goodsPromoteUrl, json, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("QiangActivity","onFailure "+e.toString());
                    // Called on both failure and success so the pull indicator always stops.
                    listView.onRefreshComplete();
                    if (page == 1) {
                        hideLoadingHud();
                    } else {
                        // Undoing the increment makes the next pull-up retry the same page. For
                        // example, if page 3 fails, page drops back to 2 and the next pull asks
                        // for 3 again.
                        page--;
                    }
                    showErrorMessage("请检查网络");
                }
                @Override
                public void onResponse(String response) {
                    listView.onRefreshComplete();
                    LogUtil.log("QiangActivity","onResponse "+response);

                    if (page == 1) {
                        hideLoadingHud();
                    }
                    // The anonymous TypeReference subclass keeps the full generic type, so
                    // fastjson builds GoodsJifen items rather than plain maps.
                    Type type = new TypeReference<Result<ArrayList<GoodsJifen>>>() {
                    }.getType();
                    Result<ArrayList<GoodsJifen>> result = com.alibaba.fastjson.JSON.parseObject(response, type);
                    if (result.code == 200) {
                        // The list is cleared only when a good page 1 arrives, so old rows stay visible
                        // until new data replaces them.
                        if (page == 1) goodsList.clear();
                        if (result.data!=null && result.data.size()>0){
                            for (int i = 0; i <result.data.size() ; i++) {
                                // Remaining seconds are counted from server time. Example:
                                // promote_start_date 1000 and now_time 400 give 600, later shown
                                // as "00:00:10:00". The order stamp lets the countdown pick which
                                // of the two values to show.
                                result.data.get(i).promote_start_date_time = result.data.get(i).promote_start_date-result.data.get(i).now_time;
                                result.data.get(i).promote_end_date_time = result.data.get(i).promote_end_date-result.data.get(i).now_time;
                                result.data.get(i).order = order;
                            }
                        }
                        if (result.data != null) goodsList.addAll(result.data);
                    } else {
                        handleResultError(result);
                    }
                    // Pull-up is enabled only while the server reports more data. This is checked
                    // even when the code is not 200.
                    if (result.hasmore) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    adapter.notifyDataSetChanged();

                    // Only one countdown should run. The old task is flagged to stop, and because
                    // the executor has a single thread, the new task starts only after the old
                    // loop sees the flag, up to about a second later.
                    if (countDownTask != null) {
                        countDownTask.stopped = true;
                    }
                    // The task gets goodsList itself, not a copy, so it sees later clears and
                    // additions.
                    countDownTask = new CountDownTask(goodsList);
                    executor.execute(countDownTask);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown loop after its current sleep.
        if (countDownTask != null) {
            countDownTask.stopped = true;
        }
    }

    CountDownTask countDownTask;
    ExecutorService executor = Executors.newSingleThreadExecutor();


    class CountDownTask implements Runnable {

        /**
         * Volatile so a stop set on the main thread is seen by the worker loop.
         */
        volatile boolean stopped;
        ArrayList<GoodsJifen> goods;

        CountDownTask(ArrayList<GoodsJifen> list) {
            goods = list;
        }

        @Override
        public void run() {
            // Each pass sleeps one second, reformats every item, then asks the main thread to
            // refresh.
            while (!stopped) {
                try {
                    Thread.sleep(1000);
                    for (int i = 0; i < goods.size(); i++) {
                        long time = 0;
                        // Order 2 counts down to the start and order 1 counts down to the end. Any
                        // other order leaves time at 0 and shows "00:00:00:00".
                        if(goods.get(i).order ==2){
                            //即将开始
                            time = goods.get(i).promote_start_date_time;
                        }else if (goods.get(i).order ==1){
                            //进行中
                            time = goods.get(i).promote_end_date_time;
                        }
                        // Splits seconds into days, hours, minutes and seconds. Example: 90061
                        // gives day 1, hour 1 (3661/3600), minute 1 (61/60) and second 1, shown as
                        // "01:01:01:01".
                        int day = (int) (time / 60 / 60 / 24);
                        int hour = (int) (time % (60 * 60 * 24) / (60 * 60));
                        int minute = (int) (time % (60 * 60) / 60);
                        int second = (int) (time % 60);
                        StringBuilder builder = new StringBuilder();

                        // Each part is zero-padded to at least two digits. A count of 100 days or
                        // more shows three digits.
                        if (day < 10) {
                            builder.append("0").append(day);
                        } else {
                            builder.append(day);
                        }
                        builder.append(":");

                        if (hour < 10) {
                            builder.append("0").append(hour);
                        } else {
                            builder.append(hour);
                        }
                        builder.append(":");

                        if (minute < 10) {
                            builder.append("0").append(minute);
                        } else {
                            builder.append(minute);
                        }
                        builder.append(":");

                        if (second < 10) {
                            builder.append("0").append(second);
                        } else {
                            builder.append(second).append("");
                        }
                        goods.get(i).time = builder.toString();

                        // Both counters drop together while the shown one is positive, so they
                        // keep the same gap. Countdown stops at zero.
                        if (time > 0) {
                            goods.get(i).promote_start_date_time -= 1;
                            goods.get(i).promote_end_date_time -= 1;
                        }
                    }

                    // The adapter is not touched from the worker thread. The message hands the
                    // refresh to the handler.
                    Message m = new Message();
                    m.what = 1;
                    handler.sendMessage(m);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                adapter.refreshCountdown();
            }
            super.handleMessage(msg);
        }

    };


    @Override
    protected void initView() {

        setContentView(R.layout.activity_qiang);
        setTitleText("限时秒杀");
        setRightIcon(R.drawable.gouwu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no stored sesskey the cart icon opens login instead of the cart.
                if (TextUtils.isEmpty(PreferenceUtil.getString(context, "sesskey", ""))) {
                    startNewActivity(UserLoginActivity.class);
                } else {
                    Intent intent = new Intent(context, ShopCarActivity.class);
                    startActivity(intent);
                }
            }
        });

        initTabs();

        listView = (PullToRefreshListView) findViewById(R.id.gridview_shop);
        View empty = findViewById(R.id.rl_empty);
        TextView emptyText = (TextView) findViewById(R.id.tv_empty_view);
        emptyText.setText("没有找到抢购商品");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Offsets by one for the header row that the pull-to-refresh list places before
                // the items.
                GoodsDetailsActivity.start(context,goodsList.get(position-1).goods_id);

            }
        });
        listView.setEmptyView(empty);
        // Starts with pull-down only, until a response reports hasmore.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new GoodsQiangAdapter(context, goodsList);
        listView.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        // The first load starts before the refresh listener is attached.
        loadOrderData(orderType);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadOrderData(orderType);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The page advances before loading. onFailure moves it back if the load fails.
                page++;
                loadOrderData(orderType);
            }


        });
    }

    /**
     * Adding the views in this order ties index 0 to the ongoing tab and index 1 to the upcoming
     * tab, matching selectTab and onClick.
     */
    private void initTabs() {
        RelativeLayout rl_click1 = (RelativeLayout) findViewById(R.id.rl_click1);
        RelativeLayout rl_click2 = (RelativeLayout) findViewById(R.id.rl_click2);
        rl_click1.setOnClickListener(this);
        rl_click2.setOnClickListener(this);

        View line_v_1 = findViewById(R.id.view_click_1);
        View line_v_2 = findViewById(R.id.view_click_2);

        tabIndicators.add(line_v_1);
        tabIndicators.add(line_v_2);


        TextView tv_click1 = (TextView) findViewById(R.id.tv_click1);
        TextView tv_click2 = (TextView) findViewById(R.id.tv_click2);
        tabTexts.add(tv_click1);
        tabTexts.add(tv_click2);

        selectTab(0);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_click1://进行中
                selectTab(0);
                orderType = 1;
                break;

            case R.id.rl_click2://即将开始
                selectTab(1);
                orderType = 2;
                break;

            default:
                // Views other than the two tabs return early, so nothing reloads.
                return;
        }
        page = 1;
        // Unlike pull-down, a tab switch empties the list at once, before the new data arrives.
        goodsList.clear();
        adapter.clearHolders();
        loadOrderData(orderType);
    }

}
