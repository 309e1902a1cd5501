/*
 * Shows the details screen for one goods item. It fetches the goods record by id and session
 * token, then fills the banner, prices, flash-sale countdown, ads, services, spec selector,
 * comments, shop block, HTML description and recommendations, and it sets the bottom buttons by
 * goods type. Goods parameters load after the first full detail load completes, attribute stock
 * loads while the spec dialog changes, and share info loads on each share tap before the share
 * dialog opens. Fields such as goodsInfo, attributes, specIndexes, quantity, pendingAction,
 * goodsMode, cartCount and collectStatus carry state between the click handlers, the spec dialog
 * callback and the network observers. EventBus refresh events reload the record in a light mode
 * that updates only the cart badge, collect state and agency price, while the scroll view and the
 * tab layout drive each other through scroll anchors measured after layout.
 */
package com.ralnolio.jyh.newall.feature.details;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.base.bean.CodedValue;
import com.luck.base.util.GlideUtils;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.OrderConfirm;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.base.util.PriceUtils;
import com.ralnolio.jyh.newall.base.util.StatusBarUtils;
import com.ralnolio.jyh.newall.base.util.UiUtils;
import com.ralnolio.jyh.newall.base.widgets.DetailsScrollView;
import com.ralnolio.jyh.newall.base.widgets.NoScrollWebView;
import com.ralnolio.jyh.newall.base.widgets.SquareBanner;
import com.ralnolio.jyh.newall.base.wrappers.ProgressWrapper;
import com.ralnolio.jyh.newall.base.wrappers.ToastUtils;
import com.ralnolio.jyh.newall.feature.details.attr.AttrDialogFragment;
import com.ralnolio.jyh.newall.feature.details.comment.CommentAdapter;
import com.ralnolio.jyh.newall.feature.details.comment.CommentFragment;
import com.ralnolio.jyh.newall.feature.details.coupon.CouponDialogFragment;
import com.ralnolio.jyh.newall.feature.details.parameters.ParametersDialogFragment;
import com.ralnolio.jyh.newall.feature.details.share.GoodsShareImgActivity;
import com.ralnolio.jyh.newall.feature.details.share.ShareDialogFragment;
import com.ralnolio.jyh.newall.feature.details.share.ShareScanActivity;
import com.ralnolio.jyh.newall.feature.home.banner.GlideImageLoader;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.newall.network.entity.response.AdInfo;
import com.ralnolio.jyh.newall.network.entity.response.EmptyBean;
import com.ralnolio.jyh.newall.network.entity.response.GoodsAttrBean;
import com.ralnolio.jyh.newall.network.entity.response.GoodsInfo;
import com.ralnolio.jyh.newall.network.entity.response.GoodsShare;
import com.ralnolio.jyh.newall.network.entity.response.ShopInfoBean;
import com.ralnolio.jyh.newall.network.entity.response.attr.Attribute;
import com.ralnolio.jyh.newall.network.entity.response.attr.AttributeGallery;
import com.ralnolio.jyh.newall.network.entity.response.comment.CommentInfo;
import com.ralnolio.jyh.newall.network.entity.response.comment.CommentItem;
import com.ralnolio.jyh.newversion.find.GoodsAdapter;
import com.ralnolio.jyh.newversion.find.bean.GoodsDTO;
import com.ralnolio.jyh.newversion.shop.ShopDetailsActivity;
import com.ralnolio.jyh.ui.activity.AccounActivity;
import com.ralnolio.jyh.ui.activity.ArticleDetailActivity;
import com.ralnolio.jyh.ui.activity.ShopCarActivity;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.ui.activity.WebViewActivity;
import com.ralnolio.jyh.ui.activity.WebViewContentActivity;
import com.ralnolio.jyh.view.CircleImageView;
import com.youth.banner.Transformer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 商品详情
 */

public class GoodsDetailsActivity extends BaseActivity implements ShareDialogFragment.ShareChannelListener {

    /**
     * Full-screen area for the comment list; the view-all-comments click toggles its visibility,
     * and the back key hides it before the activity would finish.
     */
    @BindView(R.id.v_container)
    public View mLayoutContainer;

    /**
     * One of two share icons, one for each header look; onClick handles both the same way as the
     * agency share row.
     */
    @BindView(R.id.iv_share_general)
    ImageView mIvShare;

    /**
     * Foreground back icon; it starts fully transparent and fades in as setHeaderAlpha raises the
     * header opacity.
     */
    @BindView(R.id.iv_back)
    ImageView mIvBack;

    @BindView(R.id.iv_cart)
    ImageView mIvCart;

    /**
     * Back icon drawn over the banner; it fades out as the header fades in, so one of the two back
     * icons is always the visible one.
     */
    @BindView(R.id.iv_bg_back)
    ImageView mIvBgBack;

    @BindView(R.id.iv_bg_cart)
    ImageView mIvBgCart;

    @BindView(R.id.iv_share_general_two)
    ImageView mIvShareTwo;

    /**
     * Top ad image; its height is set from its width in adjustAdImageSize, and it is hidden for
     * flash-sale goods or when the record has no ad image.
     */
    @BindView(R.id.iv_ad_top)
    ImageView mIvAdTop;

    /**
     * Bottom ad image; it becomes visible only after its image loads, through the Glide callback
     * in bindGoodsInfo.
     */
    @BindView(R.id.iv_ad_bottom)
    ImageView mIvAdBottom;

    @BindView(R.id.layout_seckill_start)
    LinearLayout mLayoutSeckillStart;   //秒杀商品评分布局

    /**
     * Cart badge shown with the transparent header; it fades out as the header becomes opaque.
     */
    @BindView(R.id.tv_cart_num)
    TextView mTvCartNum;

    /**
     * Cart badge shown with the opaque header; updateCartCount always writes the same number to
     * both badges.
     */
    @BindView(R.id.tv_cart_num_two)
    TextView mTvCartNumTwo;

    /**
     * Header bar whose measured height is subtracted from each scroll anchor and handed to the
     * scroll view as the tab height.
     */
    @BindView(R.id.layout_header)
    View mLayoutHeader;

    /**
     * Image carousel for the goods pictures; it takes focus in initData and its auto-play follows
     * onStart and onStop.
     */
    @BindView(R.id.banner_goods_details)
    SquareBanner mSquareBanner;

    @BindView(R.id.tv_goods_name)
    TextView mTvGoodsName;

    @BindView(R.id.layout_start)
    LinearLayout mLayoutStart;  //普通商品评分布局

    @BindView(R.id.tv_score)
    TextView mTvScore;

    @BindView(R.id.tv_seckill_score)
    TextView mTvSeckillScore;

    @BindView(R.id.tv_comment_num)
    TextView mTvCommentNum;

    @BindView(R.id.tv_seckill_describe)
    TextView mTvSeckillDescribe;

    /**
     * Normal price text; bindAgencyPrice overwrites it with the agency price when the grade type
     * is "2".
     */
    @BindView(R.id.tv_goods_price)
    TextView mTvGoodsPrice;

    @BindView(R.id.tv_seckill_price)
    TextView mTvSeckillPrice;

    /**
     * Market price, drawn with a strike-through paint flag.
     */
    @BindView(R.id.tv_goods_old_price)
    TextView mTvGoodsOldPrice;

    @BindView(R.id.tv_seckill_old_price)
    TextView mTvSeckillOldPrice;

    @BindView(R.id.tv_seckill_num)
    TextView mTvSeckillNum;

    @BindView(R.id.tv_seckill_address)
    TextView mTvSeckillAddress;

    @BindView(R.id.tabs)
    TabLayout mTabLayout;

