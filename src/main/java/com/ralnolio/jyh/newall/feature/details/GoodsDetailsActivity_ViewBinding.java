/*
 * Connects the goods-details layout to the fields and the single click handler of a
 * GoodsDetailsActivity. The constructor looks up each widget in the source view hierarchy by
 * resource id and stores it in the matching activity field. It gives every clickable widget its
 * own debouncing listener, and each listener forwards to the activity's onClick(View). The
 * clickable views are also kept in this object's own fields, because unbind still needs them after
 * the activity's references are cleared. Construction must come before unbind, and unbind may run
 * only once: it nulls the activity fields, detaches every listener and then refuses any further
 * call.
 */
package com.ralnolio.jyh.newall.feature.details;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.widgets.DetailsScrollView;
import com.ralnolio.jyh.newall.base.widgets.NoScrollWebView;
import com.ralnolio.jyh.newall.base.widgets.SquareBanner;
import com.ralnolio.jyh.view.CircleImageView;

/**
 * 商品详情ButterKnife 管理类
 */
public class GoodsDetailsActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is non-null from construction until unbind, whose null check uses
   * it as the "already cleared" flag.
   */
  private GoodsDetailsActivity target;

  /**
   * One field per view that received a click listener, seventeen in all, including five views that
   * have no matching activity field; unbind walks these to remove each listener. A new clickable
   * view needs a field here, a listener in the constructor and a reset in unbind, or its listener
   * is never detached.
   */
  private View viewIvBack;
  private View viewIvBgBack;
  private View viewIvCart;
  private View viewIvBgCart;
  private View viewLayoutAgencyShare;
  private View viewIvShare;
  private View viewIvShareTwo;
  private View viewLayoutSpecification;
  private View viewTvShop;
  private View viewTvCollect;
  private View viewBtnAddCart;
  private View viewBtnBuy;
  private View viewTvCoupon;
  private View viewLayoutParameter;
  private View viewTvCommentAll;
  private View viewIvShopEntrance;
  private View viewTvCustomerService;

  /**
   * target is final because every anonymous listener below captures it. Every lookup is required:
   * if an id is missing under source, or a view's class does not match the expected type, the
   * library throws an IllegalStateException that includes the quoted description. Construction
   * then stops, and the fields assigned before the failing line stay set.
   */
  public GoodsDetailsActivity_ViewBinding(final GoodsDetailsActivity target, View source) {
    this.target = target;

    // findRequiredView returns a plain View and is used where the activity field needs no narrower
    // type; findRequiredViewAsType on the next line also casts the result to the given class, such
    // as DetailsScrollView.
    target.mLayoutContainer = Utils.findRequiredView(source, R.id.layout_container, "field 'mLayoutContainer'");
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.detailsScrollView, "field 'mScrollView'", DetailsScrollView.class);
    target.mLayoutHeader = Utils.findRequiredView(source, R.id.headerParent, "field 'mLayoutHeader'");
    target.mLayoutHeaderBg = Utils.findRequiredView(source, R.id.layout_header_bg, "field 'mLayoutHeaderBg'");
    // Reusable holder for each clickable view, so the same reference can be cast into the activity
    // field, remembered in this object and given a listener.
    View view;
    // The description names both the field and the onClick method, so a failed-lookup message
    // shows that the view was needed for both bindings.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    // castView checks the already-found view against ImageView and throws with the description if
    // the layout supplies a different widget class under iv_back.
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    // Kept here because unbind clears target.mIvBack before it removes listeners, so it can no
    // longer reach the view through the activity.
    viewIvBack = view;
    // DebouncingOnClickListener ignores a click that arrives while another click from any listener
    // of that type is still being handled on the main thread. A fast double tap on back, cart or
    // buy therefore produces one onClick call rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener passes the clicked view itself, so the activity's onClick has to tell the
        // sources apart, for example by v.getId(); iv_back and iv_bg_back both arrive here as
        // separate views.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bg_back, "field 'mIvBgBack' and method 'onClick'");
    target.mIvBgBack = Utils.castView(view, R.id.iv_bg_back, "field 'mIvBgBack'", ImageView.class);
    viewIvBgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cart, "field 'mIvCart' and method 'onClick'");
    target.mIvCart = Utils.castView(view, R.id.iv_cart, "field 'mIvCart'", ImageView.class);
    viewIvCart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bg_cart, "field 'mIvBgCart' and method 'onClick'");
    target.mIvBgCart = Utils.castView(view, R.id.iv_bg_cart, "field 'mIvBgCart'", ImageView.class);
    viewIvBgCart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two cart-count labels are bound for display only and get no listener.
    target.mTvCartNum = Utils.findRequiredViewAsType(source, R.id.tv_title_cart_num, "field 'mTvCartNum'", TextView.class);
    target.mTvCartNumTwo = Utils.findRequiredViewAsType(source, R.id.tv_title_cart_num_two, "field 'mTvCartNumTwo'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mSquareBanner = Utils.findRequiredViewAsType(source, R.id.squareBanner, "field 'mSquareBanner'", SquareBanner.class);
    target.mLayoutDescribe = Utils.findRequiredView(source, R.id.layout_describe, "field 'mLayoutDescribe'");
    // The seckill price, count-down and score views below each get their own field, separate from
    // the ordinary price and score views bound further down.
    target.mLayoutSeckill = Utils.findRequiredView(source, R.id.layout_details_seckill, "field 'mLayoutSeckill'");
    target.mTvSeckillPrice = Utils.findRequiredViewAsType(source, R.id.tv_seckill_price, "field 'mTvSeckillPrice'", TextView.class);
    target.mTvSeckillOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_seckill_price_old, "field 'mTvSeckillOldPrice'", TextView.class);
    target.mTvSeckillNum = Utils.findRequiredViewAsType(source, R.id.tv_seckill_num, "field 'mTvSeckillNum'", TextView.class);
    target.mTvSeckillDescribe = Utils.findRequiredViewAsType(source, R.id.tv_seckill_time_describe, "field 'mTvSeckillDescribe'", TextView.class);
    target.mTvSeckillCount = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'mTvSeckillCount'", TextView.class);
    target.mLayoutSeckillScoreAddress = Utils.findRequiredView(source, R.id.layout_seckill_score_address, "field 'mLayoutSeckillScoreAddress'");
    target.mLayoutSeckillStart = Utils.findRequiredViewAsType(source, R.id.layout_seckill_score_start, "field 'mLayoutSeckillStart'", LinearLayout.class);
    target.mTvSeckillScore = Utils.findRequiredViewAsType(source, R.id.tv_seckill_score, "field 'mTvSeckillScore'", TextView.class);
    target.mTvSeckillSales = Utils.findRequiredViewAsType(source, R.id.tv_seckill_sell_num, "field 'mTvSeckillSales'", TextView.class);
    target.mTvSeckillAddress = Utils.findRequiredViewAsType(source, R.id.tv_seckill_address, "field 'mTvSeckillAddress'", TextView.class);
    target.mLayoutPrice = Utils.findRequiredViewAsType(source, R.id.layout_price, "field 'mLayoutPrice'", LinearLayout.class);
    target.mTvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'mTvGoodsPrice'", TextView.class);
    target.mTvGoodsOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'mTvGoodsOldPrice'", TextView.class);
    target.mTvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'mTvGoodsName'", TextView.class);
    target.mTvAgencyLogo = Utils.findRequiredViewAsType(source, R.id.tv_agency_mark, "field 'mTvAgencyLogo'", TextView.class);
    target.mTvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_shop_discount, "field 'mTvDiscount'", TextView.class);
    // layout_agency_share goes into the activity as an untyped View, so castView is not needed;
    // layout_specification below is bound the same way.
    view = Utils.findRequiredView(source, R.id.layout_agency_share, "field 'mLayoutAgencyShare' and method 'onClick'");
    target.mLayoutAgencyShare = view;
    viewLayoutAgencyShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvAgencyRate = Utils.findRequiredViewAsType(source, R.id.tv_shape_yield_rate, "field 'mTvAgencyRate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_share_general, "field 'mIvShare' and method 'onClick'");
    target.mIvShare = Utils.castView(view, R.id.iv_share_general, "field 'mIvShare'", ImageView.class);
    viewIvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share_general_two, "field 'mIvShareTwo' and method 'onClick'");
    target.mIvShareTwo = Utils.castView(view, R.id.iv_share_general_two, "field 'mIvShareTwo'", ImageView.class);
    viewIvShareTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLayoutScoreAddress = Utils.findRequiredView(source, R.id.layout_score_address, "field 'mLayoutScoreAddress'");
    target.mLayoutStart = Utils.findRequiredViewAsType(source, R.id.layout_score_start, "field 'mLayoutStart'", LinearLayout.class);
    target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
    target.mTvSales = Utils.findRequiredViewAsType(source, R.id.tv_sell_num, "field 'mTvSales'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mIvAdTop = Utils.findRequiredViewAsType(source, R.id.iv_ad_top, "field 'mIvAdTop'", ImageView.class);
    target.mIvAdBottom = Utils.findRequiredViewAsType(source, R.id.iv_ad_bottom, "field 'mIvAdBottom'", ImageView.class);
    target.mLayoutIntegralCoupon = Utils.findRequiredView(source, R.id.layout_details_integral_coupon, "field 'mLayoutIntegralCoupon'");
    target.mLayoutIntegral = Utils.findRequiredView(source, R.id.layout_return_integral, "field 'mLayoutIntegral'");
    target.mLayoutCoupon = Utils.findRequiredView(source, R.id.layout_return_coupon, "field 'mLayoutCoupon'");
    target.mTvIntegral = Utils.findRequiredViewAsType(source, R.id.tv_return_integral, "field 'mTvIntegral'", TextView.class);
    // mTvCoupon is bound to tv_return_coupon, not to tv_coupon; tv_coupon is only a click target
    // further down and has no activity field.
    target.mTvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_return_coupon, "field 'mTvCoupon'", TextView.class);
    target.mLayoutAssure = Utils.findRequiredView(source, R.id.layout_assure, "field 'mLayoutAssure'");
    target.mLayoutAssureContent = Utils.findRequiredViewAsType(source, R.id.layout_assure_content, "field 'mLayoutAssureContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_specification, "field 'mLayoutSpecification' and method 'onClick'");
    target.mLayoutSpecification = view;
    viewLayoutSpecification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvSpecification = Utils.findRequiredViewAsType(source, R.id.tv_specification, "field 'mTvSpecification'", TextView.class);
    target.mTvParameter = Utils.findRequiredViewAsType(source, R.id.tv_parameter, "field 'mTvParameter'", TextView.class);
    target.mLayoutEvaluate = Utils.findRequiredView(source, R.id.layout_evaluate, "field 'mLayoutEvaluate'");
    target.mTvCommentNum = Utils.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'mTvCommentNum'", TextView.class);
    // The comment list and the recommendation list are bound as RecyclerView; this class only
    // finds them and sets nothing on them.
    target.mRvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'mRvComment'", RecyclerView.class);
    target.mLayoutShop = Utils.findRequiredView(source, R.id.layout_shop, "field 'mLayoutShop'");
    target.mIvShopImg = Utils.findRequiredViewAsType(source, R.id.iv_shop_img, "field 'mIvShopImg'", CircleImageView.class);
    target.mTvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'mTvShopName'", TextView.class);
    target.mLayoutShopStar = Utils.findRequiredViewAsType(source, R.id.layout_shop_star, "field 'mLayoutShopStar'", LinearLayout.class);
    target.mTvShopScore = Utils.findRequiredViewAsType(source, R.id.tv_shop_score, "field 'mTvShopScore'", TextView.class);
    target.mTvShopSale = Utils.findRequiredViewAsType(source, R.id.tv_shop_sales, "field 'mTvShopSale'", TextView.class);
    target.mTvShopGoodsNum = Utils.findRequiredViewAsType(source, R.id.tv_shop_goods_num, "field 'mTvShopGoodsNum'", TextView.class);
    target.mTvShopAddress = Utils.findRequiredViewAsType(source, R.id.tv_shop_address, "field 'mTvShopAddress'", TextView.class);
    // The web view is looked up as NoScrollWebView, so the layout must use that class under
    // web_goods_info or castView throws.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_goods_info, "field 'mWebView'", NoScrollWebView.class);
    target.mFlRecommend = Utils.findRequiredView(source, R.id.fl_goods_recommend, "field 'mFlRecommend'");
    target.mRvGoodsRecommend = Utils.findRequiredViewAsType(source, R.id.lv_goods_recommend, "field 'mRvGoodsRecommend'", RecyclerView.class);
    target.mLayoutBottom = Utils.findRequiredView(source, R.id.layout_bottom, "field 'mLayoutBottom'");
    view = Utils.findRequiredView(source, R.id.tv_shop, "field 'mTvShop' and method 'onClick'");
    target.mTvShop = Utils.castView(view, R.id.tv_shop, "field 'mTvShop'", TextView.class);
    viewTvShop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collect, "field 'mTvCollect' and method 'onClick'");
    target.mTvCollect = Utils.castView(view, R.id.tv_collect, "field 'mTvCollect'", TextView.class);
    viewTvCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // btn_no_buy gets a field but no listener, so taps on it never reach onClick.
    target.mBtnNotBuy = Utils.findRequiredViewAsType(source, R.id.btn_no_buy, "field 'mBtnNotBuy'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_add_cart, "field 'mBtnAddCart' and method 'onClick'");
    target.mBtnAddCart = Utils.castView(view, R.id.btn_add_cart, "field 'mBtnAddCart'", Button.class);
    viewBtnAddCart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_buy, "field 'mBtnBuy' and method 'onClick'");
    target.mBtnBuy = Utils.castView(view, R.id.btn_buy, "field 'mBtnBuy'", Button.class);
    viewBtnBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here on, five views are bound for clicks only: the description names just the method,
    // no activity field receives them, and this object's field is the only handle unbind has to
    // detach them.
    view = Utils.findRequiredView(source, R.id.tv_coupon, "method 'onClick'");
    viewTvCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_parameter, "method 'onClick'");
    viewLayoutParameter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comment_all, "method 'onClick'");
    viewTvCommentAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_shop_entrance, "method 'onClick'");
    viewIvShopEntrance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_customer_service, "method 'onClick'");
    viewTvCustomerService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Releases what the constructor set up: the activity's view references first, then the click
   * listeners. It must run on a live binding, because the second call throws.
   */
  @Override
  public void unbind() {
    // Copies target to a local before clearing the field, so the method can still write the
    // activity's fields after this.target becomes null.
    GoodsDetailsActivity target = this.target;
    // A repeated call finds null here and throws instead of calling setOnClickListener on view
    // fields that were already nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so any later call fails the check above even if a step below
    // throws partway.
    this.target = null;

    // Nulls the same 71 activity fields the constructor assigned, in the same order. After this
    // the activity no longer keeps the views reachable, and any code in it that touches these
    // fields sees null.
    target.mLayoutContainer = null;
    target.mScrollView = null;
    target.mLayoutHeader = null;
    target.mLayoutHeaderBg = null;
    target.mIvBack = null;
    target.mIvBgBack = null;
    target.mIvCart = null;
    target.mIvBgCart = null;
    target.mTvCartNum = null;
    target.mTvCartNumTwo = null;
    target.mTabLayout = null;
    target.mSquareBanner = null;
    target.mLayoutDescribe = null;
    target.mLayoutSeckill = null;
    target.mTvSeckillPrice = null;
    target.mTvSeckillOldPrice = null;
    target.mTvSeckillNum = null;
    target.mTvSeckillDescribe = null;
    target.mTvSeckillCount = null;
    target.mLayoutSeckillScoreAddress = null;
    target.mLayoutSeckillStart = null;
    target.mTvSeckillScore = null;
    target.mTvSeckillSales = null;
    target.mTvSeckillAddress = null;
    target.mLayoutPrice = null;
    target.mTvGoodsPrice = null;
    target.mTvGoodsOldPrice = null;
    target.mTvGoodsName = null;
    target.mTvAgencyLogo = null;
    target.mTvDiscount = null;
    target.mLayoutAgencyShare = null;
    target.mTvAgencyRate = null;
    target.mIvShare = null;
    target.mIvShareTwo = null;
    target.mLayoutScoreAddress = null;
    target.mLayoutStart = null;
    target.mTvScore = null;
    target.mTvSales = null;
    target.mTvAddress = null;
    target.mIvAdTop = null;
    target.mIvAdBottom = null;
    target.mLayoutIntegralCoupon = null;
    target.mLayoutIntegral = null;
    target.mLayoutCoupon = null;
    target.mTvIntegral = null;
    target.mTvCoupon = null;
    target.mLayoutAssure = null;
    target.mLayoutAssureContent = null;
    target.mLayoutSpecification = null;
    target.mTvSpecification = null;
    target.mTvParameter = null;
    target.mLayoutEvaluate = null;
    target.mTvCommentNum = null;
    target.mRvComment = null;
    target.mLayoutShop = null;
    target.mIvShopImg = null;
    target.mTvShopName = null;
    target.mLayoutShopStar = null;
    target.mTvShopScore = null;
    target.mTvShopSale = null;
    target.mTvShopGoodsNum = null;
    target.mTvShopAddress = null;
    target.mWebView = null;
    target.mFlRecommend = null;
    target.mRvGoodsRecommend = null;
    target.mLayoutBottom = null;
    target.mTvShop = null;
    target.mTvCollect = null;
    target.mBtnNotBuy = null;
    target.mBtnAddCart = null;
    target.mBtnBuy = null;

    // Removing each listener matters because it holds the captured target. A view that outlived
    // this binding would otherwise keep the activity reachable and could still call onClick after
    // its fields are null. Nulling this object's field then drops its own hold on the view.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvBgBack.setOnClickListener(null);
    viewIvBgBack = null;
    viewIvCart.setOnClickListener(null);
    viewIvCart = null;
    viewIvBgCart.setOnClickListener(null);
    viewIvBgCart = null;
    viewLayoutAgencyShare.setOnClickListener(null);
    viewLayoutAgencyShare = null;
    viewIvShare.setOnClickListener(null);
    viewIvShare = null;
    viewIvShareTwo.setOnClickListener(null);
    viewIvShareTwo = null;
    viewLayoutSpecification.setOnClickListener(null);
    viewLayoutSpecification = null;
    viewTvShop.setOnClickListener(null);
    viewTvShop = null;
    viewTvCollect.setOnClickListener(null);
    viewTvCollect = null;
    viewBtnAddCart.setOnClickListener(null);
    viewBtnAddCart = null;
    viewBtnBuy.setOnClickListener(null);
    viewBtnBuy = null;
    // The five click-only views are released here the same way; without their stored fields these
    // listeners could not be found again.
    viewTvCoupon.setOnClickListener(null);
    viewTvCoupon = null;
    viewLayoutParameter.setOnClickListener(null);
    viewLayoutParameter = null;
    viewTvCommentAll.setOnClickListener(null);
    viewTvCommentAll = null;
    viewIvShopEntrance.setOnClickListener(null);
    viewIvShopEntrance = null;
    // This is the last reference the binding holds; after it, the object refers to neither the
    // activity nor any view.
    viewTvCustomerService.setOnClickListener(null);
    viewTvCustomerService = null;
  }
}
