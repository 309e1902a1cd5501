/*
 * Shows one shop's details screen. Started with a shop id, it fetches that shop's info along with
 * the device's current location, then fills the banner, names, price, tags, address, opening state
 * and cart count. Until the info arrives, taps on phone, address and the shop-info tab do nothing,
 * but the goods tab is selected at startup and gets the shop id directly. The two tabs swap a
 * goods fragment and a shop-info fragment in one container by hiding and showing them, and the
 * toolbar fades in as the page scrolls. The collect button toggles a favourite on the server and
 * posts an event, and incoming cart-count events update the badge.
 */
package com.ralnolio.jyh.newversion.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.blankj.utilcode.util.ScreenUtils;
import com.gh.amap.lbs.LBSBean;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.luck.base.bean.BannerItem;
import com.luck.base.bean.CodedValue;
import com.luck.base.ui.BaseNewActivity;
import com.luck.base.util.DensityUtil;
import com.luck.base.util.GlideUtils;
import com.luck.base.widget.LuckBanner;
import com.luck.base.widget.RecyclerScrollView;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.base.util.PriceUtils;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.ResponseObserver;
import com.ralnolio.jyh.newversion.control.LocationManager;
import com.ralnolio.jyh.newversion.control.Navigator;
import com.ralnolio.jyh.newversion.find.GoodsFragment;
import com.ralnolio.jyh.newversion.shop.bean.ShopInfoDTO;
import com.ralnolio.jyh.newversion.shop.bean.ShopTag;
import com.ralnolio.jyh.ui.activity.MapActivity;
import com.ralnolio.jyh.ui.activity.ShopCarActivity;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 商铺详情
 */
