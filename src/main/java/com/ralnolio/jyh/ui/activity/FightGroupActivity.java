/*
 * Shows the user's orders from the server page by page, filtered by a status picked through three
 * tabs. `initView` reads the starting status from the intent. It also builds the adapter over the
 * shared `orders` list and wires pull-to-refresh, and `onResume` makes the first load. Every load
 * goes through `checkLoginAndLoad`, which sends the user to login when no session key is stored
 * and otherwise calls `requestOrders`. The response callback replaces or appends orders, based on
 * the shared `page` counter, and sets whether pull-up paging stays possible. Tab clicks and
 * `EventBusRefresh` events restart from page 1.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.application.AppManager;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusRefresh;
import com.ralnolio.jyh.http.Bean.Order;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.http.exception.CipherException;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsGroupActivity;
import com.ralnolio.jyh.ui.adapter.PinTuanOrderAdapter;
import com.ralnolio.jyh.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FightGroupActivity extends BaseActivity implements View.OnClickListener{

    public static final String TAG = "FightGroupActivity";
    private TextView emptyTextView;

    private PinTuanOrderAdapter adapter;
    private RelativeLayout emptyLayout;
    private PullToRefreshListView listView;
    /**
     * The adapter reads this list directly, so every change to it must be followed by
     * `notifyDataSetChanged` before the list view shows it.
     */
    private ArrayList<Order> orders = new ArrayList<Order>();
    /**
     * Page number sent as `cur_page`, starting at 1; page 1 means the response replaces the list
     * and the loading hud is shown and hidden.
     */
    private int page = 1;
    private ArrayList<View> tabIndicators = new ArrayList<>();
    private ArrayList<TextView> tabTexts = new ArrayList<>();
    /**
     * Tab index 0 to 2, also sent as the `status` parameter; `initView` overwrites this starting
     * value from the intent.
     */
    public int status = 1;
    /**
     * Makes `onResume` load only on the first resume, so returning to this screen does not
     * refetch.
     */
    private boolean firstLoad = true;

    /**
     * `i` is a tab index matching `status`; a value outside 0 to 2 leaves every tab text gray.
     */
    private void highlightTab(int i) {
        // only the text colour marks the selected tab; every indicator is hidden
        for (int j = 0; j < tabIndicators.size(); j++) {
            if (j == i) {
                tabTexts.get(j).setTextColor(getResources().getColor(R.color.green_1));
            } else {
                tabTexts.get(j).setTextColor(getResources().getColor(R.color.gray_1));
            }
            tabIndicators.get(j).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the query from the session key, the current status and page. The callback's effect
     * depends on `page` as it is when the response arrives.
     */
    private void requestOrders(String sesskey) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("key", sesskey);
            params.put("status", status);
            params.put("cur_page", page);

            // The hud only appears for the first page, so pull-up paging loads without blocking
            // the list.
            if (page == 1 ) {
                showDefaultToast();
            }
            ApiClient.get(ApiUrls.userPintuanListUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request response, ApiException exception) {
                    listView.onRefreshComplete();
                    if (page == 1) {
                        hideLoadingHud();
                    } else {
                        // A failed later page is rolled back so the next pull-up asks for it
                        // again, e.g. a failed page 3 leaves `page` at 2 and the next pull-up
                        // requests 3 again.
                        --page;
                    }
                    showErrorMessage("");
                }

                @Override
                public void onResponse(String string) {
                    listView.onRefreshComplete();
                    LogUtil.log("string======",string);
                    if (page == 1) {
                        hideLoadingHud();
                    }
                    Result<ArrayList<Order>> result = JSON.parseObject(string,
                            new TypeReference<Result<ArrayList<Order>>>() {}
                                    .getType());
                    if (result.code == 200) {
                        // Page 1 replaces the list; later pages append to it.
                        if (page == 1) orders.clear();
                        orders.addAll(result.data);
                        listView.setEmptyView(emptyLayout);
                    }else {
                        handleResultError(result);
                    }
                    // This runs even for a non-200 result. Without more pages the mode drops to
                    // pull-down only, so pull-up paging stops until a response reports more.
                    if (result.hasmore) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }else
                    {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Views are added in tab order, so index j in both lists, `rl_click` j and status j all refer
     * to the same tab.
     */
    private void initTabs() {
        RelativeLayout rl0 = (RelativeLayout) findViewById(R.id.rl_click0);
        RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.rl_click1);
        RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.rl_click2);
        rl0.setOnClickListener(this);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        View t0 = findViewById(R.id.view_click_0);
        View t1 = findViewById(R.id.view_click_1);
        View t2 = findViewById(R.id.view_click_2);
        tabIndicators.add(t0);
        tabIndicators.add(t1);
        tabIndicators.add(t2);
        TextView tx0 = (TextView) findViewById(R.id.txt0);
        TextView tx1 = (TextView) findViewById(R.id.txt1);
        TextView tx2 = (TextView) findViewById(R.id.txt2);
        tabTexts.add(tx0);
        tabTexts.add(tx1);
        tabTexts.add(tx2);

        // `status` was already read from the intent, because `initView` calls this last.
        highlightTab(status);
    }

    /**
     * With no stored session key the refresh spinner is stopped and login opens without a request.
     * `page` stays as the caller set it.
     */
    private void checkLoginAndLoad() {
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            listView.onRefreshComplete();
            startNewActivity(UserLoginActivity.class);
        } else {
            requestOrders(sesskey);
        }
    }

    /**
     * Clears the old status's orders and redraws before requesting, so they are not shown while
     * the new tab loads.
     */
    private void reload() {
        highlightTab(status);
        page = 1;
        orders.clear();
        adapter.notifyDataSetChanged();
        checkLoginAndLoad();
    }

    @Override
    public void back(View v) {
        AppManager.getInstance().finishActivityByTag(FightGroupActivity.class.getSimpleName());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fight_group);
        setTitleText("");
        emptyTextView = (TextView)findViewById(R.id.tv_empty_view);
       // A missing extra gives status 0, the first tab.
       status =  getIntent().getIntExtra("status",0);
        // Registered here and unregistered in `onDestroy`, so events only arrive while the screen
        // exists.
        EventBus.getDefault().register(this);
        emptyLayout = (RelativeLayout)findViewById(R.id.rl_empty);
        // Each row action opens another screen, passing the order's ids as intent extras.
        adapter = new PinTuanOrderAdapter(context,orders) {
            @Override
            public void onDetailClick(Order order) {
                GoodsDetailsGroupActivity.launch(context,order.goods_id,order.group_id);
            }

            @Override
            public void onOrderClick(Order order) {
                Intent intent = new Intent(context, OrderActivity.class);
                intent.putExtra("orderId", order.order_id);
                context.startActivity(intent);
            }

            @Override
            public void onRefundClick(Order order) {
                Intent intent = new Intent(context, OrderBackActivity.class);
                intent.putExtra("back_id", order.back_id);
                context.startActivity(intent);
            }

            @Override
            public void onInviteClick(Order order) {
                Intent intent = new Intent(FightGroupActivity.this, YaoQingFriendActivity.class);
                intent.putExtra("team_id",order.team_id);
                startActivity(intent);
            }

            @Override
            public void onPinTuanInfoClick(Order order) {
                Intent intent = new Intent(context, PintuanDetailActivity.class);
                intent.putExtra("team_id",order.team_id);
                context.startActivity(intent);
            }
        };
        listView = (PullToRefreshListView)findViewById(R.id.refresh_list_view);
        // Both directions start enabled; the first response narrows this by `hasmore`.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setEmptyView(emptyLayout);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                checkLoginAndLoad();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; `onFailure` undoes it.
                ++page;
                checkLoginAndLoad();
            }
        });
        initTabs();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Each tab sets `status` to its own index before reloading.
        switch (v.getId()) {
            case R.id.rl_click0:
                status = 0;
                reload();
                break;
            case R.id.rl_click1:
                status = 1;
                reload();
                break;
            case R.id.rl_click2:
                status = 2;
                reload();
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onEventMainThread(EventBusRefresh eventBusRefresh) {
        if (eventBusRefresh.isRresh()) {
            page = 1;
            checkLoginAndLoad();
        }
    }

    // back closes this screen through the app manager; other keys go to the default handling
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivityByTag(FightGroupActivity.class.getSimpleName());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // `initData` is empty, so this is the only initial load.
        if (firstLoad) {
            page = 1;
            checkLoginAndLoad();
            firstLoad = false;
        }
    }
}
