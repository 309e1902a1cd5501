/*
 * Runs the order checkout screen. It shows the delivery address, each shop's goods with its coupon
 * and shipping, the invoice choice and two optional deduction channels, valuecard and surplus
 * balance, then submits the order. The first data arrives as a serialized OrderConfirm extra and
 * is bound by bindOrderConfirm. Every onResume and every address or refresh event posts to the
 * address-change endpoint and merges the returned address and per-shop shipping fees.
 * computePayable derives the amount owed, and refreshPayAmounts and the two switch listeners split
 * it: valuecard first, then surplus, with the rest shown as due online. Submitting asks for a
 * payment password when a switched-on channel has one, then posts the order and opens either the
 * pay screen or the order list.
 */
package com.ralnolio.jyh.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.ralnolio.jyh.http.Bean.Address;
import com.ralnolio.jyh.http.Bean.Bonus;
import com.ralnolio.jyh.http.Bean.CreateOrder;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.FaPiao;
import com.ralnolio.jyh.http.Bean.OrderConfirm;
import com.ralnolio.jyh.http.Bean.OrderMoney;
import com.ralnolio.jyh.http.Bean.OrderSurplus;
import com.ralnolio.jyh.http.Bean.OrderValuecard;
import com.ralnolio.jyh.http.Bean.Payment;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.Shop;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.http.exception.CipherException;
import com.ralnolio.jyh.ui.adapter.BonusListAdapter;
import com.ralnolio.jyh.ui.adapter.ShopCheckoutAdapter;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.view.ExpandListView;
import com.ralnolio.jyh.view.switchbutton.SwitchButton;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the clickable rows and for the coupon dialog's close
 * button; onClick dispatches on the view id.
 */
