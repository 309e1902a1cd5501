/*
 * Builds the home screen as one RecyclerView of shops under a header holding a horizontal
 * hot-search row, a banner, a five-column menu grid and an advert image, with a top bar whose
 * background fades in as the list scrolls. initView builds the header and adapters, initListener
 * wires refresh, shop clicks and load-more, and initData reads the city and coordinates, shows any
 * cached home data, then requests fresh data. Each successful response is cached and handed to
 * applyHomeData, which refills the lists the adapters show. A city picked elsewhere arrives as an
 * event, is geocoded and saved, and triggers a new load.
 */
package com.ralnolio.jyh.newversion.home;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gh.amap.lbs.Geocoder;
import com.gh.amap.lbs.LBSBean;
import com.luck.base.bean.BannerItem;
import com.luck.base.bean.CodedValue;
import com.luck.base.util.DensityUtil;
import com.luck.base.util.GlideUtils;
import com.luck.base.util.Logger;
import com.luck.base.util.PreferenceUtils;
import com.luck.base.util.ScreenUtil;
import com.luck.base.widget.LuckBanner;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.ResponseObserver;
import com.ralnolio.jyh.newversion.control.LocationManager;
import com.ralnolio.jyh.newversion.control.Navigator;
import com.ralnolio.jyh.newversion.control.bean.RouteAction;
import com.ralnolio.jyh.newversion.control.bean.RouteExtra;
import com.ralnolio.jyh.newversion.home.bean.HomeData;
import com.ralnolio.jyh.newversion.home.bean.SearchDTO;
import com.ralnolio.jyh.newversion.home.bean.ShopDTO;
import com.ralnolio.jyh.newversion.search.SearchActivity;
import com.ralnolio.jyh.newversion.shop.ShopDetailsActivity;
import com.ralnolio.jyh.newversion.shop.ShopListActivity;
import com.ralnolio.jyh.newversion.user.MenuAdapter;
import com.ralnolio.jyh.newversion.user.bean.MenuBean;
import com.ralnolio.jyh.ui.activity.SearchCityActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.rv_home)
    RecyclerView mRv;
    @BindView(R.id.rl_top)
    View mRlTopView;
    @BindView(R.id.tv_city)
    TextView mTvCity;

    /**
     * Pixel height of the top bar, read once in initView; the scroll listener uses it as the
     * distance over which the bar goes from transparent to opaque.
     */
    private int topBarHeight = 0;
    /**
     * Red, green and blue parts of the top bar colour; scrolling changes only the alpha in front
     * of them.
     */
    private int[] topBarColors = new int[3];

    private SearchHotAdapter searchAdapter;
    private MenuAdapter menuAdapter;
    private ShopAdapter shopAdapter;

    /**
     * The adapters hold these same list objects, so they are refilled in place with clear and
     * addAll; assigning a new list would leave an adapter showing the old one.
     */
    private ArrayList<SearchDTO> searchList = new ArrayList<>(); // 热门搜索
    private ArrayList<MenuBean> menuList = new ArrayList<>();    // 首页菜单
    private ArrayList<ShopDTO> shopList = new ArrayList<>();     // 首页商店

    /**
     * Inflated once in initHeader and added to shopAdapter as its header, so search, banner, menu
     * and advert scroll together with the shops.
     */
    private View headerView;

    // 广告位
    private ImageView adImage;

    private LuckBanner banner;

    /**
     * Kept as strings because loadHomeData passes them straight into the request; set by
     * loadLocation and replaced after a successful city geocode.
     */
    private String longitude; // 经度
    private String latitude; //纬度

    // 首页数据
    private HomeData homeData;

    /**
     * Inflates with a null parent because the view becomes an adapter header, not a child of this
     * layout. It must run before initView creates shopAdapter with this header.
     */
    @SuppressLint("InflateParams")
    private void initHeader() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.home_header, null);

        RecyclerView searchRv = headerView.findViewById(R.id.rv_search_hot);
        banner = headerView.findViewById(R.id.top_banner);
        RecyclerView menuRv = headerView.findViewById(R.id.rv_menu);
        adImage = headerView.findViewById(R.id.iv_home_ad);

        searchAdapter = new SearchHotAdapter(R.layout.item_search_home, searchList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        searchRv.setLayoutManager(linearLayoutManager);
        searchRv.setAdapter(searchAdapter);

        menuRv.setLayoutManager(new GridLayoutManager(getContext(), 5));
        menuAdapter = new MenuAdapter(R.layout.item_menu_home, menuList);
        menuRv.setAdapter(menuAdapter);

        float bannerViewMarginPadding = 32.0F;
        // The height is the screen width less 32dp of margin, times 150, divided by 343: a 1080 px
        // wide screen at density 3 gives (1080 − 96) × 150 / 343 = 430 after integer division.
        int bannerHeight = ((ScreenUtils.getAppScreenWidth() - DensityUtil.dp2px(mActivity, bannerViewMarginPadding)) * 150) / 343;
        Logger.logWarning(TAG, "TopBanner height=" + bannerHeight);
        DensityUtil.setViewHeight(banner, bannerHeight);
        // Each banner page is filled by loadBannerImage with the BannerItem for that page.
        banner.setAdapter((BGABanner.Adapter<ImageView, BannerItem>) this::loadBannerImage);

        // Runs last because it attaches listeners to the adapters, the banner and header views
        // created above.
        bindListeners();
    }

    /**
     * 首页店铺更多
     */
    private void onHomeShopMoreClick(View view) {
        ShopListActivity.start(getContext(), "", "");
    }

    /**
     * Banner图片点击
     */
    private void onBannerItemClick(BGABanner bgaBanner, ImageView imageView, BannerItem model, int position) {
        if (model == null) return;
        // The item type chooses the route and its id travels as the route extra, so both must be
        // non-empty.
        if (!TextUtils.isEmpty(model.getId()) && !TextUtils.isEmpty(model.getType())) {
            Navigator.navigate(getContext(), new RouteAction(model.getType(), new RouteExtra(model.getId())));
        }
    }

    private void onMenuItemClick(BaseQuickAdapter adapter, View view, int position) {
        // menuAdapter has no header view, so position indexes menuList directly.
        MenuBean item = menuList.get(position);
        if (item != null && item.getRoute() != null) {
            Navigator.navigate(getContext(), item.getRoute());
        }
    }

    /**
     * Hides the image when there is no advert or it has no image URL, so the slot takes no space
     * in the header.
     */
    private void showAdvert(BannerItem model) {
        if (model == null) {
            adImage.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(model.getImgUrl())) {
            adImage.setVisibility(View.GONE);
        } else {
            adImage.setVisibility(View.VISIBLE);
            GlideUtils.loadImageFitWidth(getContext(), adImage, model.getImgUrl());
        }
    }

    /**
     * 下拉刷新
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // Reuses the coordinates last set by loadLocation or by a city geocode; the refresh
        // indicator is stopped in the request's onSuccess.
        loadHomeData(longitude, latitude);
    }

    /**
     * 初始化首页数据
     */
    private void applyHomeData(HomeData homeData) {
        // A null argument leaves whatever is on screen unchanged.
        if (homeData == null) return;
        // Stored first because updateBannerVisibility and onAdvertClick read this field, not the
        // parameter.
        this.homeData = homeData; // 赋值

        searchList.clear();
        searchList.addAll(this.homeData.getSearch());
        searchAdapter.notifyDataSetChanged();

        // 首页菜单
        menuList.clear();
        // The menu is rebuilt locally on every apply; nothing in HomeData feeds it.
        menuList.addAll(buildMenuList());
        menuAdapter.notifyDataSetChanged();

        // 首页Banner
        updateBannerVisibility();

        // 首页广告
        showAdvert(this.homeData.getAdvert());

        // 首页商店
        shopList.clear();
        shopList.addAll(this.homeData.getShops());
        shopAdapter.notifyDataSetChanged();
        // Marks load-more as finished, since the response carries the whole shop list at once.
        shopAdapter.loadMoreEnd();
    }

    /**
     * 获取首页数据
     */
    private void loadHomeData(String longitude, String latitude) {
        // The request runs off the main thread and its result is observed on the main thread,
        // because onSuccess touches views.
        ApiClient.getInstance()
                .getNewVersionApi()
                .getHomeData(LoginUtils.getSessionKey(), longitude, latitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation()).subscribe(new ResponseObserver<HomeData>() {
            @Override
            public void onSuccess(HomeData homeData) {
                if (homeData == null) return;
                mRefreshLayout.finishRefresh();
                // Caches the response as JSON text before applying it, so the next initData can
                // show it before the network answers.
                PreferenceUtils.putString("HOME_CACHE_DATA", JSON.toJSONString(homeData));
                applyHomeData(homeData);
            }
        });
    }

    /**
     * The advert and shop-more views are looked up in headerView because they live in the header,
     * not in the fragment layout.
     */
    private void bindListeners() {
        // 热门搜索
        searchAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> onSearchItemClick(adapter, view, position));
        // Banner点击
        banner.setDelegate((BGABanner.Delegate<ImageView, BannerItem>) this::onBannerItemClick);
        // 菜单点击
        menuAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> onMenuItemClick(adapter, view, position));
        // 广告点击
        headerView.findViewById(R.id.iv_home_ad).setOnClickListener(v -> onAdvertClick(v));
        // 店铺更多
        headerView.findViewById(R.id.home_shop_more).setOnClickListener(v -> onHomeShopMoreClick(v));
    }

    private void onAdvertClick(View view) {
        // Reads the last applied homeData at click time, so after a refresh the click follows the
        // new advert.
        if (this.homeData != null && this.homeData.getAdvert() != null) {
            RouteExtra extra = new RouteExtra(this.homeData.getAdvert().getId());
            Navigator.navigate(getContext(), new RouteAction(this.homeData.getAdvert().getType(), extra));
        }
    }

    /**
     * Fills one banner page through GlideUtils with a radius of 8; a null item leaves the page's
     * ImageView as it was.
     */
    private void loadBannerImage(BGABanner bgaBanner, ImageView imageView, BannerItem model, int posi) {
        if (model == null) return;
        int radius = 8;
        GlideUtils.loadImageWithTransform(getContext(), imageView, model.getImgUrl(), radius);
    }

    /**
     * 搜索热词点击
     */
    private void onSearchItemClick(BaseQuickAdapter adapter, View view, int position) {
        // searchAdapter has no header view, so position indexes searchList directly; the term's
        // name becomes the search query.
        SearchDTO model = searchList.get(position);
        if (model == null) return;
        SearchActivity.startSearch(getContext(), model.getName());
    }

    /**
     * Uses an empty LBSBean when no location is stored. A city name loses a trailing 市 and, if
     * still longer than four characters, is cut to three plus "...": "ABCDE" gives "ABC...", while
     * a four-character name stays whole. The coordinates end up as strings for loadHomeData.
     */
    private void loadLocation() {
        LBSBean location = LocationManager.getLocation();
        if (location == null) { // 如果为空
            location = new LBSBean();
        }
        String cityName = location.city;
        int length = 4;
        if (!TextUtils.isEmpty(cityName)) {
            if (cityName.endsWith("市")) {
                cityName = cityName.substring(0, cityName.length() - 1);
            }
            if (cityName.length() > length) {
                cityName = cityName.substring(0, length - 1) + "...";
            }
        } else {
            cityName = "";
            // Without a city name these fixed coordinates replace any the stored location held.
            location.latitude = 36.1052132;
            location.longitude = 120.3844299;
        }
        mTvCity.setText(cityName);
        latitude = String.valueOf(location.latitude);
        longitude = String.valueOf(location.longitude);
    }

    private void onShopItemClick(BaseQuickAdapter adapter, View view, int position) {
        ShopDTO shopDTO = shopList.get(position);
        // Only shops with a non-empty id open the detail page.
        if (shopDTO != null && !TextUtils.isEmpty(shopDTO.getShopId())) {
            ShopDetailsActivity.start(getContext(), shopDTO.getShopId());
        }
    }

    /**
     * 更新显示Banner
     */
    private void updateBannerVisibility() {
        // Reads this.homeData, so applyHomeData must store it before calling here; an empty banner
        // list hides the banner rather than leaving a blank pager.
        if (homeData.getBanners().size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.setData(homeData.getBanners(), null);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * 获取菜单列表
     */
    private List<MenuBean> buildMenuList() {
        // Builds ten entries on every call. The first two share one RouteExtra selecting tab_right
        // on the main route, so changing it changes both; the other eight open shop_list with
        // their own label and a category code string.
        List<MenuBean> list = new ArrayList<>();
        RouteExtra routeExtra = new RouteExtra();
        routeExtra.setTabTag("tab_right");

        String studentSubscription = getString(R.string.home_menu_1);
        MenuBean studentSubscriptionBean = new MenuBean(R.mipmap.icon_home_1, studentSubscription, new RouteAction("main", routeExtra));
        list.add(studentSubscriptionBean);
        String enterStoreConsume = getString(R.string.home_menu_2);
        MenuBean enterStoreConsumeBean = new MenuBean(R.mipmap.icon_home_2, enterStoreConsume, new RouteAction("main", routeExtra));
        list.add(enterStoreConsumeBean);
        String leisureAndEntertainment = getString(R.string.home_menu_3);
        MenuBean leisureAndEntertainmentBean = new MenuBean(R.mipmap.icon_home_3, leisureAndEntertainment, new RouteAction("shop_list", new RouteExtra(leisureAndEntertainment, "9")));
        list.add(leisureAndEntertainmentBean);
        String deliciousFood = getString(R.string.home_menu_4);
        MenuBean deliciousFoodBean = new MenuBean(R.mipmap.icon_home_4, deliciousFood, new RouteAction("shop_list", new RouteExtra(deliciousFood, "1")));
        list.add(deliciousFoodBean);
        String freshFruits = getString(R.string.home_menu_5);
        MenuBean freshFruitsBean = new MenuBean(R.mipmap.icon_home_7, freshFruits, new RouteAction("shop_list", new RouteExtra(freshFruits, "20")));
        list.add(freshFruitsBean);
        String movieDiscount = getString(R.string.home_menu_6);
        MenuBean movieDiscountBean = new MenuBean(R.mipmap.icon_home_6, movieDiscount, new RouteAction("shop_list", new RouteExtra(movieDiscount, "15")));
        list.add(movieDiscountBean);
        String yogaTraining = getString(R.string.home_menu_7);
        MenuBean yogaTrainingBean = new MenuBean(R.mipmap.icon_home_5, yogaTraining, new RouteAction("shop_list", new RouteExtra(yogaTraining, "21")));
        list.add(yogaTrainingBean);
        String hotel = getString(R.string.home_menu_8);
        MenuBean hotelBean = new MenuBean(R.mipmap.icon_home_8, hotel, new RouteAction("shop_list", new RouteExtra(hotel, "14")));
        list.add(hotelBean);
        String domesticTravel = getString(R.string.home_menu_9);
        MenuBean domesticTravelBean = new MenuBean(R.mipmap.icon_home_9, domesticTravel, new RouteAction("shop_list", new RouteExtra(domesticTravel, "17")));
        list.add(domesticTravelBean);
        String more = getString(R.string.home_menu_10);
        MenuBean moreBean = new MenuBean(R.mipmap.icon_home_10, more, new RouteAction("shop_list", new RouteExtra(more, "6")));
        list.add(moreBean);
        return list;
    }

    private void loadMoreShops() {
        // Ends the load-more state at once, as all shops come with the home data and there is no
        // next page to request.
        shopAdapter.loadMoreComplete();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_newest;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Location runs first so the request has coordinates; cached data that parses fills the
        // screen until the network reply replaces it.
        loadLocation();
        String cacheData = PreferenceUtils.getString("HOME_CACHE_DATA", "");
        if (!TextUtils.isEmpty(cacheData)) {
            HomeData homeData = JSON.parseObject(cacheData, HomeData.class);
            if (homeData != null) {
                applyHomeData(homeData);
            }
        }
        loadHomeData(longitude, latitude);
    }

    @Override
    public void initListener() {
        // Uses shopAdapter, so initView must already have run.
        super.initListener();
        mRefreshLayout.setOnRefreshListener((refreshLayout) -> onRefresh(refreshLayout));
        shopAdapter.setOnItemClickListener((adapter, view, position) -> onShopItemClick(adapter, view, position));
        // Load-more is bound to mRv so the adapter can fire it when that list reaches its end.
        shopAdapter.setOnLoadMoreListener(this::loadMoreShops, mRv);
    }

    @Override
    public void initView(View v) {
        topBarHeight = DensityUtil.getViewHeight(mRlTopView);
        topBarColors = ScreenUtil.parseColors("");

        initHeader();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRv.setLayoutManager(layoutManager);
        shopAdapter = new ShopAdapter(R.layout.item_shop_home, shopList);
        // The header sits above the shop rows and scrolls with them.
        shopAdapter.addHeaderView(headerView);
        mRv.setAdapter(shopAdapter);

        // 按滚动距离渐变顶部栏背景透明度
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of vertical deltas, used as the list's offset from the top; it lives in
            // the listener, so it persists for the life of the view.
            int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;
                // At or below zero the bar is transparent, past topBarHeight opaque, and in
                // between alpha grows linearly: topBarHeight 150 and totalDy 75 give 0.5 × 255 =
                // 127. The middle branch needs 0 < totalDy ≤ topBarHeight, so a height of 0 never
                // divides by zero.
                if (totalDy <= 0) {
                    mRlTopView.setBackgroundColor(Color.argb(0,
                            topBarColors[0], topBarColors[1], topBarColors[2]));
                } else if (totalDy <= topBarHeight) {
                    float alpha = ((float) totalDy / topBarHeight);
                    mRlTopView.setBackgroundColor(Color.argb((int) (alpha * 255),
                            topBarColors[0], topBarColors[1], topBarColors[2]));
                } else {
                    mRlTopView.setBackgroundColor(Color.argb(255,
                            topBarColors[0], topBarColors[1], topBarColors[2]));
                }
            }
        });
    }

    @Override
    protected boolean useEventBus() {
        // Turns on the event subscription through which onMessageEvent receives the picked city.
        return true;
    }

    @Override
    public void onMessageEvent(CodedValue value) {
        super.onMessageEvent(value);
        // Code 10001 carries the picked city name as a String; the label changes at once, while
        // coordinates change only when geocoding succeeds.
        if (value.getCode() == 10001) { // 城市
            String cityName = (String) value.getValue();
            int maxLength = 4;
            if (cityName.length() > maxLength) { // 最多三字+ ... 显示
                cityName = cityName.substring(0, maxLength - 1) + "...";
            }
            mTvCity.setText(cityName); // 更改显示的位置
            String fCityName = (String) value.getValue(); // the full name, not the shortened text
            // Geocodes the full name, not the shortened label shown above.
            Geocoder.geocode(getContext(), fCityName, new Geocoder.GeocodeCallback() {
                @Override
                public void onSuccess(double latitude, double longitude, String adCode) {
                    LBSBean locationBean = new LBSBean();
                    locationBean.city = fCityName;
                    locationBean.latitude = latitude;
                    locationBean.longitude = longitude;
                    locationBean.adCode = adCode;
                    LocationManager.saveLocation(locationBean); // 设置新地址
                    HomeFragment.this.latitude = String.valueOf(latitude); // a refresh loads the new place
                    HomeFragment.this.longitude = String.valueOf(longitude);
                    loadHomeData(HomeFragment.this.longitude, HomeFragment.this.latitude);
                }

                @Override
                public void onError(String message) {

                }
            });
        }
    }

    /**
     * Package-private so HomeFragment_ViewBinding, in the same package, can route clicks on the
     * city label and the search box here; other ids fall through unhandled.
     */
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city: // 城市选择
                startNewActivity(SearchCityActivity.class);
                break;
            case R.id.layout_search: // 搜索
                // An empty string opens search without a preset term.
                SearchActivity.startSearch(getContext(), "");
                break;
            default:
                break;
        }
    }
}
