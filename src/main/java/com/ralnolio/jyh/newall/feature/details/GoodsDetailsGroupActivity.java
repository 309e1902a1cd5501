/*
 * Shows the detail screen for a group-buy product and drives buying it alone, joining an open
 * group or starting a new group order. initData reads the goods and group ids, and
 * loadGoodsGroupInfo fetches the product. The first successful response goes through
 * bindGroupInfo, which fills every section, starts a one-second countdown over the open teams and
 * wires the scroll-linked tabs. Later EventBus refreshes set needRefresh and update only the cart
 * count, the collect state and the agency share. The attribute dialog reports choices back through
 * attrListener, and the shared buyType, selectedAttrIndexes and buyNum fields decide whether a
 * confirmed choice goes to the cart or to a group order.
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
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.GoodsConfir;
import com.ralnolio.jyh.http.Bean.OrderConfirm;
import com.ralnolio.jyh.http.Bean.Shop;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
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
import com.ralnolio.jyh.newall.feature.details.group.GroupJoinAdapter;
import com.ralnolio.jyh.newall.feature.details.group.GroupJoinDialogFragment;
import com.ralnolio.jyh.newall.feature.details.group.GroupListDialogFragment;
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
import com.ralnolio.jyh.newall.network.entity.response.GoodsEntity;
import com.ralnolio.jyh.newall.network.entity.response.GoodsShare;
import com.ralnolio.jyh.newall.network.entity.response.ShopInfoBean;
import com.ralnolio.jyh.newall.network.entity.response.attr.Attribute;
import com.ralnolio.jyh.newall.network.entity.response.attr.AttributeGallery;
import com.ralnolio.jyh.newall.network.entity.response.comment.CommentInfo;
import com.ralnolio.jyh.newall.network.entity.response.comment.CommentItem;
import com.ralnolio.jyh.newall.network.entity.response.group.GoodsGroupInfo;
import com.ralnolio.jyh.newall.network.entity.response.group.GroupTeam;
import com.ralnolio.jyh.newall.network.entity.response.group.GroupTeamList;
import com.ralnolio.jyh.ui.activity.ArticleDetailActivity;
import com.ralnolio.jyh.ui.activity.JieSuanPinActivity;
import com.ralnolio.jyh.ui.activity.PinTuanActivity;
import com.ralnolio.jyh.ui.activity.ShopCarActivity;
import com.ralnolio.jyh.ui.activity.ShopDetailNewActivity;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.ui.activity.WebViewActivity;
import com.ralnolio.jyh.ui.activity.WebViewContentActivity;
import com.ralnolio.jyh.view.CircleImageView;
import com.youth.banner.Transformer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 拼团商品详情
 */
