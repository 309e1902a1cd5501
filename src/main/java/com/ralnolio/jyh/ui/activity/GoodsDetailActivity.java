/*
 * Shows one product's detail page and lets the user follow it, share it, call the seller, add it
 * to the cart or buy it. It reads the goods id and class from the launching intent and loads the
 * details from one of two endpoints, chosen by class. The response fills the banner, prices, shop
 * block, countdown and a reusable spec dialog. In that dialog each attribute keeps two indexes:
 * `selected` while browsing, priced live by updateSelectedPrice and loadAttrPrice, and
 * `selectedSure`, which is committed on confirm by syncSelectedAttrs then confirmAttrs. The button
 * that opened the dialog sets pendingAction, which decides what confirm does. Scroll offset drives
 * the title fade, the icon set and a sticky copy of the three tabs that swap fragments into
 * contentFrame.
 */
package com.ralnolio.jyh.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.GoodsAttribute;
import com.ralnolio.jyh.http.Bean.GoodsAttrprice;
import com.ralnolio.jyh.http.Bean.GoodsDetail;
import com.ralnolio.jyh.http.Bean.GoodsParam;
import com.ralnolio.jyh.http.Bean.GoodsShareResult;
import com.ralnolio.jyh.http.Bean.OrderConfirm;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.Supplier;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.ui.adapter.GoodsAttributeAdapter;
import com.ralnolio.jyh.ui.fragment.GoodsContentFragment;
import com.ralnolio.jyh.ui.fragment.GoodsDiscussFragment;
import com.ralnolio.jyh.ui.fragment.GoodsParamFragment;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.util.ToastUtil;
import com.ralnolio.jyh.view.BannerLayout;
import com.ralnolio.jyh.view.CircleImageView;
import com.ralnolio.jyh.view.ExpandListView;
import com.ralnolio.jyh.view.ObservableScrollView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Acts as its own listener for three things: dialog cancel rolls the spec dialog back, a single
 * click dispatcher serves every button, and scroll changes drive the header and sticky tab row.
 */
public class GoodsDetailActivity extends BaseActivity implements DialogInterface.OnCancelListener, View.OnClickListener, ObservableScrollView.OnScrollChangedListener {

    private BannerLayout bannerLayout;

    private TextView oldPriceView;
    private TextView newPriceView;
    private TextView goodsNameView;
    private TextView goodsExtraView;
    private TextView dialogNewPriceView;


    private RelativeLayout titleLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout bottomTitleLayout;


    private ObservableScrollView scrollView;
    /**
     * Latest vertical offset seen by onScrollChanged; selectTab compares it with
     * bottomThresholdValue to decide whether to jump back up to the tab row.
     */
    private int scrollY;//当前滚动的距离

    /**
     * 规格选择入口
     */
    private LinearLayout selectLayout;
    /**
     * 吸顶栏弹出来的选项卡布局容器
     */
    private LinearLayout selectPopLayout0;
    private LinearLayout selectPopLayout1;
    private LinearLayout selectPopLayout2;
    /**
     * 选项卡布局容器
     */
    private LinearLayout selectLayout0;
    private LinearLayout selectLayout1;
    private LinearLayout selectLayout2;
    /**
     * 三个选项卡
     */
    private TextView hotSortView;
    private TextView recentSortView;
    private TextView smartSortView;
    private TextView hotSortPopView;
    private TextView recentSortPopView;
    private TextView smartSortPopView;
    /**
     * 选项卡下面的标记线
     */
    private View hotSortLine;
    private View recentSortLine;
    private View smartSortLine;
    private View hotSortPopLine;
    private View recentSortPopLine;
    private View smartSortPopLine;


    private CircleImageView dialogImageView;
    private TextView numView;
    private TextView guigeView;
    private TextView dialogGuigeView;
    /**
     * Base price parsed from price_low; attribute value prices are added to it to get a total. It
     * stays 0 when price_low is empty.
     */
    private double basePrice;
    private EditText goodsNumEdit;
    private ImageView backView;
    private ImageView kefuView;
    private ImageView shareView;
    private ImageView attentionView;
    /**
     * Supplier id from the details: "0" prefixes the goods name with an icon span, and an empty
     * value stops the shop block from opening the shop page.
     */
    private String supplierId;
    private TextView classView;
    private View titleLineView;


    private TextView agencyPriceView;
    private TextView agentMsgView;

    private CircleImageView shopImageView;
    private TextView shopNameView;
    private TextView shopSalesView;
    private TextView shopProductView;
    private LinearLayout shopsLayout;
    private LinearLayout starLayout;
    private View shopCarView;
    private View addCarView;
    private View goCarView;
    private TextView buyNowView;

    //内容、详情、评价 Fragment
    private FragmentManager fragmentManager;
    /**
     * Fragment last committed into contentFrame; switchFragment compares against it so tapping the
     * current tab does nothing.
     */
    private BaseFragment currentFragment;

    private GoodsContentFragment contentFragment;
    private GoodsParamFragment paramFragment;
    private GoodsDiscussFragment discussFragment;


    private LinearLayout timeLayout;
    private TextView dayView;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;


    /**
     * Public and built once in initSpecDialog; every path that shows the dialog calls
     * notifyDataSetChanged on it first so the rows match the current attributes list.
     */
    public GoodsAttributeAdapter attrAdapter;
    private ExpandListView attrListView;

    private TextView guigeTextView;
    /**
     * dialog上显示的已选规格
     */
    private TextView selectGuigeView;
    /**
     * 库存：指定属性下的剩余数量
     */
    private TextView stockView;

    /**
     * Captured in initView, before initData builds the dialog whose body is sized from these
     * values.
     */
    private int screenWidth;
    public int screenHeight;
    private final String emptyString = "";
    /**
     * One dialog instance, created in initSpecDialog and reused for every action; dismiss keeps
     * its state, cancel triggers onCancel.
     */
    private Dialog specDialog;


    /**
     * 商品类型
     */
    private String goodsType = emptyString;
    /**
     * 不限时间
     */
    private boolean notTimeLimit = false;

    /**
     * 商品分类，1 为积分兑换商品
     */
    public int goodsClass = 0;
    /**
     * Sent as goods_id with every request here, and compared with body.name to filter follow
     * events.
     */
    public String goodsId = emptyString;

    /**
     * Login key read from the "sesskey" preference; an empty value means logged out. checkLogin
     * and the "Refurbish" event refresh it.
     */
    private String sessionKey;

    /**
     * 属性列表
     */
    public ArrayList<GoodsAttribute> attributes = new ArrayList<>();

    /**
     * 当前选中的属性值，多个属性值用逗号隔开
     */
    private String selectedAttrIds = emptyString;

    /**
     * 商品详情结果实体
     */
    private Result<GoodsDetail> goodsDetail;

    /**
     * The four lists below run in parallel, indexed 0..2 in tab order, and updateTabs walks them
     * together, so all four must be filled in the same order.
     */
    private ArrayList<TextView> hotSortTexts = new ArrayList<>();
    private ArrayList<TextView> hotSortPopTexts = new ArrayList<>();
    private ArrayList<View> hotSortLines = new ArrayList<>();
    private ArrayList<View> hotSortPopLines = new ArrayList<>();
    /**
     * Indexed like the tab lists: 0 content, 1 params, 2 discussion.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private int currentTab = 0;
    /**
     * Scroll distance in pixels over which the title bar goes from transparent to opaque; loaded
     * from a dimension in initView.
     */
    private float titleThresholdValue = 0;
    /**
     * Offset at which the sticky tab row appears, computed in onWindowFocusChanged. Until then it
     * is 0, so any scroll event shows the sticky row.
     */
    private float bottomThresholdValue = 0;