    @BindView(R.id.layout_price)
    LinearLayout mLayoutPrice;  //价格布局

    /**
     * Header background whose alpha follows the scroll ratio.
     */
    @BindView(R.id.v_header_bg)
    View mLayoutHeaderBg;

    @BindView(R.id.tv_seckill_sales)
    TextView mTvSeckillSales;

    /**
     * Flash-sale countdown text, updated once per second by startSeckillTimer.
     */
    @BindView(R.id.tv_seckill_count)
    TextView mTvSeckillCount;

    /**
     * Describe section; its measured height sets the second and third scroll anchors.
     */
    @BindView(R.id.layout_describe)
    View mLayoutDescribe;

    /**
     * Evaluate section; its measured height, read after layout, is the extra distance for the
     * third anchor.
     */
    @BindView(R.id.layout_evaluate)
    View mLayoutEvaluate;

    /**
     * Container that receives one name view per service entry in bindGoodsInfo.
     */
    @BindView(R.id.layout_assure_content)
    LinearLayout mLayoutAssureContent;

    @BindView(R.id.tv_agency_logo)
    TextView mTvAgencyLogo;

    @BindView(R.id.layout_agency_share)
    View mLayoutAgencyShare;

    @BindView(R.id.tv_coupon)
    TextView mTvCoupon;

    @BindView(R.id.layout_shop_star)
    LinearLayout mLayoutShopStar;

    @BindView(R.id.tv_agency_rate)
    TextView mTvAgencyRate;

    /**
     * Custom scroll view that receives the anchor list and reports scroll ratio and tab changes
     * back through ChangedColorListener.
     */
    @BindView(R.id.layout_scroll_view)
    DetailsScrollView mScrollView;

    /**
     * Add-to-cart button; it is shown only for goods types "0" and "3" and for unknown types, and
     * it is hidden again when online buying is flagged off.
     */
    @BindView(R.id.btn_add_cart)
    Button mBtnAddCart;

    @BindView(R.id.layout_assure)
    View mLayoutAssure;

    /**
     * Buy-now button; it is disabled while a flash sale has not started yet.
     */
    @BindView(R.id.btn_buy)
    Button mBtnBuy;

    /**
     * Replacement button shown when the record's online-buy flag is "1"; it hides both purchase
     * buttons.
     */
    @BindView(R.id.btn_not_buy)
    Button mBtnNotBuy;

    @BindView(R.id.layout_coupon)
    View mLayoutCoupon;

    @BindView(R.id.tv_parameter)
    TextView mTvParameter;

    /**
     * Shop logo; a click opens the shop page once shopId is known.
     */
    @BindView(R.id.iv_shop_entrance)
    CircleImageView mIvShopImg;

    @BindView(R.id.tv_integral)
    TextView mTvIntegral;

    @BindView(R.id.layout_integral)
    View mLayoutIntegral;

    @BindView(R.id.layout_seckill_score_address)
    View mLayoutSeckillScoreAddress;

    @BindView(R.id.layout_integral_coupon)
    View mLayoutIntegralCoupon;

    @BindView(R.id.tv_discount)
    TextView mTvDiscount;

    /**
     * Web view for the goods HTML description, loaded through wrapHtml.
     */
    @BindView(R.id.web_view_content)
    NoScrollWebView mWebView;

    @BindView(R.id.layout_score_address)
    View mLayoutScoreAddress;

    @BindView(R.id.layout_seckill)
    View mLayoutSeckill;

    @BindView(R.id.layout_bottom)
    View mLayoutBottom;

    @BindView(R.id.fl_recommend)
    View mFlRecommend;

    @BindView(R.id.tv_shop)
    TextView mTvShop;

    @BindView(R.id.tv_sales)
    TextView mTvSales;

    @BindView(R.id.layout_specification)
    View mLayoutSpecification;

    @BindView(R.id.tv_specification)
    TextView mTvSpecification;

    @BindView(R.id.layout_shop)
    View mLayoutShop;   //店铺详情布局

    @BindView(R.id.tv_shop_name)
    TextView mTvShopName;

    @BindView(R.id.tv_shop_score)
    TextView mTvShopScore;

    @BindView(R.id.tv_shop_sale)
    TextView mTvShopSale;   //店铺销售产品数量

    @BindView(R.id.tv_shop_goods_num)
    TextView mTvShopGoodsNum;    //店铺全部产品数量

    @BindView(R.id.tv_shop_address)
    TextView mTvShopAddress;

    @BindView(R.id.tv_collect)
    TextView mTvCollect;    //收藏

    @BindView(R.id.tv_address)
    TextView mTvAddress;

    /**
     * Two-column grid of recommended goods; it is laid out inside the outer scroll view.
     */
    @BindView(R.id.rv_goods_recommend)
    RecyclerView mRvGoodsRecommend;

    /**
     * Inline comment list from the goods record.
     */
    @BindView(R.id.rv_comment_general)
    RecyclerView mRvComment;

    /**
     * ButterKnife binding handle, released in onDestroy.
     */
    private Unbinder unbinder;

    /**
     * Progress indicator shared by the detail, buy and add-to-cart requests.
     */
    private ProgressWrapper progressWrapper;

    /**
     * Session key; checkLogin refreshes it before every action that needs a login, so requests use
     * the current value.
     */
    private String userToken;
    /**
     * Goods id taken from the launching intent; every request on this screen uses it.
     */
    private String goodsId;

    /**
     * Comment page fragment, created on the first view-all click and reused after that.
     */
    private CommentFragment commentFragment;
    /**
     * Shop id as text; it stays null until the first full load, so shop clicks before that are
     * ignored.
     */
    private String shopId;

    /**
     * Goods type codes compared against getGoodsType in bindGoodsInfo and against goodsMode in the
     * spec callback; case labels need these to be compile-time constants, so they are final
     * literals.
     */
    private final String codeZero = "0";
    private final String codeOne = "1"; //'秒杀',
    private final String codeTwo = "2";
    private final String codeThree = "3";

    /**
     * Goods type currently bound; "-1" until bindGoodsInfo runs, and it decides whether buy-now
     * confirms an order or goes through the cart.
     */
    private String goodsMode = "-1";

    /**
     * Latest goods record; the customer service dialog and callPhone read the contact phone from
     * it.
     */
    private GoodsInfo goodsInfo;
    /**
     * Cart item count shown on the badges; it is reloaded from the server on refresh and raised by
     * one after each successful add.
     */
    private int cartCount = 0;

    /**
     * Spec attributes for the selection dialog; bindGoodsInfo appends to this list and does not
     * clear it.
     */
    private ArrayList<Attribute> attributes = new ArrayList<>();

    /**
     * Chosen value index per attribute, with the same length and order as attributes; -1 means no
     * value is chosen for that attribute.
     */
    private int[] specIndexes;

    /**
     * Image shown in the spec dialog: the first banner image at first, later replaced by the first
     * gallery image returned for the chosen spec.
     */
    private String coverImage;

    /**
     * Purchase quantity carried between spec dialog openings; it starts at 1 and is updated by
     * each dialog callback.
     */
    private int quantity = 1;
    /**
     * Lowest price and stock number from the record, passed to each new spec dialog.
     */
    private double lowPrice = 0.00;
    private int goodsNumber = 0;

    /**
     * 待执行的操作,0:添加购物车,1:立即购买
     */
    private int pendingAction = -1;

    /**
     * Active countdown, kept so onDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Share data from the last successful share request; onChannelSelected does nothing while it
     * is null.
     */
    private GoodsShare goodsShare;

    /**
     * Goods parameters filled by loadParameters and shown by the parameter dialog; the dialog gets
     * an empty list until that request succeeds.
     */
    private ArrayList<GoodsAttrBean> parameters = new ArrayList<>();