public class ShopDetailsActivity extends BaseNewActivity {
    @BindView(R.id.rl_tool_bar)
    View mRlToolBar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_bg_back)
    ImageView mIvBgBack;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.rl_shop_content)
    View mRlShopContent;
    @BindView(R.id.banner)
    LuckBanner mBanner;
    @BindView(R.id.tv_shop_title)
    TextView mTvShopTitle;
    @BindView(R.id.tv_shop_sales)
    TextView mTvShopSales;
    @BindView(R.id.tv_shop_price)
    TextView mTvShopPrice;
    @BindView(R.id.tv_shop_collect)
    TextView mTvShopCollect;
    @BindView(R.id.ll_end)
    View mLlEnd;
    @BindView(R.id.rv_discount)
    RecyclerView mRvDiscount;
    @BindView(R.id.tv_shop_distance)
    TextView mTvShopDistance;
    @BindView(R.id.tv_address)
    TextView mTvShopAddress;
    @BindView(R.id.tv_shop_opening)
    TextView mTvShopOpening;
    @BindView(R.id.tv_shop_open_time)
    TextView mTvShopOpenTime;
    @BindView(R.id.ll_shop_info)
    View mLlShopInfo;
    @BindView(R.id.ll_tab)
    View mLlTab;
    @BindView(R.id.tv_all_goods)
    TextView mTvAllGoods;
    @BindView(R.id.tv_shop_info)
    TextView mTvShopInfo;
    @BindView(R.id.rl_cart)
    View mRlCart;
    @BindView(R.id.tv_cart_num)
    TextView mTVCartNum;
    @BindView(R.id.scroll_view)
    RecyclerScrollView mScrollView;

    /**
     * Read from the SHOP_ID extra in initView, then sent with the info and collect requests and
     * handed to the goods fragment.
     */
    private String shopId;

    /**
     * The scroll listener drives this drawable's alpha between 0 (transparent) and 255 (opaque);
     * when the toolbar has no background it stays null and the fade is skipped.
     */
    private Drawable toolBarBackground;

    private ShopTagAdapter shopTagAdapter;

    /**
     * Holds the tab labels in the index order selectTab uses: 0 is all goods, 1 is shop info.
     */
    private ArrayList<TextView> tabViews = new ArrayList<>();
    /**
     * Backing list shared with shopTagAdapter; bindShopInfo appends to it and then notifies the
     * adapter.
     */
    private ArrayList<ShopTag> shopTags = new ArrayList<>();

    private GoodsFragment goodsFragment;
    private ShopInfoFragment shopInfoFragment;
    /**
     * The fragment currently visible in the container; switchFragment compares against it to skip
     * a repeat switch, and hides it before showing the next one.
     */
    private Fragment currentFragment;

    /**
     * Null until the first successful load; the phone, address and shop-info tab handlers return
     * early while it is null.
     */
    private ShopInfoDTO shopInfo;

    /**
     * Local copy of the favourite state, set from the server's value on load and from each
     * successful collect request; a collect tap asks for the opposite of it.
     */
    private boolean collected;

    /**
     * The SHOP_ID key must match the one initView reads back.
     */
    public static void start(Context context, String shopId) {
        Intent intent = new Intent(context, ShopDetailsActivity.class);
        intent.putExtra("SHOP_ID", shopId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_details;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected boolean useStatusBar() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        shopId = getIntent().getStringExtra("SHOP_ID");

        tabViews.add(mTvAllGoods);
        tabViews.add(mTvShopInfo);

        // The simulated tap runs the all-goods branch of onClick, so the first tab and the goods
        // fragment show before any data loads; unlike the shop-info branch, that branch does not
        // wait for shopInfo.
        mTvAllGoods.performClick();

        // Starting the toolbar fully transparent lets the banner show through until the user
        // scrolls.
        toolBarBackground = mRlToolBar.getBackground();
        if (toolBarBackground != null) {
            toolBarBackground.setAlpha(0);
        }

        // Keeps the banner at a 375:292 width-to-height ratio; on a 1080-pixel-wide screen the
        // height is 1080 * 292 / 375 = 840 after integer division.
        int bannerHeight = ScreenUtils.getScreenWidth() * 292 / 375;
        DensityUtil.setViewHeight(mBanner, bannerHeight);
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        manager.setFlexDirection(0);
        manager.setJustifyContent(0);
        mRvDiscount.setLayoutManager(manager);

        shopTagAdapter = new ShopTagAdapter(R.layout.item_shop_tag, shopTags);
        mRvDiscount.setAdapter(shopTagAdapter);

        // The cast picks which BGABanner adapter type the lambda implements; each page's image is
        // loaded by loadBannerItem.
        mBanner.setAdapter((BGABanner.Adapter<ImageView, BannerItem>)
                (banner, itemView, model, position) -> loadBannerItem(banner, itemView, model, position));
    }

    @Override
    protected void initData() {
        super.initData();
        mScrollView.setScrollViewListener(new RecyclerScrollView.OnScrollChangedListener() {
            // The toolbar height and the two drawables are captured once, when the listener is
            // created, and are not read again on later scrolls.
            int toolbarHeight = DensityUtil.getViewHeight(mRlToolBar);
            Drawable bgBackDrawable = mIvBgBack.getDrawable();
            Drawable backDrawable = mIvBack.getDrawable();

            @Override
            public void onScrolled(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Without any one of these drawables there is nothing to fade, so the listener
                // does nothing.
                if (toolBarBackground == null || bgBackDrawable == null || backDrawable == null) return;
                int alpha;
                // At or above the top of the page the toolbar and the plain back icon are hidden,
                // the banner's back icon is opaque and the title is invisible.
                if (y <= 0) {
                    alpha = 0;
                    bgBackDrawable.setAlpha(255);
                    mTvTitle.setAlpha(0);
                } else if (y > toolbarHeight) {
                    mTvTitle.setAlpha(1);
                    bgBackDrawable.setAlpha(0);
                    backDrawable.setAlpha(255);
                    toolBarBackground.setAlpha(255);
                    return;
                } else {
                    // The fade is proportional to the scroll: with toolbarHeight 200 and y 100,
                    // alpha is 100 * 255 / 200 = 127, the title alpha is 0.5 and the banner back
                    // icon is 128, so the two back icons cross-fade.
                    alpha = y * 255 / toolbarHeight;
                    mTvTitle.setAlpha((float) y / toolbarHeight);
                    bgBackDrawable.setAlpha(255 - alpha);
                }
                // Only the top and partial-fade branches reach these lines.
                backDrawable.setAlpha(alpha);
                toolBarBackground.setAlpha(alpha);
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The request uses the shopId read in initView.
        loadShopInfo(shopId);
    }

    /**
     * All bound taps route here, and each case returns early when the data it needs has not
     * loaded.
     */
    @OnClick({R.id.iv_back, R.id.iv_bg_back, R.id.tv_phone, R.id.tv_address, R.id.tv_all_goods
            , R.id.tv_shop_info, R.id.tv_collect, R.id.rl_cart})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.iv_bg_back:
                onBackPressed();
                break;
            case R.id.tv_phone:
                // Ignored until the shop info has loaded, or when the shop has no phone number.
                if (shopInfo == null || TextUtils.isEmpty(shopInfo.getTelPhone())) return;
                Navigator.dial(this, shopInfo.getTelPhone());
                break;
            case R.id.tv_address:
                // Needs both coordinates; bindShopInfo adds the arrow icon to the address under
                // the same condition, so the icon appears only when this tap opens the map.
                if (shopInfo == null
                        || TextUtils.isEmpty(shopInfo.getLongitude())
                        || TextUtils.isEmpty(shopInfo.getLatitude())) return;
                intent = new Intent(this, MapActivity.class);
                intent.putExtra(MapActivity.longitudeKey, shopInfo.getLongitude());
                intent.putExtra(MapActivity.latitudeKey, shopInfo.getLatitude());
                intent.putExtra(MapActivity.addressKey, shopInfo.getAddress());
                startActivity(intent);
                break;
            case R.id.tv_all_goods:
                selectTab(0);
                // The goods fragment is created once, or taken over after a restore, and reused.
                // Later clicks only show or hide it. A restored one has lost its shop id.
                if (goodsFragment == null) {
                    goodsFragment = (GoodsFragment) getSupportFragmentManager()
                            .findFragmentByTag(GoodsFragment.class.getName());
                }
                if (goodsFragment == null) {
                    goodsFragment = new GoodsFragment();
                }
                // The shop id is set on each tap, whether the fragment is new, reused or taken
                // over from the manager.
                goodsFragment.setShopId(shopId);
                switchFragment(goodsFragment);
                break;
            case R.id.tv_shop_info:
                // This tab cannot be selected before the info arrives, and the fragment receives
                // the info only when it is first created.
                if (shopInfo == null) return;
                selectTab(1);
                if (shopInfoFragment == null) {
                    shopInfoFragment = new ShopInfoFragment();
                    shopInfoFragment.setShopInfo(shopInfo);
                }
                switchFragment(shopInfoFragment);
                break;
            case R.id.tv_collect:
                // Asks for the opposite of the current flag; the flag changes only in the
                // request's success callback, so until then the button keeps its old state.
                collectShop(!collected);
                break;
            case R.id.rl_cart:
                navigateTo(ShopCarActivity.class);
                break;
            default:
                break;
        }
    }

    private void loadBannerItem(BGABanner banner, ImageView itemView, BannerItem model, int position) {
        // Null pages are skipped; otherwise the page's image URL is loaded into its ImageView.
        if (model == null) return;
        GlideUtils.loadImageIfNotEmpty(getHostContext(), itemView, model.getImgUrl());
    }

    /**
     * Fills every shop widget from one response; it is called only from loadShopInfo's success
     * callback, after the field has been set.
     */
    private void bindShopInfo(ShopInfoDTO shopInfo) {
        mBanner.setData(shopInfo.getBanner(), null);

        mTvTitle.setText(shopInfo.getName());
        mTvShopTitle.setText(shopInfo.getName());

        mTvShopSales.setText(String.format("人气 %s", shopInfo.getSaleNum()));
        // The price text gets the width left on its row: screen width minus the end block, a 45dp
        // margin and the sales label, e.g. 1080 - 200 - 135 (45dp at density 3) - 150 = 595
        // pixels.
        int priceWidth = ScreenUtils.getScreenWidth()
                - DensityUtil.getViewWidth(mLlEnd)
                - DensityUtil.dp2px(this, 45.0F)
                - DensityUtil.getViewWidth(mTvShopSales);
        mTvShopPrice.setMaxWidth(priceWidth);
        mTvShopPrice.setText(shopInfo.getShopPrice());

        // The server sends the favourite state as a string, and only "1" counts as collected; any
        // other value, or null, counts as not collected.
        collected = "1".equals(shopInfo.getCollect());
        mTvShopCollect.setSelected(collected);

        // Tags are appended to the shared list rather than replacing it, and the tag list is made
        // visible only when at least one tag arrived.
        shopTags.addAll(shopInfo.getShopTagList());
        if (shopTags.size() > 0) mRvDiscount.setVisibility(View.VISIBLE);
        shopTagAdapter.notifyDataSetChanged();

        mTvShopDistance.setText(String.format("%skm", shopInfo.getDistance()));
        // Reads the field, which loadShopInfo set to this same object just before the call, so it
        // agrees with the parameter.
        if (TextUtils.isEmpty(this.shopInfo.getLongitude())
                || TextUtils.isEmpty(this.shopInfo.getLatitude())) {
            mTvShopAddress.setText(shopInfo.getAddress());
        } else {
            // With coordinates present, a space, a full-width space and an arrow icon are appended
            // after the address to mark it as a tap target for the map.
            mTvShopAddress.setText(PriceUtils.appendIconSpan(this, shopInfo.getAddress() + " 　"
                    , R.mipmap.icon_right_back_gray));
            // Posted so it runs after the TextView has laid out the new text and getLayout
            // reflects it.
            mTvShopAddress.post(() -> ellipsizeAddress());
        }
        // INVISIBLE rather than GONE keeps the badge's space in the layout.
        mTvShopOpening.setVisibility("1".equals(shopInfo.getOpenIng()) ? View.VISIBLE : View.INVISIBLE);
        mTvShopOpenTime.setText(shopInfo.getOpenTime());

        // An empty or null cart count shows as 0.
        String cartNum = !TextUtils.isEmpty(shopInfo.getCartNum()) ? shopInfo.getCartNum() : "0";
        mTVCartNum.setText(cartNum);

        // The content sections are made visible only here, once the data has been bound.
        mRlShopContent.setVisibility(View.VISIBLE);
        mLlShopInfo.setVisibility(View.VISIBLE);
        mLlTab.setVisibility(View.VISIBLE);
        mRlCart.setVisibility(View.VISIBLE);
    }

    private void loadShopInfo(String shopId) {
        // The current location is sent with the request as the string forms of its longitude and
        // latitude.
        LBSBean lbsBean = LocationManager.getLocation();
        String longitude = String.valueOf(lbsBean.longitude);
        String latitude = String.valueOf(lbsBean.latitude);

        ApiClient.getInstance().getNewVersionApi()
                .getSupplierInfo(LoginUtils.getSessionKey()
                        , shopId
                        , longitude
                        , latitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new ResponseObserver<ShopInfoDTO>() {
                    @Override
                    protected void onSuccess(ShopInfoDTO shopInfo) {
                        // A null body is ignored; otherwise the info is stored before binding,
                        // because the click handlers and bindShopInfo read the field.
                        if (shopInfo == null) return;
                        ShopDetailsActivity.this.shopInfo = shopInfo;
                        bindShopInfo(shopInfo);
                    }
                });
    }

    private void switchFragment(Fragment nextFragment) {
        // Re-selecting the visible tab does nothing.
        if (currentFragment == nextFragment) return;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }
        if (nextFragment.isAdded()) {
            fragmentTransaction.show(nextFragment);
        } else {
            // The tag is the class name, the same tag onClick looks up to reuse an existing
            // GoodsFragment.
            fragmentTransaction.add(R.id.layout_container, nextFragment, nextFragment.getClass().getName());
        }
        fragmentTransaction.commit();
        currentFragment = nextFragment;
    }

    private void collectShop(boolean collect) {
        // The action name follows the requested direction: add when collect is true, delete
        // otherwise.
        String action = collect ? "addCollectSupplier" : "delCollectSupplier";
        ApiClient.getInstance().getNewVersionApi()
                .getCollect(action, LoginUtils.getSessionKey(), shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new ResponseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        // Stores the requested value as the local flag, then posts event code
                        // 10002.
                        collected = collect;
                        mTvShopCollect.setSelected(collected);
                        EventBus.getDefault().post(new CodedValue<>(10002));
                    }
                });
    }

    private void selectTab(int index) {
        // Only the tab at index is selected, set to 20sp and fake-bolded, and the others are reset
        // to 16sp at normal weight; an index beyond the list leaves every tab unselected.
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);
            TextPaint paint = tab.getPaint();
            if (i == index) {
                tab.setSelected(true);
                tab.setTextSize(20);
                paint.setFakeBoldText(true);
            } else {
                tab.setSelected(false);
                tab.setTextSize(16);
                paint.setFakeBoldText(false);
            }
        }
    }

    private void ellipsizeAddress() {
        Layout layout = mTvShopAddress.getLayout();
        int lineCount = layout.getLineCount();
        // The number of characters the layout elided from the last line; 0 means the text fit.
        int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
        String address = mTvShopAddress.getText().toString();
        int addressLength = address.length();
        if (ellipsisCount > 0) {
            // Drops the elided characters plus two more, adds an ellipsis, and then re-adds the
            // spaces and the icon; e.g. a length of 30 with 5 elided keeps the first 23
            // characters.
            String result = address.subSequence(0, addressLength - ellipsisCount - 2) + "…";
            mTvShopAddress.setText(PriceUtils.appendIconSpan(this, result + " 　"
                    , R.mipmap.icon_right_back_gray));
        } else if (lineCount == 2 && layout.getLineEnd(0) == addressLength - 1) {
            // keep the trailing icon from standing alone on the second line
            String result = String.format("%s%s%s", address.substring(0, addressLength - 3), "\n"
                    , address.substring(addressLength - 3));
            // Reached when the text spans exactly two lines and the first line ends one character
            // before the end; breaking before the last three characters moves them to line two
            // together, e.g. a length of 20 becomes the first 17, a newline and the last 3.
            mTvShopAddress.setText(PriceUtils.appendIconSpan(this, result
                    , R.mipmap.icon_right_back_gray));
        }
    }

    @Override
    public void onMessageEvent(CodedValue message) {
        super.onMessageEvent(message);
        // Code 10003 carries the cart count as its value, which is shown as text; other codes are
        // handled only by the base class.
        if (message.getCode() == 10003) {
            String cartNum = String.valueOf(message.getValue());
            mTVCartNum.setText(cartNum);
        }
    }
}
