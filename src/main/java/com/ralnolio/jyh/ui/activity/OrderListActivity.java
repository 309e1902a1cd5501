/*
 * Shows a paged, tabbed list of the user's orders and lets each row be paid, cancelled, confirmed
 * as received, refunded, tracked or opened in detail. A tab click or a flagged resume sets
 * tabIndex. updateOrderType then maps tabIndex to the server's type string and the empty-view
 * text, and requestOrders checks the stored session key before loadOrders fetches one page into
 * the shared orders list that the adapter displays. currentPage drives paging: pull-down resets it
 * to 1, pull-up increments it, and a failed later page rolls it back. Confirm and cancel
 * responses, and EventBus events from other order screens, patch or remove rows in place; the
 * activity registers with EventBus in initView and unregisters in onDestroy.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Order;
import com.ralnolio.jyh.http.Bean.OrderDetail;
import com.ralnolio.jyh.http.Bean.OrderList;
import com.ralnolio.jyh.http.Bean.PayList;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.OrderListAdapter;
import com.ralnolio.jyh.ui.fragment.MineFragment;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "OrderListActivity";
    /**
     * Intent key for an int that initView reads to pick the starting tab (0 to 4); when the extra
     * is absent the "all" tab (0) is used.
     */
    public static String INDEX_EXTRA = "index";

    private View emptyLayout;
    private TextView emptyText;

    /**
     * Ranges over 0 to 4, matching rl_click0..rl_click4 and the positions in tabIndicators and
     * tabTitles; updateOrderType ignores any other value and leaves orderType unchanged.
     */
    public int tabIndex = 0;
    /**
     * One-based page number: page 1 replaces the list contents on response, while any later page
     * is appended to them.
     */
    private int currentPage = 1;
    private ArrayList<View> tabIndicators = new ArrayList<>();
    private ArrayList<TextView> tabTitles = new ArrayList<>();
    private ArrayList<Order> orders = new ArrayList<>();

    /**
     * Starts true so the first onResume loads page 1; openBackList sets it again so that returning
     * from the return list reloads the current tab.
     */
    private boolean needRefresh = true;

    private OrderListAdapter adapter;
    //all 全部, await_pay 待付款, await_ship 待发货, await_receipt 待收货, await_comment 待评论
    private String orderType = "all";
    private PullToRefreshListView refreshListView;


    /**
     * 加载订单列表
     *
     * @param sessionKey
     */
    private void loadOrders(String sessionKey) {
        // Each request sends the session key, the page and the current orderType, e.g. the second
        // page of the unpaid tab sends cur_page 2 and type await_pay. Only page 1 shows the
        // loading HUD, so a pull-up for more rows does not block the screen.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sessionKey);
            jsonObject.put("cur_page", currentPage);
            jsonObject.put("type", orderType);
            if (currentPage == 1) {
                showLoadingHud();
            }
            ApiClient.get(ApiUrls.orderListUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.debug("VersionInfo", "onFailure " + e.toString());
                    // Both callbacks end the pull gesture first, so the spinner stops whether the
                    // request succeeds or fails.
                    refreshListView.onRefreshComplete();
                    if (currentPage == 1) {
                        hideLoadingHud();
                    } else {
                        // A failed later page is undone so the next pull-up asks for the same page
                        // again: if page 3 fails, currentPage drops back to 2 and the next pull-up
                        // requests 3.
                        currentPage--;
                    }
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    refreshListView.onRefreshComplete();
                    LogUtil.debug("getGoodsAttrParam", "onResponse " + response);
                    if (currentPage == 1) {
                        hideLoadingHud();
                        // The list is cleared only once page 1 has arrived, so during a pull-down
                        // refresh the old rows stay visible until they are replaced.
                        orders.clear();
                    }
                    Result<OrderList> orderListResult = JSON.parseObject(response, new TypeReference<Result<OrderList>>() {
                    }.getType());
                    if (orderListResult.code == 200) {
                        orders.addAll(orderListResult.data.order_list);
                        // The empty view is attached only after a successful response, so the "no
                        // orders" message does not show before the first load completes.
                        refreshListView.setEmptyView(emptyLayout);
                    } else {
                        handleResultError(orderListResult);
                    }
                    // hasmore decides whether pull-up stays enabled: BOTH allows fetching the next
                    // page, PULL_FROM_START allows refresh only. The flag is read even when code
                    // is not 200.
                    refreshListView.setMode(orderListResult.hasmore ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initAfterView(Bundle savedInstanceState) {
        super.initAfterView(savedInstanceState);
        // The toolbar's right-hand button opens the return list; the tag argument is passed
        // through but not used there.
        toolbar.setRightListener((v, tag) -> {
            openBackList(v, tag);
        });
    }

    private void openBackList(View v, int tag) {
        startActivity(new Intent(context, OrderBackListActiity.class));
        // Marks the list for reload, so onResume fetches page 1 again when the user comes back
        // from the return list.
        needRefresh = true;
    }

    @Override
    public void back(View v) {
        // The toolbar back button and the hardware back key (onKeyDown) both close this screen
        // through AppManager, keyed by the class's simple name.
        AppManager.getInstance().finishActivityByTag(OrderListActivity.class.getSimpleName());
    }

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order);
        //注册事件订阅者
        EventBus.getDefault().register(this);
        // Read before initData runs, so initTabs highlights this tab and the first onResume builds
        // orderType from it.
        tabIndex = getIntent().getIntExtra(INDEX_EXTRA, 0);
        emptyLayout = findViewById(R.id.rl_empty);
        emptyText = (TextView) findViewById(R.id.tv_empty_view);
        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list_view);
        // Starts with both pull directions enabled; the first response narrows this to pull-down
        // only when the server reports no more pages.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Wires the row actions: the pay and delivery actions go through a separate listener, while
     * receive, cancel, detail and refund are overrides on an anonymous adapter subclass. No orders
     * are requested here; the first load comes from onResume.
     */
    @Override
    protected void initData() {
        //每一个订单的监听
        OrderListAdapter.OrderActionListener listener = new OrderListAdapter.OrderActionListener() {
            @Override
            public void onPay(Order order) {
                try {
                    showLoadingHud();
                    // Paying first fetches the enabled payment methods (no parameters), then opens
                    // OrderPayActivity with the order's log_id, its amount as a string and that
                    // payment list. The intent action is set to this class's TAG, which tells the
                    // pay screen where the request came from.
                    ApiClient.get(ApiUrls.enablePaymentUrl, null, new ResponseCallback() {
                        @Override
                        public void onFailure(Request request, ApiException e) {
                            LogUtil.debug(TAG, "PAY_LIST+onFailure " + e.toString());
                            // On failure only the HUD is hidden; no message is shown and no pay
                            // screen opens.
                            hideLoadingHud();
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtil.debug(TAG, "PAY_LIST+onResponse " + response);
                            hideLoadingHud();
                            Result<PayList> orderListResult = JSON.parseObject(response, new TypeReference<Result<PayList>>() {
                            }.getType());
                            if (orderListResult.code == 200) {
                                Intent intent = new Intent(context, OrderPayActivity.class);
                                intent.setAction(TAG);
                                intent.putExtra("LOG_ID", order.log_id);
                                intent.putExtra("MONEY", String.valueOf(order.order_amount));
                                intent.putExtra("PAY_WAY", orderListResult.data.payment_list);
                                // TEAM_ID is added only when the order has a team id, and the
                                // string is parsed to an int before it is stored.
                                if (order.team_id != null) {
                                    intent.putExtra("TEAM_ID", Integer.parseInt(order.team_id));
                                }
                                intent.putExtra("IS_PINDAN", order.if_pintuan);
                                startActivity(intent);
                            } else {
                                handleResultError(orderListResult);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDeliver(String deliverId, String deliverName, String trackingNo) {
                // Opens the in-app web view on a parcel-tracking page, with deliverId appended as
                // the query value and a fixed page title.
                Intent intent = new Intent(OrderListActivity.this, WebViewActivity.class);
                intent.putExtra("web_url", "https://m.kuaidi100.com/app/query/?coname=kuaidi100&nu="+deliverId);
                intent.putExtra("title_name","我的物流");
                startActivity(intent);
            }
        };

        adapter = new OrderListAdapter(context, orders) {
            @Override
            public void onReceive(Order order) {
                // The receipt is confirmed only through the positive button; the negative button
                // has a null listener, so it just closes the dialog.
                DialogUtils.createMessageDialog(OrderListActivity.this.context, "您确认已经收到货物了吗？\n( 注:正在退货的申请将被取消。)").setPositiveButton("已收到", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmReceipt(order);
                    }
                }).setNegativeButton("没收到", null).show();
            }

            @Override
            public void onCancel(Order order) {
                // Same confirmation pattern as onReceive: only the positive button calls
                // cancelOrder.
                DialogUtils.createMessageDialog(OrderListActivity.this.context, "是否取消该订单？").setPositiveButton("取消订单", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder(order);
                    }
                }).setNegativeButton("不取消", null).show();
            }

            @Override
            public void onDetail(Order order) {
                // The detail screen also gets the current orderType along with the order id and
                // state.
                Intent intent = new Intent(OrderListActivity.this.context, OrderActivity.class);
                intent.putExtra("orderId", order.order_id);
                intent.putExtra(OrderActivity.ORDER_STATE, order.order_state);
                intent.putExtra("Order_type", orderType);
                OrderListActivity.this.context.startActivity(intent);
            }

            @Override
            public void onReturnMoney(Order order) {
                // The refund screen receives only the order id; its result comes back through the
                // EventBus handler below.
                Intent intent = new Intent(OrderListActivity.this.context, TuiOrderActivity.class);
                intent.putExtra("orderId", order.order_id);
                OrderListActivity.this.context.startActivity(intent);
            }
        };
        adapter.setListener(listener);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from page 1; the list itself is cleared only when that
                // response arrives.
                currentPage = 1;
                requestOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request; loadOrders rolls it back if this page fails.
                currentPage++;
                requestOrders();
            }
        });

        initTabs();
    }

    private void initTabs() {
        //Index 0
        RelativeLayout tabAll = (RelativeLayout) findViewById(R.id.rl_click0);
        //Index 1
        RelativeLayout tabPayPerson = (RelativeLayout) findViewById(R.id.rl_click1);
        //Index 2
        RelativeLayout tabDeliver = (RelativeLayout) findViewById(R.id.rl_click2);
        //Index 3
        RelativeLayout tabRecieved = (RelativeLayout) findViewById(R.id.rl_click3);
        //Index 4
        RelativeLayout tabComment = (RelativeLayout) findViewById(R.id.rl_click4);

        // All five tabs share this activity's onClick, which tells them apart by view id.
        tabAll.setOnClickListener(this);
        tabPayPerson.setOnClickListener(this);
        tabDeliver.setOnClickListener(this);
        tabRecieved.setOnClickListener(this);
        tabComment.setOnClickListener(this);


        View orderAll = findViewById(R.id.view_click_0);
        View orderPayPerson = findViewById(R.id.view_click_1);
        View orderDeliver = findViewById(R.id.view_click_2);
        View orderRecieved = findViewById(R.id.view_click_3);
        View orderComment = findViewById(R.id.view_click_4);

        // Insertion order must match the tab indexes 0 to 4, because highlightTab and onClick
        // address tabs by position.
        tabIndicators.add(orderAll);
        tabIndicators.add(orderPayPerson);
        tabIndicators.add(orderDeliver);
        tabIndicators.add(orderRecieved);
        tabIndicators.add(orderComment);

        TextView txtAll = (TextView) findViewById(R.id.txt0);
        TextView txtPayPerson = (TextView) findViewById(R.id.txt1);
        TextView txtDeliver = (TextView) findViewById(R.id.txt2);
        TextView txtRecieved = (TextView) findViewById(R.id.txt3);
        TextView txtComment = (TextView) findViewById(R.id.txt4);

        tabTitles.add(txtAll);
        tabTitles.add(txtPayPerson);
        tabTitles.add(txtDeliver);
        tabTitles.add(txtRecieved);
        tabTitles.add(txtComment);
        // Applies the highlight for the tab chosen by the intent extra, since no click has
        // happened yet.
        highlightTab(tabIndex);
    }

    private void requestOrders() {
        // With no stored session key no request is made: the pull spinner is stopped and the login
        // screen opens instead.
        String sessionKey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sessionKey)) {
            refreshListView.onRefreshComplete();
            startNewActivity(UserLoginActivity.class);
        } else {
            loadOrders(sessionKey);
        }
    }

    /**
     * Maps tabIndex to the server's type filter and the matching empty-list text, e.g. tabIndex 3
     * gives await_receipt and the "no orders awaiting receipt" message.
     */
    private void updateOrderType() {
        if (tabIndex == 0) {
            orderType = "all";
            emptyText.setText("暂无订单信息");
        } else if (tabIndex == 1) {
            orderType = "await_pay";
            emptyText.setText("暂无待付款订单");
        } else if (tabIndex == 2) {
            orderType = "await_ship";
            emptyText.setText("暂无待发货订单");
        } else if (tabIndex == 3) {
            orderType = "await_receipt";
            emptyText.setText("暂无待收货订单");
        } else if (tabIndex == 4) {
            orderType = "await_comment";
            emptyText.setText("暂无待评价订单");
        }
    }

    private void onTabChanged() {
        //高亮按钮
        highlightTab(tabIndex);
        currentPage = 1;
        // Rows of the previous tab are dropped before the request, and the adapter is notified
        // at once.
        orders.clear();
        adapter.notifyDataSetChanged();
        // Must run before requestOrders, because loadOrders copies orderType into the request when
        // it builds it.
        updateOrderType();
        requestOrders();
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected still resets to page 1 and reloads it.
        switch (v.getId()) {
            case R.id.rl_click0: {
                tabIndex = 0;
                onTabChanged();
            }
            break;
            case R.id.rl_click1: {
                tabIndex = 1;
                onTabChanged();
            }
            break;
            case R.id.rl_click2: {
                tabIndex = 2;
                onTabChanged();
            }
            break;
            case R.id.rl_click3: {
                tabIndex = 3;
                onTabChanged();
            }
            break;
            case R.id.rl_click4: {
                tabIndex = 4;
                onTabChanged();
            }
            break;
        }
    }

    /**
     * 确认收货
     *
     * @param order
     */
    private void confirmReceipt(final Order order) {
        // With no session key the user is sent to login and no request is made. Otherwise the key
        // and order_id go to the received endpoint, and the returned order_detail is passed to
        // updateOrderState, which patches or removes the row.
        String sessionKey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sessionKey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sessionKey);
            jsonObject.put("order_id", order.order_id);

            showLoadingHud();
            LogUtil.debug(TAG, "jsonObject order_id " + order.order_id);
            ApiClient.get(ApiUrls.receivedUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.debug(TAG, "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.debug(TAG, "onResponse " + response);
                    hideLoadingHud();
                    Result<OrderDetail> orderResult = JSON.parseObject(response, new TypeReference<Result<OrderDetail>>() {
                    }.getType());
                    if (orderResult.code == 200) {
                        Order _order = orderResult.data.order_detail;
                        updateOrderState(order, _order);
                    } else {
                        handleResultError(orderResult);
                    }
                    // The adapter is refreshed after both outcomes so that any row change from
                    // updateOrderState is drawn.
                    adapter.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订单
     *
     * @param order
     */
    private void cancelOrder(final Order order) {
        // Same flow as confirmReceipt, but against the cancel endpoint; the returned order_detail
        // updates or removes the row through updateOrderState.
        String sessionKey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sessionKey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sessionKey);
            jsonObject.put("order_id", order.order_id);

            showLoadingHud();
            ApiClient.get(ApiUrls.cancelOrderUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.debug("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.debug("getGoodsAttrParam", "onResponse " + response);
                    hideLoadingHud();
                    Result<OrderDetail> orderResult = JSON.parseObject(response, new TypeReference<Result<OrderDetail>>() {
                    }.getType());
                    if (orderResult.code == 200) {
                        Order _order = orderResult.data.order_detail;
                        updateOrderState(order, _order);
                    } else {
                        handleResultError(orderResult);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateOrderState(Order order, Order _order) {
        // On the "all" tab the row stays and takes the server's flags and state, but only when the
        // server copy is non-null and has the same order_id. On a filtered tab the row is removed
        // instead, whatever the server returned, because the changed order no longer fits that
        // filter (e.g. cancelling from the unpaid tab drops it), and the mine screen is notified.
        if (orderType.equals("all")) {
            if (_order != null && order.order_id.equals(_order.order_id)) {
                order.if_pay = _order.if_pay;
                order.if_cancel = _order.if_cancel;
                order.if_receive = _order.if_receive;
                order.if_deliver = _order.if_deliver;
                order.if_return_money = _order.if_return_money;
                order.order_state = _order.order_state;
                order.order_state_name = _order.order_state_name;
            }
        } else {
            if (orders.contains(order)) {
                orders.remove(order);
                notifyMineFragment();
            }
        }
    }

    private void highlightTab(int index) {
        // The loop runs over tabIndicators' size, so tabTitles must hold at least as many entries.
        // The selected title gets colorAccent, the others gray_1, and every indicator view is set
        // to GONE.
        for (int i = 0; i < tabIndicators.size(); i++) {
            if (i == index) {
                tabTitles.get(i).setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                tabTitles.get(i).setTextColor(getResources().getColor(R.color.gray_1));
            }
            tabIndicators.get(i).setVisibility(View.GONE);
        }
    }

    private void notifyMineFragment() {
        // Subscribers tell events apart by fromActivity, so this body is tagged with the mine
        // fragment's Tag and carries no order.
        EventBusBody body = new EventBusBody();
        body.fromActivity = MineFragment.Tag;
        EventBus.getDefault().post(body);
    }

    @Override
    protected void onDestroy() {
        // The unregister below pairs with the register call in initView.
        super.onDestroy();
        //反注册事件订阅者
        EventBus.getDefault().unregister(this);
    }

    //回调
    @Subscribe
    public void onEventMainThread(EventBusBody eventBody) {
        // With no threadMode given, EventBus calls this on the thread that posted the event,
        // whatever the method name suggests. Events from the order detail and review screens go
        // through updateOrderState, so on a filtered tab the matching row is removed rather than
        // patched.
        if (eventBody.fromActivity.equals(OrderActivity.TAG) || eventBody.fromActivity.equals(PingJiaOrderActivity.TAG)) {
            Order _order = eventBody.order;
            LogUtil.debug("onEventMainThread", "list:" + "PingJiaOrderActivity" + _order.order_id);
            if (orders.size() > 0) {
                for (int i = 0; i < orders.size(); i++) {
                    // Rows are matched by order_id, not by object identity, because the event
                    // carries a separate Order instance.
                    if (orders.get(i).order_id.equals(_order.order_id)) {
                        Order order = orders.get(i);
                        updateOrderState(order, _order);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else if ((eventBody.fromActivity.equals(TuiHuoActivity.TAG) && eventBody.name.equals("ORDER"))||eventBody.fromActivity.equals(TuiOrderActivity.TAG)) {
            // Refund events are accepted from TuiOrderActivity always and from TuiHuoActivity only
            // when name is "ORDER". Unlike the branch above, the fields are copied directly, so
            // the row stays even on a filtered tab.
            LogUtil.debug("onEventMainThread", "list:" + "ORDER");
            Order _order = eventBody.order;
            if (orders.size() > 0) {
                for (int i = 0; i < orders.size(); i++) {
                    if (orders.get(i).order_id.equals(_order.order_id)) {
                        Order order = orders.get(i);
                        order.if_pay = _order.if_pay;
                        order.if_cancel = _order.if_cancel;
                        order.if_receive = _order.if_receive;
                        order.if_deliver = _order.if_deliver;
                        order.if_return_money = _order.if_return_money;
                        order.order_state = _order.order_state;
                        order.order_state_name = _order.order_state_name;
                        LogUtil.debug("onEventMainThread", "list:" + "ORDER" + _order.order_state_name);
                        adapter.notifyDataSetInvalidated();
                    }
                }
            }
        } else if (eventBody.fromActivity.equals("Refurbish")) {
            // A "Refurbish" event reloads page 1 of the current tab; the list is replaced when the
            // response arrives.
            currentPage = 1;
            requestOrders();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, closing through AppManager like the toolbar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivityByTag(OrderListActivity.class.getSimpleName());
            return true;
        }
        // Other keys, such as the volume keys, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when flagged: on the first resume and after returning from the return list.
        // orderType is rebuilt first so the request uses the current tab, and the flag is cleared
        // once the request has started.
        if (needRefresh) {
            currentPage = 1;
            updateOrderType();
            requestOrders();
            needRefresh = false;
        }
    }
}
