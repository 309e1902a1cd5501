/*
 * Runs a checkout screen for an order confirmation passed in the intent extra "jiesuan_data". The
 * screen lets the user choose a delivery address, an invoice, one coupon per shop, and whether to
 * spend a stored-value card and the account balance, then posts a purchase order. initView builds
 * the views, listeners and coupon dialog, and initData fills the shared shops list and the money
 * state. onResume and EventBus events re-post the chosen address, merge the returned shipping into
 * shops, and call refreshPriceDisplay. calculatePayable totals the order, and the switch listeners
 * and refreshPriceDisplay split that total across card, balance and cash. checkPasswordThenSubmit
 * asks for a password when a checked source needs one, then submitOrder builds the request and
 * opens either the payment screen or the order list.
 */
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
 * Most price code reads orderMoney without a null check, so the switches and coupon picks only
 * work once showOrderConfirm has stored a non-null money block. Each switch listener turns its
 * switch back off when its data object is null. Because of that, a checked switch means that
 * valuecard or surplus is set.
 */
public class AccounActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag and as the action of the payment intent. It equals the simple class name
     * passed to finishActivityByTag.
     */
    public static final String TAG = AccounActivity.class.getSimpleName();

    /**
     * Address id that the server last returned. submitOrder sends it as address_id. It is set by
     * showOrderConfirm and by each successful loadConfirmAddress response.
     */
    private String addressId = "";

    /**
     * Address id requested from the change-address endpoint. It starts from the confirmation data
     * and is replaced by the id carried in an AddressListActivity event, so it can differ from
     * addressId until a reply arrives.
     */
    private String confirmAddressId = "";

    private LinearLayout addressHaveLayout;

    private RelativeLayout addressEmptyLayout;

    private TextView addressNameText;

    private TextView addressPhoneText;

    private TextView addressDetailText;

    private TextView payWayText;

    private TextView invoiceText;

    private ShopCheckoutAdapter shopAdapter;

    private ExpandListView shopListView;

    private ExpandListView bonusListView;

    private BonusListAdapter bonusListAdapter;

    /**
     * submitOrder stops with an error message when this is -1; the field starts at 0.
     */
    private int shopType = 0;

    /**
     * Per-supplier carts. The same list instance is handed to ShopCheckoutAdapter, so it is
     * changed in place (clear/addAll or field writes) and then notifyDataSetChanged redraws the
     * list. calculatePayable, loadConfirmAddress and submitOrder all walk it, reading each shop's
     * bonusSelect, shipping and shipping_fee.
     */
    private ArrayList<Shop> shops = new ArrayList<Shop>();

    //支付方式列表
    public ArrayList<Payment> payments = new ArrayList<Payment>();

    //是否开发票
    private boolean hasInvoice = false;

    /**
     * Tax rate as a percentage, parsed from the confirmation's invoice rate. With a rate of 6 and
     * goods of 200, calculatePayable adds 200 * 6 / 100 = 12 when an invoice is requested.
     */
    private double invoiceRate = 0;
    //抬头类型
    private int invoiceType = 0;
    //抬头名称
    private String invoiceName = "";
    //发票内容列表
    private ArrayList<String> invoiceContents = new ArrayList<String>();
    //发票内容
    private String invoiceContent = "";


    /**
     * Built once by showBonusDialog and reused. Each time a shop's coupon row is tapped, a new
     * adapter for that shop is set on bonusListView before the dialog is shown.
     */
    private Dialog bonusDialog;

    /**
     * Launching intent, kept here so initData can read the confirmation extra.
     */
    private Intent intent;

    private TextView payMoneyText;

    private TextView goodsNumText;

    private TextView goodsTotalPriceText;

    private EditText messageEdit;

    /**
     * Server totals from the confirmation. It stays null until showOrderConfirm runs, and the
     * price code dereferences it.
     */
    private OrderMoney orderMoney;

    //储值卡布局
    private RelativeLayout valuecardLayout;
    //储值卡开关
    private SwitchButton valuecardSwitch;
    //储值卡开关布局
    private RelativeLayout valuecardSwitchLayout;
    //可用储值卡金额
    private TextView canUseValuecardText;
    //从可用储值卡中支付金额
    private TextView payValuecardText;
    //开启储值卡服务
    private LinearLayout valuecardOpenLayout;
    //储值卡
    private OrderValuecard valuecard;

    //余额布局
    private RelativeLayout surplusLayout;
    //余额开关
    private SwitchButton surplusSwitch;
    //余额开关布局
    private RelativeLayout surplusSwitchLayout;
    //可用余额金额
    private TextView canUseSurplusText;
    //从可用余额中支付金额
    private TextView paySurplusText;
    //开启余额服务
    private LinearLayout surplusOpenLayout;
    //余额
    private OrderSurplus surplus;

    //提交区域布局
    private LinearLayout payLayout;

    /**
     * onResume reads its error list, and submitOrder reads its first goods entry and its payment
     * list.
     */
    private OrderConfirm orderConfirm;

    /**
     * Copy of total_goods_price, taken when the confirmation is shown.
     */
    private double goodsTotal = 0;

    //注意第一次OnResume的问题（提醒错误信息时）
    private boolean firstResume = true;

    private ScrollView scrollView;

    //优惠券选择框的宽
    private int screenWidth;

    private RelativeLayout invoiceLayout;


    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    /**
     * Binds the layout and wires every listener. showOrderConfirm, called from initData, fills
     * shopAdapter and these views, so they must exist first.
     */
    @Override
    protected void initView() {
        setContentView( R.layout.activity_accoun );
        // screenWidth must be read before showBonusDialog below, which sizes the coupon sheet from
        // it and screenHeight.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Registers for the address, invoice and password events handled in onEventMainThread;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        intent = getIntent();
        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        //地址有选择布局
        addressHaveLayout = (LinearLayout) findViewById( R.id.ll_address_have );
        //地址点击选择布局
        addressEmptyLayout = (RelativeLayout) findViewById( R.id.ll_address_no );
        //地址名字
        addressNameText = (TextView) findViewById( R.id.tv_address_name );
        //地址电话
        addressPhoneText = (TextView) findViewById( R.id.tv_address_phone );
        //地址详情
        addressDetailText = (TextView) findViewById( R.id.tv_address );
        //在线支付/暂不支付在线支付
        payWayText = (TextView) findViewById( R.id.tv_pay );
        //不开发票/普通发票
        invoiceText = (TextView) findViewById( R.id.tv_fapiao );
        //待支付的金额
        payMoneyText = (TextView) findViewById( R.id.tv_dai_money );
        //总商品件数
        goodsNumText = (TextView) findViewById( R.id.tv_goods_num );
        //总商品金额
        goodsTotalPriceText = (TextView) findViewById( R.id.tv_goods_total_price );
        //买家留言
        messageEdit = (EditText) findViewById( R.id.ed_liuyan );
        //提交区域布局
        payLayout = (LinearLayout) findViewById( R.id.ll_pay );
        //储值卡布局
        valuecardLayout = (RelativeLayout) findViewById( R.id.rl_valuecard );
        //储值卡开关
        valuecardSwitch = (SwitchButton) findViewById( R.id.button_valuecard_switch );
        //储值卡开关布局
        valuecardSwitchLayout = (RelativeLayout) findViewById( R.id.rl_valuecard_switch );
        //可用储值卡金额
        canUseValuecardText = (TextView) findViewById( R.id.tv_can_use_valuecard );
        //从可用储值卡中支付金额
        payValuecardText = (TextView) findViewById( R.id.tv_can_use_pay );
        //开启储值卡服务
        valuecardOpenLayout = (LinearLayout) findViewById( R.id.ll_open0 );
        //余额布局
        surplusLayout = (RelativeLayout) findViewById( R.id.rl_surplus );
        //余额开关
        surplusSwitch = (SwitchButton) findViewById( R.id.button_surplus_switch );
        //余额开关布局
        surplusSwitchLayout = (RelativeLayout) findViewById( R.id.rl_surplus_switch );
        //可用余额金额
        canUseSurplusText = (TextView) findViewById( R.id.tv_can_use_surplus );
        //从可用余额中支付金额
        paySurplusText = (TextView) findViewById( R.id.tv_pay_surplus );
        //开启余额服务
        surplusOpenLayout = (LinearLayout) findViewById( R.id.ll_open1 );

        //开启储值卡服务
        valuecardOpenLayout.setOnClickListener( this );
        //开启余额服务
        surplusOpenLayout.setOnClickListener( this );

        //储值卡开关点击事件
        valuecardSwitch.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            // Splits the payable amount with the card first, then the balance if its switch is on,
            // with the rest shown as due. With payable 100, card 30 and balance 50, the card pays
            // 30, the balance pays 50 and 20 is due. Turning the card off recomputes with the
            // balance alone and hides the card panel.
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
                if ( valuecard != null ) {
                    if ( isChecked ) {
                        //储值卡布局展开
                        valuecardSwitchLayout.setVisibility( View.VISIBLE );
                        //放储值卡中可使用的金额
                        canUseValuecardText.setText( valuecard.valuecard_money + "" );
                        //计算储值卡使用的金额
                        if ( orderMoney != null ) {
                            // The card covers everything, so the due amount is zero and the card
                            // shows only the payable amount, not its full balance.
                            if ( valuecard.valuecard_money >= calculatePayable( orderMoney.total_goods_price ) ) {
                                payValuecardText.setText( "" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) ) );
                                payMoneyText.setText( "¥0.00" );
                            } else {
                                payValuecardText.setText( "" + valuecard.valuecard_money );
                                payMoneyText.setText( "¥" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) - valuecard.valuecard_money ) );

                            }
                            //在储值卡与金额开关都开启的情况下
                            if ( surplusSwitch.isChecked() ) {
                                // surplus is non-null here because the balance listener unchecks
                                // its own switch when surplus is null.
                                canUseSurplusText.setText( surplus.user_money + "" );
                                // When the card already covers the whole payable amount, the
                                // balance contributes nothing.
                                if ( valuecard.valuecard_money >= calculatePayable( orderMoney.total_goods_price ) ) {
                                    paySurplusText.setText( "0.00" );
                                    payMoneyText.setText( "¥0.00" );
                                } else if ( surplus.user_money >= calculatePayable( orderMoney.total_goods_price ) - valuecard.valuecard_money ) {
                                    // The balance covers what the card left. For example, with
                                    // payable 100 and card 30, the balance pays 70.00 if it holds
                                    // at least 70.
                                    paySurplusText.setText( "" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) - valuecard.valuecard_money ) );
                                    payMoneyText.setText( "¥0.00" );
                                } else {
                                    paySurplusText.setText( "" + surplus.user_money );
                                    payMoneyText.setText( "¥" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) - valuecard.valuecard_money - surplus.user_money ) );
                                }
                            }
                        }

                        //没有开启储值卡密码
                        if ( valuecard.is_surplus_open == 0 ) {
                            // Card payments need a password that is not set yet, so the row to
                            // open the service is shown. Returning early skips the line below that
                            // would hide it again.
                            valuecardOpenLayout.setVisibility( View.VISIBLE );
                            return;
                        }
                    } else {
                        //设置待支付
                        if ( surplusSwitch.isChecked() ) {
                            // Only the balance is in play now. It pays min(balance, payable), and
                            // the difference is due.
                            if ( surplus.user_money >= calculatePayable( orderMoney.total_goods_price ) ) {
                                paySurplusText.setText( "" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) ) );
                                payMoneyText.setText( "¥0.00" );
                            } else {
                                paySurplusText.setText( "" + surplus.user_money );
                                payMoneyText.setText( "¥" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) - surplus.user_money ) );
                            }
                        } else {
                            payMoneyText.setText( "¥" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) ) );
                        }

                        //其他UI控件状态逻辑处理
                        valuecardSwitchLayout.setVisibility( View.GONE );

                    }
                    // Reached when the card is turned off, or turned on with its password already
                    // open; either way, the open-service row is hidden.
                    valuecardOpenLayout.setVisibility( View.GONE );

                } else {
                    // No card data came with the confirmation, so the switch is forced back off.
                    valuecardSwitch.setChecked( false );
                }
            }
        } );

        //余额开关点击事件
        surplusSwitch.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            // Mirrors the card listener with the balance as the second source. When checked, the
            // card still pays first if its switch is on. Unchecking hands the recompute to
            // refreshPriceDisplay, which then sees only the card switch, and hides the balance
            // panel.
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
                if ( surplus != null ) {
                    if ( isChecked ) {
                        //余额布局展开
                        surplusSwitchLayout.setVisibility( View.VISIBLE );
                        //显示余额中可使用的金额
                        canUseSurplusText.setText( surplus.user_money + "" );

                        // valuecard is non-null here because the card listener unchecks its switch
                        // when valuecard is null.
                        if ( valuecardSwitch.isChecked() ) {

                            // The card alone covers the payable amount, so the balance line shows
                            // 0.00.
                            if ( valuecard.valuecard_money >= calculatePayable( orderMoney.total_goods_price ) ) {
                                payValuecardText.setText( "" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) ) );
                                paySurplusText.setText( "0.00" );
                                payMoneyText.setText( "¥0.00" );
                            } else {
                                payValuecardText.setText( "" + valuecard.valuecard_money );
                                // The balance pays what the card left, up to its own amount.
                                if ( surplus.user_money >= calculatePayable( orderMoney.total_goods_price ) - valuecard.valuecard_money ) {
                                    paySurplusText.setText( "" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) - valuecard.valuecard_money ) );
                                    payMoneyText.setText( "¥0.00" );
                                } else {
                                    paySurplusText.setText( "" + surplus.user_money );
                                    payMoneyText.setText( "¥" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) - valuecard.valuecard_money - surplus.user_money ) );
                                }
                            }
                        } else {
                            // Card off: the balance pays min(balance, payable).
                            if ( surplus.user_money >= calculatePayable( orderMoney.total_goods_price ) ) {
                                paySurplusText.setText( "" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) ) );
                                payMoneyText.setText( "¥0.00" );
                            } else {
                                paySurplusText.setText( "" + surplus.user_money );
                                payMoneyText.setText( "¥" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) - surplus.user_money ) );
                            }
                        }
                        if ( surplus.is_surplus_open == 0 ) {
                            // The balance password is not open yet, so the open-service row stays
                            // visible and the hide below is skipped.
                            surplusOpenLayout.setVisibility( View.VISIBLE );
                            return;
                        }
                    } else {

                        //设置应付
                        refreshPriceDisplay();
                        //其他UI控件状态逻辑处理
                        surplusSwitchLayout.setVisibility( View.GONE );

                    }
                    // Hidden after unchecking, or after checking with the password already open.
                    surplusOpenLayout.setVisibility( View.GONE );
                } else {
                    // No balance data, so the switch cannot stay on.
                    surplusSwitch.setChecked( false );
                }

            }
        } );

        //订单数据显示listview
        shopListView = (ExpandListView) findViewById( R.id.lv_shop );


        //初始化优惠券列表
        showBonusDialog( "选择优惠券" );

        //初始化订单数据列表
        shopAdapter = new ShopCheckoutAdapter( context, shops, 0 ) {
            // Called when the user taps a shop's coupon row. bonusDialog and bonusListView already
            // exist because showBonusDialog runs just before this adapter is created. The coupon
            // passed in is marked checked and the rest cleared, so the dialog list shows a single
            // selection.
            @Override
            public void onBonusSelected( Shop mallCart, String bonusId ) {
                if ( mallCart.bonus != null ) {
                    for ( int b = 0; b < mallCart.bonus.size(); b++ ) {
                        if ( bonusId.equals( mallCart.bonus.get( b ).bonus_id ) ) {
                            mallCart.bonus.get( b ).isCheck = true;
                        } else {
                            mallCart.bonus.get( b ).isCheck = false;
                        }
                    }
                }
                // A fresh adapter for the tapped shop. Its callback stores the picked coupon on
                // the matching shop in shops.
                bonusListAdapter = new BonusListAdapter( context, mallCart ) {

                    @Override
                    public void onBonusSelected( Shop shop, Bonus bonus ) {
                        // Finds the shop by supplier_id and stores the picked coupon as
                        // bonusSelect. refreshPriceDisplay then re-runs calculatePayable, which
                        // subtracts that coupon's type_money.
                        for ( int i = 0; i < shops.size(); i++ ) {
                            if ( shop.supplier_id.equals( shops.get( i ).supplier_id ) ) {
                                shops.get( i ).bonusSelect = bonus;
                                //刷新待支付金额
                                refreshPriceDisplay();
                            }
                        }
                        // Redraws the checkout list so the shop row shows its new coupon.
                        shopAdapter.notifyDataSetChanged();
                    }
                };
                //选择优惠券
                bonusListView.setAdapter( bonusListAdapter );
                //显示选择优惠券列表
                bonusDialog.show();

            }
        };
        shopListView.setAdapter( shopAdapter );

        //点击选择地址
        findViewById( R.id.rl_address_click ).setOnClickListener( this );

        // The invoice row is shown or hidden later by showOrderConfirm, depending on whether the
        // confirmation carries a tax rate.
        invoiceLayout = (RelativeLayout) findViewById( R.id.rl_fa_piao );
        //开发票
        invoiceLayout.setOnClickListener( this );

        //提交订单
        findViewById( R.id.rl_commite ).setOnClickListener( this );
    }


    @Override
    protected void initData() {
        // showOrderConfirm dereferences this object at once, so the launching screen must supply
        // the "jiesuan_data" extra.
        orderConfirm = (OrderConfirm) intent.getSerializableExtra( "jiesuan_data" );
        showOrderConfirm( orderConfirm );
    }


    @Override
    public void onClick( View v ) {
        // Local variable that shadows the intent field; it is used only to launch the screens
        // below.
        Intent intent;
        switch ( v.getId() ) {
            //选择优惠券，关闭优惠券弹框
            case R.id.rl_close:
                // The close button inside the coupon sheet routes here through the listener set in
                // showBonusDialog.
                bonusDialog.dismiss();
                break;
            //地址选择点击
            case R.id.rl_address_click:
                intent = new Intent( context, AddressListActivity.class );
                // The picked address comes back as an EventBus event from AddressListActivity, not
                // as an activity result.
                intent.putExtra( "isFromJieSuan", true );
                startActivity( intent );
                break;
            //开发票
            case R.id.rl_fa_piao:
                // Hands the current invoice choices to FaPiaoActivity. Its result comes back as an
                // EventBus event carrying a FaPiao.
                intent = new Intent( context, FaPiaoActivity.class );
                intent.putExtra( "LEI_XING", invoiceType );
                intent.putExtra( "NAME", invoiceName );
                intent.putExtra( "CONTENTS", invoiceContents );
                intent.putExtra( "SELECT_CONTENTS", invoiceContent );
                startActivity( intent );
                break;
            //开启储值卡密码服务
            case R.id.ll_open0:
                // The break only runs when a phone number exists. A null card or an empty phone
                // falls through to the error message.
                if ( valuecard != null ) {
                    if ( !TextUtils.isEmpty( valuecard.mobile_phone ) ) {
                        intent = new Intent( context, UserPassWordSetActivity.class );
                        intent.putExtra( "phone_num", valuecard.mobile_phone );
                        startActivity( intent );
                        break;
                    }
                }
                // Reached when there is no card data or no phone number to set a password for.
                showErrorMessage( "无法设置支付密码" );
                break;
            //开启余额密码服务
            case R.id.ll_open1:
                if ( surplus != null ) {
                    if ( !TextUtils.isEmpty( surplus.mobile_phone ) ) {
                        intent = new Intent( context, UserPassWordSetActivity.class );
                        intent.putExtra( "phone_num", surplus.mobile_phone );
                        startActivity( intent );
                        break;
                    }
                }
                showErrorMessage( "无法设置支付密码" );
                break;
            //提交订单
            case R.id.rl_commite:
                // Submission may first prompt for a payment password.
                checkPasswordThenSubmit();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    //初始化优惠券选择框的Dialog
    private void showBonusDialog( String title ) {
        // The sheet body is screenWidth wide and three quarters of screenHeight tall; a 1920-pixel
        // screen gives 1440. The dialog is only built here. It is shown later from the shop
        // adapter's coupon callback.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( screenWidth, screenHeight * 3 / 4 );
        View bonus = LayoutInflater.from( context ).inflate( R.layout.view_dialog_bonus, null );
        LinearLayout body = (LinearLayout) bonus.findViewById( R.id.ll_body );
        body.setLayoutParams( params );
        bonusListView = (ExpandListView) bonus.findViewById( R.id.lv_bonus );

        //设置优惠券选择列表的标题
        TextView textView = (TextView) bonus.findViewById( R.id.tv_title );
        textView.setText( title );

        // Uses a style for sheets that slide up from the bottom.
        bonusDialog = new Dialog( context, R.style.ActionSheetDialogStyle );
        bonusDialog.setContentView( bonus );
        Window dialogWindow = bonusDialog.getWindow();
        // Zero decor padding plus MATCH_PARENT width lets the sheet span the whole screen width at
        // the bottom.
        dialogWindow.getDecorView().setPadding( 0, 0, 0, 0 );
        dialogWindow.setGravity( Gravity.BOTTOM | Gravity.LEFT );

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes( lp );
        // The close button uses this activity's onClick, so it is handled in the rl_close case.
        bonus.findViewById( R.id.rl_close ).setOnClickListener( this );
    }

    /**
     * Builds and posts the order. surplusPassword is empty when no password is needed, and it is
     * then left out of the request.
     */
    private void submitOrder( String surplusPassword ) {
        String sessionKey = PreferenceUtil.getString( context, "sesskey", "" );
        // Without a stored session key, the user is sent to log in instead.
        if ( TextUtils.isEmpty( sessionKey ) ) {
            startNewActivity( UserLoginActivity.class );
            return;
        }
        if ( shopType == -1 ) {
            showErrorMessage( "商品类型错误" );
            return;
        }

        //商品信息
        String goods_id = orderConfirm.cart_list.get( 0 ).goods_list.get( 0 ).goods_id;
        // The goods id, attribute id and quantity come from the first goods entry of the first
        // cart only, so cart_list must hold at least one shop with at least one goods entry.
        String attrvalue_id = orderConfirm.cart_list.get( 0 ).goods_list.get( 0 ).attrvalue_id;
        String productNumber = orderConfirm.cart_list.get( 0 ).goods_list.get( 0 ).goods_number;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put( "key", sessionKey );
            jsonObject.put( "goods_id", goods_id );
            jsonObject.put( "address_id", addressId );
            jsonObject.put( "num", productNumber );
            jsonObject.put( "attrvalue_id", attrvalue_id );
            // One coupon entry per shop with a real selection. The placeholder id "不使用优惠券" is
            // skipped.
            JSONArray bonusArray = new JSONArray();
            JSONArray shippingArray = new JSONArray();
            for ( int i = 0; i < shops.size(); i++ ) {
                if ( shops.get( i ).bonusSelect != null ) {
                    if ( !shops.get( i ).bonusSelect.bonus_id.equals( "不使用优惠券" ) ) {
                        JSONObject bonusObject = new JSONObject();
                        bonusObject.put( "supplier_id", shops.get( i ).supplier_id );
                        bonusObject.put( "bonus_id", shops.get( i ).bonusSelect.bonus_id );
                        bonusArray.put( bonusObject );
                    }
                }
                // One shipping entry per shop that has a non-empty shipping_id.
                if ( shops.get( i ).shipping != null ) {
                    if ( !TextUtils.isEmpty( shops.get( i ).shipping.shipping_id ) ) {
                        JSONObject supplierObject = new JSONObject();
                        supplierObject.put( "supplier_id", shops.get( i ).supplier_id );
                        supplierObject.put( "shipping_id", shops.get( i ).shipping.shipping_id );
                        shippingArray.put( supplierObject );
                    }
                }
            }
            if ( bonusArray.length() > 0 ) {
                jsonObject.put( "bonus", bonusArray );
            }
            // Every shop must have a shipping method. With 3 shops and only 2 shipping entries,
            // the order is refused with a message. An empty shops list passes with an empty array.
            if ( shippingArray.length() < shops.size() ) {
                showErrorMessage( "存在不支持配送的商品！" );
                return;
            }
            jsonObject.put( "shipping", shippingArray );
            //开发票
            if ( hasInvoice ) {
                JSONObject invoiceObject = new JSONObject();
                //个人/单位
                String payeeType = invoiceType == 0 ? "individual" : "unit";
                // invoiceType 0 maps to "individual"; any other value maps to "unit".
                invoiceObject.put( "inv_payee_type", payeeType );
                invoiceObject.put( "inv_payee", invoiceName );
                invoiceObject.put( "inv_content", invoiceContent );
                jsonObject.put( "invoice", invoiceObject );
            }
            // The switches go out as the strings "1" or "0"; the server applies the actual
            // deductions.
            jsonObject.put( "valuecard", valuecardSwitch.isChecked() ? "1" : "0" );
            jsonObject.put( "surplus", surplusSwitch.isChecked() ? "1" : "0" );
            jsonObject.put( "message", messageEdit.getText().toString() );
            // Only added when a password was entered in the prompt.
            if ( !TextUtils.isEmpty( surplusPassword ) ) {
                jsonObject.put( "password", surplusPassword );
            }
            // A copy with the session key and password removed is what gets logged.
            JSONObject logObject = new JSONObject( jsonObject.toString() );
            logObject.remove( "key" );
            logObject.remove( "password" );
            LogUtil.log( TAG, "jsonObject=" + logObject.toString() );
            // Paired with hideLoadingHud in both callbacks.
            showDefaultToast();
            ApiClient.postWithoutCookie( ApiUrls.createPurchaseOrderUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure( Request request, ApiException e ) {
                    hideLoadingHud();
                    showErrorMessage( "请检查网络" );
                }

                @Override
                public void onResponse( String response ) {
                    hideLoadingHud();
                    LogUtil.log( TAG, "ACCOUN_ORDER+onResponse=" + response );
                    Result<CreateOrder> result = null;
                    // fastjson parses the reply into Result<CreateOrder>; code 200 means the order
                    // was created.
                    result = JSON.parseObject( response, new TypeReference<Result<CreateOrder>>() {
                    }.getType() );

                    if ( 200 == result.code ) {
                        CreateOrder data = result.data;
                        if ( data != null ) {
                            // if_pay true opens the payment screen with the log id, the amount and
                            // the payment methods from the confirmation. Otherwise, the order list
                            // opens.
                            if ( data.if_pay ) {
                                Intent intent = new Intent( context, OrderPayActivity.class );
                                intent.setAction( TAG );
                                intent.putExtra( "LOG_ID", data.log_id );
                                intent.putExtra( "MONEY", data.order_amount );
                                intent.putExtra( "PAY_WAY", orderConfirm.payment );
                                startActivity( intent );
                            } else {
                                Intent intent = new Intent( context, OrderListActivity.class );
                                startActivity( intent );
                            }
                            // This screen is finished only on success with data; on error, it
                            // stays so the user can retry.
                            AppManager.getInstance().finishActivityByTag( AccounActivity.class.getSimpleName() );
                        }
                    } else {
                        // Non-200 replies go to the base class's error handling.
                        handleResultError( result );
                    }
                }
            } );
        } catch ( IOException e ) {
            // Failures while building the request are only printed, and no request is sent.
            e.printStackTrace();
        } catch ( CipherException e ) {
            e.printStackTrace();
        } catch ( JSONException e ) {
            e.printStackTrace();
        }

    }


    /**
     * Fills the screen from the confirmation and sets the state that the price code relies on:
     * shops, payments, invoice data, valuecard, surplus and orderMoney.
     */
    private void showOrderConfirm( OrderConfirm data ) {
        Address address = data.address;
        if ( address != null && !TextUtils.isEmpty( address.address_id ) ) {
            addressEmptyLayout.setVisibility( View.GONE );
            addressHaveLayout.setVisibility( View.VISIBLE );
            addressNameText.setText( "收货人:" + address.consignee );
            addressPhoneText.setText( address.mobile );
            addressDetailText.setText( "收货地址:" + address.address_detail );
            addressId = address.address_id;
            // Both ids start from the confirmation's address, so the first address reload asks for
            // the same one.
            confirmAddressId = address.address_id;
        } else {
            addressEmptyLayout.setVisibility( View.VISIBLE );
            addressHaveLayout.setVisibility( View.GONE );
        }

        shops.clear();
        if ( data.cart_list != null && data.cart_list.size() > 0 ) {
            for ( int i = 0; i < data.cart_list.size(); i++ ) {
                if ( data.cart_list.get( i ).bonus != null && data.cart_list.get( i ).bonus.size() > 0 ) {
                    // Each shop with coupons starts with its first coupon selected, so the first
                    // payable shown already deducts it.
                    data.cart_list.get( i ).bonusSelect = data.cart_list.get( i ).bonus.get( 0 );
                }
            }
        }
        // Refilled in place, because the adapter holds this same list.
        shops.addAll( data.cart_list );
        shopAdapter.notifyDataSetChanged();

        //显示支付方式
        payments.clear();
        payments.addAll( data.payment );
        // The label reflects only whether any payment method was returned.
        if ( payments.size() > 0 ) {
            payWayText.setText( "在线支付" );
        } else {
            payWayText.setText( "暂不支持在线支付" );
        }

        // The invoice row appears only when a rate is provided. The first content option becomes
        // the default choice.
        if ( data.invoice != null && !TextUtils.isEmpty( data.invoice.rate ) ) {
            invoiceLayout.setVisibility( View.VISIBLE );
            invoiceRate = Double.parseDouble( data.invoice.rate );
            invoiceContents.clear();
            invoiceContents.addAll( data.invoice.content );
            if ( invoiceContents.size() > 0 ) {
                invoiceContent = invoiceContents.get( 0 );
            }
        } else {
            invoiceLayout.setVisibility( View.GONE );
        }

        // The card is kept only when it holds more than 0. Otherwise, valuecard stays null and its
        // switch listener undoes any attempt to turn it on.
        if ( data.valuecard != null ) {
            if ( data.valuecard.valuecard_money > 0 ) {
                valuecardLayout.setVisibility( View.VISIBLE );
                payLayout.setVisibility( View.VISIBLE );
                valuecard = data.valuecard;
                LogUtil.log( "setDate", valuecard == null ? "valuecard is null" : "valuecard is NOT null" );
            }
        }


        // The same rule applies to the balance: it is kept only when user_money is greater than 0.
        if ( data.surplus != null ) {
            if ( data.surplus.user_money > 0 ) {
                payLayout.setVisibility( View.VISIBLE );
                surplusLayout.setVisibility( View.VISIBLE );
                payLayout.setVisibility( View.VISIBLE );
                surplus = data.surplus;

                LogUtil.log( "setDate", surplus == null ? "surplus is null" : "surplus is NOT null" );
            }
        }

        orderMoney = data.money;
        if ( orderMoney != null ) {
            goodsTotal = orderMoney.total_goods_price;
            // Initial due amount before any card or balance is applied, including the preselected
            // coupons and any shipping fees already on the shops.
            payMoneyText.setText( "" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) ) );
            goodsNumText.setText( "共" + orderMoney.total_num + "件商品" );
            goodsTotalPriceText.setText( "¥" + String.format( "%.2f", orderMoney.total_goods_price ) );
        }

        // Scrolls back to the top after the lists change size.
        scrollView.smoothScrollTo( 0, 0 );
    }


    //计算实付金额
    private double calculatePayable( double goodsPrice ) {
        // Returns goodsPrice minus every selected coupon's type_money, plus every shop's
        // shipping_fee, plus the invoice tax. The tax uses orderMoney.total_goods_price and is
        // added only when an invoice is requested. For example, goods 200, coupon 20, shipping 10
        // and a 6% invoice give 200 - 20 + 12 + 10 = 202. The result is not clamped at zero.
        double taxPrice = 0;
        double bonusPrice = 0;
        double shippingPrice = 0;

        for ( int i = 0; i < shops.size(); i++ ) {
            if ( shops.get( i ).bonusSelect != null ) {
                // type_money is a string and is parsed as a double.
                bonusPrice += Double.parseDouble( shops.get( i ).bonusSelect.type_money );
            }
            shippingPrice += shops.get( i ).shipping_fee;
        }
        if ( hasInvoice ) {
            taxPrice = orderMoney.total_goods_price * invoiceRate / 100;
        }
        LogUtil.log( "bonusPrice", "bonusPrice:" + bonusPrice );
        // Callers always pass orderMoney.total_goods_price, so the goods figure and the tax base
        // match.
        return goodsPrice - bonusPrice + taxPrice + shippingPrice;
    }

    //接收来自地址界面的地址为实际支付地址
    //是否使用发票
    @Subscribe
    public void onEventMainThread( EventBusBody data ) {

        // Events are told apart by the sender string in fromActivity. An address pick updates
        // confirmAddressId, then reloads shipping for it.
        if ( data.fromActivity.equals( AddressListActivity.TAG ) ) {
            confirmAddressId = data.addressId;
            loadConfirmAddress();
        } else if ( data.fromActivity.equals( "Refurbish" ) ) {
            // "Refurbish" reloads with the address id already held.
            loadConfirmAddress();
        } else if ( data.fromActivity.equals( FaPiaoActivity.TAG ) ) {
            FaPiao faPiao = data.faPiao;
            if ( faPiao != null ) {
                hasInvoice = faPiao.have;
                if ( hasInvoice ) {
                    // A zero rate shows the plain label. Otherwise the rate is appended, so 6
                    // shows as "6.0%" because a double is concatenated.
                    if ( invoiceRate == 0 ) {
                        invoiceText.setText( "普通发票" );
                    } else {

                        invoiceText.setText( "普通发票（税额:" + invoiceRate + "%）" );
                    }
                } else {
                    invoiceText.setText( "不开发票" );
                }
                // The invoice fields are stored for submitOrder and FaPiaoActivity.
                // refreshPriceDisplay then adds or drops the tax.
                invoiceType = faPiao.leixing;
                invoiceName = faPiao.name_fapiao;
                invoiceContent = faPiao.contents_select;
                refreshPriceDisplay();
            }
        } else if ( data.fromActivity.equals( UserPassWordSetActivity.TAG ) ) {
            // After the payment password is set, both sources are marked open. The open rows are
            // hidden, and checked sources will then prompt for the password on submit.
            if ( "ZF_PWD_OPEN".equals( data.name ) ) {
                if ( surplus != null ) {
                    surplus.is_surplus_open = 1;
                }
                if ( valuecard != null ) {
                    valuecard.is_surplus_open = 1;
                }
                valuecardOpenLayout.setVisibility( View.GONE );
                surplusOpenLayout.setVisibility( View.GONE );
            }
        }
    }

    //更新待付金额
    private void refreshPriceDisplay() {
        // Recomputes the split for the current switch states without changing panel visibility.
        // The card pays first, the balance covers the rest, and anything left is due. orderMoney
        // must be set, and a checked switch implies its data object is non-null.
        if ( valuecardSwitch.isChecked() ) {
            if ( valuecard.valuecard_money >= calculatePayable( orderMoney.total_goods_price ) ) {
                payValuecardText.setText( "" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) ) );
                paySurplusText.setText( "0.00" );
                payMoneyText.setText( "¥0.00" );
            } else {
                payValuecardText.setText( "" + valuecard.valuecard_money );
                if ( surplusSwitch.isChecked() ) {
                    if ( surplus.user_money >= calculatePayable( orderMoney.total_goods_price ) - valuecard.valuecard_money ) {
                        paySurplusText.setText( "" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) - valuecard.valuecard_money ) );
                        payMoneyText.setText( "¥0.00" );
                    } else {
                        paySurplusText.setText( "" + surplus.user_money );
                        payMoneyText.setText( "¥" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) - valuecard.valuecard_money - surplus.user_money ) );
                    }
                } else {
                    // Card only: due is payable minus the card amount.
                    payMoneyText.setText( "¥" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) - valuecard.valuecard_money ) );

                }
            }
        } else {
            //设置待支付
            if ( surplusSwitch.isChecked() ) {
                if ( surplus.user_money >= calculatePayable( orderMoney.total_goods_price ) ) {
                    paySurplusText.setText( "" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) ) );
                    payMoneyText.setText( "¥0.00" );
                } else {
                    paySurplusText.setText( "" + surplus.user_money );
                    payMoneyText.setText( "¥" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) - surplus.user_money ) );
                }
            } else {
                payMoneyText.setText( "¥" + String.format( "%.2f", calculatePayable( orderMoney.total_goods_price ) ) );
            }
        }

    }

    /**
     * Reloads the address on every resume, including the first one after initData, so shipping
     * fees are refreshed after returning from the address or password screens. The first
     * confirmation error is shown once. The flag is cleared only after an error is shown, so with
     * no errors the check simply repeats.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //重新请求地址数据
        loadConfirmAddress();

        if ( firstResume ) {
            if ( orderConfirm != null ) {
                if ( orderConfirm.error != null ) {
                    if ( orderConfirm.error.size() > 0 ) {
                        showErrorMessage( "" + orderConfirm.error.get( 0 ).error_msg );
                        firstResume = false;
                    }
                }
            }
        }
    }

    //重新请求地址数据
    private void loadConfirmAddress() {
        // Posts the session key, each shop's shipping templates and confirmAddressId to the
        // change-address endpoint. On success it shows the returned address, copies shipping and
        // shipping_fee into shops by supplier_id, and refreshes the due amount. A non-200 reply
        // shows the empty-address layout, and a failure only hides the loading indicator.
        String sessionKey = PreferenceUtil.getString( context, "sesskey", "" );
        if ( TextUtils.isEmpty( sessionKey ) ) {
            startNewActivity( UserLoginActivity.class );
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put( "key", sessionKey );
            // Sends each shop's shipping template, freight and area arrays so the server can price
            // shipping to the chosen address.
            JSONArray supplierJson = new JSONArray();
            for ( int i = 0; i < shops.size(); i++ ) {
                JSONObject pro = new JSONObject();
                pro.put( "supplier_id", shops.get( i ).supplier_id );
                pro.put( "shipping_tpl_arr", shops.get( i ).shipping_tpl_arr );
                pro.put( "shipping_freight_arr", shops.get( i ).shipping_freight_arr );
                pro.put( "shipping_area_arr", shops.get( i ).shipping_area_arr );
                supplierJson.put( pro );
            }
            jsonObject.put( "supplier_list", supplierJson );
            jsonObject.put( "address_id", confirmAddressId );
            showDefaultToast();
            ApiClient.postWithoutCookie( ApiUrls.changeAddressUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure( Request request, ApiException e ) {
                    //发生错误
                    LogUtil.log( TAG, "ORDER_CONFIRM_ADDRESS+onFailure=" + e.toString() );
                    hideLoadingHud();
                }

                @Override
                public void onResponse( String response ) {
                    LogUtil.log( TAG, "ORDER_CONFIRM_ADDRESS+onResponse=" + response );
                    hideLoadingHud();
                    Result<OrderConfirm> result = null;
                    result = JSON.parseObject( response, new TypeReference<Result<OrderConfirm>>() {
                    }.getType() );

                    if ( result.code == 200 ) {
                        OrderConfirm data = result.data;
                        //地址信息
                        Address address = data.address;
                        if ( address != null && !TextUtils.isEmpty( address.address_id ) ) {
                            addressEmptyLayout.setVisibility( View.GONE );
                            addressHaveLayout.setVisibility( View.VISIBLE );
                            addressNameText.setText( address.consignee );
                            addressPhoneText.setText( address.mobile );
                            addressDetailText.setText( "收货地址:" + address.address_detail );
                            // Only addressId follows the reply; confirmAddressId keeps the
                            // requested id.
                            addressId = address.address_id;
                        } else {
                            addressEmptyLayout.setVisibility( View.VISIBLE );
                            addressHaveLayout.setVisibility( View.GONE );
                        }
                        // Matches shops to returned carts by supplier_id. Shops missing from the
                        // reply keep their previous shipping and fee.
                        for ( int i = 0; i < shops.size(); i++ ) {
                            if ( data.cart_list != null ) {
                                for ( int j = 0; j < data.cart_list.size(); j++ ) {
                                    if ( shops.get( i ).supplier_id.equals( data.cart_list.get( j ).supplier_id ) ) {
                                        shops.get( i ).shipping = data.cart_list.get( j ).shipping;
                                        shops.get( i ).shipping_fee = data.cart_list.get( j ).shipping_fee;
                                    }
                                }
                            }
                        }
                        // Redraw, then recompute, because shipping fees feed calculatePayable.
                        shopAdapter.notifyDataSetChanged();
                        //更新结算页面金额显示
                        refreshPriceDisplay();
                    } else {
                        //没有地址
                        addressEmptyLayout.setVisibility( View.VISIBLE );
                        // Any non-200 reply is shown as having no address.
                        addressHaveLayout.setVisibility( View.GONE );
                    }
                }
            } );
        } catch ( Exception e ) {
            e.printStackTrace();
        }


    }


    //提交订单
    private void checkPasswordThenSubmit() {
        // These null checks only log before the decision below.
        if ( surplus == null ) {
            LogUtil.log( "creatOrderBefor", "surplus is null" );
        }
        if ( valuecard == null ) {
            LogUtil.log( "creatOrderBefor", "valuecard is null" );
        }
        // A password is needed when a checked source has its password service open (value 1). With
        // the card on and open, the dialog appears. With both switches off, the order goes out
        // with an empty password.
        if ( ( valuecardSwitch.isChecked() && valuecard != null && valuecard.is_surplus_open == 1 )
                || ( surplusSwitch.isChecked() && surplus != null && surplus.is_surplus_open == 1 ) ) {
            {
                //弹窗输入提交账户的密码
                AlertDialog.Builder build = new AlertDialog.Builder( context );
                View bonus = LayoutInflater.from( context ).inflate( R.layout.dialog_edit_pwd, null );
                TextView tv_dialog_title = (TextView) bonus.findViewById( R.id.tv_dialog_title );
                final EditText passwordEdit = (EditText) bonus.findViewById( R.id.et_dialog_edit );
                // Emoji are filtered out of the password input.
                passwordEdit.setFilters( DialogUtils.emojiFilters );
                tv_dialog_title.setText( "请输入支付密码" );
                build.setView( bonus );
                //数据提交
                build.setPositiveButton( "提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        String pwd = passwordEdit.getText().toString();
                        // An empty entry shows an error; the builder's button has already closed
                        // the dialog, so the user must press submit again.
                        if ( !TextUtils.isEmpty( pwd ) ) {
                            submitOrder( pwd );
                        } else {
                            showErrorMessage( "支付密码不能为空" );
                        }
                    }
                } );
                //取消弹窗
                build.setNegativeButton( "取消", null );
                // Not cancelable, so only the two buttons close the prompt.
                build.setCancelable( false ).show();
            }
        } else {
            // No password is needed, so the order is submitted directly.
            submitOrder( "" );
        }
    }
}
