package com.ralnolio.jyh.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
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
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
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
import com.ralnolio.jyh.application.AppManager;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼团确认订单页
 */
public class JieSuanPinActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set as the Intent action when the payment screen is launched after a successful order.
     */
    public static final String TAG = "JieSuanPinActivity";

    private TextView consigneeText, phoneText, addressText, payText, invoiceText, daiMoneyText, goodsNumText, goodsTotalPriceText;
    private LinearLayout addressHaveLayout, payLayout, valuecardOpenLayout, surplusOpenLayout;
    private RelativeLayout addressNoLayout, invoiceLayout, valuecardLayout, surplusLayout, surplusSwitchLayout, valuecardSwitchLayout;

    private ExpandListView shopListView, bonusListView;
    private ShopCheckoutAdapter shopAdapter;
    private SwitchButton valuecardSwitch, surplusSwitch;
    private EditText messageEdit;
    private ScrollView scrollView;
    private TextView canUseValuecardText, canUsePayText, canUseSurplusText, paySurplusText;
    /**
     * The launching Intent, stored in initView and read again in initData for the serialized order
     * data.
     */
    private Intent intent;

    //第一次进入結算中心时返回的数据
    private OrderConfirm orderConfirm;

    /**
     * groupId and teamId come from the launching Intent and go out with requests; addressId is the
     * address the order is submitted with, while latestAddressId is the most recently chosen one
     * that refreshAddress sends; a successful refresh copies the server's address id back into
     * addressId.
     */
    private String groupId = "", teamId, addressId = "", latestAddressId = "";
    /**
     * Selects how the goods total is labelled: 0 shows a yuan amount and 1 shows points;
     * submitOrder refuses only -1.
     */
    private int goodsClass = 0;//默認RMB購買 1为积分兑换
    /**
     * Per-supplier cart entries; the coupon chosen for each entry (bonusSelect) and its
     * shipping_fee both feed calculatePayable.
     */
    private ArrayList<Shop> shops = new ArrayList<>();
    /**
     * Payment methods from the initial data; whether the list is empty decides the payment label.
     */
    public ArrayList<Payment> payments = new ArrayList<>();

    /**
     * Built once in initView by showBonusDialog and reused for every shop's coupon list; only its
     * adapter changes per tap.
     */
    private Dialog bonusDialog;
    private BonusListAdapter bonusListAdapter;
    private int screenWidth;
    /**
     * Changed only by the invoice screen's event; while true, calculatePayable adds the tax and
     * submitOrder sends the invoice block.
     */
    private boolean hasInvoice = false;
    /**
     * Tax percentage parsed from the server's invoice rate; 6 means 6% of the goods total.
     */
    private double invoiceRate = 0;//0无税额
    private int invoiceType = 0;//0个人 1机构
    private String invoiceName = "";//发票抬头
    private ArrayList<String> invoiceContents = new ArrayList<>();//发票内容
    /**
     * Starts as the first offered content option and is replaced by the invoice screen's choice.
     */
    private String invoiceSelectContent = "";

    /**
     * Server totals; total_goods_price is the base of every payable calculation on this screen.
     */
    private OrderMoney money;
    private double goodsPrice = 0.0;
    /**
     * Stays null unless the server reports a card balance above zero; the card switch's listener
     * turns the switch back off while this is null.
     */
    private OrderValuecard valuecard;
    /**
     * Stays null unless the server reports a user balance above zero; the balance switch's
     * listener turns the switch back off while this is null.
     */
    private OrderSurplus surplus;

    /**
     * Makes onResume show the first server error only on the first resume, not on every return to
     * the screen.
     */
    private boolean showFirstError = true;
    /**
     * Read from the Intent extra attrvalue_id and sent unchanged with the order.
     */
    private String attrValueId;

    /**
     * Computes the amount due before card or balance deductions by summing the coupon values and
     * shipping fees over all shops, then adding invoice tax when an invoice is requested.
     */
    private double calculatePayable(double goodsTotalPrice) {
        double bonusPrice = 0;
        double freightPrice = 0;
        double exchangeRate;
        for (int i = 0; i < shops.size(); i++) {
            if (shops.get(i).bonusSelect != null) {
                // Coupon values arrive as strings; a value that is not a number makes parseDouble
                // throw NumberFormatException.
                bonusPrice += Double.parseDouble(shops.get(i).bonusSelect.type_money);
            }
            freightPrice += shops.get(i).shipping_fee;
        }
        // Tax is taken from money.total_goods_price, not from the argument, so callers change only
        // the goods part of the sum.
        if (hasInvoice) {
            exchangeRate = money.total_goods_price * invoiceRate / 100;
        } else {
            exchangeRate = 0;
        }

        LogUtil.log("bonusPrice", "bonusPrice:" + bonusPrice);
        // Example: goods 100.00, coupon 10.00, invoice at 6% of 100 = 6.00, shipping 8.00 gives
        // 100 - 10 + 6 + 8 = 104.00.
        return goodsTotalPrice - bonusPrice + exchangeRate + freightPrice;
    }

    /**
     * 页面初始化数据
     */
    private void showOrderConfirm(OrderConfirm data) {
        // An address counts as present only when it has a non-empty id; otherwise the "no address"
        // row is shown instead.
        if (null != data.address && !TextUtils.isEmpty(data.address.address_id)) {
            addressNoLayout.setVisibility(View.GONE);
            addressHaveLayout.setVisibility(View.VISIBLE);
            consigneeText.setText("收货人:" + data.address.consignee);
            phoneText.setText(data.address.mobile);
            addressText.setText("收货地址:" + data.address.address_detail);
            addressId = data.address.address_id;
            // Setting both ids means a later refresh with no new choice re-sends the initial
            // address.
            latestAddressId = data.address.address_id;
        } else {
            addressNoLayout.setVisibility(View.VISIBLE);
            addressHaveLayout.setVisibility(View.GONE);
        }

        // Before the list is shown, each shop with coupons gets its first coupon preselected, so
        // the first payable figure already subtracts it.
        shops.clear();
        if (null != data.cart_list && data.cart_list.size() > 0) {
            for (int i = 0; i < data.cart_list.size(); i++) {
                if (null != data.cart_list.get(i).bonus && data.cart_list.get(i).bonus.size() > 0) {
                    data.cart_list.get(i).bonusSelect = data.cart_list.get(i).bonus.get(0);
                }
            }
        }
        shops.addAll(data.cart_list);
        shopAdapter.notifyDataSetChanged();

        payments.clear();
        // The payment label only tells whether at least one method exists.
        payments.addAll(data.payment);
        payText.setText(payments.size() > 0 ? "在线支付" : "暂不支持在线支付");

        // 单选发票内容
        if (null != data.invoice && !TextUtils.isEmpty(data.invoice.rate)) {
            // The invoice row appears only when a rate is given; invoiceRate stays 0 otherwise.
            invoiceLayout.setVisibility(View.VISIBLE);
            invoiceRate = Double.parseDouble(data.invoice.rate);
            invoiceContents.clear();
            invoiceContents.addAll(data.invoice.content);
            // An empty content list leaves invoiceSelectContent as it was.
            if (invoiceContents.size() > 0) {
                invoiceSelectContent = invoiceContents.get(0);
            }
        } else {
            invoiceLayout.setVisibility(View.GONE);
        }

        if (null != data.valuecard) {
            // The card section appears only for a positive balance; at zero, valuecard remains
            // null and the switch cannot stay on.
            if (data.valuecard.valuecard_money > 0) {
                payLayout.setVisibility(View.VISIBLE);
                valuecardLayout.setVisibility(View.VISIBLE);
                valuecard = data.valuecard;
                LogUtil.log("setDate", valuecard == null ? "valuecard is null" : "valuecard is NOT null");
            }
        }

        if (null != data.surplus) {
            // Same rule for the user balance: only a positive user_money shows the section and
            // keeps surplus.
            if (data.surplus.user_money > 0) {
                payLayout.setVisibility(View.VISIBLE);
                surplusLayout.setVisibility(View.VISIBLE);
                surplus = data.surplus;
                LogUtil.log("setDate", surplus == null ? "surplus is null" : "surplus is NOT null");
            }
        }

        money = data.money;
        if (null != money) {
            goodsPrice = money.total_goods_price;
            // This first figure applies coupons, tax and shipping but no card or balance
            // deduction; the switch listeners change it later.
            daiMoneyText.setText("" + String.format("%.2f", calculatePayable(money.total_goods_price)));
            goodsNumText.setText("共" + money.total_num + "件商品");
            // goodsClass 0 shows the yuan total and 1 shows points; any other value leaves the
            // total label unchanged.
            if (goodsClass == 0) {
                goodsTotalPriceText.setText("\u00A5" + String.format("%.2f", money.total_goods_price));
            } else if (goodsClass == 1) {
                goodsTotalPriceText.setText("积分" + money.exchange_integral);
            }
        }

        // Scrolls back to the top once the content has been filled.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * EventBus subscriber for results from other screens. An address-list event only records the
     * chosen id and then falls through to refreshAddress, "Refurbish" also refreshes, invoice and
     * password events update local state, and every source other than the first two returns
     * without a server call.
     */
    @Subscribe
    public void onEventMainThread(EventBusBody busBody) {
        if (busBody.fromActivity.equals(AddressListActivity.TAG)) {
            latestAddressId = busBody.addressId;
        } else if (!busBody.fromActivity.equals("Refurbish")) {
            if (busBody.fromActivity.equals(FaPiaoActivity.TAG)) {//刷新发票信息
                FaPiao faPiao = busBody.faPiao;
                if (null != faPiao) {
                    // Changing hasInvoice switches tax on or off in calculatePayable, so the
                    // amounts are recalculated below.
                    hasInvoice = faPiao.have;
                    if (hasInvoice) {
                        // A zero rate is labelled without a tax figure.
                        if (invoiceRate == 0) {
                            invoiceText.setText("普通发票");
                        } else {
                            invoiceText.setText("普通发票（税额:" + invoiceRate + "%）");
                        }
                    } else {
                        invoiceText.setText("不开发票");
                    }
                    invoiceType = faPiao.leixing;
                    invoiceName = faPiao.name_fapiao;
                    invoiceSelectContent = faPiao.contents_select;
                    // Recomputes the deduction and amount-due labels with the new invoice state.
                    refreshPayAmounts();
                }
            } else if (busBody.fromActivity.equals(UserPassWordSetActivity.TAG)) {
                // After this event both deduction sources count as password-enabled, so
                // checkPasswordAndSubmit will ask for the password, and both "open" links are
                // hidden.
                if (TextUtils.equals("ZF_PWD_OPEN", busBody.name)) {
                    if (null != surplus) {
                        surplus.is_surplus_open = 1;
                    }
                    if (null != valuecard) {
                        valuecard.is_surplus_open = 1;
                    }
                    valuecardOpenLayout.setVisibility(View.GONE);
                    surplusOpenLayout.setVisibility(View.GONE);
                }
            }
            return;
        }
        // 地址变更或刷新时重新获取地址和运费
        refreshAddress();
    }

    /**
     * 创建优惠券列表弹窗
     */
    private void showBonusDialog(String titleStr) {

        // The sheet is three quarters of the screen height; for example, 1920 px gives 1440 px.
        // screenWidth and screenHeight must be set before this runs.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
                screenHeight * 3 / 4);
        // Builds the bottom-sheet coupon dialog; the list adapter is attached later, each time a
        // shop's coupon row is tapped.
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_bonus, null);

        LinearLayout gouwuqiLayout = (LinearLayout) view.findViewById(R.id.ll_body);
        // Fixes the body size so the sheet keeps its three-quarter height whatever the list
        // length.
        gouwuqiLayout.setLayoutParams(layoutParams);

        // Kept in a field so the shop adapter's callback can attach a new coupon adapter to it.
        bonusListView = (ExpandListView) view.findViewById(R.id.lv_bonus);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setText(titleStr);

        // 创建自定义样式dialog
        bonusDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        bonusDialog.setContentView(view);
        Window dialogWindow = bonusDialog.getWindow();
        // With zero decor padding, bottom gravity and MATCH_PARENT width, the sheet spans the full
        // screen width at the bottom.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);

        // The close button goes through onClick, which dismisses the dialog.
        view.findViewById(R.id.rl_close).setOnClickListener(this);
    }

    /**
     * Posts the order; pwd is empty when no payment password is needed and is sent only when
     * non-empty. With no stored session key the user is sent to login and nothing is posted.
     */
    private void submitOrder(String pwd) {
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }

        // Only goodsClass -1 is rejected; 0, 1 and any other value go ahead.
        if (goodsClass != -1) {
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("key", sesskey);
                jsonObject.put("group_id", groupId);
                jsonObject.put("address_id", addressId);

                // Only the first shop's shipping choice is sent, and only when it carries a
                // non-empty shipping id.
                if (null != shops && shops.size() > 0) {
                    if (null != shops.get(0).shipping && !TextUtils.isEmpty(shops.get(0).shipping.shipping_id)) {
                        JSONObject shippingObject = new JSONObject();
                        shippingObject.put("supplier_id", shops.get(0).supplier_id);
                        shippingObject.put("shipping_id", shops.get(0).shipping.shipping_id);
                        jsonObject.put("shipping", shippingObject);
                    }
                }

                if (hasInvoice) {
                    JSONObject invoiceObject = new JSONObject();
                    // invoiceType 0 maps to individual and every other value to unit.
                    invoiceObject.put("inv_payee_type", invoiceType == 0 ? "individual" : "unit");
                    invoiceObject.put("inv_payee", invoiceName);
                    invoiceObject.put("inv_content", invoiceSelectContent);
                    jsonObject.put("invoice", invoiceObject);
                }

                // Deduction choices go out as "1" or "0" strings read straight from the switches.
                jsonObject.put("valuecard", valuecardSwitch.isChecked() ? "1" : "0");
                jsonObject.put("surplus", surplusSwitch.isChecked() ? "1" : "0");

                if (!TextUtils.isEmpty(messageEdit.getText().toString())) {
                    jsonObject.put("message", messageEdit.getText().toString());
                }

                if (!TextUtils.isEmpty(pwd)) {
                    jsonObject.put("password", pwd);
                }

                // Values read from the Intent may be null; org.json's put with a null value
                // removes the key, so such fields are left out of the request.
                jsonObject.put("team_id", teamId);
                jsonObject.put("attrvalue_id", attrValueId);

                // 日志中不输出登录凭证和支付密码
                JSONObject logObject = new JSONObject(jsonObject.toString());
                logObject.remove("key");
                logObject.remove("password");
                LogUtil.log("jsonString", "请求:" + logObject.toString());
                LogUtil.log("jsonString", "URLs:" + ApiUrls.pintuanBuyUrl);

                // Every callback path and the IO and cipher catches below call hideLoadingHud
                // after this.
                showDefaultToast();
                ApiClient.postWithoutCookie(ApiUrls.pintuanBuyUrl, jsonObject, new ResponseCallback() {

                    @Override
                    public void onFailure(Request request, ApiException e) {
                        hideLoadingHud();
                        showErrorMessage("请检查网络");
                    }

                    @Override
                    public void onResponse(String response) {
                        hideLoadingHud();
                        LogUtil.log("photoCommit", response);

                        // The anonymous TypeReference keeps the generic CreateOrder type so
                        // data.data is parsed as a CreateOrder.
                        Result<CreateOrder> data = JSON.parseObject(response, new TypeReference<Result<CreateOrder>>() {
                        }.getType());

                        // Only code 200 counts as success; other codes go to handleResultError.
                        if (200 == data.code) {

                            CreateOrder ordermain = data.data;

                            if (null != ordermain) {
                                // An order that needs online payment opens the payment screen with
                                // the log id, amount, team id, the payment methods from the
                                // initial confirm data, and a group-buy flag.
                                if (ordermain.if_pay) {//如果是在线支付
                                    Intent intent = new Intent(context, OrderPayActivity.class);
                                    intent.setAction(TAG);
                                    intent.putExtra("LOG_ID", ordermain.log_id);
                                    intent.putExtra("MONEY", ordermain.order_amount);
                                    intent.putExtra("PAY_WAY", orderConfirm.payment);
                                    intent.putExtra("TEAM_ID", ordermain.team_id);
                                    intent.putExtra("IS_PINDAN", true);
                                    startActivity(intent);
                                } else {
                                    // Orders that need no online payment go straight to the group
                                    // screen.
                                    Intent intent = ordermain.team_id > 0
                                            ? new Intent(context, FightGroupActivity.class)
                                            : new Intent(context, FightGroupActivity.class);
                                    startActivity(intent);
                                }
                                // Closes the group-buy screen and this checkout by tag, so going
                                // back does not reopen a finished checkout.
                                AppManager.getInstance().finishActivityByTag(PinTuanActivity.class.getSimpleName());
                                AppManager.getInstance().finishActivityByTag(JieSuanPinActivity.class.getSimpleName());
                            }
                        } else {
                            handleResultError(data);
                        }
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
                hideLoadingHud();
                showErrorMessage("请检查网络");
            } catch (CipherException e) {
                e.printStackTrace();
                hideLoadingHud();
                showErrorMessage("请检查网络");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showErrorMessage("商品类型错误");
        }
    }

    /**
     * 刷新储值卡和余额抵扣的显示金额
     */
    private void refreshPayAmounts() {
        if (valuecardSwitch.isChecked()) {//是否使用储值卡支付
            // When the card alone covers the whole payable, the balance deduction is shown as 0.00
            // even if its switch is on.
            if (valuecard.valuecard_money >= calculatePayable(money.total_goods_price)) {
                canUsePayText.setText("" + String.format("%.2f", calculatePayable(money.total_goods_price)));
                paySurplusText.setText("0.00");
                daiMoneyText.setText("\u00A50.00");
            } else {
                // A partial card deduction shows the raw balance without two-decimal formatting.
                canUsePayText.setText("" + valuecard.valuecard_money);
                if (surplusSwitch.isChecked()) {
                    if (surplus.user_money >= (calculatePayable(money.total_goods_price) - valuecard.valuecard_money)) {
                        paySurplusText.setText("" + String.format("%.2f", calculatePayable(money.total_goods_price) - valuecard.valuecard_money));
                        daiMoneyText.setText("\u00A50.00");
                    } else {
                        paySurplusText.setText("" + surplus.user_money);
                        daiMoneyText.setText("\u00A5" + String.format("%.2f", (calculatePayable(money.total_goods_price) - valuecard.valuecard_money - surplus.user_money)));
                    }
                } else {
                    daiMoneyText.setText("\u00A5" + String.format("%.2f", calculatePayable(money.total_goods_price) - valuecard.valuecard_money));
                }
            }
        } else {
            // With the card off, only the balance is applied, capped at the payable amount.
            if (surplusSwitch.isChecked()) {
                if (surplus.user_money >= calculatePayable(money.total_goods_price)) {
                    paySurplusText.setText("" + String.format("%.2f", calculatePayable(money.total_goods_price)));
                    daiMoneyText.setText("\u00A50.00");
                } else {
                    paySurplusText.setText("" + surplus.user_money);
                    daiMoneyText.setText("\u00A5" + String.format("%.2f", (calculatePayable(money.total_goods_price) - surplus.user_money)));
                }
            } else {
                // With no deduction switched on, the due amount is the full payable.
                daiMoneyText.setText("\u00A5" + String.format("%.2f", calculatePayable(money.total_goods_price)));
            }
        }
    }

    /**
     * 更新地址信息
     */
    private void refreshAddress() {
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        // With no session key the user is sent to login and no request is made.
        if (TextUtils.isEmpty(sesskey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sesskey);
            jsonObject.put("address_id", latestAddressId);
            jsonObject.put("group_id", groupId);

            showDefaultToast();
            ApiClient.postWithoutCookie(ApiUrls.pintuanChangeAddressUrl, jsonObject, new ResponseCallback() {

                @Override
                public void onFailure(Request request, ApiException e) {
                    // On failure only the loading indicator is hidden; the address shown stays as
                    // it was.
                    LogUtil.log("address_", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("address_", "onResponse " + response);
                    hideLoadingHud();

                    Result<OrderConfirm> data = JSON.parseObject(response, new TypeReference<Result<OrderConfirm>>() {
                    }.getType());
                    if (data.code == 200) {
                        OrderConfirm result = data.data;
                        if (null != result.address && !TextUtils.isEmpty(result.address.address_id)) {
                            addressNoLayout.setVisibility(View.GONE);
                            addressHaveLayout.setVisibility(View.VISIBLE);
                            // Unlike showOrderConfirm, the consignee is shown here without the
                            // "收货人:" prefix.
                            consigneeText.setText(result.address.consignee);
                            phoneText.setText(result.address.mobile);
                            addressText.setText("收货地址:" + result.address.address_detail);
                            // Only a successful reply moves addressId, which is what submitOrder
                            // sends.
                            addressId = result.address.address_id;
                        } else {
                            addressNoLayout.setVisibility(View.VISIBLE);
                            addressHaveLayout.setVisibility(View.GONE);
                        }

                        // The new shipping goes onto the first shop only, matching the single
                        // shipping block submitOrder sends.
                        if (null != shops && shops.size() > 0 && null != result.shipping) {
                            shops.get(0).shipping = result.shipping;
                            shops.get(0).shipping_fee = result.shipping.shipping_fee;
                        }
                        shopAdapter.notifyDataSetChanged();
                        // Recalculates the amounts, since shipping_fee is part of
                        // calculatePayable.
                        refreshPayAmounts();
                    } else {
                        handleResultError(data);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            hideLoadingHud();
            showErrorMessage("请检查网络");
        }
    }

    /**
     * Decides whether a password is needed: it is asked for when an enabled switch's source has a
     * password set (is_surplus_open 1); otherwise the order is submitted with an empty password.
     */
    private void checkPasswordAndSubmit() {
        if (surplus == null) {
            LogUtil.log("creatOrderBefor", "surplus is null");
        }
        if (valuecard == null) {
            LogUtil.log("creatOrderBefor", "valuecard is null");
        }

        if ((valuecardSwitch.isChecked() && valuecard != null && valuecard.is_surplus_open == 1)
                || (surplusSwitch.isChecked() && surplus != null && surplus.is_surplus_open == 1)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_pwd, null);
            TextView titleText = (TextView) view.findViewById(R.id.tv_dialog_title);
            titleText.setText("请输入支付密码");

            final EditText editText = (EditText) view.findViewById(R.id.et_dialog_edit);
            // Emoji are filtered out of the password field.
            editText.setFilters(DialogUtils.emojiFilters);

            builder.setView(view);
            builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String pwd = editText.getText().toString();
                    // An empty entry shows an error and sends nothing; the dialog closes either
                    // way because it is a plain positive button.
                    if (!TextUtils.isEmpty(pwd)) {
                        submitOrder(pwd);
                    } else {
                        showErrorMessage("支付密码不能为空");
                    }
                }

            });
            builder.setNegativeButton("取消", null);
            // Not cancelable, so the dialog can only be left through its two buttons.
            builder.setCancelable(false).show();
        } else {
            submitOrder("");
        }
    }

    @Override
    protected void initView() {
        // Binds views, reads the Intent extras and installs the listeners; initData depends on the
        // intent field and views set here.
        setContentView(R.layout.activity_jiesuan);
        setTitleText("确认订单");

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Registered here and unregistered in onDestroy, so events reach the screen for its whole
        // lifetime.
        EventBus.getDefault().register(this);

        intent = getIntent();
        groupId = intent.getStringExtra("GROUP_ID");
        teamId = intent.getStringExtra("TEAM_ID");
        attrValueId = intent.getStringExtra("attrvalue_id");
        // GOODS_CLASS defaults to 0, meaning yuan pricing, when the extra is missing.
        goodsClass = intent.getIntExtra("GOODS_CLASS", 0);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        addressHaveLayout = (LinearLayout) findViewById(R.id.ll_address_have);
        addressNoLayout = (RelativeLayout) findViewById(R.id.ll_address_no);
        consigneeText = (TextView) findViewById(R.id.tv_address_name);
        phoneText = (TextView) findViewById(R.id.tv_address_phone);
        addressText = (TextView) findViewById(R.id.tv_address);
        payText = (TextView) findViewById(R.id.tv_pay);
        invoiceText = (TextView) findViewById(R.id.tv_fapiao);
        daiMoneyText = (TextView) findViewById(R.id.tv_dai_money);
        goodsNumText = (TextView) findViewById(R.id.tv_goods_num);
        goodsTotalPriceText = (TextView) findViewById(R.id.tv_goods_total_price);
        messageEdit = (EditText) findViewById(R.id.ed_liuyan);
        payLayout = (LinearLayout) findViewById(R.id.ll_pay);
        valuecardLayout = (RelativeLayout) findViewById(R.id.rl_valuecard);
        valuecardSwitch = (SwitchButton) findViewById(R.id.button_valuecard_switch);
        valuecardSwitchLayout = (RelativeLayout) findViewById(R.id.rl_valuecard_switch);
        canUseValuecardText = (TextView) findViewById(R.id.tv_can_use_valuecard);
        canUsePayText = (TextView) findViewById(R.id.tv_can_use_pay);
        valuecardOpenLayout = (LinearLayout) findViewById(R.id.ll_open0);
        surplusLayout = (RelativeLayout) findViewById(R.id.rl_surplus);
        surplusSwitch = (SwitchButton) findViewById(R.id.button_surplus_switch);
        surplusSwitchLayout = (RelativeLayout) findViewById(R.id.rl_surplus_switch);
        canUseSurplusText = (TextView) findViewById(R.id.tv_can_use_surplus);
        paySurplusText = (TextView) findViewById(R.id.tv_pay_surplus);
        surplusOpenLayout = (LinearLayout) findViewById(R.id.ll_open1);

        valuecardOpenLayout.setOnClickListener(this);
        surplusOpenLayout.setOnClickListener(this);

        // Card switch: on, it shows the card amount applied (capped at the payable) and, if the
        // balance switch is also on, lets the balance cover the rest; off, it falls back to the
        // balance alone or the full payable.
        valuecardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a card balance the switch cannot stay on.
                if (valuecard == null) {
                    valuecardSwitch.setChecked(false);
                    return;
                }
                if (isChecked) {
                    valuecardSwitchLayout.setVisibility(View.VISIBLE);
                    canUseValuecardText.setText("" + valuecard.valuecard_money);

                    // Amounts are recomputed only once money is known.
                    if (null != money) {
                        if (valuecard.valuecard_money >= calculatePayable(money.total_goods_price)) {
                            canUsePayText.setText("" + String.format("%.2f", calculatePayable(money.total_goods_price)));
                            daiMoneyText.setText("\u00A50.00");
                        } else {
                            canUsePayText.setText("" + valuecard.valuecard_money);
                            daiMoneyText.setText("\u00A5" + String.format("%.2f", (calculatePayable(money.total_goods_price) - valuecard.valuecard_money)));
                        }

                        //添加余额支付的剩余处理
                        if (surplusSwitch.isChecked()) {
                            canUseSurplusText.setText("" + surplus.user_money);

                            // The card covering everything leaves nothing for the balance, so it
                            // shows 0.00.
                            if (valuecard.valuecard_money >= calculatePayable(money.total_goods_price)) {
                                paySurplusText.setText("0.00");
                                daiMoneyText.setText("\u00A50.00");
                            } else {
                                if (surplus.user_money >= (calculatePayable(money.total_goods_price) - valuecard.valuecard_money)) {
                                    paySurplusText.setText("" + String.format("%.2f", calculatePayable(money.total_goods_price) - valuecard.valuecard_money));
                                    daiMoneyText.setText("\u00A50.00");
                                } else {
                                    paySurplusText.setText("" + surplus.user_money);
                                    daiMoneyText.setText("\u00A5" + String.format("%.2f", (calculatePayable(money.total_goods_price) - valuecard.valuecard_money - surplus.user_money)));
                                }
                            }
                        }
                    }
                    // A card without a payment password shows the link to set one.
                    if (valuecard.is_surplus_open == 0) {
                        valuecardOpenLayout.setVisibility(View.VISIBLE);
                    } else {
                        valuecardOpenLayout.setVisibility(View.GONE);
                    }
                } else {
                    valuecardSwitchLayout.setVisibility(View.GONE);
                    valuecardOpenLayout.setVisibility(View.GONE);

                    // 储值卡开关关闭后，实付款 = 商品总价 - 优惠券 + 税额 + 运费 - 余额抵扣
                    if (surplusSwitch.isChecked()) {
                        if (surplus.user_money >= calculatePayable(money.total_goods_price)) {
                            paySurplusText.setText("" + String.format("%.2f", calculatePayable(money.total_goods_price)));
                            daiMoneyText.setText("\u00A50.00");
                        } else {
                            paySurplusText.setText("" + surplus.user_money);
                            daiMoneyText.setText("\u00A5" + String.format("%.2f", (calculatePayable(money.total_goods_price) - surplus.user_money)));
                        }
                    } else {
                        daiMoneyText.setText("\u00A5" + String.format("%.2f", calculatePayable(money.total_goods_price)));
                    }
                }
            }
        });

        // Balance switch: on, it applies the balance after any card deduction; off,
        // refreshPayAmounts recomputes with only the card still counted.
        surplusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a user balance the switch cannot stay on.
                if (surplus == null) {
                    surplusSwitch.setChecked(false);
                    return;
                }
                if (isChecked) {
                    surplusSwitchLayout.setVisibility(View.VISIBLE);
                    canUseSurplusText.setText("" + surplus.user_money);

                    // With the card on, the card pays first and the balance covers only what the
                    // card leaves.
                    if (valuecardSwitch.isChecked()) {
                        if (valuecard.valuecard_money >= calculatePayable(money.total_goods_price)) {
                            canUsePayText.setText("" + String.format("%.2f", calculatePayable(money.total_goods_price)));
                            paySurplusText.setText("0.00");
                            daiMoneyText.setText("\u00A50.00");
                        } else {
                            canUsePayText.setText("" + valuecard.valuecard_money);

                            if (surplus.user_money >= (calculatePayable(money.total_goods_price) - valuecard.valuecard_money)) {
                                paySurplusText.setText("" + String.format("%.2f", calculatePayable(money.total_goods_price) - valuecard.valuecard_money));
                                daiMoneyText.setText("\u00A50.00");
                            } else {
                                paySurplusText.setText("" + surplus.user_money);
                                daiMoneyText.setText("\u00A5" + String.format("%.2f", (calculatePayable(money.total_goods_price) - valuecard.valuecard_money - surplus.user_money)));
                            }
                        }
                    } else if (surplus.user_money >= calculatePayable(money.total_goods_price)) {
                        paySurplusText.setText("" + String.format("%.2f", calculatePayable(money.total_goods_price)));
                        daiMoneyText.setText("\u00A50.00");
                    } else {
                        paySurplusText.setText("" + surplus.user_money);
                        daiMoneyText.setText("\u00A5" + String.format("%.2f", (calculatePayable(money.total_goods_price) - surplus.user_money)));
                    }
                    // A balance without a payment password shows the link to set one.
                    if (surplus.is_surplus_open == 0) {
                        surplusOpenLayout.setVisibility(View.VISIBLE);
                    } else {
                        surplusOpenLayout.setVisibility(View.GONE);
                    }
                } else {
                    surplusSwitchLayout.setVisibility(View.GONE);
                    surplusOpenLayout.setVisibility(View.GONE);

                    // 仍计入已开启的储值卡抵扣
                    refreshPayAmounts();
                }
            }
        });

        shopListView = (ExpandListView) findViewById(R.id.lv_shop);

        // The dialog must exist before the shop adapter is created, because the adapter's callback
        // fills bonusListView and shows bonusDialog.
        showBonusDialog("选择优惠券");

        // Called when a shop's coupon row is tapped; it marks the coupon matching showText and
        // opens the dialog with that shop's coupons.
        shopAdapter = new ShopCheckoutAdapter(context, shops, goodsClass, 1) {
            @Override
            public void onBonusSelected(Shop currentShop, String showText) {
                // 设置value对应的check
                if (null != currentShop.bonus) {
                    // showText is compared with each coupon's bonus_id; the match is checked and
                    // every other coupon is unchecked, so at most one shows as selected.
                    for (int i = 0; i < currentShop.bonus.size(); i++) {
                        if (showText.equals(currentShop.bonus.get(i).bonus_id)) {
                            currentShop.bonus.get(i).isCheck = true;
                        } else {
                            currentShop.bonus.get(i).isCheck = false;
                        }
                    }
                }

                // A new list adapter is made on each tap; its callback matches the shop by
                // supplier_id, stores the picked coupon as bonusSelect, and recalculates the
                // amounts.
                bonusListAdapter = new BonusListAdapter(context, currentShop) {
                    @Override
                    public void onBonusSelected(Shop currentShop, Bonus currentBonus) {
                        for (int i = 0; i < shops.size(); i++) {
                            if (currentShop.supplier_id.equals(shops.get(i).supplier_id)) {//先找到当前点击的
                                shops.get(i).bonusSelect = currentBonus;//赋值
                                refreshPayAmounts();//刷新数据
                            }
                        }

                        // Redraws the shop list so the new coupon shows on its row.
                        shopAdapter.notifyDataSetChanged();
                    }
                };
                bonusListView.setAdapter(bonusListAdapter);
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

        // Reads the serialized confirm data through the intent field set in initView and renders
        // it.
        orderConfirm = (OrderConfirm) intent.getSerializableExtra("jiesuan_data");
        showOrderConfirm(orderConfirm);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_close:
                // Hides the coupon sheet; the coupon already chosen stays.
                bonusDialog.dismiss();
                break;
            case R.id.rl_address_click:
                intent = new Intent(context, AddressListActivity.class);
                // The chosen address comes back through the EventBus handler, not through an
                // activity result.
                intent.putExtra("isFromJieSuan", true);
                startActivity(intent);
                break;
            case R.id.rl_fa_piao:
                intent = new Intent(context, FaPiaoActivity.class);
                // Passes the current invoice state so the invoice screen opens with it; its result
                // also comes back through EventBus.
                intent.putExtra("LEI_XING", invoiceType);
                intent.putExtra("NAME", invoiceName);
                intent.putExtra("CONTENTS", invoiceContents);
                intent.putExtra("SELECT_CONTENTS", invoiceSelectContent);
                startActivity(intent);
                break;
            case R.id.rl_commite:
                // Submission always goes through the password check first.
                checkPasswordAndSubmit();
                break;
            case R.id.ll_open0:
                // Setting a payment password needs the card's phone number; without it an error is
                // shown.
                if (valuecard != null && !TextUtils.isEmpty(valuecard.mobile_phone)) {
                    intent = new Intent(context, UserPassWordSetActivity.class);
                    intent.putExtra("phone_num", valuecard.mobile_phone);
                    startActivity(intent);
                } else {
                    showErrorMessage("无法设置支付密码");
                }
                break;
            case R.id.ll_open1:
                // Same for the balance: setting a password needs its phone number.
                if (surplus != null && !TextUtils.isEmpty(surplus.mobile_phone)) {
                    intent = new Intent(context, UserPassWordSetActivity.class);
                    intent.putExtra("phone_num", surplus.mobile_phone);
                    startActivity(intent);
                } else {
                    showErrorMessage("无法设置支付密码");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the first server error from the confirm data on the first resume only, then clears
        // the flag.
        if (showFirstError && orderConfirm != null && orderConfirm.error != null && orderConfirm.error.size() > 0) {
            showErrorMessage(orderConfirm.error.get(0).error_msg + "");
            showFirstError = false;
        }
    }
}