    /**
     * Banner image URLs from the details; its first entry is the fallback image for the spec
     * dialog.
     */
    private ArrayList<String> albumList = new ArrayList<>();
    /**
     * 确认的购买数量
     */
    private int buyNum = 1;
    /**
     * 选择数量
     */
    private int tempNum = 1;
    /**
     * 倒计时：剩余时间（s）
     */
    private long countdownValue = 0;
    /**
     * 倒计时：计时器
     */
    private Timer countdownTimer;
    /**
     * 倒计时：剩余天
     */
    private int daysValue = 0;
    /**
     * 倒计时：剩余小时
     */
    private int hoursValue = 0;
    /**
     * 倒计时：剩余分钟
     */
    private int minutesValue = 0;
    /**
     * 倒计时：剩余秒
     */
    private int secondsValue = 0;
    /**
     * 商品信息-是否关注。 0-未关注，1-已关注
     */
    private int attentionState = -1;


    /**
     * Runs first: inflates the layout, registers for EventBus events (undone in onDestroy), reads
     * the intent extras, binds page views, sizes the banner click area, picks the bottom bar by
     * goods class and starts the countdown timer.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_goodsdetail);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("goods_id");
        // Defaults to 0, the normal goods class, when the extra is absent.
        goodsClass = intent.getIntExtra("goods_class", 0);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        dayView = (TextView) findViewById(R.id.tv_day);
        hourView = (TextView) findViewById(R.id.tv_hour);
        minuteView = (TextView) findViewById(R.id.tv_min);
        secondView = (TextView) findViewById(R.id.tv_sec);
        guigeView = (TextView) findViewById(R.id.tv_guige_0);

        // Screen size is needed before initSpecDialog runs, because that method sizes the dialog
        // body from it.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        titleClickLayout = (RelativeLayout) findViewById(R.id.rl_bl_title_click);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Keeps a 750:550 aspect; multiplying before dividing keeps integer precision, e.g. width
        // 1080 gives 1080*550/750 = 792 px.
        int height = width * 550 / 750;
        // The cast requires the click layout's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleClickLayout.getLayoutParams();
        layoutParams.height = height;
        titleClickLayout.setLayoutParams(layoutParams);
        attentionView = (ImageView) findViewById(R.id.img_attention);
        backView = (ImageView) findViewById(R.id.img_goods_back);
        kefuView = (ImageView) findViewById(R.id.img_goods_kefu);
        shareView = (ImageView) findViewById(R.id.img_goods_share);
        bannerLayout = (BannerLayout) findViewById(R.id.bl_goods);
        newPriceView = (TextView) findViewById(R.id.tv_new_price);
        oldPriceView = (TextView) findViewById(R.id.tv_old_price);
        goodsNameView = (TextView) findViewById(R.id.tv_goods_name);
        goodsExtraView = (TextView) findViewById(R.id.tv_goods_else);
        titleLineView = findViewById(R.id.view_goods_title_line);

        // Title fade distance, used by onScrollChanged.
        titleThresholdValue = getResources().getDimension(R.dimen.h_dp_350);
        titleLayout = (RelativeLayout) findViewById(R.id.view_title);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        bottomTitleLayout = (RelativeLayout) findViewById(R.id.view_bottom_title);


        scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        scrollView.setScrollViewListener(this);
        findViewById(R.id.rl_add_car).setOnClickListener(this);
        guigeTextView = (TextView) findViewById(R.id.tv_guige);
        numView = (TextView) findViewById(R.id.tv_num);
        // Shows the committed quantity, which starts at 1.
        numView.setText(buyNum + "");

        classView = (TextView) findViewById(R.id.tv_class);
        selectLayout = (LinearLayout) findViewById(R.id.ll_select);
        selectLayout.setOnClickListener(this);

        goCarView = findViewById(R.id.rl_gocar);
        addCarView = findViewById(R.id.rl_add_car);
        agencyPriceView = (TextView) findViewById(R.id.tv_price_agent);
        agentMsgView = (TextView) findViewById(R.id.tv_agent_msg);

        shopImageView = (CircleImageView) findViewById(R.id.shops_img);
        shopNameView = (TextView) findViewById(R.id.tv_shops_name);
        shopSalesView = (TextView) findViewById(R.id.tv_shops_sales);
        shopProductView = (TextView) findViewById(R.id.tv_shops_product);
        shopsLayout = (LinearLayout) findViewById(R.id.layout_shops);
        starLayout = (LinearLayout) findViewById(R.id.layout_start);
        buyNowView = (TextView) findViewById(R.id.tv_buy_now);

        shopCarView = findViewById(R.id.rl_shop_car);
        shopCarView.setOnClickListener(this);
        findViewById(R.id.layout_shops).setOnClickListener(this);

        // Class 0 shows the normal bottom bar and the shop-car button, class 1 swaps in the points
        // bar, and class 2 shows the normal bar but leaves rl_shop_car at its layout default; any
        // other value changes nothing.
        switch (goodsClass) {
            case 0:
                classView.setText("");
                findViewById(R.id.rl_shop_car).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_boom).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_boom_jf).setVisibility(View.GONE);
                break;
            case 1:
                classView.setText("");
                findViewById(R.id.ll_boom).setVisibility(View.GONE);
                findViewById(R.id.ll_boom_jf).setVisibility(View.VISIBLE);
                break;
            case 2:
                classView.setText("");
                findViewById(R.id.ll_boom).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_boom_jf).setVisibility(View.GONE);
                break;
        }

        attentionView.setOnClickListener(this);
        kefuView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        findViewById(R.id.rl_shop_car_jf).setOnClickListener(this);
        goCarView.setOnClickListener(this);

        findViewById(R.id.rl_attention).setOnClickListener(this);

        // Timer ticks run on a background thread, so each tick posts to the UI thread. The first
        // tick comes after 1 s and then one every second, and the timer is cancelled in onDestroy.
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The value is shown and then decremented, so a value of 2 displays 02,
                        // 01, 00, then drops to -1; after that, ticks do nothing until
                        // loadGoodsDetail sets a new positive value.
                        if (countdownValue >= 0) {
                            updateCountdown();
                            countdownValue--;
                        }
                    }

                });
            }
        }, 1000, 1000);
    }

    @Override
    protected void initData() {
        // Must be set before initViews, because initViews ends with showFragment(0), which commits
        // a transaction through it.
        fragmentManager = getSupportFragmentManager();
        initViews();
        // The dialog has to exist before loadGoodsDetail runs, because the response handler writes
        // into the dialog's views (price, stock, image, spec text).
        initSpecDialog();
        sessionKey = PreferenceUtil.getString(context, "sesskey", emptyString);
        loadGoodsDetail(goodsId, sessionKey);

    }

    /**
     * Binds the inline tab row and its sticky copy, pairs each tab's text and underline in list
     * order hot, recent, smart, creates the three fragments in the same order and shows tab 0.
     */
    private void initViews() {
        selectLayout0 = (LinearLayout) findViewById(R.id.ll_select0);
        selectLayout1 = (LinearLayout) findViewById(R.id.ll_select1);
        selectLayout2 = (LinearLayout) findViewById(R.id.ll_select2);
        hotSortView = (TextView) findViewById(R.id.tv_hot_sort);
        recentSortView = (TextView) findViewById(R.id.tv_recent_sort);
        smartSortView = (TextView) findViewById(R.id.tv_smart_sort);
        hotSortLine = findViewById(R.id.tv_hot_sort_underline);
        recentSortLine = findViewById(R.id.tv_recent_sort_underline);
        smartSortLine = findViewById(R.id.tv_smart_sort_underline);

        hotSortTexts.add(hotSortView);
        hotSortTexts.add(recentSortView);
        hotSortTexts.add(smartSortView);

        hotSortLines.add(hotSortLine);
        hotSortLines.add(recentSortLine);
        hotSortLines.add(smartSortLine);


        selectPopLayout0 = (LinearLayout) findViewById(R.id.ll_select0_view);
        selectPopLayout1 = (LinearLayout) findViewById(R.id.ll_select1_view);
        selectPopLayout2 = (LinearLayout) findViewById(R.id.ll_select2_view);
        hotSortPopView = (TextView) findViewById(R.id.tv_hot_sort_view);
        recentSortPopView = (TextView) findViewById(R.id.tv_recent_sort_view);
        smartSortPopView = (TextView) findViewById(R.id.tv_smart_sort_view);
        hotSortPopLine = findViewById(R.id.tv_hot_sort_underline_view);
        recentSortPopLine = findViewById(R.id.tv_recent_sort_underline_view);
        smartSortPopLine = findViewById(R.id.tv_smart_sort_underline_view);

        hotSortPopTexts.add(hotSortPopView);
        hotSortPopTexts.add(recentSortPopView);
        hotSortPopTexts.add(smartSortPopView);

        hotSortPopLines.add(hotSortPopLine);
        hotSortPopLines.add(recentSortPopLine);
        hotSortPopLines.add(smartSortPopLine);


        contentFragment = new GoodsContentFragment();
        paramFragment = new GoodsParamFragment();
        discussFragment = new GoodsDiscussFragment();
        fragments.add(contentFragment);
        fragments.add(paramFragment);
        fragments.add(discussFragment);

        selectLayout0.setOnClickListener(this);
        selectLayout1.setOnClickListener(this);
        selectLayout2.setOnClickListener(this);

        selectPopLayout0.setOnClickListener(this);
        selectPopLayout1.setOnClickListener(this);
        selectPopLayout2.setOnClickListener(this);



        // Commits the content fragment directly and highlights tab 0 in both rows.
        showFragment(0);
    }