    /**
     * Spec dialog opened most recently; loadAttributes pushes stock and image updates into it.
     */
    private AttrDialogFragment attrDialog;

    /**
     * 收藏状态，该值可代表本条商品是否被收藏
     * 为1时该条商品已收藏，为0时未收藏
     */
    private int collectStatus = 0;

    /**
     * 滚动时代码选中 Tab 期间该值置为 false，避免再次触发滚动定位
     */
    private boolean tabClickEnabled = true;

    /**
     * 是否为购物车、收藏刷新页面，刷新时只更新购物车数量、收藏状态和代理价格
     */
    private boolean fromRefresh = false;

    /**
     * Request code for the call permission; onRequestPermissionsResult routes only this code to
     * callPhone.
     */
    private final int permissionRequestCode = 123;

    /**
     * 设置 Header 的透明度
     *
     * @param alpha 范围 0 ~ 1
     */
    private void setHeaderAlpha(float alpha) {
        // Opposite alphas make the two icon sets cross-fade: at 0.3 the header and foreground
        // icons are 30% opaque and the overlay icons are 70% opaque.
        mLayoutHeaderBg.setAlpha(alpha);
        mTabLayout.setAlpha(alpha);
        mIvBack.setAlpha(alpha);
        mIvCart.setAlpha(alpha);
        // The two cart badges follow the same cross-fade as the icons, so only one badge reads
        // clearly at either end of the range.
        mTvCartNum.setAlpha(1 - alpha);
        mTvCartNumTwo.setAlpha(alpha);
        mIvBgBack.setAlpha(1 - alpha);
        mIvBgCart.setAlpha(1 - alpha);
    }

    /**
     * Starts a countdown of time milliseconds that rewrites the flash-sale text every second; each
     * call replaces the field, so only the newest timer is cancelled on destroy.
     */
    private void startSeckillTimer(long time) {
        // 秒杀时间倒计时
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into hours, minutes and seconds; for example 3725000
                // ms gives 3725 s, which is 1 hour, 2 minutes and 5 seconds.
                long totalSeconds = millisUntilFinished / 1000;
                int hours = (int) (totalSeconds / 3600);
                int minutes = (int) (totalSeconds % 3600 / 60);
                int seconds = (int) (totalSeconds % 60);
                // Pads each part to two digits, so the example above prints 01:02:05; hours are
                // not capped, so 100 hours prints 100.
                String time = (hours < 10 ? "0" + hours : hours) + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
                mTvSeckillCount.setText(time);
            }