public class GoodsDetailsGroupActivity extends BaseActivity implements ShareDialogFragment.ShareChannelListener{
    @BindView(R.id.layout_agency_share)
    View mLayoutAgencyShare;
    @BindView(R.id.iv_share_general_two)
    ImageView mIvShareTwo;
    @BindView(R.id.iv_ad_bottom)
    ImageView mIvAdBottom;
    @BindView(R.id.layout_integral)
    View mLayoutIntegral;
    @BindView(R.id.layout_coupon)
    View mLayoutCoupon;
    @BindView(R.id.tv_parameter)
    TextView mTvParameter;
    @BindView(R.id.tv_group_constitute)
    TextView mTvGroupConstitute;
    @BindView(R.id.rv_croup)
    RecyclerView mRvCroup;
    @BindView(R.id.layout_scrollView)
    DetailsScrollView mScrollView;
    @BindView(R.id.layout_integral_coupon)
    View mLayoutIntegralCoupon;
    @BindView(R.id.layout_group_score_address)
    View mLayoutGroupScoreAddress;
    @BindView(R.id.tv_croup_num)
    TextView mTvCroupNum;
    @BindView(R.id.iv_shop_entrance)
    CircleImageView mIvShopImg;
    @BindView(R.id.tv_shop_name)
    TextView mTvShopName;
    @BindView(R.id.tv_shop_score)
    TextView mTvShopScore;
    @BindView(R.id.layout_shop_star)
    LinearLayout mLayoutShopStar;
    @BindView(R.id.tv_shop_address)
    TextView mTvShopAddress;
    @BindView(R.id.tv_shop_sale)
    TextView mTvShopSale;
    @BindView(R.id.tv_shop_goods_num)
    TextView mTvShopGoodsNum;
    @BindView(R.id.layout_shop)
    View mLayoutShop;
    @BindView(R.id.layout_group)
    View mLayoutGroup;

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_cart)
    ImageView mIvCart;
    @BindView(R.id.tv_cart_num)
    TextView mTvCartNum;
    @BindView(R.id.iv_bg_back)
    ImageView mIvBgBack;
    @BindView(R.id.iv_bg_cart)
    ImageView mIvBgCart;
    @BindView(R.id.tv_cart_num_two)
    TextView mTvCartNumTwo;
    @BindView(R.id.tv_goods_name)
    TextView mTvGoodsName;
    @BindView(R.id.square_banner)
    SquareBanner mSquareBanner;
    @BindView(R.id.layout_details_header)
    View mLayoutHeader;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.tv_group_price)
    TextView mTvGroupPrice;
    @BindView(R.id.tv_group_old_price)
    TextView mTvGroupOldPrice;
    @BindView(R.id.tv_group_num)
    TextView mTvGroupNum;
    @BindView(R.id.tv_sales)
    TextView mTvSales;
    @BindView(R.id.layout_score)
    LinearLayout mLayoutStart;
    @BindView(R.id.layout_group_score)
    LinearLayout mLayoutGroupStart;
    @BindView(R.id.tv_group_score)
    TextView mTvGroupScore;
    @BindView(R.id.tv_group_address)
    TextView mTvGroupAddress;
    @BindView(R.id.tv_score)
    TextView mTvScore;
    @BindView(R.id.tv_group_sales)
    TextView mTvGroupSales;
    @BindView(R.id.tv_collect)
    TextView mTvCollect;

    @BindView(R.id.layout_evaluate)
    View mLayoutEvaluate;
    @BindView(R.id.layout_assure)
    View mLayoutAssure;
    @BindView(R.id.layout_assure_content)
    LinearLayout mLayoutAssureContent;
    @BindView(R.id.layout_scroll_address)
    View mLayoutScoreAddress;

    @BindView(R.id.tv_agency_rate)
    TextView mTvAgencyRate;

    @BindView(R.id.rv_comment)
    RecyclerView mRvComment;
    @BindView(R.id.tv_comment_num)
    TextView mTvCommentNum;
    @BindView(R.id.webView)
    NoScrollWebView mWebView;
    @BindView(R.id.layout_details_recommend)
    View mLayoutDescribe;
    @BindView(R.id.rv_goods_recommend)
    RecyclerView mRvGoodsRecommend;

    /**
     * Hosts the comment fragment added by showFragment; the comment-all click toggles its
     * visibility, and onKeyDown hides it on back before the activity itself handles back.
     */
    @BindView(R.id.layout_container)
    public View mLayoutContainer;
    @BindView(R.id.layout_bottom)
    View mLayoutBottom;
    @BindView(R.id.layout_add_cart)
    View mLayoutAddCart;
    @BindView(R.id.layout_group_buy)
    View mLayoutGroupBuy;

    @BindView(R.id.tv_group_buy_oneself)
    TextView mTvGroupBuyOneself;
    @BindView(R.id.tv_group_buy)
    TextView mTvGroupBuy;

    @BindView(R.id.tv_shop)
    TextView mTvShop;

    @BindView(R.id.tv_coupon)
    TextView mTvCoupon;
    @BindView(R.id.tv_address)
    TextView mTvAddress;

    @BindView(R.id.layout_details_header_bg)
    View mLayoutHeaderBg;

    @BindView(R.id.tv_specification)
    TextView mTvSpecification;
    @BindView(R.id.layout_specification)
    View mLayoutSpecification;

    @BindView(R.id.tv_integral)
    TextView mTvIntegral;

    /**
     * Format pattern that bindGroupInfo fills with the group's required member count.
     */
    @BindString(R.string.content_group_constitute)
    String strConstitute;
    /**
     * Created in initView by ButterKnife.bind and released in onDestroy; the bound views must not
     * be touched after unbind.
     */
    private Unbinder unbinder;
    /**
     * Created on the first comment-all click and kept, so later clicks show the same fragment, and
     * refreshes can push the new cart count into it.
     */
    private CommentFragment commentFragment;
    /**
     * Shared by every request that shows a spinner; each of those requests dismisses it in onError
     * or onComplete.
     */
    private ProgressWrapper progressWrapper;

    /**
     * Filled fresh by loadShareInfo before the share dialog opens; onChannelSelected does nothing
     * while it is null.
     */
    private GoodsShare shareInfo;
    private String goodsId;
    private String groupId;
    /**
     * Set from the shop id in bindGroupInfo; the shop click does nothing while it is still null,
     * because TextUtils.isEmpty treats null as empty.
     */
    private String shopId;
    private int cartNum = 0;  // 购物车内商品数量
    /**
     * Starts as the first banner image and is replaced by the first gallery image of the chosen
     * attributes in loadAttributes; it stays null when the product has no images.
     */
    private String mainImage;  //商品主图
    /**
     * Filled once in bindGroupInfo; its positions match selectedAttrIndexes and the outer list of
     * the attribute dialog.
     */
    private ArrayList<Attribute> attributeList = new ArrayList<>();

    /**
     * One slot per entry of attributeList, where -1 means no value chosen. Otherwise the slot
     * holds an index into that attribute's value list. The attribute dialog replaces the array
     * through onAttrCountChanged.
     */
    private int[] selectedAttrIndexes;  //选中的属性的值索引
    /**
     * Quantity carried between openings of the attribute dialog; the dialog's count callback and
     * confirm callback both overwrite it.
     */
    private int buyNum = 1;
    /**
     * Session key from LoginUtils; checkLogin reloads it, so it may be empty until the user logs
     * in.
     */
    private String userId;

    private double shopPrice = 0;    //商品价格（单独购买）
    private double groupPrice = 0;    //商品团购价
    /**
     * Stock value passed to the attribute dialog when it opens; loadAttributes later pushes
     * per-attribute stock straight to the dialog without changing this field.
     */
    private int goodsNumber = 0; // 商品库存
    /**
     * Request code that ties the CALL_PHONE permission request to its result in
     * onRequestPermissionsResult.
     */
    private final int callPhoneRequestCode = 123;
    /**
     * Chooses what a confirmed attribute selection does: 0 adds to the cart and 1 submits a group
     * order. Any other value, such as the initial -1 when the dialog was opened from the
     * specification row, makes the confirm do nothing.
     */
    private int buyType = -1;

    /**
     * Last product data received; the customer-service dialog and callShop read the contact phone
     * from it, so both need a completed load.
     */
    private GoodsGroupInfo groupInfo;    //商品信息
    /**
     * Appended to once after the first product load; the parameter dialog reads it and shows
     * nothing until that request finishes.
     */
    private ArrayList<GoodsAttrBean> parameterList = new ArrayList<>();  // 商品参数列表
    private int collectState = 0;            //商品收藏状态： 0 未收藏；  1 已收藏
    /**
     * False only while a scroll-driven tab change is being applied, so the tab listener does not
     * scroll the view back to the tab's position.
     */
    private boolean tabClickable = true;
    /**
     * Set by the EventBus refresh and never cleared. Once true, later product loads skip the
     * spinner and the full bind and update only the live fields.
     */
    private boolean needRefresh = false;
    /**
     * Created only when the product has open teams; onDestroy cancels it so the task stops
     * touching the views.
     */
    private Timer countDownTimer;   //拼团列表计时器
    /**
     * Holds the dialog that is currently open so loadAttributes can push gallery image and stock
     * updates into it.
     */
    private AttrDialogFragment attrDialog;

    /**
     * Repaints both bottom buy buttons, alone and group, with prices that include attribute
     * surcharges, passing 0.7f as the scale argument to PriceUtils.
     */
    private void showPrices(double shopPrice, double groupPrice) {
        mTvGroupBuyOneself.setText(PriceUtils.formatPriceSpan(shopPrice, 0.7f));
        mTvGroupBuy.setText(PriceUtils.formatPriceSpan(groupPrice, 0.7f));
    }

    /**
     * 设置标题栏透明度
     */
    private void setHeaderAlpha(float ratio) {
        // A ratio of 0 leaves the header background, tabs and plain icons invisible and shows the
        // circled back and cart icons with their badge. A ratio of 1 does the reverse, so the two
        // icon sets cross-fade as the page scrolls.
        mLayoutHeaderBg.setAlpha(ratio);
        mTabLayout.setAlpha(ratio);
        mIvBack.setAlpha(ratio);
        mIvCart.setAlpha(ratio);
        mTvCartNum.setAlpha(1 - ratio);
        mTvCartNumTwo.setAlpha(ratio);
        mIvBgBack.setAlpha(1 - ratio);
        mIvBgCart.setAlpha(1 - ratio);
    }

    /**
     * The extra keys written here are the ones initData reads back, so both places must change
     * together.
     */
    public static void launch(Context context, String goodsId, String groupId) {
        Intent intent = new Intent(context, GoodsDetailsGroupActivity.class);
        intent.putExtra("GOODS_ID", goodsId);
        intent.putExtra("GROUP_ID", groupId);
        context.startActivity(intent);
    }


    /**
     * 跳转广告目标页面
     */
    private void openAdTarget(AdInfo adInfo) {
        // Only the url, article and content types reach the shared startActivity code below; goods
        // opens the normal detail screen itself, and none or any unknown type is ignored.
        Class dstActivity;
        String dstIntent;
        switch (adInfo.getType()) {
            case "url":
                dstActivity = WebViewActivity.class;
                dstIntent = "";
                break;
            case "goods":
                // Opens the regular product detail screen for the target id and returns before the
                // generic intent is built.
                GoodsDetailsActivity.start(context, adInfo.getTarget());
                return;
            case "article":
                dstActivity = ArticleDetailActivity.class;
                dstIntent = "";
                break;
            case "content":
                dstActivity = WebViewContentActivity.class;
                dstIntent = "";
                break;
            case "none":
            default:
                return;
        }
        // Starts the screen chosen in the switch and passes the ad target as an extra.
        Intent intent = new Intent(context, dstActivity);
        intent.putExtra(dstIntent, adInfo.getTarget());
        context.startActivity(intent);
    }

    /**
     * Runs only for the first successful load. Several steps append rather than replace
     * (attributes, assurance views, item decorations), so calling it again would duplicate
     * content.
     */
    private void bindGroupInfo(final GoodsGroupInfo groupInfo) {
        mLayoutGroup.setVisibility(View.VISIBLE);
        mLayoutBottom.setVisibility(View.VISIBLE);
        shopPrice = groupInfo.getShopPrice();
        groupPrice = groupInfo.getGroupPrice();
        goodsNumber = groupInfo.getGoodsNumber();
        // The add-to-cart button appears only when the group product also allows single purchase,
        // flagged as 1.
        mLayoutAddCart.setVisibility(groupInfo.getSingleBuy() == 1 ? View.VISIBLE : View.GONE);
        mTvGroupBuyOneself.setText(PriceUtils.formatPriceSpan(shopPrice, 0.7f));
        mTvGroupConstitute.setText(String.format(strConstitute, groupInfo.getGroupNum()));
        mTvGroupBuy.setText(PriceUtils.formatPriceSpan(groupPrice, 0.7f));

        // The banner is set up before mainImage is chosen; an empty image list leaves mainImage
        // null, and the attribute dialog receives that null.
        initBanner(groupInfo.getImageList());
        if (groupInfo.getImageList().size() > 0) {
            mainImage = groupInfo.getImageList().get(0);
        }

        cartNum = groupInfo.getCartNum();
        updateCartNum(cartNum);
        mTvGoodsName.setText(groupInfo.getGoodsName());

        mTvGroupPrice.setText(PriceUtils.formatPriceSpanNoSpace(groupPrice, (float) 0.45));
        // Setting the paint flags this way replaces any existing flags with strike-through plus
        // anti-aliasing, so the old price is drawn crossed out.
        mTvGroupOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mTvGroupOldPrice.setAlpha(0.5f);
        mTvGroupOldPrice.setText(String.format("", PriceUtils.formatPriceSpan(shopPrice, 1)));
        mTvGroupNum.setText(String.format("", groupInfo.getAlreadyNum()));
        mTvSales.setText(String.format("", groupInfo.getSales()));
        mTvGroupSales.setText(String.format("", groupInfo.getSales()));

        //代理分享
        bindAgencyGrade(groupInfo);

        // The bottom ad is shown and made clickable only when its ad id is not empty; otherwise
        // the image is hidden.
        if (!TextUtils.isEmpty(groupInfo.getAdCommon().getAdId())) {
            final AdInfo adInfo = groupInfo.getAdCommon();
            Glide.with(context).load(adInfo.getImageUrl()).into(mIvAdBottom);
            mIvAdBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAdTarget(adInfo);
                }
            });
        } else {
            mIvAdBottom.setVisibility(View.GONE);
        }

        // The integral and coupon rows start hidden; each one, and their shared container, is
        // shown only when its return amount is above zero.
        if (groupInfo.getReturnIntegral() > 0) {
            mLayoutIntegralCoupon.setVisibility(View.VISIBLE);
            mLayoutIntegral.setVisibility(View.VISIBLE);
            mTvIntegral.setText(String.format("购买商品可返%s积分", groupInfo.getReturnIntegral()));
        }
        if (groupInfo.getReturnCoupon() > 0) {
            mLayoutIntegralCoupon.setVisibility(View.VISIBLE);
            mLayoutCoupon.setVisibility(View.VISIBLE);
            mTvCoupon.setText(String.format("", groupInfo.getReturnCoupon()));
        }

        //服务保障
        if (groupInfo.getAssureList().size() > 0) {
            mLayoutAssure.setVisibility(View.VISIBLE);
            for (String assure : groupInfo.getAssureList()) {
                TextView assureView = (TextView) LayoutInflater.from(context)
                        .inflate(R.layout.item_goods_details_assure, null)
                        .findViewById(R.id.tv_assure_name);
                assureView.setText(assure);
                mLayoutAssureContent.addView(assureView);
            }
        }

        //规格属性
        ArrayList<Attribute> attributeList = groupInfo.getAttributeList();
        // With a null or empty list the specification row stays hidden and selectedAttrIndexes
        // becomes a zero-length array.
        if (attributeList != null && attributeList.size() > 0) {
            mLayoutSpecification.setVisibility(View.VISIBLE);
            this.attributeList.addAll(attributeList);
        }
        // Every slot starts at -1 so no attribute counts as chosen and none adds a surcharge until
        // the dialog reports a selection.
        selectedAttrIndexes = new int[this.attributeList.size()];
        for (int i = 0; i < selectedAttrIndexes.length; i++) {
            selectedAttrIndexes[i] = -1;
        }
        StringBuilder attr = new StringBuilder();
        for (Attribute item : this.attributeList) {
            attr.append(String.format("", item.getAttrName()));
        }
        mTvSpecification.setText(attr.toString());

        //商品参数
        mTvParameter.setText(groupInfo.getGoodsParameter());

        //相关拼团列表
        mTvCroupNum.setText(String.format("", groupInfo.getTeamNum()));
        // Each open team's remaining time is computed once from the server times. For example, an
        // end time of 1000 and a current time of 940 give 60, and the timer then lowers it by 1
        // per tick.
        final ArrayList<GroupTeam> teamList = groupInfo.getCroupList();
        if (teamList != null && teamList.size() > 0) {
            for (GroupTeam item : teamList) {
                item.setRestTime(item.getEndTime() - item.getCurrentTime());
            }

            // Turning off vertical scrolling makes the list lay out all its rows inside the outer
            // DetailsScrollView instead of scrolling on its own.
            LinearLayoutManager teamLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mRvCroup.setLayoutManager(teamLayoutManager);
            // A divider is added only when there is more than one team, so a single row has no
            // separator line.
            if (teamList.size() != 1) {
                mRvCroup.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
            }
            final GroupJoinAdapter groupAdapter = new GroupJoinAdapter(R.layout.item_details_croup, teamList);
            mRvCroup.setAdapter(groupAdapter);
            // Tapping a row's child view first requires login, then opens the join dialog for the
            // team at that position.
            groupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (!checkLogin()) {
                        return;
                    }
                    joinGroup(teamList.get(position));
                }
            });

            // 刷新计时器
            countDownTimer = new Timer();
            // Timer tasks run on the timer's own background thread, so the decrement and the
            // adapter refresh are posted to the UI thread.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Lowers every team's remaining time by one per tick and redraws the
                            // whole list; after three ticks a team that started at 60 shows 57.
                            for (int i = 0; i < teamList.size(); i++) {
                                long restTime = teamList.get(i).getRestTime();
                                teamList.get(i).setRestTime(restTime - 1);
                            }
                            groupAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            // The first tick runs one second after binding and then repeats every second until
            // onDestroy cancels the timer.
            countDownTimer.schedule(task, 1000, 1000);
        }


        // 用户评价
        CommentInfo commentInfo = groupInfo.getCommentInfo();
        // Draws the same average rank as stars in both the regular and the group score rows,
        // because only one of them is visible depending on the agency grade.
        UiUtils.addStarRating(context, commentInfo.getTotal().getRankAvg(), mLayoutStart, 5);
        UiUtils.addStarRating(context, commentInfo.getTotal().getRankAvg(), mLayoutGroupStart, 5);
        mTvScore.setText(String.format("", commentInfo.getTotal().getRankAvg()));
        mTvGroupScore.setText(String.format("", commentInfo.getTotal().getRankAvg()));
        mTvCommentNum.setText(String.format("", commentInfo.getTotal().getTotal()));
        ArrayList<CommentItem> commentList = commentInfo.getCommentList();
        // The comment list is built only when there are comments; its layout manager and divider
        // follow the same rules as the team list.
        if (commentList != null && commentList.size() > 0) {
            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mRvComment.setLayoutManager(manager);
            if (commentList.size() != 1) {
                mRvComment.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
            }
            CommentAdapter commentAdapter = new CommentAdapter(R.layout.item_comment, commentList);
            mRvComment.setAdapter(commentAdapter);
        }

        ShopInfoBean shopInfo = groupInfo.getShopInfo();
        shopId = String.valueOf(shopInfo.getId());
        // A positive shop id marks a supplier product and fills the shop card; otherwise the goods
        // name is rebuilt with the self-support icon span in front of it.
        if (shopInfo.getId() > 0) {
            //门店信息（供应商信息）
            mTvShop.setVisibility(View.VISIBLE);
            mLayoutShop.setVisibility(View.VISIBLE);
            // Loads the shop logo with no animation, falls back to the default shop drawable on
            // error, and caches the source image on disk.
            Glide.with(context).load(shopInfo.getShopLogo()).dontAnimate()
                    .error(R.drawable.defalt_shop)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mIvShopImg);
            mTvShopName.setText(shopInfo.getShopName());
            UiUtils.addStarRating(context, shopInfo.getStar(), mLayoutShopStar, 10);
            mTvShopScore.setText(String.format("", shopInfo.getStar()));
            mTvShopSale.setText(String.format("", shopInfo.getSaleNum()));
            mTvShopGoodsNum.setText(String.format("", shopInfo.getProductNum()));
            mTvShopAddress.setText(shopInfo.getSupplierAddress());

            mTvAddress.setText(shopInfo.getShareAddress());
            mTvGroupAddress.setText(shopInfo.getShareAddress());

        } else {
            // 自营商品：商品名前加自营标识
            SpannableStringBuilder mGoodsName = new SpannableStringBuilder();
            mGoodsName.append(PriceUtils.createIconSpan(context, "   ", R.drawable.icon_bg_self_support));
            mGoodsName.append(groupInfo.getGoodsName());
            mTvGoodsName.setText(mGoodsName);
        }

        //商品详情
        mWebView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The description is wrapped by wrapHtml and loaded with a null base URL, so only absolute
        // resource links in it can load.
        mWebView.loadDataWithBaseURL(null, wrapHtml(groupInfo.getGoodsDescInfo()), "text/html", "UTF-8", null);

        //同类推荐
        final ArrayList<GoodsEntity> recommendList = groupInfo.getRecommendGoodsList();
        if (recommendList != null && recommendList.size() > 0) {
            // Two-column grid that does not scroll by itself, so the recommendation list sits
            // inside the page scroll like the lists above.
            GridLayoutManager manager = new GridLayoutManager(context, 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mRvGoodsRecommend.setLayoutManager(manager);
            View titleView = LayoutInflater.from(context).inflate(R.layout.layout_title_details_recommend, null);
            TextView tvTitle = titleView.findViewById(R.id.tv_title_name);
            tvTitle.setText("");

            final GoodsRecommendAdapter recommendAdapter = new GoodsRecommendAdapter(R.layout.item_main_center_goods, recommendList);
            recommendAdapter.addHeaderView(titleView);
            mRvGoodsRecommend.setAdapter(recommendAdapter);
            // Each recommended product opens the normal product detail screen; a null item at the
            // tapped position is ignored.
            recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    GoodsEntity goodsEntity = recommendAdapter.getItem(position);
                    if (goodsEntity != null) {
                        GoodsDetailsActivity.start(context, goodsEntity.getGoodsId());
                    }
                }
            });
        }

        // Shows the collected state only when the flag is exactly 1, matching the 0 or 1
        // convention of collectState.
        collectState = groupInfo.getIsCollect();
        setCollectedState(collectState == 1);

        // Posted so the evaluate section has been measured before its height is used to compute
        // the tab scroll offsets.
        mLayoutEvaluate.post(new Runnable() {
            @Override
            public void run() {
                setupScrollTabs(mLayoutEvaluate.getMeasuredHeight());
            }
        });
    }

    /**
     * 加入拼团
     */
    private void joinGroup(GroupTeam team) {
        // On join the dialog hands back a team id, which is passed to the group-join screen under
        // the TEAD_ID extra key.
        GroupJoinDialogFragment fragment = GroupJoinDialogFragment.newInstance(team);
        fragment.setListener(new GroupJoinDialogFragment.OnJoinListener() {
            @Override
            public void onJoin(String teamId) {
                Intent intent = new Intent(context, PinTuanActivity.class);
                intent.putExtra("TEAD_ID", teamId);
                context.startActivity(intent);
            }
        });
        fragment.showDialog(this);
    }

    /**
     * 显示商品属性选择窗口
     */
    private void showAttrDialog(String mainImage, double mShopPrice, int goodsNumber) {
        // A new dialog is built each time but gets the current selection and count, so reopening
        // it shows the earlier choice. It is kept in attrDialog so loadAttributes can update it.
        attrDialog = AttrDialogFragment.newInstance(attributeList);
        attrDialog.setListener(attrListener);
        attrDialog.setSelectedIndexes(selectedAttrIndexes);
        attrDialog.setGoodsInfo(mainImage, mShopPrice, goodsNumber);
        attrDialog.setCount(buyNum);
        attrDialog.showDialog(this);
    }

    private AttrDialogFragment.OnAttrSelectListener attrListener = new AttrDialogFragment.OnAttrSelectListener() {
        @Override
        public void onAttrTextChanged(String selectedAttr) {
            // Every change in the chosen attribute text triggers a gallery and stock lookup for
            // that combination.
            loadAttributes(goodsId, selectedAttr);
        }

        @Override
        public void onAttrConfirmed(String selectedAttr, int buyCount) {
            // The confirmed count becomes the new buyNum, and a non-empty attribute string loses
            // its last character before being sent.
            buyNum = buyCount;
            if (!TextUtils.isEmpty(selectedAttr)) {
                selectedAttr = selectedAttr.substring(0, selectedAttr.length() - 1);
            }
            if (buyType == 0) {  //加入购物车
                addToCart(goodsId, selectedAttr, userId, buyNum);
            } else if (buyType == 1) {            // 提交订单
                submitGroupOrder(groupId, selectedAttr, userId);
            }
        }

        @Override
        public void onAttrCountChanged(int[] selectedIndexes, int count) {
            selectedAttrIndexes = selectedIndexes;
            buyNum = count;

            // Starts from the base prices and adds each chosen value's surcharge to both. With a
            // shop price of 100, a group price of 80, one chosen value costing 5 and one unchosen
            // attribute, the buttons show 105 and 85.
            double mShopPrice = shopPrice;
            double mGroupPrice = groupPrice;
            for (int i = 0; i < selectedAttrIndexes.length; i++) {
                // 未选中的属性不加价
                if (selectedAttrIndexes[i] < 0) {
                    continue;
                }
                mShopPrice += attributeList.get(i).getAttrValue()
                        .get(selectedAttrIndexes[i]).getAttrValuePrice();
                mGroupPrice += attributeList.get(i).getAttrValue()
                        .get(selectedAttrIndexes[i]).getAttrValuePrice();
            }
            showPrices(mShopPrice, mGroupPrice);

            // Builds the specification text from the chosen value name of each attribute, or from
            // the attribute's own name where nothing is chosen yet.
            StringBuilder attr = new StringBuilder();
            for (int i = 0; i < selectedAttrIndexes.length; i++) {
                attr.append(String.format("", selectedAttrIndexes[i] >= 0 ?
                        attributeList.get(i).getAttrValue().get(selectedAttrIndexes[i]).getAttrValueName() :
                        attributeList.get(i).getAttrName()));
            }
            mTvSpecification.setText(attr.toString());
        }
    };

    /**
     * 获取拼团商品详情
     */
    private void loadGoodsGroupInfo(String userId, String groupId) {
        // The request runs on the io scheduler and results come back on the main thread; the same
        // chain is used by every request in this class.
        ApiClient.getInstance().getShopApi()
                .getGoodsGroupInfo(userId, groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Response<GoodsGroupInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Refreshes triggered by EventBus load without the blocking progress
                        // spinner.
                        if (needRefresh) {
                            return;
                        }
                        progressWrapper.showProgress(GoodsDetailsGroupActivity.this);
                    }

                    // Not an Observer method; onNext calls it. A 200 status with data either binds
                    // the whole page or, on a refresh, updates only the cart count, the collect
                    // state and the agency share.
                    public void handleResponse(Response<GoodsGroupInfo> response) {
                        if (response.getStatus() == 200) {
                            groupInfo = response.getData();
                            if (null == groupInfo) return;

                            // Stops when isActivityDestroyed reports true, so no views are bound
                            // after the screen is gone.
                            if (isActivityDestroyed()) return;

                            if (needRefresh) {
                                cartNum = groupInfo.getCartNum();
                                updateCartNum(cartNum);
                                // Keeps the comment fragment's cart badge in step with the
                                // refreshed count when that fragment exists.
                                if (commentFragment != null) {
                                    commentFragment.setCartNum(cartNum);
                                }

                                collectState = groupInfo.getIsCollect();
                                setCollectedState(collectState == 1);
                                bindAgencyGrade(groupInfo);
                            } else {
                                bindGroupInfo(groupInfo);
                            }
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onNext(Response<GoodsGroupInfo> response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError(e.getMessage());
                        progressWrapper.dismissProgress();
                    }

                    @Override
                    public void onComplete() {
                        // The parameter list is requested only after the first load completes, and
                        // refreshes skip it, so parameterList is filled once.
                        progressWrapper.dismissProgress();
                        if (needRefresh) {
                            return;
                        }
                        loadParameterList(goodsId);
                    }
                });
    }

    /**
     * 收藏/取消收藏商品
     */
    private void setCollect(String userId, String goodsId, final int type) {
        // The collect button was disabled in onClick before this call, and both onError and
        // onComplete enable it again, so only one toggle is in flight at a time.
        ApiClient.getInstance().getShopApi()
                .collectGoods(userId, goodsId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    public void handleResponse(Response response) {
                        if (response.getStatus() == 200) {
                            // Type 1 means collect and any other type means remove, so the local
                            // state follows the request that was sent.
                            collectState = type == 1 ? 1 : 0;
                            setCollectedState(collectState == 1);
                            ToastUtils.showToast(response.getMessage());
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onNext(Response response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mTvCollect.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        mTvCollect.setEnabled(true);
                    }
                });
    }

    /**
     * 提交拼团订单
     */
    private void submitGroupOrder(String groupId, String selectedAttr, String userId) {
        // Asks the server to confirm a group order for the chosen attributes and, on success,
        // opens checkout with the result.
        ApiClient.getInstance().getShopApi()
                .confirmGroupOrder(groupId, selectedAttr, userId, "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Response<OrderConfirm>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        progressWrapper.showProgress(GoodsDetailsGroupActivity.this);
                    }

                    public void handleResponse(Response<OrderConfirm> response) {
                        if (response.getStatus() == 200) {
                            OrderConfirm orderConfirm = response.getData();
                            Intent intent = new Intent(context, JieSuanPinActivity.class);
                            // An empty team id from the server is sent to checkout as "0".
                            intent.putExtra("TEAM_ID", TextUtils.isEmpty(orderConfirm.team_id)
                                    ? "0" : orderConfirm.team_id);

                            // The checkout screen reads a cart-shaped list, so the single group
                            // item is wrapped in one Shop holding one GoodsConfir. When group_info
                            // is null the list stays empty and checkout gets only the team id and
                            // the data object.
                            orderConfirm.cart_list = new ArrayList<>();
                            if (orderConfirm.group_info != null) {
                                intent.putExtra("GROUP_ID", orderConfirm.group_info.group_id);
                                // An empty attribute value id is sent to checkout as "0", the same
                                // as the team id above.
                                intent.putExtra("attrvalue_id", TextUtils.isEmpty(orderConfirm.group_info.attrvalue_id)
                                        ? "0" : orderConfirm.group_info.attrvalue_id);

                                Shop shop = new Shop();
                                shop.shop_name = orderConfirm.group_info.supplier_name;
                                shop.supplier_id = orderConfirm.group_info.supplier_id;
                                shop.shipping = orderConfirm.shipping;
                                shop.shipping_fee = orderConfirm.shipping.shipping_fee;
                                ArrayList<GoodsConfir> list = new ArrayList<>();
                                GoodsConfir goodsConfir = new GoodsConfir();
                                goodsConfir.goods_name = orderConfirm.group_info.group_name;
                                goodsConfir.goods_price = String.valueOf(orderConfirm.group_info.group_price);
                                goodsConfir.goods_thumb = orderConfirm.group_info.goods_thumb_url;
                                goodsConfir.goods_number = orderConfirm.group_info.default_num;
                                goodsConfir.goods_attr = orderConfirm.group_info.goods_attr;
                                list.add(goodsConfir);
                                shop.goods_list = list;
                                orderConfirm.cart_list.add(shop);
                            }
                            intent.putExtra("jiesuan_data", orderConfirm);
                            startActivity(intent);
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onNext(Response<OrderConfirm> response) {
                        handleResponse(response);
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
     * 加入购物车
     */
    private void addToCart(String goodsId, String selectedAttr, String userId, int buyNum) {
        ApiClient.getInstance().getShopApi()
                .addToCart(goodsId, selectedAttr, userId, buyNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Response>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        progressWrapper.showProgress(GoodsDetailsGroupActivity.this);
                    }

                    public void handleResponse(Response response) {
                        // On success the cart screen opens and the local badge goes up by one,
                        // whatever quantity was added.
                        if (response.getStatus() == 200) {
                            startNewActivity(ShopCarActivity.class);
                            cartNum++;
                            updateCartNum(cartNum);
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onNext(Response response) {
                        handleResponse(response);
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
     * 设置轮播图
     */
    private void initBanner(ArrayList<String> imageList) {
        // 设置banner样式
        mSquareBanner.setBannerStyle(2);
        // 设置图片加载器
        mSquareBanner.setImageLoader(new GlideImageLoader());
        // 设置图片集合
        mSquareBanner.setImages(imageList);
        // 设置banner动画效果
        mSquareBanner.setBannerAnimation(Transformer.Default);
        // 设置自动轮播，默认为true
        mSquareBanner.isAutoPlay(false);
        // 设置轮播时间
        mSquareBanner.setDelayTime(4000);
        // 设置指示器位置（当banner模式中有指示器时）
        mSquareBanner.setIndicatorGravity(7);
        // banner设置方法全部调用完毕时最后调用
        mSquareBanner.start();
    }

    /**
     * 分享
     */
    @Override
    public void onChannelSelected(int channel) {
        // Channels 0 to 3 go to the four social share targets, 5 opens the share-image screen, 6
        // opens the scan-share screen, and any other channel is ignored.
        if (shareInfo == null) return;
        switch (channel) {
            case 5:
                //分享图片
                GoodsShareImgActivity.start(context, shareInfo);
                break;
            case 6:
                //分享扫一扫
                ShareScanActivity.start(context, shareInfo);
                break;
            case 0:
                UiUtils.shareGoods(context, Wechat.NAME, shareInfo);
                break;
            case 1:
                UiUtils.shareGoods(context, WechatMoments.NAME, shareInfo);
                break;
            case 2:
                UiUtils.shareGoods(context, QQ.NAME, shareInfo);
                break;
            case 3:
                UiUtils.shareGoods(context, QZone.NAME, shareInfo);
                break;
        }
    }

    /**
     * 获取分享信息
     */
    private void loadShareInfo(String userId, String goodsId) {
        // Loads share data on every tap, stores it for onChannelSelected, then shows the share
        // dialog with this activity as its listener; failures are dropped without a message.
        ApiClient.getInstance().getShopApi()
                .getGoodsShare(userId, goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Response<GoodsShare>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    public void handleResponse(Response<GoodsShare> response) {
                        if (response.getStatus() == 200) {
                            shareInfo = response.getData();
                            ShareDialogFragment shareDialog = new ShareDialogFragment();
                            shareDialog.setShareListener(GoodsDetailsGroupActivity.this);
                            // showIfNotAdded keeps repeated taps from stacking a second share
                            // dialog while one is already showing.
                            shareDialog.showIfNotAdded(GoodsDetailsGroupActivity.this);
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onNext(Response<GoodsShare> response) {
                        handleResponse(response);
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
     * 代理分享状态
     */
    private void bindAgencyGrade(GoodsGroupInfo goodsInfo) {
        // Only grade type "2" switches the page to agency mode; for any other grade this method
        // changes nothing, including on refreshes.
        if (!goodsInfo.getGradeType().equals("2")) return;

        // Agency mode hides the second share icon and the normal score and address row, shows the
        // group score and address row and the agency share entry with its rate, and hides the
        // bottom ad.
        mIvShareTwo.setVisibility(View.GONE);
        mLayoutScoreAddress.setVisibility(View.GONE);
        mLayoutGroupScoreAddress.setVisibility(View.VISIBLE);
        mLayoutAgencyShare.setVisibility(View.VISIBLE);
        mTvAgencyRate.setText(goodsInfo.getGradeRatio());

        /* 隐藏底部广告栏 */
        mIvAdBottom.setVisibility(View.GONE);
    }

    /**
     * Distances are the scroll offsets where each tab's section starts. With a describe height of
     * 900, a header of 120 and an evaluate height of 400, the list is 0, 792 and 1192, the same 12
     * added to both.
     */
    private void setupScrollTabs(int evaluateHeight) {
        ArrayList<Integer> distance = new ArrayList<>();
        distance.add(0);
        distance.add(UiUtils.measureHeight(mLayoutDescribe) -
                UiUtils.measureHeight(mLayoutHeader) + 12);
        distance.add(UiUtils.measureHeight(mLayoutDescribe) + evaluateHeight -
                UiUtils.measureHeight(mLayoutHeader) + 12);
        mScrollView.setArrayDistance(distance); // 设置每个item距顶部距离
        // The header height tells the scroll view how much of the page the floating header covers.
        mScrollView.setTabHeight(UiUtils.measureHeight(mLayoutHeader));
        mScrollView.setChangedColorListener(new DetailsScrollView.ChangedColorListener() {
            @Override
            public void onScrollRatioChanged(float ratio) {
                setHeaderAlpha(ratio);
            }

            @Override
            public void onTabSelected(int position) {
                // Tab.select fires the tab listener at once, so tabClickable is cleared around it
                // to stop that listener from scrolling back to the tab.
                tabClickable = false;
                TabLayout.Tab tabLayout = mTabLayout.getTabAt(position);
                if (tabLayout != null) {
                    tabLayout.select();
                }
                tabClickable = true;
            }
        });
    }

    /**
     * 设置商品收藏状态
     */
    private void setCollectedState(boolean collected) {
        // The selected state and the label switch together, so the button's look follows
        // collectState.
        mTvCollect.setSelected(collected);
        mTvCollect.setText(collected ? "" : "");
    }

    /**
     * 更新购物车商品数量
     */
    private void updateCartNum(int cartNum) {
        // Both badges get the same count because only one of them is visible at a time, depending
        // on the header fade.
        mTvCartNum.setText(String.valueOf(cartNum));
        mTvCartNumTwo.setText(String.valueOf(cartNum));
    }

    /**
     * 显示（首次则添加）容器中的Fragment
     */
    private void showFragment(Fragment fragment) {
        // The fragment's class name is its tag. An already added fragment is only shown again, so
        // the comment fragment keeps its state between openings.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.layout_container, fragment, fragment.getClass().getName());
        }
        transaction.commit();
    }

    /**
     * 加载商品参数列表
     */
    private void loadParameterList(String goodsId) {
        ApiClient.getInstance().getShopApi()
                .getGoodsParameters(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Response<ArrayList<GoodsAttrBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    public void handleResponse(Response<ArrayList<GoodsAttrBean>> response) {
                        if (response.getStatus() == 200) {
                            // Appends rather than replaces, which holds only because this load
                            // runs once after the first product load.
                            parameterList.addAll(response.getData());
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onNext(Response<ArrayList<GoodsAttrBean>> response) {
                        handleResponse(response);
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
     * 获取所选属性对应的商品图片与库存
     */
    private void loadAttributes(String goodsId, String selectedAttr) {
        // Called from onAttrTextChanged while the attribute dialog is open, so attrDialog has
        // already been set by showAttrDialog.
        ApiClient.getInstance().getShopApi()
                .getAttrGallery(goodsId, selectedAttr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Response<AttributeGallery>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    public void handleResponse(Response<AttributeGallery> response) {
                        if (response.getStatus() == 200) {
                            AttributeGallery gallery = response.getData();
                            // Keeps the previous mainImage when the chosen combination has no
                            // gallery images, then sends the image and that combination's stock to
                            // the open dialog.
                            if (gallery.getGoodsGallery().size() > 0) {
                                mainImage = gallery.getGoodsGallery().get(0).getImgUrl();
                            }
                            attrDialog.updateStock(mainImage, gallery.getProductNum());
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onNext(Response<AttributeGallery> response) {
                        handleResponse(response);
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
     * 加载拼团列表
     */
    private void loadGroupTeams(String goodsId) {
        // Asks for page 1 with 10 teams per page for the id it is given, and onClick passes
        // groupId; a null data object shows nothing.
        ApiClient.getInstance().getShopApi()
                .getGroupTeams(goodsId, 1, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<Response<GroupTeamList>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        progressWrapper.showProgress(GoodsDetailsGroupActivity.this);
                    }

                    public void handleResponse(Response<GroupTeamList> response) {
                        if (response.getStatus() == 200) {
                            GroupTeamList teamList = response.getData();
                            if (teamList != null) {
                                showGroupList(teamList.getTeamList());
                            }
                        } else {
                            handleResponseError(response);
                        }
                    }

                    @Override
                    public void onNext(Response<GroupTeamList> response) {
                        handleResponse(response);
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
     * 显示拼团列表
     */
    private void showGroupList(ArrayList<GroupTeam> teamList) {
        // Choosing a team in the list opens the same join dialog as tapping a team row on the
        // page.
        GroupListDialogFragment fragment = GroupListDialogFragment.newInstance(teamList);
        fragment.setListener(new GroupListDialogFragment.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(GroupTeam team) {
                joinGroup(team);
            }
        });
        fragment.showDialog(this);
    }

    /**
     * 包装商品详情HTML，使图片适应屏幕宽度
     */
    private String wrapHtml(String htmlBody) {
        // The viewport meta and the img rule keep description images within the screen width at
        // their own aspect ratio, with user zoom turned off.
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head>");
        sb.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">");
        sb.append(" <style>img{max-width: 100%; width:auto; height:auto;}</style>");
        sb.append("</head><body>");
        sb.append(htmlBody);
        sb.append("</body></html>");
        return sb.toString();
    }

    /**
     * 拨打联系电话
     */
    private void callShop() {
        // ACTION_CALL starts dialing without a confirmation screen and needs the CALL_PHONE
        // permission, which the customer-service dialog checks before calling this.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("" + groupInfo.contact_phone));
        startActivity(intent);
    }

    private void initTabLayout() {
        // The initial alphas match the top-of-page state of setHeaderAlpha(0) for the icons: plain
        // icons hidden and circled icons shown.
        mIvBack.setAlpha(0f);
        mIvCart.setAlpha(0f);
        mIvBgBack.setAlpha(1.0f);
        mIvBgCart.setAlpha(1.0f);

        // Posted so the tab views exist before UiUtils adjusts the indicator padding.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                UiUtils.setTabIndicatorPadding(mTabLayout, 30, 30);
            }
        });
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A user tap on any tab except the first makes the header fully opaque at once,
                // then scrolls to that tab's section; scroll-driven selections skip both steps.
                if (tabClickable) {
                    if (tab.getPosition() > 0) {
                        setHeaderAlpha(1);
                    }
                    mScrollView.setPosition(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind, or the bound views would not be found.
        setContentView(R.layout.activity_goods_details_group);
        // Registered here and unregistered in onDestroy, so refresh events reach only a live
        // screen.
        EventBus.getDefault().register(this);

        StatusBarUtils.setTransparentStatusBar(this);
        unbinder = ButterKnife.bind(this);
        progressWrapper = new ProgressWrapper();

        // Posted because the width is 0 until layout; the height follows a 750:81 ratio, so a 750
        // px width gives 81 px and 1080 gives 116 after integer division.
        mIvAdBottom.post(new Runnable() {
            @Override
            public void run() {
                int width = mIvAdBottom.getWidth();
                int height = width * 81 / 750;
                UiUtils.setViewSize(mIvAdBottom, width, height);
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("GOODS_ID");
        groupId = intent.getStringExtra("GROUP_ID");

        // The session key may be empty for a guest; the product still loads, and buying actions go
        // through checkLogin.
        userId = LoginUtils.getSessionKey();
        loadGoodsGroupInfo(userId, groupId);

        initTabLayout();
        // Gives the banner focus at start.
        mSquareBanner.setFocusable(true);
        mSquareBanner.setFocusableInTouchMode(true);
        mSquareBanner.requestFocus();
    }

    @OnClick({R.id.iv_back, R.id.iv_bg_back, R.id.iv_cart, R.id.iv_bg_cart, R.id.iv_share_general_two,
            R.id.tv_croup_all, R.id.tv_comment_all, R.id.tv_collect, R.id.layout_group_buy,
            R.id.iv_shop_entrance, R.id.tv_shop, R.id.tv_coupon, R.id.layout_specification,
            R.id.tv_customer_service, R.id.layout_add_cart, R.id.layout_parameter, R.id.layout_agency_share})
    void onClick(View view) {
        Intent intent;

        switch (view.getId()) {
            case R.id.layout_specification:
                // Opening from the specification row shows the group price but leaves buyType
                // unchanged, so a confirm there repeats the last chosen action, or does nothing if
                // none was chosen yet.
                showAttrDialog(mainImage, groupPrice, goodsNumber);
                return;
            case R.id.layout_agency_share:
            case R.id.iv_share_general_two:
                loadShareInfo(userId, goodsId);
                return;
            case R.id.layout_add_cart:
                if (!checkLogin()) {
                    return;
                }
                // buyType is set before the dialog opens so onAttrConfirmed knows to add the
                // selection to the cart; this path shows the single-buy price.
                buyType = 0;
                showAttrDialog(mainImage, shopPrice, goodsNumber);
                return;
            case R.id.layout_group_buy:
                if (!checkLogin()) {
                    return;
                }
                // Marks the confirm as a group order and shows the group price in the dialog.
                buyType = 1;
                showAttrDialog(mainImage, groupPrice, goodsNumber);
                return;
            case R.id.layout_parameter:
                ParametersDialogFragment fragment = new ParametersDialogFragment();
                fragment.setParameters(parameterList);
                fragment.showDialog(this);
                return;
            case R.id.tv_collect:
                if (!checkLogin()) {
                    return;
                }
                // Disabled until the collect request ends. A current state of 0 sends type 1
                // (collect) and any other state sends type 2 (remove).
                mTvCollect.setEnabled(false);
                setCollect(userId, goodsId, collectState != 0 ? 2 : 1);
                return;
            case R.id.tv_comment_all:
                // Toggles the comment container, creates the fragment once, pushes the current
                // cart count, switches the status bar to dark mode and shows the fragment.
                mLayoutContainer.setVisibility(mLayoutContainer.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                if (commentFragment == null) {
                    commentFragment = CommentFragment.newInstance(goodsId, cartNum);
                }
                commentFragment.setCartNum(cartNum);
                StatusBarUtils.setStatusBarMode(this, StatusBarUtils.getStatusBarDarkModeType(this));
                showFragment(commentFragment);
                return;
            case R.id.iv_shop_entrance:
            case R.id.tv_shop:
                // Returns until bindGroupInfo has set shopId, because TextUtils.isEmpty also
                // treats null as empty.
                if (TextUtils.isEmpty(shopId)) return;
                intent = new Intent(context, ShopDetailNewActivity.class);
                intent.putExtra("Shop_id", shopId);
                // The cases ending in break share the startActivity call after the switch; every
                // other case returns first.
                break;
            case R.id.iv_back:
            case R.id.iv_bg_back:
                finish();
                return;
            case R.id.iv_bg_cart:
            case R.id.iv_cart:
                if (!checkLogin()) {
                    return;
                }
                intent = new Intent(this, ShopCarActivity.class);
                break;
            case R.id.tv_coupon:
                CouponDialogFragment couponDialog = new CouponDialogFragment();
                ArrayList<EmptyBean> list = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    list.add(i, new EmptyBean());
                }
                couponDialog.setCoupons(list);
                couponDialog.showDialog(this);
                return;
            case R.id.tv_customer_service:
                // Needs both a login and loaded product data, because the dialog and callShop read
                // the contact phone from groupInfo.
                if (!checkLogin() || groupInfo == null) {
                    return;
                }
                new AlertDialog.Builder(this)
                        .setTitle("")
                        .setMessage(String.format("", groupInfo.contact_phone))
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Without the permission it asks for it, and
                                // onRequestPermissionsResult places the call once it is granted.
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(GoodsDetailsGroupActivity.this,
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            callPhoneRequestCode);
                                } else {
                                    callShop();
                                }
                            }
                        })
                        .setNegativeButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
                return;
            case R.id.tv_croup_all:
                // Loads the full team list and shows it in a dialog.
                loadGroupTeams(groupId);
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Besides unbinding, this cancels the countdown timer so its task stops posting updates to
        // views that are gone.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        unbinder = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Subscribe
    public void onEventMainThread(EventBusBody body) {
        // Only events from the two named sources trigger a refresh, and only for a logged-in user;
        // checkLogin also reloads userId and opens the login screen when there is no session.
        if (body.fromActivity.equals("Refurbish") ||
                body.fromActivity.equals("ShopCarActivity")) {
            if (checkLogin()) {
                // From here on product loads take the light refresh path in loadGoodsGroupInfo
                // instead of rebinding the whole page.
                needRefresh = true;
                loadGoodsGroupInfo(userId, groupId);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the comment container is visible, back hides it and restores the transparent
        // status bar instead of closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                mLayoutContainer.getVisibility() == View.VISIBLE) {
            mLayoutContainer.setVisibility(View.GONE);
            StatusBarUtils.setTransparentStatusBar(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == callPhoneRequestCode) {
            // An empty results array, which the platform can deliver when the request is
            // cancelled, is handled the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callShop();
            } else {
                showErrorMessage("");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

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


    public boolean checkLogin() {
        // Reloads the session key on every check, so userId follows a login made in another
        // screen. An empty key opens the login screen and returns false, and each caller then
        // stops its action.
        userId = LoginUtils.getSessionKey();
        if (TextUtils.isEmpty(userId)) {
            startNewActivity(UserLoginActivity.class);
            return false;
        }
        return true;
    }
}