    private void initSpecDialog() {
        // Body is full width and three quarters of the screen height, e.g. 1920 px tall gives 1440
        // px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight * 3 / 4);
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_goodsdetail, null);

        /**
         * body
         */
        LinearLayout bodyLayout = (LinearLayout) view.findViewById(R.id.ll_body);
        dialogGuigeView = (TextView) view.findViewById(R.id.tv_guige_dialog0);
        bodyLayout.setLayoutParams(layoutParams);

        TextView classView = (TextView) view.findViewById(R.id.tv_class1);
        if (goodsClass == 0 || goodsClass == 2) {
            classView.setText("");
        } else if (goodsClass == 1) {
            classView.setText("");
        }
        attrListView = (ExpandListView) view.findViewById(R.id.lv_goods_attr);
        selectGuigeView = (TextView) view.findViewById(R.id.tv_select_guige);
        stockView = (TextView) view.findViewById(R.id.tv_dialog_kucun);
        dialogNewPriceView = (TextView) view.findViewById(R.id.tv_newprice);
        dialogImageView = (CircleImageView) view.findViewById(R.id.img_dialog_goods);
        dialogImageView.setRatio(1.85f);
        dialogImageView.setImageRadius(1);
        goodsNumEdit = (EditText) view.findViewById(R.id.tv_goods_num);
        view.findViewById(R.id.tv_goods_num_jian).setOnClickListener(this);
        view.findViewById(R.id.tv_goods_num_jia).setOnClickListener(this);
        view.findViewById(R.id.dialog_close).setOnClickListener(this);
        view.findViewById(R.id.rl_queding).setOnClickListener(this);

        // The attributes list handed over here is the same field that loadGoodsDetail clears and
        // refills; only the selection callback is overridden.
        attrAdapter = new GoodsAttributeAdapter(context, attributes) {
            /**
             * 通知属性选择变化。
             * @param attrName 属性名称
             * @param newAttr 选中后的新属性值
             */
            @Override
            public void onAttrSelected(String attrName, GoodsParam newAttr) {
                // Every selection change re-prices from the `selected` indexes and asks the server
                // for that combination's stock and image.
                updateSelectedPrice();
            }
        };
        attrListView.setAdapter(attrAdapter);
        /**
         * dialog
         */
        specDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        // Back, outside touch and the close button (which calls cancel) all reach onCancel; the
        // confirm button uses dismiss and so skips it.
        specDialog.setOnCancelListener(this);
        specDialog.setContentView(view);

