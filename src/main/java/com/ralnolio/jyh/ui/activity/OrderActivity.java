/*
 * Shows the details of one order, named by the "orderId" intent extra, and lets the user act on
 * it. Most requests first read "sesskey" from preferences and open the login screen when it is
 * empty. A successful detail load fills the address, money rows, timestamps and action rows, and
 * each action row is shown or hidden by an if_* flag on the loaded order. A one-second Timer
 * counts down secondsLeft, which each load sets from receive_time_left, and reloads the order when
 * it reaches zero. Pay, cancel and confirm go through server requests, then reload and post an
 * EventBusBody; EventBus events from related screens also trigger reloads.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.application.AppManager;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.GoodsJifen;
import com.ralnolio.jyh.http.Bean.KeFu;
import com.ralnolio.jyh.http.Bean.Order;
import com.ralnolio.jyh.http.Bean.OrderDetail;
import com.ralnolio.jyh.http.Bean.PayList;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.WuLiu;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.ui.adapter.GoodsPointsAdapter;
import com.ralnolio.jyh.util.DateUtil;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.util.ToastUtil;
import com.ralnolio.jyh.view.DialogFragmentWindow;
import com.ralnolio.jyh.view.ExpandListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Registered with EventBus from initView until onDestroy, so it both posts and receives
 * EventBusBody events while alive.
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "OrderActivity";
    public static String ORDER_STATE = "orderState";
    /**
     * Replaced in initView by the intent extra, which is null when the extra is absent. It is sent
     * with every order request and handed to the goods adapter and the comment screen.
     */
    private String orderId = "";
    /**
     * Stays empty until the first successful load copies order.supplier_id into it. It is sent to
     * the customer-service request and checked before the shop page opens.
     */
    private String supplierId = "";
    private TextView wuliuText;
    private TextView wuliuTimeText;
    private RelativeLayout deliverLayout;
    private RelativeLayout payLayout;
    private RelativeLayout cancelLayout;
    private RelativeLayout refundLayout;
    private RelativeLayout confirmLayout;
    private RelativeLayout commentLayout;
    private TextView orderStateText;
    private TextView countdownText;
    private RelativeLayout wuliuLayout;
    private ImageView wuliuArrow;
    private TextView shopNameText;
    private ExpandListView goodsListView;
    private TextView orderNoText;
    private TextView expressText;
    private View expressLayout;
    private TextView createTimeText;
    private TextView payTimeText;
    private TextView shippingTimeText;
    private TextView receiverText;
    private TextView receiverPhoneText;
    private TextView addressText;
    private GoodsPointsAdapter goodsAdapter;
    private RelativeLayout goodsAmountLayout;
    private TextView goodsAmountText;
    private RelativeLayout bonusLayout;
    private TextView bonusText;
    private RelativeLayout valueCardLayout;
    private TextView valueCardText;
    private RelativeLayout surplusLayout;
    private TextView surplusText;
    private RelativeLayout shippingFeeLayout;
    private TextView shippingFeeText;
    private RelativeLayout taxLayout;
    private TextView taxText;
    private RelativeLayout integralLayout;
    private TextView integralText;
    private RelativeLayout realFeeLayout;
    private TextView realFeeText;
    private RelativeLayout orderAmountLayout;
    private TextView orderAmountText;
    /**
     * Created in initData and cancelled in onDestroy; it keeps ticking even while secondsLeft is
     * 0.
     */
    private Timer timer;
    /**
     * Null until the first successful detail load, so the logistics and copy clicks do nothing
     * before then. The action-row listeners read this field when clicked, so they act on the
     * latest loaded order.
     */
    private Order order;
    /**
     * Shared by the three timestamp rows. The server times are in seconds and are multiplied by
     * 1000 before formatting.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The adapter holds this same list instance, so reloads must clear and refill it in place
     * instead of assigning a new list.
     */
    private ArrayList<GoodsJifen> goodsList = new ArrayList<>();
    /**
     * Seconds until automatic receipt confirmation; 0 means no countdown. Each load response
     * writes it, and the timer decrements it on the UI thread.
     */
    private long secondsLeft = 0;

    @Override
    public void back(View view) {
        // Closes this screen through AppManager by its simple class name, the same path the
        // hardware back key takes in onKeyDown.
        AppManager.getInstance().finishActivityByTag(OrderActivity.class.getSimpleName());
    }

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_orderdetail);
        // Paired with the unregister in onDestroy; without it onEventMainThread would never
        // receive reload events.
        EventBus.getDefault().register(this);
        // Must be read before the adapter is built below, because the adapter is given the order
        // id at construction.
        orderId = getIntent().getStringExtra("orderId");
        LogUtil.log("订单详情", orderId);
        this.wuliuText = (TextView) findViewById(R.id.tv_wuliu_1);
        this.wuliuTimeText = (TextView) findViewById(R.id.tv_wuliu_time);
        this.deliverLayout = (RelativeLayout) findViewById(R.id.tv_wuliu);
        this.receiverText = (TextView) findViewById(R.id.tv_shouhuoren);
        this.receiverPhoneText = (TextView) findViewById(R.id.tv_shouhuo_phone);
        this.addressText = (TextView) findViewById(R.id.tv_address);
        this.expressText = (TextView) findViewById(R.id.tv_express);
        this.expressLayout = findViewById(R.id.layout_express);
        this.payLayout = (RelativeLayout) findViewById(R.id.rl_fukuan);
        this.cancelLayout = (RelativeLayout) findViewById(R.id.rl_canlce);
        this.refundLayout = (RelativeLayout) findViewById(R.id.rl_tuikuan);
        this.confirmLayout = (RelativeLayout) findViewById(R.id.rl_sure);
        this.commentLayout = (RelativeLayout) findViewById(R.id.rl_pingjia);
        this.orderStateText = (TextView) findViewById(R.id.tv_order_tag);
        this.countdownText = (TextView) findViewById(R.id.tv_order_content);
        this.wuliuArrow = (ImageView) findViewById(R.id.img_wuliu_arrows);
        this.wuliuLayout = (RelativeLayout) findViewById(R.id.rl_wuliu);
        this.wuliuLayout.setOnClickListener(this);
        this.shopNameText = (TextView) findViewById(R.id.tv_shop_name);
        this.goodsListView = (ExpandListView) findViewById(R.id.elv_orders_item);
        this.goodsAmountLayout = (RelativeLayout) findViewById(R.id.rl_zong);
        this.goodsAmountText = (TextView) findViewById(R.id.tv_zong);
        this.bonusLayout = (RelativeLayout) findViewById(R.id.rl_red);
        this.bonusText = (TextView) findViewById(R.id.tv_red);
        this.valueCardLayout = (RelativeLayout) findViewById(R.id.rl_ka);
        this.valueCardText = (TextView) findViewById(R.id.tv_ka);
        this.surplusLayout = (RelativeLayout) findViewById(R.id.rl_yu_e);
        this.surplusText = (TextView) findViewById(R.id.tv_yu_e);
        this.shippingFeeLayout = (RelativeLayout) findViewById(R.id.rl_you_fee);
        this.shippingFeeText = (TextView) findViewById(R.id.tv_you_fee);
        this.taxLayout = (RelativeLayout) findViewById(R.id.rl_fa_piao);
        this.taxText = (TextView) findViewById(R.id.tv_fa_piao);
        this.integralLayout = (RelativeLayout) findViewById(R.id.rl_ji_fen);
        this.integralText = (TextView) findViewById(R.id.tv_ji_fen);
        this.realFeeLayout = (RelativeLayout) findViewById(R.id.rl_shi);
        this.realFeeText = (TextView) findViewById(R.id.tv_shi);
        this.orderAmountLayout = (RelativeLayout) findViewById(R.id.rl_dai);
        this.orderAmountText = (TextView) findViewById(R.id.tv_dai);
        this.orderNoText = (TextView) findViewById(R.id.tv_order_no);
        this.createTimeText = (TextView) findViewById(R.id.tv_create_time);
        this.payTimeText = (TextView) findViewById(R.id.tv_fukuan_time);
        this.shippingTimeText = (TextView) findViewById(R.id.tv_fahuo_time);
        // The adapter shares goodsList by reference; loadOrderDetail refills that list and then
        // calls notifyDataSetChanged.
        this.goodsAdapter = new GoodsPointsAdapter(this.context, this.goodsList, this.orderId);
        this.goodsListView.setAdapter(this.goodsAdapter);
        this.goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes goodsList, which the adapter displays in the same order,
                // and the item's goods_id opens its detail page.
                GoodsDetailsActivity.start(context, goodsList.get(position).goods_id);
            }
        });
        // The shop name, logistics arrow, customer-service row and copy button all go to the
        // switch in onClick.
        this.shopNameText.setOnClickListener(this);
        this.wuliuArrow.setOnClickListener(this);
        findViewById(R.id.rl_kefu).setOnClickListener(this);
        findViewById(R.id.tv_copy).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Passing false means this first load does not forward the order to the return-goods
        // screen.
        loadOrder(false);
        // Counts down the automatic receipt confirmation once per second
        this.timer = new Timer();
        // The first tick comes one second after scheduling, then one every second. TimerTask runs
        // on the timer's own thread, so the view work is posted to the UI thread.
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With secondsLeft at 0 the tick does nothing, so the timer idles until a
                        // load sets a new positive value. For example, with 3 the ticks show 2 and
                        // 1, and the third tick reaches 0, reloads and clears the text.
                        if (secondsLeft > 0) {
                            secondsLeft--;
                            // formatCountdown is given milliseconds, so the remaining seconds are
                            // multiplied by 1000.
                            countdownText.setText("还剩" + DateUtil.formatCountdown(secondsLeft * 1000) + "自动确认");
                            if (secondsLeft == 0) {
                                // Reaching zero reloads with status true, so the refreshed order
                                // is also posted to the return-goods screen. The guard above stops
                                // further ticks from firing this again.
                                loadOrder(true);
                                countdownText.setText("");
                            }
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wuliu:
            case R.id.img_wuliu_arrows:
                // The delivery request needs the session key, so a logged-out user is sent to
                // login instead.
                String sessKey = PreferenceUtil.getString(this.context, "sesskey", "");
                if (TextUtils.isEmpty(sessKey)) {
                    startNewActivity(UserLoginActivity.class);
                    return;
                } else if (this.order != null) {
                    showDelivery(sessKey, this.orderId, this.order.order_state_name);
                    return;
                } else {
                    return;
                }
            case R.id.rl_kefu:
                openCustomerService(this.orderId, this.supplierId);
                return;
            case R.id.tv_shop_name:
                // An empty id is skipped before parsing. Only an id that parses to a positive
                // integer opens the shop page.
                if (!TextUtils.isEmpty(this.supplierId) && Integer.parseInt(this.supplierId) > 0) {
                    Intent intent = new Intent(this.context, ShopDetailNewActivity.class);
                    intent.putExtra("Shop_id", this.supplierId);
                    this.context.startActivity(intent);
                }
                return;
            case R.id.tv_copy:
                // Nothing is copied before the first load because the invoice number comes from
                // the order.
                if (this.order == null) {
                    return;
                }
                // The toast shows the invoice number being copied. The next line puts the same
                // number on the system clipboard through the clipboard service.
                ToastUtil.show("复制" + this.order.invoice_no);
                ((ClipboardManager) getSystemService("clipboard")).setText(this.order.invoice_no);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching a destroyed screen, and cancelling the timer
        // stops further countdown ticks.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    /**
     * Requests the delivery record with type 1. On code 200 with a delivery list, it stamps the
     * order state onto every entry and shows DialogFragmentWindow with the record under KEY_WULIU.
     * On code 200 with no data or no list, nothing is shown. Other codes go to handleResultError,
     * and exceptions raised while building the request are only printed.
     */
    private void showDelivery(String sessKey, String id, final String state) {
        try {
            JSONObject params = new JSONObject();
            params.put("key", sessKey);
            params.put("order_id", id);
            params.put("type", 1);
            // Paired with hideLoadingHud, which both callbacks call before doing anything else.
            showDefaultToast();
            ApiClient.get(ApiUrls.orderDeliveryUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException exception) {
                    LogUtil.log(OrderActivity.TAG, "onFailure " + exception.toString());
                    hideLoadingHud();
                    // A network failure gives the user a message here, unlike the failure
                    // callbacks of the other requests.
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log(OrderActivity.TAG, "onResponse " + response);
                    hideLoadingHud();
                    // The anonymous TypeReference subclass keeps the full generic type, so
                    // fastjson can build a WuLiu inside Result instead of a plain map.
                    Result<WuLiu> result = JSON.parseObject(response, new TypeReference<Result<WuLiu>>() {
                    }.getType());
                    if (result.code == 200) {
                        DialogFragmentWindow frag = new DialogFragmentWindow();
                        Bundle bundle = new Bundle();
                        if (result.data != null && result.data.delivery_list != null) {
                            WuLiu delivery = result.data;
                            for (int i = 0; i < delivery.delivery_list.size(); i++) {
                                // Every delivery entry gets the same order state, since the dialog
                                // reads the state per entry.
                                delivery.delivery_list.get(i).state = state;
                            }
                            bundle.putSerializable(DialogFragmentWindow.KEY_WULIU, delivery);
                            frag.setArguments(bundle);
                            frag.show(getSupportFragmentManager(), "");
                        }
                        return;
                    }
                    handleResultError(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only invoiceNo shapes what happens. A number containing "br" shows an error message and
     * opens nothing. Any other number is appended as the nu query parameter of a parcel-tracking
     * web page opened in WebViewActivity.
     */
    private void openExpressQuery(String invoiceNo, String type, String shipping_name, String state) {
        LogUtil.log(TAG, invoiceNo + "|" + type);
        if (invoiceNo.contains("br")) {
            showErrorMessage("查看物流出错");
            return;
        }
        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra("web_url", "https://m.kuaidi100.com/app/query/?coname=kuaidi100&nu=" + invoiceNo);
        i.putExtra("title_name", "我的物流");
        startActivity(i);
    }

    /**
     * The status flag is only passed through: when true, a successful load also posts the order to
     * the return-goods screen.
     */
    private void loadOrder(boolean status) {
        String sessKey = PreferenceUtil.getString(this.context, "sesskey", "");
        if (TextUtils.isEmpty(sessKey)) {
            startNewActivity(UserLoginActivity.class);
        } else {
            loadOrderDetail(sessKey, status);
        }
    }

    /**
     * On code 200 it stores the order, optionally forwards it, updates supplierId and the
     * countdown, then rebuilds every row from the new data. A money row is hidden when its amount
     * is exactly 0.0. Action rows follow the if_* flags and get fresh listeners on every load. On
     * a transport failure only the loading indicator is hidden and the screen keeps its earlier
     * content.
     */
    private void loadOrderDetail(String sessKey, final boolean status) {
        try {
            JSONObject params = new JSONObject();
            params.put("key", sessKey);
            params.put("order_id", this.orderId);
            showDefaultToast();
            ApiClient.get(ApiUrls.orderInfoUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException exception) {
                    LogUtil.log("VersionInfo", "onFailure " + exception.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log(OrderActivity.TAG, "onResponse " + response);
                    hideLoadingHud();
                    Result<OrderDetail> result = JSON.parseObject(response, new TypeReference<Result<OrderDetail>>() {
                    }.getType());
                    if (result.code == 200) {
                        // A 200 response is expected to carry data; the rest of this block reads
                        // from the order set here.
                        order = result.data.order_detail;
                        if (status) {
                            // The return-goods screen is notified before any of the views below
                            // are updated.
                            postOrderToTuiHuo(order, "ORDER");
                        }
                        supplierId = order.supplier_id;
                        orderStateText.setText(order.order_state_name);
                        // A value of 86400, for example, restarts the countdown, and the next tick
                        // shows 86399 seconds. Zero or negative stops it and blanks the text at
                        // once instead of waiting for a tick.
                        if (order.receive_time_left > 0) {
                            secondsLeft = order.receive_time_left;
                        } else {
                            secondsLeft = 0;
                            countdownText.setText("");
                        }
                        LogUtil.log("delivery_info", "order.delivery_info:" + order.delivery_info);
                        // The logistics row is hidden on every load, so the clicks set on it in
                        // initView cannot fire.
                        wuliuLayout.setVisibility(View.GONE);
                        receiverText.setText("收货人:" + order.rec_name);
                        receiverPhoneText.setText("电话:" + order.rec_mobile);
                        addressText.setText("收货地址:" + order.rec_address);
                        shopNameText.setText(order.supplier_name);
                        // Amounts are compared with exactly 0.0. A bonus of 5.0 shows "¥5.0"
                        // through plain double concatenation; the value-card and surplus rows
                        // below get no currency sign.
                        if (order.goods_amount == 0.0d) {
                            goodsAmountLayout.setVisibility(View.GONE);
                        } else {
                            goodsAmountText.setText("¥" + order.goods_amount);
                            goodsAmountLayout.setVisibility(View.VISIBLE);
                        }
                        if (order.bonus == 0.0d) {
                            bonusLayout.setVisibility(View.GONE);
                        } else {
                            bonusText.setText("¥" + order.bonus);
                            bonusLayout.setVisibility(View.VISIBLE);
                        }
                        if (order.valuecard == 0.0d) {
                            valueCardLayout.setVisibility(View.GONE);
                        } else {
                            valueCardText.setText(order.valuecard + "");
                            valueCardLayout.setVisibility(View.VISIBLE);
                        }
                        if (order.surplus == 0.0d) {
                            surplusLayout.setVisibility(View.GONE);
                        } else {
                            surplusText.setText(order.surplus + "");
                            surplusLayout.setVisibility(View.VISIBLE);
                        }
                        if (order.shipping_fee == 0.0d) {
                            shippingFeeLayout.setVisibility(View.GONE);
                        } else {
                            shippingFeeText.setText("¥" + order.shipping_fee);
                            shippingFeeLayout.setVisibility(View.VISIBLE);
                        }
                        if (order.tax == 0.0d) {
                            taxLayout.setVisibility(View.GONE);
                        } else {
                            taxText.setText("¥" + order.tax);
                            taxLayout.setVisibility(View.VISIBLE);
                        }
                        // Points show only when they are positive and the order is an exchange
                        // order. For example, 100 points with is_exchange false stay hidden.
                        if (order.intergral <= 0.0d || !order.is_exchange) {
                            integralLayout.setVisibility(View.GONE);
                        } else {
                            integralText.setText(order.intergral + "");
                            integralLayout.setVisibility(View.VISIBLE);
                        }
                        if (order.real_fee == 0.0d) {
                            realFeeLayout.setVisibility(View.GONE);
                        } else {
                            // The real fee and order amount go through formatPrice, while the rows
                            // above print the raw double.
                            realFeeText.setText(ShareImageUtils.formatPrice(order.real_fee));
                            realFeeLayout.setVisibility(View.VISIBLE);
                        }
                        if (order.order_amount == 0.0d) {
                            orderAmountLayout.setVisibility(View.GONE);
                        } else {
                            orderAmountText.setText(ShareImageUtils.formatPrice(order.order_amount));
                            orderAmountLayout.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.isEmpty(order.invoice_no)) {
                            // The shipping company and invoice number are joined with a full-width
                            // colon. The same invoice number is what the copy button puts on the
                            // clipboard.
                            expressText.setText(order.shipping_name + "：" + order.invoice_no);
                            expressLayout.setVisibility(View.VISIBLE);
                        } else {
                            // Rows hidden here and in the following blocks are shown again when a
                            // later reload has data for them.
                            expressLayout.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(order.order_sn)) {
                            orderNoText.setText("订单编号：" + order.order_sn);
                            orderNoText.setVisibility(View.VISIBLE);
                        } else {
                            orderNoText.setVisibility(View.GONE);
                        }
                        if (order.add_time > 0) {
                            // Seconds are turned into milliseconds before formatting with the
                            // shared dateFormat; the pay and shipping times below do the same.
                            createTimeText.setText("创建时间：" + DateUtil.formatTime(order.add_time * 1000, dateFormat));
                            createTimeText.setVisibility(View.VISIBLE);
                        } else {
                            createTimeText.setVisibility(View.GONE);
                        }
                        if (order.pay_time > 0) {
                            payTimeText.setText("付款时间：" + DateUtil.formatTime(order.pay_time * 1000, dateFormat));
                            payTimeText.setVisibility(View.VISIBLE);
                        } else {
                            payTimeText.setVisibility(View.GONE);
                        }
                        if (order.shipping_time > 0) {
                            shippingTimeText.setText("发货时间：" + DateUtil.formatTime(order.shipping_time * 1000, dateFormat));
                            shippingTimeText.setVisibility(View.VISIBLE);
                        } else {
                            shippingTimeText.setVisibility(View.GONE);
                        }
                        if (order.if_deliver) {
                            deliverLayout.setVisibility(View.VISIBLE);
                            // The login check runs at click time, since the session can expire
                            // after the order was loaded.
                            deliverLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.isEmpty(PreferenceUtil.getString(context, "sesskey", ""))) {
                                        startNewActivity(UserLoginActivity.class);
                                        return;
                                    }
                                    // Reads invoice_no from the order field at click time, so it
                                    // uses the most recently loaded order.
                                    openExpressQuery(order.invoice_no, order.type, order.shipping_name, order.order_state_name);
                                }
                            });
                        } else {
                            deliverLayout.setVisibility(View.GONE);
                        }
                        if (order.if_pay) {
                            payLayout.setVisibility(View.VISIBLE);
                            payLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Passes the order field as it is at click time, not the order
                                    // from the response that built this row.
                                    payOrder(order);
                                }
                            });
                        } else {
                            payLayout.setVisibility(View.GONE);
                        }
                        if (order.if_cancel) {
                            cancelLayout.setVisibility(View.VISIBLE);
                            cancelLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the positive button cancels the order. The negative
                                    // button has no listener, so it just closes the dialog.
                                    DialogUtils.createMessageDialog(context, "是否取消该订单？").setPositiveButton("取消订单", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            cancelOrder(order);
                                        }
                                    }).setNegativeButton("不取消", null).show();
                                }
                            });
                        } else {
                            cancelLayout.setVisibility(View.GONE);
                        }
                        if (order.if_receive) {
                            confirmLayout.setVisibility(View.VISIBLE);
                            confirmLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The message tells the user that a pending return request
                                    // will be cancelled, and only the positive button confirms
                                    // receipt.
                                    DialogUtils.createMessageDialog(context, "您确认已经收到货物了吗？\n( 注:正在退货的申请将被取消。)").setPositiveButton("已收到", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            confirmReceipt(order);
                                        }
                                    }).setNegativeButton("没收到", null).show();
                                }
                            });
                        } else {
                            confirmLayout.setVisibility(View.GONE);
                        }
                        if (order.if_return_money) {
                            refundLayout.setVisibility(View.VISIBLE);
                            refundLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, TuiOrderActivity.class);
                                    // The refund screen gets the server's order_id, while the
                                    // comment row below passes the orderId taken from the intent.
                                    intent.putExtra("orderId", order.order_id);
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            refundLayout.setVisibility(View.GONE);
                        }
                        if (order.if_comment) {
                            commentLayout.setVisibility(View.VISIBLE);
                            commentLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, PingJiaOrderActivity.class);
                                    intent.putExtra("orderId", orderId);
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            commentLayout.setVisibility(View.GONE);
                        }
                        // Clearing first keeps a reload from doubling the items.
                        goodsList.clear();
                        if (order.goods_list != null) {
                            for (int i = 0; i < order.goods_list.size(); i++) {
                                // Each goods item gets the order-level exchange flag, so the
                                // adapter can read it per item.
                                order.goods_list.get(i).is_exchange = order.is_exchange;
                            }
                            goodsList.addAll(order.goods_list);
                        }
                    } else {
                        handleResultError(result);
                    }
                    // Runs after error codes too, so the list refreshes on every parsed response;
                    // after an error goodsList still holds its previous items.
                    goodsAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Hands the order over to the return-goods screen
    private void postOrderToTuiHuo(Order order, String name) {
        // The tag marks this body for the return-goods screen's handler, and name "ORDER" goes
        // along with the order.
        EventBusBody eventBusBody = new EventBusBody();
        eventBusBody.fromActivity = TuiHuoActivity.TAG;
        eventBusBody.order = order;
        eventBusBody.name = name;
        EventBus.getDefault().post(eventBusBody);
    }

    /**
     * Confirms receipt with the session key and order id. On code 200 it reloads this screen
     * quietly and posts the order returned by the server. Other codes go to handleResultError.
     */
    private void confirmReceipt(Order order) {
        String sessKey = PreferenceUtil.getString(this.context, "sesskey", "");
        if (TextUtils.isEmpty(sessKey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("key", sessKey);
            params.put("order_id", order.order_id);
            showDefaultToast();
            ApiClient.get(ApiUrls.receivedUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException exception) {
                    LogUtil.log("VersionInfo", "onFailure " + exception.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("sureOrder", "onResponse " + response);
                    hideLoadingHud();
                    Result<OrderDetail> result = JSON.parseObject(response, new TypeReference<Result<OrderDetail>>() {
                    }.getType());
                    if (result.code == 200) {
                        // This local shadows the order field. The field is only updated by the
                        // reload on the next line, once that request succeeds.
                        Order order = result.data.order_detail;
                        loadOrder(false);
                        postOrderChanged(order);
                        return;
                    }
                    handleResultError(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the enabled payment methods with no parameters and no session check. On code 200 it
     * opens OrderPayActivity with this activity's TAG as the intent action, plus the log id,
     * amount, payment list, team id and group-order flag.
     */
    private void payOrder(final Order order) {
        try {
            showDefaultToast();
            ApiClient.get(ApiUrls.enablePaymentUrl, null, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException exception) {
                    LogUtil.log("OrderActivity", "onFailure " + exception.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("OrderActivity", "onResponse =" + response);
                    hideLoadingHud();
                    Result<PayList> result = JSON.parseObject(response, new TypeReference<Result<PayList>>() {
                    }.getType());
                    if (result.code == 200) {
                        Intent intent = new Intent(context, OrderPayActivity.class);
                        intent.setAction(OrderActivity.TAG);
                        intent.putExtra("LOG_ID", order.log_id);
                        // The amount travels as text; a double of 99.5 becomes "99.5".
                        intent.putExtra("MONEY", String.valueOf(order.order_amount));
                        intent.putExtra("PAY_WAY", result.data.payment_list);
                        if (order.team_id != null) {
                            // team_id is a string here and must hold an integer for parseInt. When
                            // it is null, no TEAM_ID extra is added.
                            intent.putExtra("TEAM_ID", Integer.parseInt(order.team_id));
                        }
                        intent.putExtra("IS_PINDAN", order.if_pintuan);
                        context.startActivity(intent);
                        return;
                    }
                    handleResultError(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same pattern as confirmReceipt: a session check, a server call, then a quiet
     * reload and a change event on code 200.
     */
    private void cancelOrder(Order order) {
        String sessKey = PreferenceUtil.getString(this.context, "sesskey", "");
        if (TextUtils.isEmpty(sessKey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("key", sessKey);
            params.put("order_id", order.order_id);
            showDefaultToast();
            ApiClient.get(ApiUrls.cancelOrderUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException exception) {
                    LogUtil.log("VersionInfo", "onFailure " + exception.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("getGoodsAttrParam", "onResponse " + response);
                    hideLoadingHud();
                    Result<OrderDetail> result = JSON.parseObject(response, new TypeReference<Result<OrderDetail>>() {
                    }.getType());
                    if (result.code == 200) {
                        Order order = result.data.order_detail;
                        loadOrder(false);
                        postOrderChanged(order);
                        return;
                    }
                    handleResultError(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike postOrderToTuiHuo, this tags the body with this activity's own TAG and sets no name.
     */
    private void postOrderChanged(Order order) {
        EventBusBody eventBusBody = new EventBusBody();
        eventBusBody.fromActivity = TAG;
        eventBusBody.order = order;
        EventBus.getDefault().post(eventBusBody);
    }

    /**
     * Asks the server for a chat address about this order and its supplier, then opens it in
     * WebViewKeFuActivity. Other codes go to handleResultError.
     */
    private void openCustomerService(String id, String shopId) {
        String sessKey = PreferenceUtil.getString(this.context, "sesskey", "");
        if (TextUtils.isEmpty(sessKey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("key", sessKey);
            params.put("type", "order");
            params.put("id", id);
            // This is still the empty string if the order has not loaded yet.
            params.put("supplier_id", shopId);
            showDefaultToast();
            ApiClient.get(ApiUrls.chatUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException exception) {
                    LogUtil.log("VersionInfo", "onFailure " + exception.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("VersionInfo", "onResponse " + response);
                    hideLoadingHud();
                    Result<KeFu> result = JSON.parseObject(response, new TypeReference<Result<KeFu>>() {
                    }.getType());
                    if (result.code == 200) {
                        Intent intent = new Intent(context, WebViewKeFuActivity.class);
                        intent.putExtra("web_url", result.data.chat_url);
                        context.startActivity(intent);
                        return;
                    }
                    handleResultError(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEventMainThread(EventBusBody eventBusBody) {
        // Events from the return-goods and repair screens reload with status true, which also
        // forwards the order to the return-goods screen. Comment, refund and "Refurbish" events
        // reload quietly. Any other tag is ignored.
        if (eventBusBody.fromActivity.equals(TuiGoodsActivity.ACTIVITY_TAG) || eventBusBody.fromActivity.equals(XiuGoodsActivity.TAG)) {
            loadOrder(true);
        } else if (eventBusBody.fromActivity.equals(PingJiaOrderActivity.TAG) || eventBusBody.fromActivity.equals(TuiOrderActivity.TAG) || eventBusBody.fromActivity.equals("Refurbish")) {
            loadOrder(false);
        }
    }

    /**
     * The back key closes this screen through AppManager, just as back(View) does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is consumed here; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivityByTag(OrderActivity.class.getSimpleName());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
