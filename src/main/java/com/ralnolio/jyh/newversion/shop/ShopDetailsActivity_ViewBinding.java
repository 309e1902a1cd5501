/*
 * Wires a ShopDetailsActivity to its inflated layout. The constructor looks up each view by id
 * under the given root, stores it in the activity's fields, and gives eight of them a debouncing
 * click listener that forwards to the activity's single onClick(View). unbind() undoes this by
 * nulling the activity's fields and detaching every listener it attached. The constructor must
 * therefore run before unbind, and unbind may run only once.
 */
package com.ralnolio.jyh.newversion.shop;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.luck.base.widget.LuckBanner;
import com.luck.base.widget.RecyclerScrollView;
import com.ralnolio.jyh.R;

/**
 * 商家详情
 */
public class ShopDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields get filled here; unbind sets this to null, which is how a second
     * unbind call is detected.
     */
    private ShopDetailsActivity target;

    /**
     * Views that received a click listener, kept so unbind can detach the listeners later;
     * viewTvPhone is the only holder of the phone view because the activity has no field for it.
     */
    private View viewIvBgBack;
    private View viewIvBack;
    private View viewTvCollect;
    private View viewTvAddress;
    private View viewRlCart;
    private View viewTvAllGoods;
    private View viewTvShopInfo;
    private View viewTvPhone;

    /**
     * source is the root view to search; every required lookup throws if its id is absent, so the
     * layout must contain all ids used below.
     */
    public ShopDetailsActivity_ViewBinding(final ShopDetailsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView returns a plain View, which fits where the activity field is typed View
        // and needs no cast.
        target.mRlToolBar = Utils.findRequiredView(source, R.id.rl_toolbar, "field 'mRlToolBar'");
        // The description names both the field and the method, so an error for a missing view
        // reports both uses of it.
        view = Utils.findRequiredView(source, R.id.iv_bg_back, "field 'mIvBgBack' and method 'onClick'");
        // castView throws if the view found under this id is not an ImageView.
        target.mIvBgBack = Utils.castView(view, R.id.iv_bg_back, "field 'mIvBgBack'", ImageView.class);
        viewIvBgBack = view;
        // Every clickable view forwards to the same target.onClick, which has to tell them apart
        // by the passed view. After one click is accepted, the debouncing listener drops further
        // clicks until the main thread has run again.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTvTitle'", TextView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", RecyclerScrollView.class);
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", LuckBanner.class);
        target.mTvShopTitle = Utils.findRequiredViewAsType(source, R.id.tv_shop_title, "field 'mTvShopTitle'", TextView.class);
        target.mTvShopPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvShopPrice'", TextView.class);
        target.mTvShopSales = Utils.findRequiredViewAsType(source, R.id.tv_sales, "field 'mTvShopSales'", TextView.class);
        target.mLlEnd = Utils.findRequiredView(source, R.id.ll_end, "field 'mLlEnd'");
        view = Utils.findRequiredView(source, R.id.tv_collect, "field 'mTvShopCollect' and method 'onClick'");
        target.mTvShopCollect = Utils.castView(view, R.id.tv_collect, "field 'mTvShopCollect'", TextView.class);
        viewTvCollect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvShopDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'mTvShopDistance'", TextView.class);
        target.mRvDiscount = Utils.findRequiredViewAsType(source, R.id.rv_discount, "field 'mRvDiscount'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_address, "field 'mTvShopAddress' and method 'onClick'");
        target.mTvShopAddress = Utils.castView(view, R.id.tv_address, "field 'mTvShopAddress'", TextView.class);
        viewTvAddress = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvShopOpening = Utils.findRequiredViewAsType(source, R.id.tv_opening, "field 'mTvShopOpening'", TextView.class);
        target.mTvShopOpenTime = Utils.findRequiredViewAsType(source, R.id.tv_opening_hours, "field 'mTvShopOpenTime'", TextView.class);
        target.mTVCartNum = Utils.findRequiredViewAsType(source, R.id.tv_cart_num, "field 'mTVCartNum'", TextView.class);
        target.mRlShopContent = Utils.findRequiredView(source, R.id.rl_shop_content, "field 'mRlShopContent'");
        target.mLlShopInfo = Utils.findRequiredView(source, R.id.ll_shop_info, "field 'mLlShopInfo'");
        target.mLlTab = Utils.findRequiredView(source, R.id.ll_tab, "field 'mLlTab'");
        // rl_cart goes into a field typed View, so it is stored as found, without a cast.
        view = Utils.findRequiredView(source, R.id.rl_cart, "field 'mRlCart' and method 'onClick'");
        target.mRlCart = view;
        viewRlCart = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_all_goods, "field 'mTvAllGoods' and method 'onClick'");
        target.mTvAllGoods = Utils.castView(view, R.id.tv_all_goods, "field 'mTvAllGoods'", TextView.class);
        viewTvAllGoods = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_shop_info, "field 'mTvShopInfo' and method 'onClick'");
        target.mTvShopInfo = Utils.castView(view, R.id.tv_shop_info, "field 'mTvShopInfo'", TextView.class);
        viewTvShopInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Bound only for its click; no activity field receives this view.
        view = Utils.findRequiredView(source, R.id.tv_phone, "method 'onClick'");
        viewTvPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Target is copied to a local before the member is cleared, so the activity's fields can
        // still be nulled below.
        ShopDetailsActivity target = this.target;
        // A second unbind fails here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields lets the views be released together with the layout
        // while the activity object itself lives on.
        target.mRlToolBar = null;
        target.mIvBgBack = null;
        target.mIvBack = null;
        target.mTvTitle = null;
        target.mScrollView = null;
        target.mBanner = null;
        target.mTvShopTitle = null;
        target.mTvShopPrice = null;
        target.mTvShopSales = null;
        target.mLlEnd = null;
        target.mTvShopCollect = null;
        target.mTvShopDistance = null;
        target.mRvDiscount = null;
        target.mTvShopAddress = null;
        target.mTvShopOpening = null;
        target.mTvShopOpenTime = null;
        target.mTVCartNum = null;
        target.mRlShopContent = null;
        target.mLlShopInfo = null;
        target.mLlTab = null;
        target.mRlCart = null;
        target.mTvAllGoods = null;
        target.mTvShopInfo = null;

        // Listeners are removed through the stored views rather than the activity fields, because
        // tv_phone has no activity field and each anonymous listener captures target.
        viewIvBgBack.setOnClickListener(null);
        viewIvBgBack = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvCollect.setOnClickListener(null);
        viewTvCollect = null;
        viewTvAddress.setOnClickListener(null);
        viewTvAddress = null;
        viewRlCart.setOnClickListener(null);
        viewRlCart = null;
        viewTvAllGoods.setOnClickListener(null);
        viewTvAllGoods = null;
        viewTvShopInfo.setOnClickListener(null);
        viewTvShopInfo = null;
        viewTvPhone.setOnClickListener(null);
        viewTvPhone = null;
    }
}
