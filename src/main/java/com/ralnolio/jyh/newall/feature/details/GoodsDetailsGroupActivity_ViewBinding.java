/*
 * Finds every view field of a GoodsDetailsGroupActivity in an inflated layout and sends taps on a
 * set of those widgets to the activity's single onClick method. The constructor does all lookups
 * at once against the source view, so the activity's fields are usable as soon as this object
 * exists. unbind later clears those fields and removes each click listener. The private View
 * fields keep the clickable widgets so that unbind can still reach them after the activity's
 * references are nulled. Each instance can unbind only once; a second call throws.
 */
package com.ralnolio.jyh.newall.feature.details;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

public class GoodsDetailsGroupActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null also marks the binding as
   * already cleared.
   */
  private GoodsDetailsGroupActivity target;

  /**
   * The clickable widgets are kept here as well as on the activity because unbind nulls the
   * activity's fields first and still needs these to detach listeners. The last six, from coupon
   * to customer service, have no activity field at all, so these fields are the only handle on
   * them.
   */
  private View backView;
  private View bgBackView;
  private View cartView;
  private View bgCartView;
  private View agencyShareView;
  private View shareTwoView;
  private View specificationView;
  private View shopView;
  private View collectView;
  private View addCartView;
  private View groupBuyView;
  private View couponView;
  private View parameterView;
  private View croupAllView;
  private View commentAllView;
  private View shopEntranceView;
  private View customerServiceView;

  /**
   * source is the root to search. Each findRequiredView call throws IllegalStateException with its
   * description text if the id is not found. A layout missing any of these ids therefore fails
   * here at bind time, not later with a NullPointerException inside the activity.
   */
  public GoodsDetailsGroupActivity_ViewBinding(final GoodsDetailsGroupActivity target,
      View source) {
    this.target = target;

    // Scratch variable reused for each clickable widget: it is looked up once, then stored on the
    // activity, stored in the matching private field, and given a listener.
    View view;
    target.mLayoutContainer = Utils.findRequiredView(source, R.id.layout_container, "field 'mLayoutContainer'");
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.detailsScrollView, "field 'mScrollView'", DetailsScrollView.class);
    target.mLayoutHeader = Utils.findRequiredView(source, R.id.headerParent, "field 'mLayoutHeader'");
    target.mLayoutHeaderBg = Utils.findRequiredView(source, R.id.layout_header_bg, "field 'mLayoutHeaderBg'");
    // The description names both the field and the onClick method, so a missing iv_back is
    // reported against both uses.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
    // castView checks the widget found at iv_back and throws if it is not an ImageView, instead of
    // failing later with a ClassCastException.
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    backView = view;
    // All clickable widgets in this binding route to the same target.onClick. The activity must
    // therefore tell them apart by the id of the view it receives. DebouncingOnClickListener
    // ignores a click that arrives before its posted re-enable has run. That flag is shared by
    // every such listener, so a fast second tap on any bound widget is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the widget that was tapped. It is passed on unchanged so onClick can branch on its
        // id.
        target.onClick(p0);
      }
    });
    // A second back button under its own id, bound to the same handler. onClick gets whichever of
    // iv_back and iv_bg_back was tapped, so both ids need handling there.
    view = Utils.findRequiredView(source, R.id.iv_bg_back, "field 'mIvBgBack' and method 'onClick'");
    target.mIvBgBack = Utils.castView(view, R.id.iv_bg_back, "field 'mIvBgBack'", ImageView.class);
    bgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cart, "field 'mIvCart' and method 'onClick'");
    target.mIvCart = Utils.castView(view, R.id.iv_cart, "field 'mIvCart'", ImageView.class);
    cartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // As with the two back buttons, iv_cart and iv_bg_cart are separate widgets sharing one
    // handler, and each gets its own listener to remove in unbind.
    view = Utils.findRequiredView(source, R.id.iv_bg_cart, "field 'mIvBgCart' and method 'onClick'");
    target.mIvBgCart = Utils.castView(view, R.id.iv_bg_cart, "field 'mIvBgCart'", ImageView.class);
    bgCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Two separate count labels under different ids. Neither is clickable, so neither has a
    // private field or a listener.
    target.mTvCartNum = Utils.findRequiredViewAsType(source, R.id.tv_title_cart_num, "field 'mTvCartNum'", TextView.class);
    target.mTvCartNumTwo = Utils.findRequiredViewAsType(source, R.id.tv_title_cart_num_two, "field 'mTvCartNumTwo'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mSquareBanner = Utils.findRequiredViewAsType(source, R.id.squareBanner, "field 'mSquareBanner'", SquareBanner.class);
    target.mLayoutDescribe = Utils.findRequiredView(source, R.id.layout_describe, "field 'mLayoutDescribe'");
    target.mLayoutGroup = Utils.findRequiredView(source, R.id.layout_details_group, "field 'mLayoutGroup'");
    target.mTvGroupPrice = Utils.findRequiredViewAsType(source, R.id.tv_group_price, "field 'mTvGroupPrice'", TextView.class);
    target.mTvGroupOldPrice = Utils.findRequiredViewAsType(source, R.id.tv_group_price_old, "field 'mTvGroupOldPrice'", TextView.class);
    target.mTvGroupNum = Utils.findRequiredViewAsType(source, R.id.tv_group_num, "field 'mTvGroupNum'", TextView.class);
    target.mTvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'mTvGoodsName'", TextView.class);
    // Bound as a plain View with no castView step, so any widget type at layout_agency_share is
    // accepted.
    view = Utils.findRequiredView(source, R.id.layout_agency_share, "field 'mLayoutAgencyShare' and method 'onClick'");
    target.mLayoutAgencyShare = view;
    agencyShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvAgencyRate = Utils.findRequiredViewAsType(source, R.id.tv_shape_yield_rate, "field 'mTvAgencyRate'", TextView.class);
    // The share icon is bound separately from layout_agency_share above, and both route to the
    // same onClick.
    view = Utils.findRequiredView(source, R.id.iv_share_general_two, "field 'mIvShareTwo' and method 'onClick'");
    target.mIvShareTwo = Utils.castView(view, R.id.iv_share_general_two, "field 'mIvShareTwo'", ImageView.class);
    shareTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutScoreAddress = Utils.findRequiredView(source, R.id.layout_score_address, "field 'mLayoutScoreAddress'");
    // findRequiredViewAsType also checks the class, so this throws if the layout puts some other
    // ViewGroup at layout_score_start.
    target.mLayoutStart = Utils.findRequiredViewAsType(source, R.id.layout_score_start, "field 'mLayoutStart'", LinearLayout.class);
    target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
    target.mTvSales = Utils.findRequiredViewAsType(source, R.id.tv_sell_num, "field 'mTvSales'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mIvAdBottom = Utils.findRequiredViewAsType(source, R.id.iv_ad_bottom, "field 'mIvAdBottom'", ImageView.class);
    // A second score, sales and address set under layout_group_* ids. It is bound on its own, and
    // each id must exist even if the activity shows only one of the two sets.
    target.mLayoutGroupScoreAddress = Utils.findRequiredView(source, R.id.layout_group_score_address, "field 'mLayoutGroupScoreAddress'");
    target.mLayoutGroupStart = Utils.findRequiredViewAsType(source, R.id.layout_group_score_start, "field 'mLayoutGroupStart'", LinearLayout.class);
    target.mTvGroupScore = Utils.findRequiredViewAsType(source, R.id.tv_group_score, "field 'mTvGroupScore'", TextView.class);
    target.mTvGroupSales = Utils.findRequiredViewAsType(source, R.id.tv_group_sell_num, "field 'mTvGroupSales'", TextView.class);
    target.mTvGroupAddress = Utils.findRequiredViewAsType(source, R.id.tv_group_address, "field 'mTvGroupAddress'", TextView.class);
    target.mLayoutIntegralCoupon = Utils.findRequiredView(source, R.id.layout_details_integral_coupon, "field 'mLayoutIntegralCoupon'");
    target.mLayoutIntegral = Utils.findRequiredView(source, R.id.layout_return_integral, "field 'mLayoutIntegral'");
    target.mLayoutCoupon = Utils.findRequiredView(source, R.id.layout_return_coupon, "field 'mLayoutCoupon'");
    target.mTvIntegral = Utils.findRequiredViewAsType(source, R.id.tv_return_integral, "field 'mTvIntegral'", TextView.class);
    target.mTvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_return_coupon, "field 'mTvCoupon'", TextView.class);
    target.mLayoutAssure = Utils.findRequiredView(source, R.id.layout_assure, "field 'mLayoutAssure'");
    target.mLayoutAssureContent = Utils.findRequiredViewAsType(source, R.id.layout_assure_content, "field 'mLayoutAssureContent'", LinearLayout.class);
    // Like the agency share layout, this is a plain View that is both stored on the activity and
    // made clickable.
    view = Utils.findRequiredView(source, R.id.layout_specification, "field 'mLayoutSpecification' and method 'onClick'");
    target.mLayoutSpecification = view;
    specificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvSpecification = Utils.findRequiredViewAsType(source, R.id.tv_specification, "field 'mTvSpecification'", TextView.class);
    target.mTvParameter = Utils.findRequiredViewAsType(source, R.id.tv_parameter, "field 'mTvParameter'", TextView.class);
    target.mTvCroupNum = Utils.findRequiredViewAsType(source, R.id.tv_croup_num, "field 'mTvCroupNum'", TextView.class);
    // Three RecyclerViews (rv_croup, rv_comment, lv_goods_recommend) are only looked up here.
    // Their adapters and layout managers are set elsewhere.
    target.mRvCroup = Utils.findRequiredViewAsType(source, R.id.rv_croup, "field 'mRvCroup'", RecyclerView.class);
    target.mLayoutEvaluate = Utils.findRequiredView(source, R.id.layout_evaluate, "field 'mLayoutEvaluate'");
    target.mTvCommentNum = Utils.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'mTvCommentNum'", TextView.class);
    target.mRvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'mRvComment'", RecyclerView.class);
    target.mLayoutShop = Utils.findRequiredView(source, R.id.layout_shop, "field 'mLayoutShop'");
    // The type check is against the app's CircleImageView, not ImageView, so a plain ImageView at
    // iv_shop_img fails binding.
    target.mIvShopImg = Utils.findRequiredViewAsType(source, R.id.iv_shop_img, "field 'mIvShopImg'", CircleImageView.class);
    target.mTvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'mTvShopName'", TextView.class);
    target.mLayoutShopStar = Utils.findRequiredViewAsType(source, R.id.layout_shop_star, "field 'mLayoutShopStar'", LinearLayout.class);
    target.mTvShopScore = Utils.findRequiredViewAsType(source, R.id.tv_shop_score, "field 'mTvShopScore'", TextView.class);
    target.mTvShopSale = Utils.findRequiredViewAsType(source, R.id.tv_shop_sales, "field 'mTvShopSale'", TextView.class);
    target.mTvShopGoodsNum = Utils.findRequiredViewAsType(source, R.id.tv_shop_goods_num, "field 'mTvShopGoodsNum'", TextView.class);
    target.mTvShopAddress = Utils.findRequiredViewAsType(source, R.id.tv_shop_address, "field 'mTvShopAddress'", TextView.class);
    // Checked against NoScrollWebView, so a standard WebView at web_goods_info makes the
    // constructor throw.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_goods_info, "field 'mWebView'", NoScrollWebView.class);
    target.mRvGoodsRecommend = Utils.findRequiredViewAsType(source, R.id.lv_goods_recommend, "field 'mRvGoodsRecommend'", RecyclerView.class);
    target.mLayoutBottom = Utils.findRequiredView(source, R.id.layout_bottom, "field 'mLayoutBottom'");
    view = Utils.findRequiredView(source, R.id.tv_shop, "field 'mTvShop' and method 'onClick'");
    target.mTvShop = Utils.castView(view, R.id.tv_shop, "field 'mTvShop'", TextView.class);
    shopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collect, "field 'mTvCollect' and method 'onClick'");
    target.mTvCollect = Utils.castView(view, R.id.tv_collect, "field 'mTvCollect'", TextView.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // layout_add_cart and layout_group_buy are plain Views that take clicks. The TextViews bound
    // just after them are only looked up and get no listener.
    view = Utils.findRequiredView(source, R.id.layout_add_cart, "field 'mLayoutAddCart' and method 'onClick'");
    target.mLayoutAddCart = view;
    addCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_group_buy, "field 'mLayoutGroupBuy' and method 'onClick'");
    target.mLayoutGroupBuy = view;
    groupBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvGroupBuyOneself = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_oneself, "field 'mTvGroupBuyOneself'", TextView.class);
    target.mTvGroupBuy = Utils.findRequiredViewAsType(source, R.id.tv_group_buy, "field 'mTvGroupBuy'", TextView.class);
    target.mTvGroupConstitute = Utils.findRequiredViewAsType(source, R.id.tv_group_buy_constitute, "field 'mTvGroupConstitute'", TextView.class);
    // The description mentions only the method, because the activity has no field for tv_coupon.
    // From here on, each widget is reachable only through its private field in this binding.
    view = Utils.findRequiredView(source, R.id.tv_coupon, "method 'onClick'");
    couponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_parameter, "method 'onClick'");
    parameterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_croup_all, "method 'onClick'");
    croupAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comment_all, "method 'onClick'");
    commentAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_shop_entrance, "method 'onClick'");
    shopEntranceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_customer_service, "method 'onClick'");
    customerServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Taken from the inflated view rather than the activity. The string is read after all views
    // are bound, so any missing view fails before this resource lookup runs.
    Context context = source.getContext();
    // A resource string, not a view. unbind does not clear it, so the activity keeps this value
    // after unbinding.
    target.strConstitute = context.getResources().getString(R.string.action_group_buy);
  }

  /**
   * Reverses the constructor in two passes. It first nulls the activity's view fields, then
   * detaches and drops each listener through this binding's own fields.
   */
  @Override
  public void unbind() {
    GoodsDetailsGroupActivity target = this.target;
    // Guards against a second call. After the first unbind, target is null, so repeating the call
    // fails fast instead of reaching the listener fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before any clearing, so this binding no longer refers to the activity even though
    // the local copy is still used below.
    this.target = null;

    // Only the references are cleared. The widgets stay in their view hierarchy untouched.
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
    target.mLayoutGroup = null;
    target.mTvGroupPrice = null;
    target.mTvGroupOldPrice = null;
    target.mTvGroupNum = null;
    target.mTvGoodsName = null;
    target.mLayoutAgencyShare = null;
    target.mTvAgencyRate = null;
    target.mIvShareTwo = null;
    target.mLayoutScoreAddress = null;
    target.mLayoutStart = null;
    target.mTvScore = null;
    target.mTvSales = null;
    target.mTvAddress = null;
    target.mIvAdBottom = null;
    target.mLayoutGroupScoreAddress = null;
    target.mLayoutGroupStart = null;
    target.mTvGroupScore = null;
    target.mTvGroupSales = null;
    target.mTvGroupAddress = null;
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
    target.mTvCroupNum = null;
    target.mRvCroup = null;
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
    target.mRvGoodsRecommend = null;
    target.mLayoutBottom = null;
    // mTvShop and mTvCollect are nulled here, but their views keep their listeners until the
    // second pass below clears them through shopView and collectView.
    target.mTvShop = null;
    target.mTvCollect = null;
    target.mLayoutAddCart = null;
    target.mLayoutGroupBuy = null;
    target.mTvGroupBuyOneself = null;
    target.mTvGroupBuy = null;
    target.mTvGroupConstitute = null;

    // Each anonymous listener captures the final target parameter. Leaving it set would keep the
    // activity reachable from any view that outlives it, so every listener is set to null before
    // its field is dropped.
    backView.setOnClickListener(null);
    backView = null;
    bgBackView.setOnClickListener(null);
    bgBackView = null;
    cartView.setOnClickListener(null);
    cartView = null;
    bgCartView.setOnClickListener(null);
    bgCartView = null;
    agencyShareView.setOnClickListener(null);
    agencyShareView = null;
    shareTwoView.setOnClickListener(null);
    shareTwoView = null;
    specificationView.setOnClickListener(null);
    specificationView = null;
    shopView.setOnClickListener(null);
    shopView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    addCartView.setOnClickListener(null);
    addCartView = null;
    groupBuyView.setOnClickListener(null);
    groupBuyView = null;
    couponView.setOnClickListener(null);
    couponView = null;
    parameterView.setOnClickListener(null);
    parameterView = null;
    croupAllView.setOnClickListener(null);
    croupAllView = null;
    commentAllView.setOnClickListener(null);
    commentAllView = null;
    shopEntranceView.setOnClickListener(null);
    shopEntranceView = null;
    customerServiceView.setOnClickListener(null);
    customerServiceView = null;
  }
}