        Window dialogWindow = specDialog.getWindow();
        // Removing the decor padding and setting MATCH_PARENT width lets the sheet span the whole
        // width, anchored to the bottom edge.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Banner overlay whose height initView sets to the banner's 750:550 ratio.
     */
    private RelativeLayout titleClickLayout;
    /**
     * dialog对话框取消
     *
     * @param dialog
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Throws away unconfirmed edits: the spec text comes back from the page label, the count
        // from buyNum and the price from the page price text. The per-attribute `selected` indexes
        // are left as they are.
        LogUtil.log("DialogInterface", "onCancel");
        selectGuigeView.setText(guigeTextView.getText().toString());
        tempNum = buyNum;
        goodsNumEdit.setText(tempNum + "");
        dialogNewPriceView.setText(ShareImageUtils.formatAmount(Double.parseDouble(newPriceView.getText().toString())));
    }

    /**
     * 添加关注
     */
    private void addAttention() {
        // checkLogin returns true after launching the login screen, so a logged-out user never
        // sends the request.
        if (checkLogin()) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sessionKey);
            jsonObject.put("goods_id", goodsId);
            // Both callbacks call hideLoadingHud, so the indicator is cleared on success and on
            // failure.
            showDefaultToast();
            LogUtil.log("GoodsDetailActivity", "GOODS_ADD+jsonObject=" + jsonObject.toString());
            ApiClient.get(ApiUrls.addCollectUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, final ApiException e) {
                    LogUtil.log("GoodsDetailActivity", "GOODS_ADD+onFailure=" + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("GoodsDetailActivity", "GOODS_ADD+onResponse=" + response);
                    hideLoadingHud();
                    Result<Integer> mResult = JSON.parseObject(response, new TypeReference<Result<Integer>>() {
                    }.getType());
                    // Only code 200 changes local state, to followed (1) with the filled icon; any
                    // other code goes to handleResultError and the icon stays.
                    if (mResult.code == 200) {
                        attentionState = 1;
                        attentionView.setImageResource(R.drawable.guaizhu_gds_qian);
                        EventBusBody body = new EventBusBody();
                        body.fromActivity = "";
                        body.name = goodsId;
                        // Posts an event carrying this goods id in `name` so other subscribers can
                        // react to the follow.
                        EventBus.getDefault().post(body);

                    } else {
                        handleResultError(mResult);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消关注
     */
    private void cancelAttention() {
        // Mirror of addAttention against the delete endpoint; on code 200 it sets state 0, shows
        // the outline icon and shows the server message.
        if (checkLogin()) return;
        try {
            JSONObject params = new JSONObject();
            params.put("key", sessionKey);
            params.put("goods_id", goodsId);
            showDefaultToast();
            ApiClient.get(ApiUrls.delCollectUrl, params, new ResponseCallback() {

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.log("GoodsDetailActivity", "DEL_GOODS+onResponse=" + response);

                    Result<Integer> result = JSON.parseObject(response, new TypeReference<Result<Integer>>() {
                    }.getType());

                    if (result.code == 200) {
                        attentionView.setImageResource(R.drawable.guanzhu_gds_hou);
                        attentionState = 0;
                        showSuccessMessage(result.msg);
                        EventBusBody body = new EventBusBody();
                        body.fromActivity = "";
                        body.name = goodsId;
                        EventBus.getDefault().post(body);

                    } else {
                        handleResultError(result);
                    }
                }

                @Override
                public void onFailure(Request request, final ApiException e) {
                    LogUtil.log("GoodsDetailActivity", "DEL_GOODS+onFailure=" + e.toString());
                    hideLoadingHud();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查登录状态
     *
     * @return 是否未登录
     */
    private boolean checkLogin() {
        // Re-reads the key on every call so that a login finished on another screen is picked up.
        // Returns true, meaning logged out, after starting the login screen; callers return on
        // true.
        sessionKey = PreferenceUtil.getString(context, "sesskey", emptyString);
        if (TextUtils.isEmpty(sessionKey)) {
            startNewActivity(UserLoginActivity.class);
            return true;
        }
        return false;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Three independent effects: title opacity, icon set, and sticky tab row visibility.
        scrollY = y;

        if (y <= titleThresholdValue) {
            // Opacity grows linearly with scroll, e.g. a 350 px threshold at y = 175 gives alpha
            // 0.5, so 127 after the int cast of 127.5.
            float alpha = (float) y / (float) titleThresholdValue;
            float dd = 255 * alpha;
            titleLayout.setBackgroundColor(Color.argb((int) dd, 255, 255, 255));
            titleLineView.setVisibility(View.GONE);
        } else {
            titleLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
            titleLineView.setVisibility(View.VISIBLE);
        }

        // Icons switch to the second set at half the fade distance, e.g. after 175 px for a 350 px
        // threshold.
        if (y <= (titleThresholdValue * 2 / 4)) {
            backView.setImageResource(R.drawable.back_1);
            kefuView.setImageResource(R.drawable.goods_kefu_1);
            shareView.setImageResource(R.drawable.goods_share_1);

        } else {
            backView.setImageResource(R.drawable.back_2);
            kefuView.setImageResource(R.drawable.goods_kefu_2);
            shareView.setImageResource(R.drawable.goods_share_2);
        }

        // The sticky copy of the tabs appears once the page has scrolled to the tab row's offset.
        if (y < bottomThresholdValue) {
            bottomTitleLayout.setVisibility(View.GONE);
        } else {
            bottomTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for every registered view, switched on view id; paired ids such as the
        // inline and sticky tabs share a case.
        switch (v.getId()) {
            case R.id.rl_attention:
            case R.id.img_attention:
                // Any state other than 0, including the initial -1 before details arrive, takes
                // the cancel path.
                if (attentionState == 0) {
                    addAttention();
                } else {
                    cancelAttention();
                }
                break;
            case R.id.img_goods_kefu:
                ToastUtil.show("goods....");
                // goodsDetail stays null until the first detail response, and the phone number
                // comes from it.
                if (goodsDetail == null) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(GoodsDetailActivity.this);
                builder.setTitle("")
                        .setMessage(String.format("", goodsDetail.data.contact_phone))
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                //1. 检查是否授权
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) !=
                                        PackageManager.PERMISSION_GRANTED) {

                                    //2. 申请权限
                                    ActivityCompat.requestPermissions(GoodsDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, callPermissionRequest);
                                } else {
                                    callPhone();
                                }
                            }
                        })
                        .setNegativeButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.img_goods_share:
                // Logged-out users get a prompt: OK opens login, while the negative button still
                // calls share with the empty key.
                if (TextUtils.isEmpty(sessionKey)) {
                    DialogUtils.createMessageDialog(this, "还未登录，是否登录？")
                            .setPositiveButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    startNewActivity(UserLoginActivity.class);
                                }
                            })
                            .setNegativeButton(getResources().getText(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    share();
                                }
                            }).show();
                } else {
                    share();
                }
                break;
            case R.id.ll_select:
                // -1 means confirming only commits the selection and count, with no request.
                pendingAction = -1;
                // Refresh the rows, seed the dialog price from the page price, then show.
                attrAdapter.notifyDataSetChanged();
                dialogNewPriceView.setText(ShareImageUtils.formatAmount(Double.parseDouble(newPriceView.getText().toString())));
                specDialog.show();
                break;
            case R.id.rl_gocar:
                if (checkLogin()) {
                    return;
                }
                startNewActivity(ShopCarActivity.class);
                break;
            case R.id.rl_add_car:
                if (checkLogin()) {
                    return;
                }
                // 1 means add to cart and stay on this page.
                pendingAction = 1;
                attrAdapter.notifyDataSetChanged();
                dialogNewPriceView.setText(ShareImageUtils.formatAmount(Double.parseDouble(newPriceView.getText().toString())));
                specDialog.show();
                break;
            case R.id.ll_select0:
            case R.id.ll_select0_view:
                selectTab(0);
                break;
            case R.id.ll_select1:
            case R.id.ll_select1_view:
                selectTab(1);
                break;
            case R.id.ll_select2:
            case R.id.ll_select2_view:
                selectTab(2);
                break;
            case R.id.rl_shop_car://购物车
                // Blocked entirely while the goods is marked not_time, and for logged-out users.
                if (notTimeLimit || checkLogin()) {
                    return;
                }
                // 0 means add to cart and open the cart, or buy now for goods types "1" and "2".
                pendingAction = 0;
                attrAdapter.notifyDataSetChanged();
                dialogNewPriceView.setText(ShareImageUtils.formatAmount(Double.parseDouble(newPriceView.getText().toString())));
                specDialog.show();

                break;
            case R.id.layout_shops:
                // No supplier id means no shop to open, so only an error message is shown.
                if (TextUtils.isEmpty(supplierId)) {
                    showErrorMessage("");
                    break;
                }

                Intent intent = new Intent(context, ShopDetailNewActivity.class);
                intent.putExtra("Shop_id", supplierId);
                startActivity(intent);
                break;
            case R.id.rl_shop_car_jf:
                if (checkLogin()) {
                    return;
                }
                // 2 means points exchange checkout.
                pendingAction = 2;
                attrAdapter.notifyDataSetChanged();
                dialogNewPriceView.setText(ShareImageUtils.formatAmount(Double.parseDouble(newPriceView.getText().toString())));
                specDialog.show();

                break;
            case R.id.rl_queding:

                // Order matters: `selected` must be copied into `selectedSure` before confirmAttrs
                // reads `selectedSure`; the other way round would commit the previous choice.
                syncSelectedAttrs();
                confirmAttrs();

                // An empty field is set to "1" so the parses below never see an empty string.
                if (TextUtils.isEmpty(goodsNumEdit.getText().toString())) {
                    goodsNumEdit.setText("1");
                }
                // Points goods are capped at one item; a larger entry is reset to 1 with a
                // message.
                if (goodsClass == 1 && Double.parseDouble(goodsNumEdit.getText().toString()) > 1) {
                    goodsNumEdit.setText("1");
                    showErrorMessage("此为积分商品，只能兑换一件");
                }

                // Parsed as a double and truncated, so "2.7" becomes 2, and anything below 1, such
                // as "0", is clamped to 1.
                tempNum = (int) Double.parseDouble(goodsNumEdit.getText().toString());
                if (tempNum < 1) {
                    tempNum = 1;
                }
                buyNum = tempNum;
                numView.setText(buyNum + "");


                // dismiss rather than cancel, so onCancel does not roll back what was just
                // committed.
                specDialog.dismiss();
                // pendingAction records which button opened the dialog, and selectedAttrIds was
                // just refreshed by confirmAttrs.
                if (pendingAction == 0) {
                    if ("1".equals(goodsType) || "2".equals(goodsType)) {
                        buyItNow(goodsId, selectedAttrIds, buyNum);
                    } else {
                        addToCart(goodsId, selectedAttrIds, sessionKey, buyNum, true);
                    }
                } else if (pendingAction == 1) {
                    addToCart(goodsId, selectedAttrIds, sessionKey, buyNum, false);
                } else if (pendingAction == 2) {
                    goToCheckout(goodsId, selectedAttrIds);
                }
                break;
            // Plus button: increments for classes 0 and 2; points goods (class 1) only get a
            // message.
            case R.id.tv_goods_num_jia:
                switch (goodsClass) {
                    case 0:
                    case 2:
                        if (TextUtils.isEmpty(goodsNumEdit.getText().toString())) {
                            goodsNumEdit.setText("1");
                        }
                        LogUtil.log("Num", goodsNumEdit.getText().toString());
                        tempNum = (int) Double.parseDouble(goodsNumEdit.getText().toString());
                        tempNum++;
                        goodsNumEdit.setText(tempNum + "");
                        break;
                    case 1:
                        showErrorMessage("");
                        break;
                }

                break;
            // Minus button: never goes below 1, e.g. 1 stays 1 and 3 becomes 2.
            case R.id.tv_goods_num_jian:
                LogUtil.log("Num", goodsNumEdit.getText().toString());
                if (TextUtils.isEmpty(goodsNumEdit.getText().toString())) {
                    goodsNumEdit.setText("1");
                }
                tempNum = (int) Double.parseDouble(goodsNumEdit.getText().toString());
                if (tempNum > 1) {
                    tempNum--;
                    goodsNumEdit.setText(tempNum + "");
                }
                break;
            case R.id.dialog_close:
                // Cancel, not dismiss, so onCancel restores the committed values.
                specDialog.cancel();
                break;

        }

    }

    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private final int callPermissionRequest = 123;

    /**
     * 给商家打电话
     */
    private void callPhone() {
        // Only reached after the permission check passes or is granted, and after the click
        // handler has ensured goodsDetail is loaded.
        Intent intent_dial = new Intent();
        intent_dial.setAction(Intent.ACTION_CALL);
        intent_dial.setData(Uri.parse("" + goodsDetail.data.contact_phone));
        startActivity(intent_dial);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, which happens when the request is interrupted, counts as
        // denied.
        switch (requestCode) {
            case callPermissionRequest:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    showErrorMessage("");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void share() {
        // Asks the server for share data and hands it to ShareImageUtils.shareGoods only on code
        // 200 with non-null data.
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("key", sessionKey);
            mJsonObject.put("goods_id", goodsId);
            showDefaultToast();
            LogUtil.log("GoodsDetailActivity", "jsonObject " + mJsonObject.toString());
            ApiClient.get(ApiUrls.shareGoodsUrl, mJsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, final ApiException e) {
                    LogUtil.log("GoodsDetailActivity", "GOODS_SHARE+onFailure=" + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.log("GoodsDetailActivity", "GOODS_SHARE+onResponse=" + response);
                    // The Type from fastjson's TypeReference is a plain java.lang.reflect.Type, so
                    // Gson can use it.
                    Result<GoodsShareResult> mResult = new Gson().fromJson(response,
                            new TypeReference<Result<GoodsShareResult>>() {
                            }.getType());
                    if (mResult.code == 200) {
                        if (mResult.data != null) {
                            ShareImageUtils.shareGoods(mResult.data, context);

                        }
                    } else {
                        handleResultError(mResult);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchFragment(BaseFragment fragment) {
        // Selecting the fragment that is already shown commits nothing.
        if (currentFragment != fragment) {
            fragmentManager
                    .beginTransaction().addToBackStack(null);
            fragmentManager
                    .beginTransaction().replace(R.id.contentFrame, fragment).commit();
            currentFragment = fragment;
        }
    }

    /**
     * Sends the comma-joined attribute value ids and the count; when gotoCar is true, the cart
     * screen opens after a 200 response.
     */
    private void addToCart(String id, String attrValueId, String key, int num, final boolean gotoCar) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_id", id);
            jsonObject.put("attrvalue_id", attrValueId);
            jsonObject.put("key", key);
            jsonObject.put("num", num);
            LogUtil.log("GoodsDetailActivity", "ADD_CAR+jsonObject=" + jsonObject.toString());
            showDefaultToast();
            ApiClient.postWithoutCookie(ApiUrls.cartAddUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, final ApiException e) {
                    LogUtil.log("GoodsDetailActivity", "ADD_CAR+onFailure=" + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("GoodsDetailActivity", "ADD_CAR+onResponse=" + response);
                    hideLoadingHud();
                    Result<String> mResult = JSON.parseObject(response, new TypeReference<Result<String>>() {
                    }.getType());
                    if (mResult.code == 200) {
                        showSuccessMessage(mResult.msg);
                        if (gotoCar) {
                            startNewActivity(ShopCarActivity.class);
                        }
                    } else {
                        handleResultError(mResult);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出规格对话框后待处理的动作：
     * <p>
     * -1 不处理，0 加入购物车并进入购物车（类型 1、2 为立即购买），1 加入购物车，2 积分兑换结算
     */
    private int pendingAction = -1;

    /**
     * Points exchange: posts goods and attribute ids without a count. On 200 it opens
     * JieSuanActivity with class 1, the order data and a rec_id.
     */
    private void goToCheckout(String id, String attrValueId) {
        if (checkLogin()) return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sessionKey);
            jsonObject.put("goods_id", id);
            jsonObject.put("attrvalue_id", attrValueId);
            showDefaultToast();
            ApiClient.postWithoutCookie(ApiUrls.exchangeBuyUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, final ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("VersionInfo", "onResponse " + response);
                    hideLoadingHud();
                    Result<OrderConfirm> mResult = JSON.parseObject(response, new TypeReference<Result<OrderConfirm>>() {
                    }.getType());
                    if (mResult.code == 200) {
                        OrderConfirm confirm = mResult.data;
                        String rec_id = "";
                        // rec_id stays "" when cart_list is null or empty; otherwise it is the
                        // first goods of the first cart entry.
                        if (confirm.cart_list != null && confirm.cart_list.size() > 0) {
                            for (int i = 0; i < confirm.cart_list.size(); i++) {
                                rec_id = confirm.cart_list.get(0).goods_list.get(0).rec_id;
                            }
                        }


                        Intent intent = new Intent(context, JieSuanActivity.class);
                        intent.putExtra("GOODS_CLASS", 1);
                        intent.putExtra("rec_id", rec_id);
                        intent.putExtra("jiesuan_data", confirm);
                        startActivity(intent);

                    } else {
                        handleResultError(mResult);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only for the initial tab; it commits directly and sets currentFragment so later
     * switchFragment calls compare against it.
     */
    private void showFragment(int index) {
        currentFragment = fragments.get(index);
        fragmentManager.beginTransaction().replace(R.id.contentFrame, currentFragment).commit();
        updateTabs(index);
    }

    /**
     * 更新Tabs显示状态。
     *
     * @param index 当前被选中的tab的索引
     */
    private void updateTabs(int index) {
        // Both rows get the same highlight so the sticky copy and the inline row always agree; the
        // colours come from resources.
        for (int i = 0; i < hotSortLines.size(); i++) {
            if (i == index) {
                hotSortTexts.get(i).setTextColor(getResources().getColor(R.color.green_1));
                hotSortLines.get(i).setVisibility(View.VISIBLE);

                hotSortPopTexts.get(i).setTextColor(getResources().getColor(R.color.green_1));
                hotSortPopLines.get(i).setVisibility(View.VISIBLE);
            } else {
                hotSortTexts.get(i).setTextColor(getResources().getColor(R.color.text_gray));
                hotSortLines.get(i).setVisibility(View.INVISIBLE);

                hotSortPopTexts.get(i).setTextColor(getResources().getColor(R.color.text_gray));
                hotSortPopLines.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 立即购买
     *
     * @param id
     * @param attrId
     * @param num
     */
    public void buyItNow(String id, String attrId, int num) {
        // Direct purchase for goods types "1" and "2": posts goods, attribute ids and count. On
        // 200 it opens AccounActivity with the order confirmation.
        if (checkLogin()) return;
        try {
            JSONObject params = new JSONObject();
            params.put("key", sessionKey);
            params.put("goods_id", id);
            params.put("attrvalue_id", attrId);
            params.put("num", num);
            showDefaultToast();
            ApiClient.postWithoutCookie(ApiUrls.confirmPurchaseOrderUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, final ApiException e) {
                    LogUtil.log("GoodsDetailActivity", "BUG_IT_NOW+onFailure=" + e.getMessage());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("GoodsDetailActivity", "BUG_IT_NOW+onResponse=" + response);
                    hideLoadingHud();
                    Result<OrderConfirm> mResult = JSON.parseObject(response, new TypeReference<Result<OrderConfirm>>() {
                    }.getType());
                    if (mResult.code == 200) {
                        OrderConfirm confirm = mResult.data;
                        String rec_id = "";

                        if (confirm.cart_list != null && confirm.cart_list.size() > 0) {
                            for (int i = 0; i < confirm.cart_list.size(); i++) {
                                rec_id = confirm.cart_list.get(0).goods_list.get(0).rec_id;
                            }
                        }
                        Intent intent = new Intent(context, AccounActivity.class);
                        intent.putExtra("jiesuan_data", confirm);
                        startActivity(intent);

                    } else {

                        handleResultError(mResult);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化完成自动执行 判断Bottom位置
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs after layout, when getTop is valid: the sticky tab bar shows once the page has
        // scrolled to the bottom layout, less the title bar.
        super.onWindowFocusChanged(hasFocus);
        // Recomputed on every focus change. Example: tab row top 1200 px with h_dp_10 = 10 px and
        // h_dp_40 = 40 px gives 1200 + 10 + 10 - 40 = 1180.
        bottomThresholdValue = bottomLayout.getTop() + getResources().getDimension(R.dimen.h_dp_10) +
                getResources().getDimension(R.dimen.h_dp_10) - getResources().getDimension(R.dimen.h_dp_40);
    }

    /**
     * 选中指定选项卡。
     *
     * @param i 选项卡索引
     */
    public void selectTab(int i) {
        // Past the sticky point, the page jumps back to it so the new tab's content starts at its
        // top; above that point the position is kept.
        currentTab = i;
        if (scrollY > bottomThresholdValue) {
            // 滚动到指定位置
            scrollView.scrollTo(0, (int) (bottomThresholdValue));
        }

        switchFragment(fragments.get(currentTab));
        updateTabs(currentTab);
    }


    /**
     * 根据对话框中选择的属性更新价格和规格
     */
  public   void updateSelectedPrice() {
        // Prices the browsing choice, read from each attribute's `selected` index, for the dialog
        // only. Example: basePrice 100 with value prices "10" and "5" gives 115. With no
        // attributes the method does nothing.
        StringBuffer selectedAttrsValue = new StringBuffer();
        StringBuffer attrsId = new StringBuffer();
        double all_price = basePrice;
        LogUtil.log("", "1:" + all_price);
        if (attributes.size() > 0) {
            for (int i = 0; i < attributes.size(); i++) {
                // `selected` must be a valid index into attr_value for every attribute.
                selectedAttrsValue.append(attributes.get(i).attr_value.get(attributes.get(i).selected).attr_value_name + "");
                attrsId.append(attributes.get(i).attr_value.get(attributes.get(i).selected).attr_value_id + ",");
                LogUtil.log("", ":" + attributes.get(i).attr_value.get(attributes.get(i).selected).attr_value_name + "" + attributes.get(i).attr_value.get(attributes.get(i).selected).attr_value_price);
                LogUtil.log("", "2:" + all_price);
                // Values without a price add nothing to the total.
                if (attributes.get(i).attr_value != null && attributes.get(i).attr_value.get(attributes.get(i).selected).attr_value_price != null) {

                    all_price += Double.parseDouble(attributes.get(i).attr_value.get(attributes.get(i).selected).attr_value_price);
                }
            }
            LogUtil.log("", "3:" + all_price);

            // Points goods show the exchange points instead of the summed money price.
            switch (goodsClass) {
                case 0:
                case 2:
                    dialogNewPriceView.setText(ShareImageUtils.formatAmount(all_price));
                    break;
                case 1:
                    dialogNewPriceView.setText(exchangeIntegral);
                    break;
            }
            if (selectedAttrsValue.toString().length() > 0) {
                selectGuigeView.setText(selectedAttrsValue.toString().substring(0, selectedAttrsValue.toString().length() - 1));
            }
            LogUtil.log("selectAttrId", ":" + attrsId.toString());
            // Ids are joined with trailing commas, and the last comma is stripped, e.g. "3,7,"
            // becomes "3,7".
            String selectAttrId = emptyString;
            if (attrsId.length() > 0) {
                selectAttrId = attrsId.substring(0, attrsId.length() - 1);
            }
            LogUtil.log("selectAttrId", ":" + selectAttrId);

            // Each selection change triggers one request for that combination's stock and image.
            loadAttrPrice(goodsId, selectAttrId);
        }
    }

    /**
     * Fetches stock and image for one attribute combination. Success with a gallery uses the first
     * gallery image, and otherwise the first album image is used; the image is loaded on every
     * path, and stock is written only on success.
     */
    private void loadAttrPrice(String id, String attrValueId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_id", id);
            jsonObject.put("goods_attr", attrValueId);
            showDefaultToast();
            LogUtils.logError("jsonObject" + jsonObject.toString());
            ApiClient.get(ApiUrls.attrPriceUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, final ApiException e) {
                    LogUtil.log("GoodsDetailActivity", "onFailure " + e.toString());
                    hideLoadingHud();
                    String imgeUrls = "";
                    if (albumList != null && albumList.size() > 0) {
                        imgeUrls = albumList.get(0);
                    }
                    ImageLoader.getInstance().displayImage(imgeUrls, dialogImageView, ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));

                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.log("GoodsDetailActivity", "onResponse " + response);
                    Result<GoodsAttrprice> mResult = JSON.parseObject(response, new TypeReference<Result<GoodsAttrprice>>() {
                    }.getType());
                    String imgeUrls = "";
                    if (albumList != null && albumList.size() > 0) {
                        imgeUrls = albumList.get(0);
                    }
                    if (mResult.code == 200) {

                        if (mResult.data.goods_gallery != null && mResult.data.goods_gallery.size() > 0) {
                            imgeUrls = mResult.data.goods_gallery.get(0).img_url;
                        }
                        stockView.setText(mResult.data.product_num + "");

                    } else {
                        handleResultError(mResult);
                    }
                    ImageLoader.getInstance().displayImage(imgeUrls, dialogImageView, ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering balances the register in initView, and cancelling the timer stops ticks
        // that would keep updating views.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }


    public void confirmAttrs() {
        // Committed counterpart of updateSelectedPrice: reads `selectedSure` and writes the page
        // price, the page spec label (names separated by spaces) and selectedAttrIds. With no
        // attributes, selectedAttrIds keeps its previous value.
        StringBuffer selectedAttrsValue = new StringBuffer();
        StringBuffer attrsId = new StringBuffer();
        double all_price = basePrice;

        if (attributes.size() > 0) {
            for (int i = 0; i < attributes.size(); i++) {
                selectedAttrsValue.append(attributes.get(i).attr_value.get(attributes.get(i).selectedSure).attr_value_name + " ");
                attrsId.append(attributes.get(i).attr_value.get(attributes.get(i).selectedSure).attr_value_id + ",");
                if (attributes.get(i).attr_value != null && attributes.get(i).attr_value.get(attributes.get(i).selectedSure).attr_value_price != null) {
                    all_price += Double.parseDouble(attributes.get(i).attr_value.get(attributes.get(i).selectedSure).attr_value_price);
                }
            }
            switch (goodsClass) {
                case 0:
                case 2:
                    newPriceView.setText(ShareImageUtils.formatAmount(all_price));
                    break;
                case 1:
                    newPriceView.setText(exchangeIntegral);
                    break;
            }
            if (selectedAttrsValue.toString().length() > 0) {
                String attrs = new String(selectedAttrsValue);
                guigeTextView.setText(attrs);

            }
            if (attrsId.length() > 0) {
                // Same comma join as the dialog ids, e.g. "3,7,," trimmed of its last comma
                // becomes "3,7,"; normally "3,7," becomes "3,7".
                selectedAttrIds = attrsId.substring(0, attrsId.length() - 1);
            }
        }
    }

    public void syncSelectedAttrs() {
        // Commits the browsing choice; call it before confirmAttrs.
        if (attributes.size() > 0) {
            for (int i = 0; i < attributes.size(); i++) {
                attributes.get(i).selectedSure = attributes.get(i).selected;
            }
        }
    }

    /**
     * Points price text for class 1, set from exchange_integral in loadGoodsDetail and shown in
     * place of money totals.
     */
    private String exchangeIntegral;

    private void setStrikethroughText(TextView textview, String marketPrice) {
        // Strikes through the whole string, used for the old price.
        SpannableString spannableString = new SpannableString(marketPrice);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        spannableString.setSpan(strikethroughSpan, 0, marketPrice.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview.setText(spannableString);
    }


    @Subscribe
    public void onEventMainThread(EventBusBody body) {
        // Dispatches on fromActivity: "Refurbish" re-reads the key and reloads, while the follow
        // and unfollow cases update the icon and state only when body.name matches this goods.
        switch (body.fromActivity) {
            case "Refurbish":
                sessionKey = PreferenceUtil.getString(context, "sesskey", emptyString);
                loadGoodsDetail(goodsId, sessionKey);
                break;
            case "GOODS_ADD":
                if (goodsId.equals(body.name)) {
                    attentionView.setImageResource(R.drawable.guaizhu_gds_qian);
                    attentionState = 1;
                }
                break;
            case "GOODS_CANCLE":
                if (goodsId.equals(body.name)) {
                    attentionView.setImageResource(R.drawable.guanzhu_gds_hou);
                    attentionState = 0;
                }
                break;
        }
    }


    /**
     * 加载商品详情。
     *
     * @param goodsId
     * @param sessionKey
     */
    private void loadGoodsDetail(String goodsId, String sessionKey) {
        // Loads the details and rebuilds the page from the response. Classes 0 and 2 use
        // goodsInfoUrl and any other class uses the exchange endpoint.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_id", goodsId);
            jsonObject.put("key", sessionKey);
            LogUtil.log("GoodsDetailActivity", "GOODS_DETAIL+jsonObject=" + goodsId);
            showDefaultToast();

            String url = goodsClass == 0 || goodsClass == 2 ? ApiUrls.goodsInfoUrl : ApiUrls.exchangeGoodsDetailUrl;
            ApiClient.get(url, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, final ApiException e) {
                    LogUtil.log("GoodsDetailActivity", "GOODS_DETAIL+onFailure=" + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("GoodsDetailActivity", "GOODS_DETAIL+onResponse=" + response);
                    hideLoadingHud();
                    goodsDetail = JSON.parseObject(response, new TypeReference<Result<GoodsDetail>>() {
                    }.getType());
                    // Cleared before the code check, so a failed response leaves the attribute
                    // list empty.
                    attributes.clear();
                    if (goodsDetail.code == 200) {
                        double allPrice = 0;
                        albumList.clear();
                        if (goodsDetail.data != null && goodsDetail.data.album != null && goodsDetail.data.album.size() > 0) {
                            albumList.addAll(goodsDetail.data.album);
                            bannerLayout.setViewUrls(albumList);
                        }

                        // Type "1" leaves the cart buttons as they are, "2" hides go-to-cart, and
                        // any other value, including empty, shows both.
                        goodsType = goodsDetail.data.type;
                        switch (TextUtils.isEmpty(goodsType) ? emptyString : goodsType) {
                            case "1":
                                break;
                            case "2":
                                goCarView.setVisibility(View.GONE);
                                break;
                            default:
                                goCarView.setVisibility(View.VISIBLE);
                                addCarView.setVisibility(View.VISIBLE);
                                break;
                        }

                        shopCarView.setVisibility(View.VISIBLE);

                        // is_attention is taken as given: 0 shows the outline icon and any other
                        // value the filled one.
                        attentionState = goodsDetail.data.is_attention;
                        if (attentionState == 0) {
                            attentionView.setImageResource(R.drawable.guanzhu_gds_hou);
                        } else {
                            attentionView.setImageResource(R.drawable.guaizhu_gds_qian);
                        }
                        supplierId = goodsDetail.data.supplier_id;
                        SpannableStringBuilder ss = new SpannableStringBuilder();
                        if ("0".equals(supplierId)) {
                            ss.append(ImageUtils.createIconSpan(context));
                        }
                        ss.append(goodsDetail.data.goods_name + "");
                        goodsNameView.setText(ss);

                        // Sales count followed by each tag name, separated by two spaces.
                        StringBuffer goodsSales = new StringBuffer();
                        goodsSales.append(goodsDetail.data.sales + "");
                        if (goodsDetail.data.goods_tag != null && goodsDetail.data.goods_tag.size() > 0) {
                            for (int i = 0; i < goodsDetail.data.goods_tag.size(); i++) {
                                goodsSales.append("  " + goodsDetail.data.goods_tag.get(i).tag_name);
                            }
                        }
                        goodsExtraView.setText(goodsSales);
                        if (goodsDetail.data.attribute != null) {
                            attributes.addAll(goodsDetail.data.attribute);
                        }

                        if (!TextUtils.isEmpty(goodsDetail.data.price_low)) {
                            basePrice = Double.parseDouble(goodsDetail.data.price_low);
                            allPrice += basePrice;
                        }
                        agencyPriceView.setText(ShareImageUtils.formatPrice(goodsDetail.data.agency_price));
                        agentMsgView.setVisibility(View.VISIBLE);
                        // allPrice is base plus the first value price of each attribute; the two
                        // calls below then price the current `selected` and `selectedSure`
                        // indexes.
                        if (attributes.size() > 0) {
                            for (int i = 0; i < attributes.size(); i++) {
                                if (attributes.get(i).attr_value != null && attributes.get(i).attr_value.get(0) != null && !TextUtils.isEmpty(attributes.get(i).attr_value.get(0).attr_value_price)) {
                                    allPrice += Double.parseDouble(attributes.get(i).attr_value.get(0).attr_value_price);
                                }

                            }
                            updateSelectedPrice();
                            confirmAttrs();
                            guigeView.setVisibility(View.VISIBLE);
                        } else {
                            // Without attributes there is no loadAttrPrice call, so the dialog
                            // image and total stock are filled here directly.
                            guigeView.setText("");
                            guigeView.setVisibility(View.GONE);
                            dialogGuigeView.setText("");
                            if (albumList.size() > 0) {
                                ImageLoader.getInstance().displayImage(albumList.get(0), dialogImageView, ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
                            }
                            stockView.setText(goodsDetail.data.goods_number + "");
                        }
                        switch (goodsClass) {
                            // Points goods: no countdown, the price is the points figure, and
                            // shop_price is struck through.
                            case 1: {
                                timeLayout.setVisibility(View.GONE);
                                exchangeIntegral = goodsDetail.data.exchange_integral;
                                newPriceView.setText(goodsDetail.data.exchange_integral);
                                setStrikethroughText(oldPriceView, "" + goodsDetail.data.shop_price);
                                break;
                            }
                            default: {
                                LogUtil.log("GoodsDetailActivity", "is_vip=" + goodsDetail.data.is_vip);
                                if (goodsDetail.data.is_vip == 1) {
                                    LogUtil.log("GoodsDetailActivity", "is_vip=" + goodsDetail.data.is_vip);

                                    classView.setText("");
                                }
                                // Overwrites the price confirmAttrs just wrote, so the page shows
                                // the first-value total.
                                newPriceView.setText(ShareImageUtils.formatAmount(allPrice));
                                // A positive goods_promote overrides goods_is_buy, e.g. 3600 and
                                // 7200 gives 7200 seconds; the running timer then starts showing
                                // it.
                                if (goodsDetail.data.goods_is_buy > 0) {
                                    countdownValue = goodsDetail.data.goods_is_buy;
                                }
                                if (goodsDetail.data.goods_promote > 0) {
                                    countdownValue = goodsDetail.data.goods_promote;
                                }
                                if (countdownValue > 0) {
                                    timeLayout.setVisibility(View.VISIBLE);
                                } else {
                                    timeLayout.setVisibility(View.GONE);
                                }
                                // Class 0 strikes through market_price and class 2 strikes through
                                // shop_price.
                                switch (goodsClass) {
                                    case 0: {
                                        setStrikethroughText(oldPriceView, "" + goodsDetail.data.market_price);
                                        break;
                                    }
                                    case 2: {
                                        setStrikethroughText(oldPriceView, "" + goodsDetail.data.shop_price);
                                        break;
                                    }
                                }
                                break;
                            }

                        }

                        Supplier supplier_info = goodsDetail.data.supplier_info;
                        // The shop block is hidden when there is no supplier info or no shop name.
                        if (supplier_info == null || TextUtils.isEmpty(supplier_info.shop_name)) {
                            shopsLayout.setVisibility(View.GONE);
                        } else {
                            shopsLayout.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(supplier_info.shop_logo, shopImageView,
                                    ShareImageUtils.buildCachedOptions(R.drawable.defalt_shop));
                            shopNameView.setText(supplier_info.shop_name);
                            starLayout.removeAllViews();
                            ImageUtils.addStars(context, starLayout, supplier_info.star, (int) getResources().getDimension(R.dimen.txtSize_14), (int) getResources().getDimension(R.dimen.txtSize_14));
                            shopSalesView.setText(String.format(getResources().getString(R.string.shops_sales), supplier_info.sale_num));
                            shopProductView.setText(String.format(getResources().getString(R.string.shops_product), supplier_info.product_num));
                        }

                        // Any non-empty not_time greys out and disables the shop-car button, and
                        // onClick also refuses it while this flag is set.
                        notTimeLimit = !TextUtils.isEmpty(goodsDetail.data.not_time);
                        if (notTimeLimit) {
                            shopCarView.setBackgroundColor(getResources().getColor(R.color.grey_middle));
                            shopCarView.setClickable(false);
                            buyNowView.setText("");

                        }
                    } else {
                        handleResultError(goodsDetail);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新倒计时显示。
     */
    private void updateCountdown() {
        // Splits seconds into fields, e.g. 90061 gives 1 day, 90061 % 86400 = 3661 so 1 hour,
        // 90061 % 3600 = 61 so 1 minute, and 1 second.
        daysValue = (int) (countdownValue / (24 * 3600));
        hoursValue = (int) ((countdownValue % (24 * 3600)) / (3600));
        minutesValue = (int) ((countdownValue % 3600) / 60);
        secondsValue = (int) (countdownValue % 60);

        LogUtil.log("GoodsDetailActivity", daysValue + "+++++" + hoursValue + "+++++" + minutesValue + "+++++" + secondsValue);
        // Pads each field to two digits, e.g. 5 becomes "05".
        dayView.setText(daysValue < 10 ? "0" + daysValue + "" : daysValue + "");
        hourView.setText(hoursValue < 10 ? "0" + hoursValue + "" : hoursValue + "");
        minuteView.setText(minutesValue < 10 ? "0" + minutesValue + "" : minutesValue + "");
        secondView.setText(secondsValue < 10 ? "0" + secondsValue + "" : secondsValue + "");
    }

}
