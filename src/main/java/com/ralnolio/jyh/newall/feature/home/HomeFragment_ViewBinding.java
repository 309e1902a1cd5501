/*
 * Connects a HomeFragment to its layout. The constructor looks up the refresh frame, banner, ad
 * images, lists and recyclers into the fragment's fields and attaches click handlers that call
 * back into it. Row taps in the seckill and group lists reach onSeckillItemClick or
 * onGroupItemClick with the row position. The red bag image, the scan, search and code views, and
 * the tv_ entries all reach the single onClick(View), which must tell them apart by the view it
 * receives. Each clickable view is kept in a private field so unbind can detach it, and unbind
 * runs only once.
 */
package com.ralnolio.jyh.newall.feature.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.widgets.CusBanner;
import com.ralnolio.jyh.newall.base.widgets.CusPtrClassicFrameLayout;
import com.ralnolio.jyh.newall.base.widgets.NoScrollListView;
import com.ralnolio.jyh.newall.base.widgets.RectangleImageView;

public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by the first unbind; its null value is what makes a
     * second unbind throw.
     */
    private HomeFragment target;

    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        // Each required lookup fails with an exception naming the quoted field if the layout lacks
        // the id, and the typed lookups also fail when the view has another class.
        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrFrameLayout'", CusPtrClassicFrameLayout.class);
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", CusBanner.class);
        target.mIvAdFist = Utils.findRequiredViewAsType(source, R.id.iv_advertisement_first, "field 'mIvAdFist'", LongFigureImageView.class);
        target.mIvAdSecond = Utils.findRequiredViewAsType(source, R.id.iv_advertisement_second, "field 'mIvAdSecond'", RectangleImageView.class);
        target.mLayoutAdPadding = Utils.findRequiredView(source, R.id.layout_advertisement_padding, "field 'mLayoutAdPadding'");
        // Reused for each view that gets a listener: the view is found once, cast for the field
        // where there is one, and stored in its own private field for unbind.
        View view;
        // The description names both the field and the handler, so a missing id is reported
        // against both.
        view = Utils.findRequiredView(source, R.id.lv_seckill, "field 'mLvSeckill' and method 'onSeckillItemClick'");
        // castView checks that the view found above is a NoScrollListView before assigning it, so
        // the field and the listener share one view.
        target.mLvSeckill = Utils.castView(view, R.id.lv_seckill, "field 'mLvSeckill'", NoScrollListView.class);
        viewSeckillList = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // Only the position p2 is passed on; the parent, the row view and the row id are
                // dropped. For example, tapping the third row calls onSeckillItemClick(2).
                target.onSeckillItemClick(p2);
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_group, "field 'mLvGroup' and method 'onGroupItemClick'");
        target.mLvGroup = Utils.castView(view, R.id.lv_group, "field 'mLvGroup'", NoScrollListView.class);
        viewGroupList = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // Same forwarding as for the seckill list: the tapped row's zero-based position
                // reaches onGroupItemClick.
                target.onGroupItemClick(p2);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_redbag_small, "field 'imgRedBagSmall' and method 'onClick'");
        target.imgRedBagSmall = Utils.castView(view, R.id.img_redbag_small, "field 'imgRedBagSmall'", ImageView.class);
        viewRedBag = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until it re-enables
        // itself after handling one, so a rapid double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These three are only assigned; no listener is attached, so they need no private field
        // for unbind.
        target.mLvCenter = Utils.findRequiredViewAsType(source, R.id.lv_center, "field 'mLvCenter'", NoScrollListView.class);
        target.mRvBusiness = Utils.findRequiredViewAsType(source, R.id.rv_business, "field 'mRvBusiness'", RecyclerView.class);
        target.mRvBrand = Utils.findRequiredViewAsType(source, R.id.rv_brand, "field 'mRvBrand'", RecyclerView.class);
        // Here the description names only the method, because iv_scan has no fragment field; the
        // view is kept only so unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.iv_scan, "method 'onClick'");
        viewScan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_search, "method 'onClick'");
        viewSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_code, "method 'onClick'");
        viewCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Each tv_ view from here on follows the same pattern: find it, keep it for unbind, and
        // forward its click to onClick with the view itself.
        view = Utils.findRequiredView(source, R.id.tv_seckill, "method 'onClick'");
        viewSeckillTab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_store, "method 'onClick'");
        viewStore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_top, "method 'onClick'");
        viewTop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_swap_store, "method 'onClick'");
        viewSwapStore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_league, "method 'onClick'");
        viewLeague = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_group, "method 'onClick'");
        viewGroupTab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_brand, "method 'onClick'");
        viewBrand = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_pink_age, "method 'onClick'");
        viewPinkAge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_integral, "method 'onClick'");
        viewIntegral = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_agency, "method 'onClick'");
        viewAgency = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        // Reading target into a local and clearing the field first means a second unbind throws
        // before touching any view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields leaves the fragment holding no view from the released layout.
        target.ptrFrameLayout = null;
        target.mBanner = null;
        target.mIvAdFist = null;
        target.mIvAdSecond = null;
        target.mLayoutAdPadding = null;
        target.mLvSeckill = null;
        target.mLvGroup = null;
        target.imgRedBagSmall = null;
        target.mLvCenter = null;
        target.mRvBusiness = null;
        target.mRvBrand = null;

        ((AdapterView<?>) viewSeckillList).setOnItemClickListener(null);
        viewSeckillList = null;
        ((AdapterView<?>) viewGroupList).setOnItemClickListener(null);
        viewGroupList = null;
        // Click listeners are cleared on every kept view, so a tap after unbind no longer reaches
        // the fragment through this binding.
        viewRedBag.setOnClickListener(null);
        viewRedBag = null;
        viewScan.setOnClickListener(null);
        viewScan = null;
        viewSearch.setOnClickListener(null);
        viewSearch = null;
        viewCode.setOnClickListener(null);
        viewCode = null;
        viewSeckillTab.setOnClickListener(null);
        viewSeckillTab = null;
        viewStore.setOnClickListener(null);
        viewStore = null;
        viewTop.setOnClickListener(null);
        viewTop = null;
        viewSwapStore.setOnClickListener(null);
        viewSwapStore = null;
        viewLeague.setOnClickListener(null);
        viewLeague = null;
        viewGroupTab.setOnClickListener(null);
        viewGroupTab = null;
        viewBrand.setOnClickListener(null);
        viewBrand = null;
        viewPinkAge.setOnClickListener(null);
        viewPinkAge = null;
        viewIntegral.setOnClickListener(null);
        viewIntegral = null;
        viewAgency.setOnClickListener(null);
        viewAgency = null;
    }

    /**
     * Views that got a listener in the constructor, held only so unbind can remove it; all of them
     * are null after unbind.
     */
    private View viewSeckillList;
    private View viewGroupList;
    private View viewRedBag;
    private View viewScan;
    private View viewSearch;
    private View viewCode;
    private View viewSeckillTab;
    private View viewStore;
    private View viewTop;
    private View viewSwapStore;
    private View viewLeague;
    private View viewGroupTab;
    private View viewBrand;
    private View viewPinkAge;
    private View viewIntegral;
    private View viewAgency;
}