            @Override
            public void onFinish() {
                // At zero the text switches to the default time style string.
                mTvSeckillCount.setText(R.string.default_time_style);
            }
        }.start();
    }

    /**
     * Launches this screen; the "goods_id" key must match the key read in initData.
     */
    public static void start(Context context, String goodsId) {
        Intent intent = new Intent(context, GoodsDetailsActivity.class);
        intent.putExtra("goods_id", goodsId);
        context.startActivity(intent);
    }

    @Override
    public void onChannelSelected(int type) {
        // Share info arrives from loadShareInfo before the dialog is shown; without it no channel
        // can be served.
        if (null == goodsShare) {
            return;
        }
        // Types 0 to 3 share through UiUtils.shareGoods with a platform name, 5 opens the share
        // image screen, 6 opens the scan share screen, and any other type is ignored.
        switch (type) {
            case 0:
                UiUtils.shareGoods(context, Wechat.NAME, goodsShare);
                break;
            case 1:
                UiUtils.shareGoods(context, WechatMoments.NAME, goodsShare);
                break;
            case 2:
                UiUtils.shareGoods(context, QQ.NAME, goodsShare);
                break;
            case 3:
                UiUtils.shareGoods(context, QZone.NAME, goodsShare);
                break;
            case 5:
                GoodsShareImgActivity.start(context, goodsShare);
                break;
            case 6:
                ShareScanActivity.start(context, goodsShare);
                break;
        }
    }

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind, because binding looks up each @BindView
        // id in the content view.
        setContentView(R.layout.activity_goods_details);
        // Registration lets onEventMainThread receive refresh events; onDestroy unregisters it.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        StatusBarUtils.setTransparentStatusBar(this);
        unbinder = ButterKnife.bind(this);
        progressWrapper = new ProgressWrapper();

        // Posted so that the ad view has been laid out and has a real width when it is measured.
        mIvAdTop.post(() -> adjustAdImageSize());
    }

    /**
     * 根据屏幕宽度适配图片广告大小
     * 顶部图片比例: 750 : 100
     * 底部图片比例: 750 : 81
     */
    private void adjustAdImageSize() {
        // Heights use integer division of width times ratio; at width 1080 the top ad is
        // 108000/750 = 144 and the bottom ad is 87480/750 = 116 after truncation.
        int adWidth = mIvAdTop.getWidth();
        UiUtils.setViewSize(mIvAdTop, adWidth, adWidth * 100 / 750);
        UiUtils.setViewSize(mIvAdBottom, adWidth, adWidth * 81 / 750);
    }

    @Override
    protected void initData() {
        // Reads the id put in by start; the calls below need views bound, so initView must have
        // run first.
        goodsId = getIntent().getStringExtra("goods_id");
        userToken = LoginUtils.getSessionKey();

        // Full load: fromRefresh is still false, so the observer shows progress and calls
        // bindGoodsInfo.
        loadGoodsDetail(userToken, goodsId);

        // Tab listeners are set up here, but the scroll anchors are set only after bindGoodsInfo
        // lays out the content.
        initTabLayout();

        // Focusing the banner keeps focus at the top of the page rather than on a child lower in
        // the scroll content.
        mSquareBanner.setFocusable(true);
        mSquareBanner.setFocusableInTouchMode(true);
        mSquareBanner.requestFocus();
    }

    @OnClick({R.id.iv_back, R.id.iv_cart, R.id.iv_bg_back,
            R.id.iv_bg_cart, R.id.tv_comment_all,
            R.id.iv_share_general, R.id.iv_share_general_two, R.id.layout_agency_share,
            R.id.tv_customer_service, R.id.tv_collect, R.id.btn_add_cart, R.id.btn_buy,
            R.id.layout_specification, R.id.tv_coupon, R.id.iv_shop_entrance, R.id.tv_shop,
            R.id.layout_parameter})
    void onClick(View view) {
        // Actions that need a user (cart, customer service, collect, add to cart, buy) first call
        // checkLogin, which opens the login screen and returns false when there is no session.
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.iv_bg_back:
                finish();
                break;
            case R.id.iv_bg_cart:
            case R.id.iv_cart:
                // 跳转到购物车之前，先检查登录状态，必须登录后才能进入
                if (!checkLogin()) {
                    return;
                }
                startActivity(new Intent(this, ShopCarActivity.class));
                break;
            case R.id.tv_comment_all: // 查看全部评论
                // Toggles the comment area: GONE becomes VISIBLE and any other state becomes GONE.
                mLayoutContainer.setVisibility(mLayoutContainer.getVisibility() != View.GONE ? View.GONE : View.VISIBLE);
                // The fragment is created once with the current cart count; later clicks reuse it
                // and only refresh the count.
                if (commentFragment == null) {
                    commentFragment = CommentFragment.newInstance(goodsId, cartCount);
                }
                commentFragment.setCartNum(cartCount);
                // The status bar switches to the dark mode type for the comment page; onKeyDown
                // restores the transparent bar when the page closes.
                StatusBarUtils.setStatusBarMode(this, StatusBarUtils.getStatusBarDarkModeType(this));
                showFragment(commentFragment);
                break;
            case R.id.iv_share_general:
            case R.id.iv_share_general_two:
            case R.id.layout_agency_share: // 分享
                // Share info is fetched anew on each tap, and the share dialog opens only after
                // the response arrives.
                loadShareInfo(userToken, goodsId);
                break;
            case R.id.tv_coupon: // 优惠券
                CouponDialogFragment dialog = new CouponDialogFragment();
                ArrayList<EmptyBean> list = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    list.add(i, new EmptyBean());
                }
                dialog.setCoupons(list);
                dialog.showDialog(this);
                break;
            case R.id.tv_customer_service: // 客服
                // 跳转之前，先检查登录状态，必须登录后才能进入
                if (!checkLogin() || goodsInfo == null) {
                    return;
                }
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle("")
                        .setMessage(String.format("", goodsInfo.getContactPhone()))
                        .setPositiveButton("", (dialog1, which) -> callService(dialog1, which))
                        .setNegativeButton("", (dialog1, which) -> dismissDialog(dialog1, which))
                        .create()
                        .show();
                break;
            case R.id.tv_collect: // 商品 收藏
                if (!checkLogin()) {
                    return;
                }
                // The collect view stays disabled until the request completes or fails, which
                // blocks repeated taps while the change is in flight.
                mTvCollect.setEnabled(false);
                // Sends 2 when the item is collected (to remove it) and 1 when it is not; for
                // example collectStatus 1 sends 2, and on success collectStatus becomes 0.
                updateCollect(userToken, goodsId, collectStatus != 0 ? 2 : 1);
                break;
            case R.id.btn_add_cart: // 添加购物车
                if (!checkLogin()) {
                    return;
                }
                // Records which action the spec dialog confirm button will run: 0 adds to cart, 1
                // buys now.
                pendingAction = 0;
                showAttrDialog(coverImage, lowPrice, goodsNumber);
                break;
            case R.id.btn_buy: // 立即购买
                if (!checkLogin()) {
                    return;
                }
                pendingAction = 1;
                showAttrDialog(coverImage, lowPrice, goodsNumber);
                break;
            case R.id.layout_specification: // 选择规格
                // Opening from the specification row leaves pendingAction unchanged, so confirming
                // there runs the action last chosen, or none if pendingAction is still -1.
                showAttrDialog(coverImage, lowPrice, goodsNumber);
                break;
            case R.id.tv_shop: // '>' 跳转店铺
            case R.id.iv_shop_entrance:
                // shopId is null before the first load; after it, String.valueOf always yields
                // text, and the shop controls are visible only when the id is above 0.
                if (TextUtils.isEmpty(shopId)) {
                    return;
                }
                ShopDetailsActivity.start(this, shopId);
                break;
            case R.id.layout_parameter: // 参数
                // Shows whatever parameters have loaded so far; the list is shared with the
                // dialog, not rebuilt.
                ParametersDialogFragment parameterDialog = new ParametersDialogFragment();
                parameterDialog.setParameters(parameters);
                parameterDialog.showDialog(this);
                break;
        }
    }

    /**
     * Builds a new spec dialog each time and seeds it with the saved indexes and quantity, so
     * earlier choices reappear; the dialog reports back through attrListener.
     */
    private void showAttrDialog(String coverImage, double lowPrice, int number) {
        attrDialog = AttrDialogFragment.newInstance(attributes);
        attrDialog.setListener(attrListener);
        attrDialog.setSelectedIndexes(specIndexes);
        attrDialog.setGoodsInfo(coverImage, lowPrice, number);
        attrDialog.setCount(quantity);
        attrDialog.showDialog(this);
    }

    /**
     * Negative button handler; it only closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Fetches the goods record on an IO thread and handles it on the main thread; the same
     * observer serves both the full load and the light refresh chosen by fromRefresh.
     */
    private void loadGoodsDetail(String userToken, String goodsId) {
        ApiClient.getInstance().getShopApi()
                .getGoodsDetails(userToken, goodsId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new Observer<Response<GoodsInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Refreshes run without the progress indicator.
                        if (fromRefresh) return;
                        progressWrapper.showProgress(GoodsDetailsActivity.this);
                    }

                    @Override
                    public void onNext(Response<GoodsInfo> response) {
                        // Only status 200 is used; any other status goes to handleResponseError.
                        if (response.getStatus() == 200) {
                            goodsInfo = response.getData();
                            // A missing payload stops binding here, but onComplete still dismisses
                            // progress and, on a full load, still requests parameters.
                            if (goodsInfo == null)
                                return;     //接口返回异常

                            // The response can arrive after the activity is destroyed, and binding
                            // then would touch views already unbound.
                            if (isActivityDestroyed()) {
                                return;     //Activity销毁
                            }

                            // Refresh path: only the cart badge, the comment page cart count, the
                            // collect state and the agency price change; the rest of the page
                            // keeps the first bind.
                            if (fromRefresh) {
                                cartCount = goodsInfo.getCartNum();
                                updateCartCount(cartCount);
                                if (commentFragment != null) {
                                    commentFragment.setCartNum(cartCount);
                                }
                                collectStatus = goodsInfo.getIsCollect();
                                setCollected(collectStatus == 1);
                                bindAgencyPrice(goodsInfo);
                            } else {
                                // Full path: binds everything, including the countdown, the lists
                                // and the scroll anchors.
                                bindGoodsInfo(goodsInfo);
                            }
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only log and hide progress; parameters are not requested after a
                        // failed load.
                        LogUtils.logThrowable("", e);
                        progressWrapper.dismissProgress();
                    }

                    @Override
                    public void onComplete() {
                        // Progress is dismissed on completion even on a refresh, where it was
                        // never shown.
                        progressWrapper.dismissProgress();
                        if (fromRefresh) {
                            return;
                        }

                        // Parameters are loaded only once, after the first full detail load.
                        loadParameters(goodsId);
                    }
                });
    }

    /**
     * 绑定数据
     */
    private void bindGoodsInfo(GoodsInfo goodsInfo) {
        // The bottom action bar stays hidden until a record is bound.
        mLayoutBottom.setVisibility(View.VISIBLE);
        // Maps the goods type onto goodsMode and the matching layout; the switch uses string
        // equality, so an unknown type falls into the default branch.
        switch (goodsInfo.getGoodsType()) {
            // Unknown types are handled like type "0": normal layout plus the add-to-cart button.
            case codeZero:
            default:
                goodsMode = codeZero;
                mBtnAddCart.setVisibility(View.VISIBLE);    //添加购物车按钮
                break;
            // Flash-sale type: shows the flash-sale block and its score/address row, and hides the
            // top ad, the normal price row and the normal score/address row.
            case codeOne:
                goodsMode = codeOne;
                mLayoutSeckill.setVisibility(View.VISIBLE);
                mIvAdTop.setVisibility(View.GONE);
                mLayoutPrice.setVisibility(View.GONE);
                mLayoutSeckillScoreAddress.setVisibility(View.VISIBLE);
                mLayoutScoreAddress.setVisibility(View.GONE);
                break;
            // Type "2" keeps the normal layout without an add-to-cart button; with grade type "2"
            // the price font becomes 18 sp and the old price 10 sp.
            case codeTwo:
                goodsMode = codeTwo;
                {
                    if ("2".equals(goodsInfo.getGradeType())) {
                        mTvGoodsPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        mTvGoodsOldPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    }
                }
                break;
            case codeThree:
                goodsMode = codeThree;
                mBtnAddCart.setVisibility(View.VISIBLE);
                break;
        }

        // The online-buy flag overrides the button choices above, whatever the goods type.
        if (TextUtils.equals("1", goodsInfo.getCanOnlineBuy())) {
            mBtnAddCart.setVisibility(View.GONE);
            mBtnBuy.setVisibility(View.GONE);
            mBtnNotBuy.setVisibility(View.VISIBLE);
        }

        // The banner gets the full image list, and the first image becomes the spec dialog's
        // cover; an empty list leaves coverImage null.
        initBanner(goodsInfo.getImageList());
        if (goodsInfo.getImageList().size() > 0) {
            coverImage = goodsInfo.getImageList().get(0);
        }

        // 购物车商品数量
        cartCount = goodsInfo.getCartNum();
        // Writes the server count to both badges and broadcasts it.
        updateCartCount(cartCount);

        mTvGoodsName.setText(goodsInfo.getGoodsName());
        // The second argument is passed to PriceUtils with the price; the flash-sale price below
        // uses 0.45F and the agency price uses 0.55F.
        mTvGoodsPrice.setText(PriceUtils.formatPriceString(goodsInfo.getShopPrice(), 0.55F));
        // Setting the flags replaces the paint's existing flags, so anti-aliasing is set again
        // together with the strike-through.
        mTvGoodsOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mTvGoodsOldPrice.setText(String.format("", goodsInfo.getMarketPrice()));
        mTvSales.setText(String.format("", goodsInfo.getSales()));
        mTvSeckillSales.setText(String.format("", goodsInfo.getSales()));
        if (!TextUtils.isEmpty(goodsInfo.getGoodsDiscount())) {
            mTvDiscount.setText(String.format("", goodsInfo.getGoodsDiscount()));
            mTvDiscount.setVisibility(View.VISIBLE);
        }

        // Stored for showAttrDialog, which passes them to each new spec dialog.
        lowPrice = goodsInfo.getLowPrice();
        goodsNumber = goodsInfo.getGoodsNumber();

        // Countdown length in seconds; it is converted to milliseconds when the timer starts.
        long time;
        // A non-empty start value means the sale has not begun: buy-now is disabled, stock is
        // shown, and the countdown runs to the start time.
        if (!TextUtils.isEmpty(goodsInfo.getSeckillStart())) {
            // 秒杀尚未开始，立即购买置为不可用
            mBtnBuy.setEnabled(false);
            mBtnBuy.setText("");

            mTvSeckillNum.setText(String.format("", goodsInfo.getGoodsNumber()));
            mTvSeckillDescribe.setText(R.string.distance_start_time);
            // The server gives the countdown in seconds, hence the multiplication by 1000 below.
            time = goodsInfo.getSeckillStartDate();
        } else {
            // Otherwise the sale is running: the flash-sale count is shown and the countdown runs
            // to its end time.
            mTvSeckillNum.setText(String.format("", goodsInfo.getSeckillNum()));
            time = goodsInfo.getSeckillDate();
        }

        // The timer starts for every goods type, even when the flash-sale block is not shown; for
        // example 90 seconds becomes 90000 ms.
        startSeckillTimer(time * 1000L);

        // 绑定秒杀价格
        mTvSeckillPrice.setText(PriceUtils.formatPriceStringNoSpace(goodsInfo.getSeckillPrice(), 0.45F));
        // The original price in the flash-sale block is struck through and half transparent.
        mTvSeckillOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mTvSeckillOldPrice.setAlpha(0.5f);
        mTvSeckillOldPrice.setText(String.format("", goodsInfo.getShopPrice()));

        // Must run after the normal price is set, because for grade type "2" it overwrites that
        // text.
        bindAgencyPrice(goodsInfo);

        {
            // 顶部广告
            if (!TextUtils.isEmpty(goodsInfo.getAdGoods().getImage())) {
                // The top ad loads only when its image is non-empty; for flash-sale goods the view
                // stays hidden from the switch above even when an image loads.
                AdInfo adInfo = goodsInfo.getAdGoods();
                Glide.with(context).load(adInfo.getImageUrl())
                        .into(mIvAdTop);
                // A tap routes through handleAdClick according to the ad's link type.
                mIvAdTop.setOnClickListener(v -> {
                    handleAdClick(adInfo);
                });
            } else {
                mIvAdTop.setVisibility(View.GONE);
            }
        }

        {
            // 底部广告
            if (!TextUtils.isEmpty(goodsInfo.getAdCommon().getImage())) {
                // The bottom ad stays hidden until Glide reports the image ready and is hidden
                // again if loading fails.
                final AdInfo adInfo = goodsInfo.getAdCommon();
                GlideUtils.loadImageWithCallback(context, mIvAdBottom, adInfo.getImageUrl(),
                        new GlideUtils.LoadCallback() {
                            @Override
                            public void onResourceReady(int width, int height) {
                                mIvAdBottom.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadFailed() {
                                mIvAdBottom.setVisibility(View.GONE);
                            }
                        });

                // The click goes through onAdClick, which forwards to the same handleAdClick as
                // the top ad.
                mIvAdBottom.setOnClickListener(view -> onAdClick(adInfo, view));
            } else {
                mIvAdBottom.setVisibility(View.GONE);
            }

        }

        // The integral row and the shared integral/coupon block appear only for a positive return
        // value; zero or less leaves both hidden.
        if (goodsInfo.getReturnIntegral() > 0) {
            mLayoutIntegralCoupon.setVisibility(View.VISIBLE);
            mLayoutIntegral.setVisibility(View.VISIBLE);
            mTvIntegral.setText(String.format("购买商品可返%s积分", goodsInfo.getReturnIntegral()));
        }

        // The coupon row follows the same rule and shares the same outer block as the integral
        // row.
        if (goodsInfo.getReturnCoupon() > 0) {
            mLayoutIntegralCoupon.setVisibility(View.VISIBLE);
            mLayoutCoupon.setVisibility(View.VISIBLE);
            mTvCoupon.setText(String.format("", goodsInfo.getReturnCoupon()));
        }

        // The service section appears only when the list has entries; each entry inflates one item
        // layout and adds its name view to the container.
        if (goodsInfo.getAssureList().size() > 0) {
            mLayoutAssure.setVisibility(View.VISIBLE);

            // 服务
            for (String assure : goodsInfo.getAssureList()) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_goods_details_assure, null);
                TextView tvAssureName = (TextView) view.findViewById(R.id.tv_assure_name);
                tvAssureName.setText(assure);
                mLayoutAssureContent.addView(tvAssureName);
            }
        }

        // 属性选择
        ArrayList<Attribute> attributeList = goodsInfo.getAttributeList();
        // Attributes are appended only when the record has some; a null or empty list hides the
        // spec row and leaves specIndexes empty.
        if (attributeList != null && attributeList.size() > 0) {
            mLayoutSpecification.setVisibility(View.VISIBLE);
            attributes.addAll(attributeList);
        }

        // One slot per attribute, all -1, so the first dialog opens with nothing chosen; for three
        // attributes this gives [-1, -1, -1].
        specIndexes = new int[attributes.size()];
        Arrays.fill(specIndexes, -1);   // 初始化数组为默认值 -1

        {
            // The spec row starts by listing each attribute name; onAttrCountChanged rebuilds it
            // as values are chosen.
            StringBuilder selection = new StringBuilder();
            for (Attribute attribute : attributes) {
                selection.append(String.format("", attribute.getAttrName()));
            }
            mTvSpecification.setText(selection.toString());
        }

        // The parameter summary comes straight from the record; the full list arrives later
        // through loadParameters.
        mTvParameter.setText(goodsInfo.getGoodsParameter());

        // 商品评论
        CommentInfo commentInfo = goodsInfo.getCommentInfo();
        // The same average rank fills the normal and the flash-sale star rows, both drawn on a
        // scale of 5.
        UiUtils.addStarRating(context, commentInfo.getTotal().getRankAvg(), mLayoutStart, 5);
        UiUtils.addStarRating(context, commentInfo.getTotal().getRankAvg(), mLayoutSeckillStart, 5);

        mTvScore.setText(String.format("", commentInfo.getTotal().getRankAvg()));
        mTvSeckillScore.setText(String.format("", commentInfo.getTotal().getRankAvg()));
        mTvCommentNum.setText(String.format("", commentInfo.getTotal().getTotal()));

        // 全部评价
        ArrayList<CommentItem> comments = commentInfo.getCommentList();
        // The inline list is built only when comments exist.
        if (comments != null && comments.size() > 0) {
            // Vertical scrolling is turned off so the list grows to its full height inside the
            // outer scroll view.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mRvComment.setLayoutManager(layoutManager);
            // No divider is added for a single comment.
            if (comments.size() != 1) {
                mRvComment.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
            }
            CommentAdapter commentAdapter = new CommentAdapter(R.layout.item_comment, comments);
            mRvComment.setAdapter(commentAdapter);
        }

        // Shop data decides between the merchant shop block and the self-operated mark.
        ShopInfoBean shopInfo = goodsInfo.getShopInfo();
        // valueOf never gives an empty string here, so shop clicks are allowed once any record is
        // bound.
        shopId = String.valueOf(shopInfo.getId());

        CharSequence content;

        // 来源于商家，商品详情包含店铺详情；否则商品名前加自营标识
        {
            // A positive shop id shows the shop entrance and the shop block; the share address
            // fills both address views.
            if (shopInfo.getId() > 0) {
                mTvShop.setVisibility(View.VISIBLE);
                mLayoutShop.setVisibility(View.VISIBLE);

                Glide.with(context)
                        .load(shopInfo.getShopLogo())
                        .dontAnimate()
                        .error(R.drawable.defalt_shop)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(mIvShopImg);
                mTvShopName.setText(shopInfo.getShopName());
                UiUtils.addStarRating(context, shopInfo.getStar(), mLayoutShopStar, 10);
                mTvShopScore.setText(String.format("",
                        shopInfo.getStar()));
                mTvShopSale.setText(String.format("",
                        shopInfo.getSaleNum()));
                mTvShopGoodsNum.setText(String.format("",
                        shopInfo.getProductNum()));
                mTvShopAddress.setText(shopInfo.getSupplierAddress());

                // The shop's share address is the text for both the normal and the flash-sale
                // address lines.
                content = shopInfo.getShareAddress();
                mTvAddress.setText(content);
                mTvSeckillAddress.setText(content);
            } else {
                // For id 0 or less the goods name is rebuilt with an icon span in front of it,
                // replacing the plain name set earlier.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(PriceUtils.createIconSpan(context, "   ", R.drawable.img_ziying));
                builder.append(goodsInfo.getGoodsName());
                content = builder;

                mTvGoodsName.setText(content);
            }
        }

        // 允许加载网络图片
        mWebView.getSettings().setBlockNetworkImage(false);
        // The mixed-content setting exists only from API 21, so it is applied only on those
        // versions; with ALWAYS_ALLOW, http resources may load inside the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // With a null base URL the description can load only absolute resource URLs; wrapHtml adds
        // a viewport and limits image width.
        mWebView.loadDataWithBaseURL(null, wrapHtml(goodsInfo.getGoodsDescInfo()), "text/html", "UTF-8", null);

        // 猜你喜欢
        ArrayList<GoodsDTO> recommendGoods = goodsInfo.getRecommendGoodsList();
        // The recommendation section appears only when the record has recommended goods.
        if (recommendGoods != null && recommendGoods.size() > 0) {
            // Two columns with vertical scrolling off, so the grid takes its full height inside
            // the outer scroll view.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mRvGoodsRecommend.setLayoutManager(layoutManager);
            GoodsAdapter goodsAdapter = new GoodsAdapter(R.layout.item_goods, recommendGoods);
            mRvGoodsRecommend.setAdapter(goodsAdapter);

            mFlRecommend.setVisibility(View.VISIBLE);

            // A tap on an item opens that item's details as a new screen on top of this one.
            goodsAdapter.setOnItemClickListener((adapter, view, position) -> onRecommendClick(recommendGoods, adapter, view, position));
        }

        // 本商品是否已经被收藏
        collectStatus = goodsInfo.getIsCollect();
        // Only the value 1 counts as collected; any other value shows the uncollected state.
        setCollected(collectStatus == 1);

        // Posted so that the evaluate section has been measured, since its height feeds the
        // anchors.
        mLayoutEvaluate.post(() -> refreshScrollAnchors());
    }

    /**
     * 跳转到商品详情
     */
    private void onRecommendClick(ArrayList<GoodsDTO> recommendGoods, com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        // Looks up the item by adapter position in the same list given to the adapter; a null
        // entry is skipped.
        GoodsDTO goodsDTO = recommendGoods.get(position);
        if (goodsDTO != null) {
            GoodsDetailsActivity.start(context, goodsDTO.getGoodsId());
        }
    }

    /**
     * 广告点击跳转页面
     * <p>
     * 链接类型: goods 商品详情, article 文章, url 网页, content 文本内容, none 不跳转
     */
    private void onAdClick(AdInfo adInfo, View view) {
        // Bottom ad click; the clicked view is not used.
        handleAdClick(adInfo);
    }

    /**
     * Goods links open this screen directly; article, url and content links choose an activity
     * class and an extra key and then share the launch code below.
     */
    private void handleAdClick(AdInfo adInfo) {
        Class clz = null;
        String key = null;
        // Switch on a string compares with equals; "none" and any unknown type leave clz null and
        // open nothing.
        switch (adInfo.getLinkType()) {
            // Starts a new details screen with the link value as its goods id, then returns at the
            // clz check since clz stays null.
            case "goods":
                GoodsDetailsActivity.start(context, adInfo.getLinkValue());
                break;
            case "article":
                clz = ArticleDetailActivity.class;
                key = "";
                break;
            case "url":
                clz = WebViewActivity.class;
                key = "";
                break;
            case "content":
                clz = WebViewContentActivity.class;
                key = "";
                break;
            case "none":
                break;
        }
        // Reached with a null clz for goods, none and unknown link types.
        if (clz == null) {
            return;
        }

        // The link value goes under the key chosen by the link type.
        Intent intent = new Intent(context, clz);
        intent.putExtra(key, adInfo.getLinkValue());
        context.startActivity(intent);
    }

    /**
     * Sets up the banner with the Glide image loader and the given image list before start is
     * called; the style and gravity are passed as plain integers.
     */
    private void initBanner(ArrayList<String> strings) {
        mSquareBanner.setBannerStyle(2);
        mSquareBanner.setImageLoader(new GlideImageLoader());
        mSquareBanner.setImages(strings);
        mSquareBanner.setBannerAnimation(Transformer.Default);
        // Auto-play is off at setup with a 4000 ms delay; onStart later calls startAutoPlay and
        // onStop calls stopAutoPlay.
        mSquareBanner.isAutoPlay(false);
        mSquareBanner.setDelayTime(4000);
        mSquareBanner.setIndicatorGravity(7);
        mSquareBanner.start();
    }

    /**
     * Wraps the description fragment in a page with a device-width viewport and no zoom, and
     * limits images to 100% width with automatic height so wide images fit the screen.
     */
    private String wrapHtml(String content) {
        return "<html>"
                + "<head><meta name=\"viewport\" "
                + "content=\"width=device-width, "
                + "initial-scale=1.0, "
                + "user-scalable=no\"> "
                + "<style>img{max-width: 100%; width:auto; height:auto;}</style>"
                + "</head>"
                + "<body>"
                + content
                + "</body></html>";
    }

    /**
     * Shows the agency price only for grade type "2"; any other grade keeps the normal price text.
     */
    private void bindAgencyPrice(final GoodsInfo goodsInfo) {
        if (!"2".equals(goodsInfo.getGradeType())) {
            return;
        }

        // 绑定代理价格
        mTvGoodsPrice.setText(PriceUtils.formatPriceStringNoSpace(goodsInfo.getAgencyPrice(), 0.55F));
    }

    /**
     * 选择规格面板的回调
     */
    private AttrDialogFragment.OnAttrSelectListener attrListener = new AttrDialogFragment.OnAttrSelectListener() {
        // Runs when the user confirms in the spec dialog; the action depends on pendingAction and,
        // for buy-now, on goodsMode.
        @Override
        public void onAttrConfirmed(String attrText, int quantity) {
            // Saves the confirmed quantity so the next dialog opens with it.
            GoodsDetailsActivity.this.quantity = quantity;
            // Drops the last character of a non-empty text; a null or empty text passes through
            // unchanged.
            String attrValue = TextUtils.isEmpty(attrText) ? attrText : attrText.substring(0, attrText.length() - 1);
            // pendingAction 0 adds to cart and shows a toast; 1 buys; -1 does nothing.
            switch (pendingAction) {
                case 0: // 直接加入购物车
                    addToCart(
                            goodsId,
                            attrValue,
                            userToken,
                            GoodsDetailsActivity.this.quantity,
                            false);
                    break;
                case 1: // 立即购买
                    // Types "1" and "2" confirm an order straight away; every other mode adds to
                    // cart and then opens the cart.
                    switch (goodsMode) {
                        case codeOne: // 秒杀
                        case codeTwo:
                            buyNow(
                                    goodsId,
                                    attrValue,
                                    userToken,
                                    GoodsDetailsActivity.this.quantity
                            );
                            break;
                        default:
                            // jump true makes addToCart open the cart screen instead of showing a
                            // toast.
                            addToCart(
                                    goodsId,
                                    attrValue,
                                    userToken,
                                    GoodsDetailsActivity.this.quantity,
                                    true);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        // Each change to the chosen spec text asks the server for that spec's gallery and stock.
        @Override
        public void onAttrTextChanged(String newText) {
            loadAttributes(goodsId, newText);
        }

        // Saves the dialog's indexes and quantity and rebuilds the spec row; an index of -1 falls
        // back to the attribute name.
        @Override
        public void onAttrCountChanged(int[] indexes, int quantity) {
            specIndexes = indexes;
            GoodsDetailsActivity.this.quantity = quantity;

            StringBuilder selection = new StringBuilder();
            // For attributes ["color","size"] with indexes [1,-1], the row shows the second color
            // value's name, then the word size.
            for (int i = 0; i < specIndexes.length; i++) {
                selection.append(String.format("",
                        specIndexes[i] >= 0 ? attributes.get(i).getAttrValue().get(specIndexes[i]).getAttrValueName() : attributes.get(i).getAttrName()));
            }
            mTvSpecification.setText(selection.toString());
        }
    };

    /**
     * Fetches the gallery and stock for the chosen spec text and pushes them into the spec dialog
     * that is currently open.
     */
    private void loadAttributes(String goodsId, String attrText) {
        ApiClient.getInstance().getShopApi()
                .getAttributeGallery(goodsId, attrText)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new Observer<Response<AttributeGallery>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<AttributeGallery> response) {
                        if (response.getStatus() == 200) {
                            AttributeGallery data = response.getData();
                            if (data.getGoodsGallery().size() > 0) {
                                // An empty gallery keeps the previous cover image.
                                coverImage = data.getGoodsGallery().get(0).getImgUrl();
                            }
                            // Updates only the dialog stored in attrDialog, which is the one most
                            // recently opened.
                            attrDialog.updateStock(coverImage, data.getProductNum());
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Positive button handler: calls at once if the permission is held, otherwise requests it and
     * lets onRequestPermissionsResult finish.
     */
    private void callService(DialogInterface dialog, int which) {
        // CALL_PHONE is a runtime permission from API 23 on; ContextCompat reports it as granted
        // on older versions.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(GoodsDetailsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, permissionRequestCode);
        } else {
            callPhone();
        }
    }

    /**
     * ACTION_CALL dials without user confirmation, which is why the permission is checked first;
     * the phone comes from goodsInfo.
     */
    private void callPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("" + goodsInfo.getContactPhone()));
        startActivity(intent);
    }

    /**
     * Only the call-permission request code is handled here; other codes go to the parent class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Only a grant in the first result slot places the call; a denial or an empty result
            // shows an error message.
            case permissionRequestCode:
                // 请求被中断时结果数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    showErrorMessage("");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Sends objStatus 1 to collect or 2 to remove; on success the local state and the label switch
     * and a server message toast is shown.
     */
    private void updateCollect(String userToken, String goodsId, int objStatus) {
        ApiClient.getInstance().getShopApi()
                .collectionGoods(userToken, goodsId, objStatus)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response response) {
                        if (response.getStatus() == 200) {
                            // 1 maps to collected and any other sent status maps to not collected.
                            collectStatus = objStatus == 1 ? 1 : 0;
                            // 更新收藏状态 UI
                            setCollected(collectStatus == 1);

                            ToastUtils.showToast(response.getMessage());
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Re-enabling on error and on completion covers both ways the request can
                        // end.
                        mTvCollect.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        mTvCollect.setEnabled(true);
                    }
                });
    }

    /**
     * Confirms an order for the chosen spec and quantity and opens the settlement screen with the
     * returned data.
     */
    private void buyNow(String productId, String attrValue, String userToken, int quantity) {
        ApiClient.getInstance().getShopApi()
                .confirmPurchaseOrder(productId, attrValue, userToken, quantity)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new Observer<Response<OrderConfirm>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        progressWrapper.showProgress(GoodsDetailsActivity.this);
                    }

                    @Override
                    public void onNext(Response<OrderConfirm> response) {
                        if (response.getStatus() == 200) {
                            // The order data goes under the extra key jiesuan_data, which the
                            // receiving screen must read under the same key.
                            Intent intent = new Intent(context, AccounActivity.class);
                            intent.putExtra("jiesuan_data", response.getData());
                            startActivity(intent);
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError(e.getMessage());
                        progressWrapper.dismissProgress();
                    }

                    @Override
                    public void onComplete() {
                        progressWrapper.dismissProgress();
                    }
                });
    }

    /**
     * Adds the chosen spec and quantity to the cart; jump decides between opening the cart screen
     * and showing a toast.
     */
    private void addToCart(String productId, String attrValue, String userToken, int quantity, boolean jump) {
        ApiClient.getInstance().getShopApi()
                .addCart(productId, attrValue, userToken, quantity)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        progressWrapper.showProgress(GoodsDetailsActivity.this);
                    }

                    @Override
                    public void onNext(Response response) {
                        if (response.getStatus() == 200) {
                            // jump is true only for buy-now on goods modes other than "1" and "2".
                            if (jump) {
                                startNewActivity(ShopCarActivity.class);
                            } else {
                                ToastUtils.showCenterToast(response.getMessage());
                            }

                            // The badge rises by one per successful add whatever the quantity; for
                            // example 3 items plus a quantity of 2 shows 4 until the next refresh
                            // reloads the server count.
                            updateCartCount(++cartCount);
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError(e.getMessage());
                        progressWrapper.dismissProgress();
                    }

                    @Override
                    public void onComplete() {
                        progressWrapper.dismissProgress();
                    }
                });
    }

    /**
     * Sets the starting icon alphas and the tab listener; the alphas match setHeaderAlpha(0) for
     * the four icons.
     */
    private void initTabLayout() {
        mIvBack.setAlpha(0f);
        mIvCart.setAlpha(0f);
        mIvBgBack.setAlpha(1f);
        mIvBgCart.setAlpha(1f);

        // 重新调整 Tab Indicator
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                // 左右间距
                int margin = 30;
                // Posted so that the tab layout has been laid out before the indicator padding
                // changes; the same margin is used on both sides.
                UiUtils.setTabIndicatorPadding(mTabLayout, margin, margin);
            }
        });

        // Tab taps move the scroll view; tab changes made by code while scrolling are filtered
        // through tabClickEnabled.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // tabClickEnabled is false while onTabSelected in setupScrollAnchors selects a
                // tab, so scrolling does not trigger a second scroll.
                if (tabClickEnabled) {
                    // Any tab after the first makes the header fully opaque at once.
                    if (tab.getPosition() > 0) {
                        setHeaderAlpha(1f);
                    }
                    mScrollView.setPosition(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Loads the full parameter list once after the first detail load and appends it to parameters.
     */
    private void loadParameters(String goodsId) {
        ApiClient.getInstance().getShopApi()
                .getGoodsParams(goodsId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new Observer<Response<ArrayList<GoodsAttrBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<ArrayList<GoodsAttrBean>> response) {
                        if (response.getStatus() == 200) {
                            // Appends rather than replaces; the parameter dialog reads this same
                            // list.
                            parameters.addAll(response.getData());
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fetches share data for the goods and, on success, opens the share dialog with this activity
     * as the channel listener.
     */
    private void loadShareInfo(String userToken, String goodsId) {
        ApiClient.getInstance().getShopApi()
                .getGoodsShare(userToken, goodsId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new Observer<Response<GoodsShare>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Response<GoodsShare> response) {
                        if (response.getStatus() == 200) {
                            // Stored before the dialog opens, so onChannelSelected can use it.
                            goodsShare = response.getData();

                            // A new dialog is built for each successful response.
                            ShareDialogFragment dialog = new ShareDialogFragment();
                            dialog.setShareListener(GoodsDetailsActivity.this);
                            dialog.showIfNotAdded((BaseActivity) GoodsDetailsActivity.this);
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Called after the evaluate section has been laid out, so its measured height is real.
     */
    private void refreshScrollAnchors() {
        setupScrollAnchors(mLayoutEvaluate.getMeasuredHeight());
    }

    /**
     * 处理 Tab 对应区域落点坐标的逻辑
     *
     * @param distanceDelta 评价区域的高度
     */
    private void setupScrollAnchors(int distanceDelta) {
        // Builds one scroll offset per tab in tab order, all shifted by the header height so each
        // section lands under the header.
        ArrayList<Integer> array = new ArrayList<>();

        // 从左向右，第一项
        array.add(0);

        // 第二项 = 描述区域 - Header 区域 + 12
        int measureHeight = UiUtils.measureHeight(mLayoutDescribe) - UiUtils.measureHeight(mLayoutHeader) + 12;
        // Second anchor = describe height − header height + 12; with describe 800 and header 150
        // it is 662.
        array.add(measureHeight);

        // 第三项 = 描述区域 + 评价区域高度 - Header 区域 + 12
        array.add(UiUtils.measureHeight(mLayoutDescribe) + distanceDelta - UiUtils.measureHeight(mLayoutHeader) + 12);

        // Third anchor adds the evaluate height; with evaluate 400 in the same example it is 800 +
        // 400 − 150 + 12 = 1062, giving [0, 662, 1062].
        mScrollView.setArrayDistance(array);
        // The scroll view also needs the header height that the anchors were shifted by.
        mScrollView.setTabHeight(UiUtils.measureHeight(mLayoutHeader));
        // Scroll feedback: the ratio drives the header fade, and crossing an anchor selects the
        // matching tab.
        mScrollView.setChangedColorListener(new DetailsScrollView.ChangedColorListener() {
            @Override
            public void onScrollRatioChanged(float ratio) {
                setHeaderAlpha(ratio);
            }

            @Override
            public void onTabSelected(int index) {
                // Turning tabClickEnabled off while selecting in code keeps the tab listener from
                // scrolling again; selection runs synchronously, so it is turned back on right
                // after.
                tabClickEnabled = false;
                TabLayout.Tab tab = mTabLayout.getTabAt(index);
                if (tab != null)
                    tab.select();
                tabClickEnabled = true;
            }
        });
    }

    /**
     * Writes the count to both badges and posts it on EventBus with code 10003 so that other
     * screens can update.
     */
    private void updateCartCount(final int size) {
        mTvCartNum.setText(String.valueOf(size));

        mTvCartNumTwo.setText(String.valueOf(size));

        // 通知购物车数量变化
        org.greenrobot.eventbus.EventBus.getDefault().post(new CodedValue<>(10003, size));
    }

    /**
     * Updates the collect view's selected state and label, then posts an EventBus value with code
     * 10002.
     */
    private void setCollected(boolean collected) {
        mTvCollect.setSelected(collected);
        mTvCollect.setText(collected ? "" : "");
        org.greenrobot.eventbus.EventBus.getDefault().post(new CodedValue<>(10002));
    }

    /**
     * The first call adds the fragment to layout_container, tagged with its class name; later
     * calls only show it, so the same fragment is never added twice.
     */
    private void showFragment(final Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.layout_container, fragment, fragment.getClass().getName());
        }
        transaction.commit();
    }

    /**
     * Reads the session key again each time, so logging in on another screen takes effect without
     * reopening this one; an empty key opens the login screen and returns false.
     */
    public boolean checkLogin() {
        userToken = LoginUtils.getSessionKey();
        if (TextUtils.isEmpty(userToken)) {
            startNewActivity(UserLoginActivity.class);
            return false;
        }

        return true;
    }

    /**
     * Tears down in reverse of setup: stops event delivery, releases the bound views, and stops
     * the countdown so its ticks no longer write to unbound views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);

        unbinder.unbind();
        unbinder = null;

        // The timer is null when no record was ever bound.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Either event source triggers the same light refresh, but only while a session exists;
     * otherwise checkLogin opens the login screen.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(EventBusBody eventBusBody) {
        // 刷新数据
        if (eventBusBody.fromActivity.equals("Refurbish")) {
            // 检测登录状态
            if (checkLogin()) {
                // 购物车、收藏刷新页面
                fromRefresh = true;
                // fromRefresh makes the reload skip progress, full binding and parameter loading.
                loadGoodsDetail(userToken, goodsId);
            }
        } else if (eventBusBody.fromActivity.equals("ShopCarActivity")) {
            if (checkLogin()) {
                //  购物车、收藏刷新页面
                fromRefresh = true;
                // Same light refresh as above for the cart screen event.
                loadGoodsDetail(userToken, goodsId);
            }
        }
    }

    /**
     * Back first closes the comment area when it is visible and restores the transparent status
     * bar; otherwise the default back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity does not finish while the comment page
        // is open.
        if (keyCode == KeyEvent.KEYCODE_BACK && mLayoutContainer.getVisibility() == View.VISIBLE) {
            mLayoutContainer.setVisibility(View.GONE);
            StatusBarUtils.setTransparentStatusBar(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Auto-play runs only while the screen is visible; onStop stops it again.
     */
    @Override
    public void onStart() {
        super.onStart();
        mSquareBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mSquareBanner.stopAutoPlay();
    }

}