public class JieSuanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag and also as the action of the Intent that opens OrderPayActivity.
     */
    public static final String TAG = "JieSuanActivity";

    private LinearLayout addressHaveLayout;
    private RelativeLayout addressEmptyLayout;
    private TextView consigneeNameText;
    private TextView consigneePhoneText;
    private TextView addressDetailText;
    private RelativeLayout invoiceLayout;
    private TextView payTypeText;
    private TextView invoiceText;
    private TextView dueMoneyText;
    private TextView goodsNumText;
    private TextView goodsTotalPriceText;
    private EditText messageEdit;
    private ScrollView scrollView;
    private LinearLayout payLayout;

    //折扣券和余额的布局及控件
    private RelativeLayout valuecardLayout;
    private SwitchButton valuecardSwitch;
    private RelativeLayout valuecardSwitchLayout;
    private TextView valuecardUsableText;
    private TextView valuecardPayText;
    private LinearLayout valuecardOpenLayout;
    private RelativeLayout surplusLayout;
    private SwitchButton surplusSwitch;
    private RelativeLayout surplusSwitchLayout;
    private TextView surplusUsableText;
    private TextView surplusPayText;
    private LinearLayout surplusOpenLayout;

    /**
     * Holds the data from the launching intent. Later server refreshes never replace it, so its
     * payment list and error list stay those of the first load.
     */
    private OrderConfirm orderConfirm;
    /**
     * Set only when the server reports a valuecard_money above zero. While it is null, the
     * valuecard switch listener turns the switch back off.
     */
    private OrderValuecard valuecard;
    /**
     * Set only when the server reports a user_money above zero. While it is null, the surplus
     * switch listener turns the switch back off.
     */
    private OrderSurplus surplus;
    /**
     * Amount summary from the confirm data. The invoice fee and every pay split read
     * total_goods_price from it, so those paths need it to be non-null.
     */
    private OrderMoney money;
    /**
     * Cart record ids from the rec_id extra, sent unchanged when the order is created.
     */
    private String recId = "";
    /**
     * Address the server last confirmed. createOrder sends this field, not selectedAddressId, and
     * a refresh that returns no address or a non-200 code resets it to empty.
     */
    private String addressId = "";
    /**
     * Address id that requestOrderConfirm asks the server about. It is set from the first data and
     * from the address list screen's event.
     */
    private String selectedAddressId = "";

    //商品来源 0购物车结算 1积分兑换
    private int goodsClass = 0;

    //店铺列表
    private ArrayList<Shop> shopList = new ArrayList<>();
    /**
     * Its coupon-row callback fills and shows the shared coupon dialog for the tapped shop.
     */
    private ShopCheckoutAdapter shopAdapter;
    private ExpandListView shopListView;

    //优惠券列表
    private ExpandListView bonusListView;
    /**
     * Rebuilt each time a shop's coupon row is tapped, so it always lists that one shop's coupons.
     */
    private BonusListAdapter bonusAdapter;
    /**
     * Built once by showBonusDialog during initView and reused for every shop.
     */
    private Dialog bonusDialog;
    /**
     * Full display width in pixels, used as the width of the coupon sheet's body.
     */
    private int screenWidth;

    /**
     * Payment methods from the confirm data. An empty list switches the pay label to the
     * no-online-payment text.
     */
    public ArrayList<Payment> paymentList = new ArrayList<>();
    private Intent intent;

    /**
     * Turns true only after the invoice screen reports that an invoice was chosen. It gates both
     * the invoice fee in computePayable and the invoice object in createOrder.
     */
    private boolean invoiceSelected = false;
    /**
     * Percentage parsed from invoice.rate; a value of 6 adds 6 percent of the goods total.
     */
    private double invoiceTaxRate = 0.00;
    /**
     * 0 is sent as the individual payee type and any other value as unit.
     */
    private int invoiceType = 0;
    private String invoiceTitle = "";
    private ArrayList<String> invoiceContentList = new ArrayList<>();
    /**
     * Starts as the first content option from the server until the invoice screen returns another.
     */
    private String invoiceContent = "";
    /**
     * Copied from money.total_goods_price in bindOrderConfirm.
     */
    private double goodsPrice = 0.00;

    @Override
    protected boolean needsStatusBarSetup() { return true; }

    /**
     * Inflates the layout, finds every view, wires the listeners and reads rec_id and GOODS_CLASS
     * from the launching intent. initData depends on the intent and the shopAdapter set up here.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void initView() {
        setContentView(R.layout.activity_jiesuan);

        // screenWidth holds the full display width in pixels. showBonusDialog sizes the coupon sheet
        // from it and screenHeight, so it must be set before it runs.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        screenWidth = width;

        // Matched by unregister in onDestroy. Without this call, the address, invoice and password
        // events never reach onEventMainThread.
        EventBus.getDefault().register(this);
        intent = getIntent();
        recId = intent.getStringExtra("rec_id");
        // A missing extra leaves -1, and createOrder then refuses to submit.
        goodsClass = intent.getIntExtra("GOODS_CLASS", -1);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        addressHaveLayout = (LinearLayout) findViewById(R.id.ll_address_have);
        addressEmptyLayout = (RelativeLayout) findViewById(R.id.ll_address_no);
        consigneeNameText = (TextView) findViewById(R.id.tv_address_name);
        consigneePhoneText = (TextView) findViewById(R.id.tv_address_phone);
        addressDetailText = (TextView) findViewById(R.id.tv_address);
        payTypeText = (TextView) findViewById(R.id.tv_pay);
        invoiceText = (TextView) findViewById(R.id.tv_fapiao);
        dueMoneyText = (TextView) findViewById(R.id.tv_dai_money);
        goodsNumText = (TextView) findViewById(R.id.tv_goods_num);
        goodsTotalPriceText = (TextView) findViewById(R.id.tv_goods_total_price);
        messageEdit = (EditText) findViewById(R.id.ed_liuyan);

        //里面全是折扣券和余额的显示控件
        payLayout = (LinearLayout) findViewById(R.id.ll_pay);
        valuecardLayout = (RelativeLayout) findViewById(R.id.rl_valuecard);
        valuecardSwitch = (SwitchButton) findViewById(R.id.button_valuecard_switch);
        valuecardSwitchLayout = (RelativeLayout) findViewById(R.id.rl_valuecard_switch);
        valuecardUsableText = (TextView) findViewById(R.id.tv_can_use_valuecard);
        valuecardPayText = (TextView) findViewById(R.id.tv_can_use_pay);
        valuecardOpenLayout = (LinearLayout) findViewById(R.id.ll_open0);
        surplusLayout = (RelativeLayout) findViewById(R.id.rl_surplus);
        surplusSwitch = (SwitchButton) findViewById(R.id.button_surplus_switch);
        surplusSwitchLayout = (RelativeLayout) findViewById(R.id.rl_surplus_switch);
        surplusUsableText = (TextView) findViewById(R.id.tv_can_use_surplus);
        surplusPayText = (TextView) findViewById(R.id.tv_pay_surplus);
        surplusOpenLayout = (LinearLayout) findViewById(R.id.ll_open1);
        //设置点击事件
        valuecardOpenLayout.setOnClickListener(this);
        surplusOpenLayout.setOnClickListener(this);

        //给折扣券的开关设置点击事件
        valuecardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without valuecard data (none sent, or a zero balance), the else branch turns the
                // switch back off.
                if (valuecard != null) {
                    if (isChecked) {
                        valuecardSwitchLayout.setVisibility(View.VISIBLE);
                        // Shows the whole balance as usable, while the pay text below shows only
                        // the part actually applied.
                        valuecardUsableText.setText(valuecard.valuecard_money + "");
                        if (money != null) {
                            //每次切换开关都要重新计算各个支付金额
                            //如果折扣券足以支付应付款，则应付款显示0.00；否则支付应付款中的可用部分
                            if (valuecard.valuecard_money >= computePayable(money.total_goods_price)) {
                                valuecardPayText.setText(String.format("%.2f",computePayable(money.total_goods_price))+"");
                                dueMoneyText.setText("¥0.00");
                            } else {
                                valuecardPayText.setText(valuecard.valuecard_money+"");
                                dueMoneyText.setText("¥"+String.format("%.2f",computePayable(money.total_goods_price)-valuecard.valuecard_money));
                            }

                            // With both channels on, surplus only covers what remains after the
                            // valuecard. If the valuecard covers everything, surplus pays 0.00.
                            if (surplusSwitch.isChecked()) {
                                surplusUsableText.setText(surplus.user_money+"");
                                if (valuecard.valuecard_money >= computePayable(money.total_goods_price)) {
                                    surplusPayText.setText("0.00");
                                    dueMoneyText.setText("¥0.00");
                                } else {
                                    if (surplus.user_money >= computePayable(money.total_goods_price) - valuecard.valuecard_money) {
                                        surplusPayText.setText(""+String.format("%.2f", computePayable(money.total_goods_price)-valuecard.valuecard_money));
                                        dueMoneyText.setText("¥0.00");
                                    } else {
                                        surplusPayText.setText(""+surplus.user_money);
                                        dueMoneyText.setText("¥"+String.format("%.2f",computePayable(money.total_goods_price)-valuecard.valuecard_money-surplus.user_money));
                                    }
                                }
                            }

                        }
                        //未开启支付密码时显示开关下面的设置密码入口
                        if (valuecard.is_surplus_open == 0) {
                            valuecardOpenLayout.setVisibility(View.VISIBLE);
                            // Returning here keeps the set-password entry visible. Every other
                            // path falls through and hides it.
                            return;
                        }
                    } else {
                        // With the valuecard off, surplus (if on) has to cover the whole payable
                        // on its own.
                        if (surplusSwitch.isChecked()) {
                            if (surplus.user_money >= computePayable(money.total_goods_price)) {
                                surplusPayText.setText(""+String.format("%.2f", computePayable(money.total_goods_price)));
                                dueMoneyText.setText("¥0.00");
                            } else {
                                surplusPayText.setText(surplus.user_money+"");
                                dueMoneyText.setText("¥"+String.format("%.2f", computePayable(money.total_goods_price)-surplus.user_money));

                            }
                        } else {
                            // Neither channel is on, so the full payable is due online.
                            dueMoneyText.setText("¥"+String.format("%.2f", computePayable(money.total_goods_price)));
                        }
                        valuecardSwitchLayout.setVisibility(View.GONE);

                    }
                    valuecardOpenLayout.setVisibility(View.GONE);
                } else {
                    valuecardSwitch.setChecked(false);
                }
            }
        });

        //余额开关设置点击事件
        surplusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (surplus != null) {
                    if (isChecked) {
                        surplusSwitchLayout.setVisibility(View.VISIBLE);
                        surplusUsableText.setText(surplus.user_money+"");
                        if (valuecardSwitch.isChecked()) {
                            // The valuecard alone covers the payable, so surplus pays nothing. For
                            // example, a payable of 40 with valuecard 50 shows valuecard 40.00 and
                            // surplus 0.00.
                            if (valuecard.valuecard_money >= computePayable(money.total_goods_price)) {
                                valuecardPayText.setText(String.format("%.2f", computePayable(money.total_goods_price))+"");
                                surplusPayText.setText("0.00");
                                dueMoneyText.setText("¥0.00");
                            } else {
                                valuecardPayText.setText(valuecard.valuecard_money+"");
                                if (surplus.user_money >= computePayable(money.total_goods_price) - valuecard.valuecard_money) {
                                    surplusPayText.setText(""+String.format("%.2f",computePayable(money.total_goods_price)-valuecard.valuecard_money));
                                    dueMoneyText.setText("¥0.00");
                                } else {
                                    surplusPayText.setText(""+surplus.user_money);
                                    dueMoneyText.setText("¥"+String.format("%.2f",computePayable(money.total_goods_price)-valuecard.valuecard_money-surplus.user_money));
                                }
                            }
                        } else {
                            if (surplus.user_money >= computePayable(money.total_goods_price)) {
                                surplusPayText.setText(""+String.format("%.2f", computePayable(money.total_goods_price)));
                                dueMoneyText.setText("¥0.00");
                            } else {
                                surplusPayText.setText(""+surplus.user_money);
                                dueMoneyText.setText("¥"+String.format("%.2f", computePayable(money.total_goods_price)-surplus.user_money));
                            }
                        }
                        // A balance without a payment password shows the set-password entry, and
                        // the early return keeps that entry visible.
                        if (surplus.is_surplus_open == 0) {
                            surplusOpenLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                    } else {
                        // Recomputes from the current switch states. The surplus pay text is not
                        // reset here, and its row is hidden just after.
                        refreshPayAmounts();
                        surplusSwitchLayout.setVisibility(View.GONE);
                    }
                    surplusOpenLayout.setVisibility(View.GONE);
                } else {
                    surplusSwitch.setChecked(false);
                }
            }
        });

        shopListView = (ExpandListView) findViewById(R.id.lv_shop);
        // Must run before the adapter below is created, because its callback uses the
        // bonusListView and bonusDialog built here.
        showBonusDialog("选择优惠券");
        // Called when a shop's coupon row is tapped. It marks only the coupon whose id equals
        // bonusId as checked, binds a fresh adapter for that shop to the shared dialog and shows
        // the dialog.
        shopAdapter = new ShopCheckoutAdapter(context, shopList, goodsClass) {
            @Override
            public void onBonusSelected(Shop shop, String bonusId) {
                //给优惠券list赋上选中状态
                if (shop.bonus != null) {
                    for (int i = 0; i < shop.bonus.size(); i++) {
                        if (bonusId.equals(shop.bonus.get(i).bonus_id)) {
                            shop.bonus.get(i).isCheck = true;
                        } else {
                            shop.bonus.get(i).isCheck = false;
                        }
                    }
                }
                // A new adapter on each tap, so the dialog lists only this shop's coupons.
                bonusAdapter = new BonusListAdapter(JieSuanActivity.this.context, shop) {
                    @Override
                    public void onBonusSelected(Shop shop, Bonus bonusSelect) {
                        for (int i = 0; i < shopList.size(); i++) {
                            if (shop.supplier_id.equals(shopList.get(i).supplier_id)) {
                                shopList.get(i).bonusSelect = bonusSelect;
                                //每选中一次优惠券，应付款都要重新计算
                                refreshPayAmounts();
                            }
                        }
                        // Redraws the shop rows so each shows its current coupon.
                        shopAdapter.notifyDataSetChanged();
                    }
                };
                bonusListView.setAdapter(bonusAdapter);
                bonusDialog.show();
            }
        };
        shopListView.setAdapter(shopAdapter);

        findViewById(R.id.rl_address_click).setOnClickListener(this);

        invoiceLayout = (RelativeLayout) findViewById(R.id.rl_fa_piao);
        invoiceLayout.setOnClickListener(this);

        findViewById(R.id.rl_commite).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        orderConfirm = (OrderConfirm) intent.getSerializableExtra("jiesuan_data");
        bindOrderConfirm(orderConfirm);
    }

    /**
     * 绑定确认结算返回的
     */
    private void bindOrderConfirm(OrderConfirm orderConfirm) {
        Address address = orderConfirm.address;
        // An address without an id counts as no address and shows the empty-address row.
        if (address != null && !TextUtils.isEmpty(address.address_id)) {
            addressEmptyLayout.setVisibility(View.GONE);
            addressHaveLayout.setVisibility(View.VISIBLE);
            consigneeNameText.setText("收货人:" + address.consignee);
            consigneePhoneText.setText(address.mobile);
            addressDetailText.setText("收货地址:" + address.address_detail);
            addressId = address.address_id;
            // Both ids start out equal. They can later diverge when the user picks another address
            // and the server returns something else.
            selectedAddressId = address.address_id;
        } else {
            addressEmptyLayout.setVisibility(View.VISIBLE);
            addressHaveLayout.setVisibility(View.GONE);
        }

        shopList.clear();
        if (orderConfirm.cart_list != null && orderConfirm.cart_list.size() > 0) {
            for (int i = 0; i < orderConfirm.cart_list.size(); i++) {
                // Each shop that has coupons starts with its first coupon selected, so
                // computePayable deducts it until the user picks another.
                if (orderConfirm.cart_list.get(i).bonus != null && orderConfirm.cart_list.get(i).bonus.size() > 0) {
                    orderConfirm.cart_list.get(i).bonusSelect = orderConfirm.cart_list.get(i).bonus.get(0);
                }
            }
        }

        // Needs cart_list to be non-null here, because addAll of null throws.
        shopList.addAll(orderConfirm.cart_list);
        shopAdapter.notifyDataSetChanged();

        paymentList.clear();
        paymentList.addAll(orderConfirm.payment);
        if (paymentList.size() > 0) {
            payTypeText.setText("在线支付");
        } else {
            payTypeText.setText("暂不支持在线支付");
        }

        if (orderConfirm.invoice != null && !TextUtils.isEmpty(orderConfirm.invoice.rate)) {
            invoiceLayout.setVisibility(View.VISIBLE);
            // The rate text must be numeric, because parseDouble throws NumberFormatException
            // otherwise.
            invoiceTaxRate = Double.parseDouble(orderConfirm.invoice.rate);
            invoiceContentList.clear();
            invoiceContentList.addAll(orderConfirm.invoice.content);
            if (invoiceContentList.size() > 0) {
                invoiceContent = invoiceContentList.get(0);
            }
        } else {
            invoiceLayout.setVisibility(View.GONE);
        }

        if (orderConfirm.valuecard != null) {
            // A zero or negative balance keeps the row hidden and leaves valuecard null.
            if (orderConfirm.valuecard.valuecard_money > 0) {
                valuecardLayout.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.VISIBLE);
                valuecard = orderConfirm.valuecard;
                LogUtil.log("setDate", valuecard == null ? "valuecard is null" : "valuecard is NOT null");
            }
        }

        if (orderConfirm.surplus != null) {
            // A zero or negative balance keeps the row hidden and leaves surplus null.
            if (orderConfirm.surplus.user_money > 0) {
                payLayout.setVisibility(View.VISIBLE);
                surplusLayout.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.VISIBLE);
                surplus = orderConfirm.surplus;
                LogUtil.log("setDate", surplus == null ? "surplus is null" : "surplus is NOT null");
            }
        }

        money = orderConfirm.money;
        if (money != null) {
            goodsPrice = money.total_goods_price;
            // The first due amount is shown without the ¥ prefix that later updates add. With no
            // invoice chosen yet, it is goods minus the default coupons plus shipping.
            dueMoneyText.setText("" + String.format("%.2f", computePayable(money.total_goods_price)));
            goodsNumText.setText("共" + money.total_num + "件商品");
            // Exchange orders (goodsClass 1) show their points cost instead of a price; any other
            // value leaves the total text unset.
            if (goodsClass == 0) {
                goodsTotalPriceText.setText("¥" + String.format("%.2f", money.total_goods_price));
            } else if (goodsClass == 1) {
                goodsTotalPriceText.setText("积分" + money.exchange_integral);
            }
        }

        //回到顶部
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        Intent intentActivity;
        switch (v.getId()) {
            case R.id.rl_commite:
                submitOrder();
                break;
            case R.id.rl_fa_piao:
                // Passes the current invoice state to the invoice screen, whose choice comes back
                // as a FaPiaoActivity.TAG event.
                intentActivity = new Intent(context, FaPiaoActivity.class);
                intentActivity.putExtra("LEI_XING", invoiceType);
                intentActivity.putExtra("NAME", invoiceTitle);
                intentActivity.putExtra("CONTENTS", invoiceContentList);
                intentActivity.putExtra("SELECT_CONTENTS", invoiceContent);
                startActivity(intentActivity);
                break;
            case R.id.rl_address_click:
                intentActivity = new Intent(context, AddressListActivity.class);
                // The address list screen reports the chosen address back through an
                // AddressListActivity.TAG event.
                intentActivity.putExtra("isFromJieSuan", true);
                startActivity(intentActivity);
                break;
            case R.id.rl_close:
                // Close button of the coupon sheet, wired in showBonusDialog.
                bonusDialog.dismiss();
                break;
            case R.id.ll_open0:
                // Setting up a payment password needs the phone number from the data. When it is
                // absent, only an error is shown.
                if (valuecard != null && !TextUtils.isEmpty(valuecard.mobile_phone)) {
                    intentActivity = new Intent(context, UserPassWordSetActivity.class);
                    intentActivity.putExtra("phone_num", valuecard.mobile_phone);
                    startActivity(intentActivity);
                } else {
                    showErrorMessage("无法设置支付密码");
                }
                break;
            case R.id.ll_open1:
                if (surplus != null && !TextUtils.isEmpty(surplus.mobile_phone)) {
                    intentActivity = new Intent(context, UserPassWordSetActivity.class);
                    intentActivity.putExtra("phone_num", surplus.mobile_phone);
                    startActivity(intentActivity);
                } else {
                    showErrorMessage("无法设置支付密码");
                }
                break;
        }
    }

    /**
     * 计算应付款：商品金额减去选中的优惠券金额，加上发票税费和运费
     */
    private double computePayable(double payable) {
        double bonusPrice = 0.00;
        double shippingTotalFee = 0.00;
        double invoiceFee = 0.00;
        for (int i = 0; i < shopList.size(); i++) {
            if (shopList.get(i).bonusSelect != null) {
                // type_money is text and must parse as a number.
                bonusPrice += Double.parseDouble(shopList.get(i).bonusSelect.type_money);
            }
            // Shipping is summed over every shop, whether or not the shop has a coupon.
            shippingTotalFee += shopList.get(i).shipping_fee;
        }
        if (invoiceSelected) {
            // Needs money to be non-null whenever an invoice is selected.
            invoiceFee = money.total_goods_price * invoiceTaxRate / 100;
        }
        LogUtil.log("bonusPrice", "bonusPrice:"+bonusPrice);
        return payable - bonusPrice + invoiceFee + shippingTotalFee;
    }

    /**
     * 重新计算各个支付渠道的金额并显示出来
     */
    private void refreshPayAmounts() {
        if (!surplusSwitch.isChecked()) {
            //有积分抵扣，但是未选中
            if (!valuecardSwitch.isChecked()) {
                dueMoneyText.setText("¥"+String.format("%.2f", computePayable(money.total_goods_price)));
            } else {
                //有积分抵扣，且选中，用积分可以抵扣，那么暂时用不到余额，也用不到在线支付
                if (valuecard.valuecard_money >= computePayable(money.total_goods_price)) {
                    valuecardPayText.setText(String.format("%.2f", computePayable(money.total_goods_price)) + "");
                    surplusPayText.setText("0.00");
                    dueMoneyText.setText("¥0.00");
                } else {
                    valuecardPayText.setText(valuecard.valuecard_money +"");
                    dueMoneyText.setText("¥"+String.format("%.2f", computePayable(money.total_goods_price) - valuecard.valuecard_money));
                }
            }
        } else {
            //有积分抵扣，但是未选中
            if (!valuecardSwitch.isChecked()) {
                //余额可以完全抵扣支付
                if (surplus.user_money >= computePayable(money.total_goods_price)) {
                    surplusPayText.setText(String.format("%.2f",computePayable(money.total_goods_price))+"");
                    dueMoneyText.setText("¥0.00");
                } else {
                    //余额不能完全支付，用在线支付补足
                    surplusPayText.setText(surplus.user_money+"");
                    dueMoneyText.setText("¥"+String.format("%.2f",computePayable(money.total_goods_price)-surplus.user_money));
                }
            } else {
                //如果有余额抵扣，并选中，但有积分抵扣，那么用不到在线支付
                if (valuecard.valuecard_money >= computePayable(money.total_goods_price)) {
                    valuecardPayText.setText(String.format("%.2f", computePayable(money.total_goods_price))+"");
                    surplusPayText.setText("0.00");
                    dueMoneyText.setText("¥0.00");
                } else {
                    //积分和余额的加起来足够完全支付
                    valuecardPayText.setText(valuecard.valuecard_money+"");
                    // Example: payable 104 and valuecard 50 leave 54. A surplus of 60 then pays
                    // 54.00, while a surplus of 30 pays 30 and leaves ¥24.00 due.
                    if (surplus.user_money >= computePayable(money.total_goods_price) - valuecard.valuecard_money) {
                        surplusPayText.setText(String.format("%.2f", computePayable(money.total_goods_price) - valuecard.valuecard_money)+"");
                        dueMoneyText.setText("¥0.00");
                    } else {
                        //积分和余额的加起来不够完全支付，需要在线支付补足
                        surplusPayText.setText(surplus.user_money+"");
                        dueMoneyText.setText("¥"+String.format("%.2f", computePayable(money.total_goods_price) - valuecard.valuecard_money - surplus.user_money));
                    }
                }
            }
        }
    }

    /**
     * Posts each shop's shipping arrays with selectedAddressId to the address-change endpoint,
     * then merges the returned address and per-shop shipping back into the screen. Without a
     * sesskey it opens the login screen instead.
     */
    private void requestOrderConfirm() {
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sesskey);

            JSONArray jsonArray = new JSONArray();
            // One entry per shop, carrying its supplier_id and its three shipping arrays as
            // stored.
            for (int i = 0; i < shopList.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("supplier_id", shopList.get(i).supplier_id);
                object.put("shipping_tpl_arr", shopList.get(i).shipping_tpl_arr);
                object.put("shipping_freight_arr", shopList.get(i).shipping_freight_arr);
                object.put("shipping_area_arr", shopList.get(i).shipping_area_arr);
                jsonArray.put(object);
            }
            jsonObject.put("supplier_list", jsonArray);
            jsonObject.put("address_id", selectedAddressId);

            showDefaultToast();
            // onFailure only hides the loading indicator, so the previous address and fees stay on
            // screen.
            ApiClient.postWithoutCookie(ApiUrls.changeAddressUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log(TAG, "ORDER_CONFIRM_ADDRESS"+"+onFailure=" + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log(TAG, "ORDER_CONFIRM_ADDRESS"+"+onResponse=" + response);
                    hideLoadingHud();
                    Result<OrderConfirm> result = JSON.parseObject(response, new TypeReference<Result<OrderConfirm>>(){}.getType());
                    if (result.code == 200) {
                        OrderConfirm orderConfirm = result.data;
                        Address address = orderConfirm.address;
                        if (address != null && !TextUtils.isEmpty(address.address_id)) {
                            addressEmptyLayout.setVisibility(View.GONE);
                            addressHaveLayout.setVisibility(View.VISIBLE);
                            // Unlike bindOrderConfirm, the consignee name is shown here without
                            // its label prefix.
                            consigneeNameText.setText(address.consignee);
                            consigneePhoneText.setText(address.mobile);
                            addressDetailText.setText("收货地址:" + address.address_detail);
                            // Only addressId is updated; selectedAddressId keeps the id that was
                            // requested.
                            addressId = address.address_id;
                        } else {
                            addressEmptyLayout.setVisibility(View.VISIBLE);
                            addressHaveLayout.setVisibility(View.GONE);
                            addressId = "";
                        }

                        // Matches shops by supplier_id and copies only shipping and shipping_fee.
                        // Coupons, and shops missing from the reply, keep their values.
                        for (int i = 0; i < shopList.size(); i++) {
                            if (orderConfirm.cart_list != null) {
                                for (int j = 0; j < orderConfirm.cart_list.size(); j++) {
                                    if (shopList.get(i).supplier_id.equals(orderConfirm.cart_list.get(j).supplier_id)) {
                                        shopList.get(i).shipping = orderConfirm.cart_list.get(j).shipping;
                                        shopList.get(i).shipping_fee = orderConfirm.cart_list.get(j).shipping_fee;
                                    }
                                }
                            }
                        }
                        shopAdapter.notifyDataSetChanged();

                        // Recomputes the splits because the new shipping fees feed into
                        // computePayable.
                        refreshPayAmounts();
                    } else {
                        // Any code other than 200 shows the empty-address view, and no order goes to the old address.
                        addressEmptyLayout.setVisibility(View.VISIBLE);
                        addressHaveLayout.setVisibility(View.GONE);
                        addressId = "";
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a password prompt only when a switched-on channel reports is_surplus_open as 1.
     * Otherwise the order goes out with an empty password, which createOrder leaves out.
     */
    private void submitOrder() {
        if (surplus == null) LogUtil.log("creatOrderBefor", "surplus is null");
        if (valuecard == null) LogUtil.log("creatOrderBefor", "valuecard is null");
        if ((valuecardSwitch.isChecked() && valuecard != null && valuecard.is_surplus_open == 1)
        || (surplusSwitch.isChecked() && surplus != null && surplus.is_surplus_open == 1)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(
                    R.layout.dialog_edit_pwd, null);
            TextView dialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
            dialogTitle.setText("请输入支付密码");
            final EditText passwordEdit = (EditText) view.findViewById(R.id.et_dialog_edit);
            passwordEdit.setFilters(DialogUtils.emojiFilters);
            builder.setView(view);
            builder.setPositiveButton("提交",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            String password = passwordEdit.getText().toString();
                            // Empty input shows an error and sends nothing. The dialog still
                            // closes, because AlertDialog's positive button dismisses it by
                            // default.
                            if (!TextUtils.isEmpty(password)) {
                                createOrder(password);
                            } else {
                                showErrorMessage("支付密码不能为空");
                            }
                        }
                    });
            builder.setNegativeButton("取消", null);
            // Not cancelable, so only the two buttons close it.
            builder.setCancelable(false).show();
        } else {
            createOrder("");
        }
    }

    /**
     * Builds the order JSON from the current screen state and posts it to the endpoint chosen by
     * goodsClass. Without a sesskey it opens the login screen, and with goodsClass -1 it shows an
     * error; in both cases nothing is sent.
     */
    private void createOrder(String password) {
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }

        if (goodsClass == -1) {
            showErrorMessage("商品类型错误");
            return;
        }
        // 0 uses the cart endpoint; any other value except -1 uses the exchange endpoint.
        String createOrderUrl = goodsClass == 0 ? ApiUrls.createOrderUrl : ApiUrls.exchangeCreateOrderUrl;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sesskey);

            jsonObject.put("rec_id", recId);
            jsonObject.put("address_id", addressId);

            JSONArray bonusArray = new JSONArray();
            JSONArray shippingArray = new JSONArray();
            for (int i = 0; i < shopList.size(); i++) {
                if (shopList.get(i).bonusSelect != null) {
                    // The no-coupon entry is skipped, so that shop sends no bonus.
                    if (!shopList.get(i).bonusSelect.bonus_id.equals("不使用优惠券")) {
                        JSONObject object = new JSONObject();
                        object.put("supplier_id", shopList.get(i).supplier_id);
                        object.put("bonus_id", shopList.get(i).bonusSelect.bonus_id);
                        bonusArray.put(object);
                    }
                }

                if (shopList.get(i).shipping != null) {
                    if (!TextUtils.isEmpty(shopList.get(i).shipping.shipping_id)) {
                        JSONObject object = new JSONObject();
                        object.put("supplier_id", shopList.get(i).supplier_id);
                        object.put("shipping_id", shopList.get(i).shipping.shipping_id);
                        shippingArray.put(object);
                    }
                }
            }
            // The bonus field is left out entirely when no shop has a real coupon.
            if (bonusArray.length() > 0) {
                jsonObject.put("bonus", bonusArray);
            }
            // Every shop needs a shipping id. For example, three shops with only two ids abort
            // with an error, and nothing is sent.
            if (shippingArray.length() < shopList.size()) {
                showErrorMessage("存在不支持配送的商品！");
                return;
            }
            jsonObject.put("shipping", shippingArray);

            if (invoiceSelected) {
                JSONObject invoice = new JSONObject();
                invoice.put("inv_payee_type", invoiceType == 0 ? "individual" : "unit");
                invoice.put("inv_payee", invoiceTitle);
                invoice.put("inv_content", invoiceContent);
                jsonObject.put("invoice", invoice);
            }

            // Switch states are sent as the strings "1" or "0", independent of the amounts shown
            // on screen.
            jsonObject.put("valuecard", valuecardSwitch.isChecked()? "1" : "0");
            jsonObject.put("surplus", surplusSwitch.isChecked()? "1" : "0");

            jsonObject.put("message", messageEdit.getText().toString());
            // The password field is present only when the prompt supplied one.
            if (!TextUtils.isEmpty(password)) {
                jsonObject.put("password", password);
            }

            //日志中不输出会话密钥和支付密码
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("key");
            logObject.remove("password");
            LogUtil.log(TAG, "jsonObject=" + logObject.toString());
            LogUtil.log(TAG, "URL=" + createOrderUrl);
            showDefaultToast();
            ApiClient.postWithoutCookie(createOrderUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    hideLoadingHud();
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.log(TAG, "onResponse=" + response);
                    Result<CreateOrder> result = JSON.parseObject(response, new TypeReference<Result<CreateOrder>>(){}.getType());
                    if (200 == result.code) {
                        CreateOrder orderCreate = result.data;
                        // A 200 reply with no data does nothing further: there is no navigation
                        // and the screen stays open.
                        if (orderCreate != null) {
                            // When if_pay is true, the pay screen opens with log_id, order_amount
                            // and the payment list from the first load; otherwise the order list
                            // opens.
                            if (orderCreate.if_pay) {
                                Intent intent = new Intent(context, OrderPayActivity.class);
                                intent.setAction(TAG);
                                intent.putExtra("LOG_ID", orderCreate.log_id);
                                intent.putExtra("MONEY", orderCreate.order_amount);
                                intent.putExtra("PAY_WAY", orderConfirm.payment);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, OrderListActivity.class);
                                startActivity(intent);
                            }
                            // After navigating, closes this screen and the cart screen, each
                            // identified by its simple class name as the tag.
                            AppManager.getInstance().finishActivityByTag(JieSuanActivity.class.getSimpleName());
                            AppManager.getInstance().finishActivityByTag(ShopCarActivity.class.getSimpleName());

                        }
                    } else {
                        // Any non-200 code goes to handleResultError.
                        handleResultError(result);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the bottom-sheet coupon dialog once; its title is fixed at creation. The body is
     * screenWidth wide and three quarters of screenHeight tall, e.g. 1440 pixels for a height of
     * 1920.
     */
    private void showBonusDialog(String title) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                screenWidth, screenHeight * 3 / 4);

        View bonusView = LayoutInflater.from(context).inflate(
                R.layout.view_dialog_bonus, null);
        LinearLayout bonusBodyLayout = (LinearLayout) bonusView.findViewById(R.id.ll_body);
        bonusBodyLayout.setLayoutParams(lp);
        bonusListView = (ExpandListView) bonusView.findViewById(R.id.lv_bonus);

        TextView titleText = (TextView) bonusView.findViewById(R.id.tv_title);
        titleText.setText(title);

        bonusDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        bonusDialog.setContentView(bonusView);
        Window dialogWindow = bonusDialog.getWindow();
        // Removing the decor padding and using a MATCH_PARENT width lets the sheet span the whole
        // screen width.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams l = dialogWindow.getAttributes();
        l.width = WindowManager.LayoutParams.MATCH_PARENT;
        l.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(l);
        // The close button routes to the rl_close case in onClick.
        bonusView.findViewById(R.id.rl_close).setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        requestOrderConfirm();
        if (firstResume && orderConfirm != null) {
            if (orderConfirm.error != null && orderConfirm.error.size() > 0) {
                showErrorMessage(orderConfirm.error.get(0).error_msg+"");
                firstResume = false;
            }
        }
    }

    /**
     * Stays true until the first confirm error has been shown.
     */
    private boolean firstResume = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody eventBusBody) {
        if (eventBusBody.fromActivity.equals(AddressListActivity.TAG)) {
            // Stores the chosen id before the request, so the request carries the new address.
            selectedAddressId = eventBusBody.addressId;
            requestOrderConfirm();
        } else if (eventBusBody.fromActivity.equals("Refurbish")) {
            requestOrderConfirm();
        } else if (eventBusBody.fromActivity.equals(FaPiaoActivity.TAG)) {
            FaPiao result = eventBusBody.faPiao;
            if (result != null) {
                // Updates the invoice label, with the rate as a percentage when it is non-zero.
                invoiceSelected = result.have;
                if (invoiceSelected) {
                    if (invoiceTaxRate == 0.00) {
                        invoiceText.setText("普通发票");
                    } else {
                        invoiceText.setText("普通发票（税额:" + invoiceTaxRate + "%）");
                    }
                } else {
                    invoiceText.setText("不开发票");
                }
                invoiceType = result.leixing;
                invoiceTitle = result.name_fapiao;
                invoiceContent = result.contents_select;
                // The invoice choice changes the invoice fee, so the splits are recomputed.
                refreshPayAmounts();
            }
        } else if (eventBusBody.fromActivity.equals(UserPassWordSetActivity.TAG)) {
            if ("ZF_PWD_OPEN".equals(eventBusBody.name)) {
                // Marks both channels as having a password, so submitOrder prompts for it from now
                // on, and hides both set-password entries.
                if (surplus != null) surplus.is_surplus_open = 1;
                if (valuecard != null) valuecard.is_surplus_open = 1;
                valuecardOpenLayout.setVisibility(View.GONE);
                surplusOpenLayout.setVisibility(View.GONE);
            }
        }
    }

}
