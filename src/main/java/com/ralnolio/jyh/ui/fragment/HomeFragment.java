/*
 * Builds a shopping home screen from one server payload and keeps it refreshed. On start and on
 * pull-down, getSystemTime stores a server clock offset, then asks the host activity for location
 * permission. Once permission is granted, getNowLocation takes one location fix and getPicture
 * loads the banner ads, flash-sale item, news ticker, three goods grids and three promo images for
 * that city code. A refused permission or a failed fix still calls getPicture, with a fallback
 * code. The response refills lists that the adapters and banner hold by reference, and shows or
 * hides each section by what came back. A Timer ticks every second to count the flash-sale time
 * down on the UI thread, and most taps first check the host MainActivity's force-update flag.
 */
package com.ralnolio.jyh.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.common.library.util.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.application.ShopApplication;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.callback.LocationCallback;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Ad;
import com.ralnolio.jyh.http.Bean.GoodsDetail;
import com.ralnolio.jyh.http.Bean.GoodsJifen;
import com.ralnolio.jyh.http.Bean.HomeGoods;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.SystemTime;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.JifenGoodsAdapter2;
import com.ralnolio.jyh.ui.adapter.ScrollerTextAdapter;
import com.ralnolio.jyh.ui.adapter.ShopCollectAdapter;
import com.ralnolio.jyh.ui.activity.ArticleDetailActivity;
import com.ralnolio.jyh.ui.activity.GoodsDetailActivity;
import com.ralnolio.jyh.ui.activity.GoodsListActivity;
import com.ralnolio.jyh.ui.activity.MainActivity;
import com.ralnolio.jyh.ui.activity.NewsActivity;
import com.ralnolio.jyh.ui.activity.QRCodeScanActivity;
import com.ralnolio.jyh.ui.activity.QiangActivity;
import com.ralnolio.jyh.ui.activity.SearchActivity;
import com.ralnolio.jyh.ui.activity.ShopCarActivity;
import com.ralnolio.jyh.ui.activity.WebViewActivity;
import com.ralnolio.jyh.ui.activity.WebViewContentActivity;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.BannerLayout;
import com.ralnolio.jyh.view.ExpandGridView;
import com.ralnolio.jyh.view.ScrollerTextVerticalView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Sent as the "action" extra when the search box opens SearchActivity.
     */
    public static final String Tag = "FirstFragment";

    private Context context;
    private BannerLayout blTitleHome;
    private ExpandGridView gridViewShop;
    private ExpandGridView gridviewShopOrigin;
    private ExpandGridView gridviewShopJf;
    private ShopCollectAdapter goodsListAdater;
    private JifenGoodsAdapter2 goodsListJfAdater;
    private ShopCollectAdapter goodsListOriginAdater;
    /**
     * Page number sent to the home request; the shown code only ever sets it to 1, so the loading
     * overlay is shown and dismissed on every load.
     */
    private int curPage = 1;
    /**
     * The three goods lists are passed by reference to their adapters in initView, so a response
     * must clear and refill them in place; assigning a new list would leave the grids showing the
     * old one.
     */
    private ArrayList<GoodsDetail> goodsDetailArrayList = new ArrayList<>();
    private ArrayList<GoodsDetail> goodsDetailOriginArrayList = new ArrayList<>();
    private ArrayList<GoodsJifen> goodsDetailJfArrayList = new ArrayList<>();

    /**
     * picutrsAd and picutrs are filled together: entry i of picutrs is the image URL of ad i, so a
     * banner position can index either list.
     */
    private ArrayList<Ad> picutrsAd = new ArrayList<>();
    private ArrayList<String> picutrs = new ArrayList<>();

    private View goodsView;
    private View goodsOriginView;
    private View goodsJfView;
    private LinearLayout llPicture;

    private PullToRefreshScrollView scollViewHome;
    private AMapLocationClient locationClient = null;

    private TextView tvDay;
    private TextView tvHour;
    private TextView tvMin;
    private TextView tvSec;
    private ImageView imgQiang;
    private TextView tvShopTitle;
    private TextView tvNewPrice;
    private TextView tvOldPrice;
    private RelativeLayout rlQiangClick;

    /**
     * Goods id of the current flash-sale item; an empty value hides the flash-sale section.
     */
    private String goodsIdQiang = "";
    /**
     * Seconds left in the flash sale, set from the response and lowered by one on each timer tick
     * while it is zero or more.
     */
    private long restTime = 0;
    private Timer timer;
    /**
     * Last countdown split into days, hours, minutes and seconds, recomputed by getTimer on each
     * tick.
     */
    private int DAY = 0, HOUR = 0, MINUTE = 0, SECOND = 0;
    private RelativeLayout rlQiang;

    private RelativeLayout rlPics;
    private ImageView imgLeft1;
    private ImageView imgLeft2;
    private ImageView imgRight;
    /**
     * Ads behind the three promo images, read by onClick. Each is replaced only when a response
     * includes it, so an ad left out of a later response keeps its previous value.
     */
    public Ad right_top, right_bottom, left;

    /**
     * Screen width in pixels, set in initView and used to size the banner and the picture row.
     */
    private int screenWidth;

    /**
     * Stays true until the first response that has news, so startScroll is called at most once
     * however often the page reloads.
     */
    private boolean isScroller = true;

    private RelativeLayout rlGuangGao;

    private ScrollerTextAdapter scrollerTextVerticalAdapter;

    private ScrollerTextVerticalView scrollerTextVerticalView;

    /**
     * Layout inflated for this fragment; initView looks up every view below in it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Starts the load chain, then the countdown timer with a one-second delay and period; the task
     * field is initialised before this runs because field initialisers run during construction.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        getFirst();

        timer = new Timer();
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Shared entry point for the first load and pull-to-refresh: it resets the page, then restarts
     * the whole chain from the server-time request.
     */
    public void getFirst() {
        curPage = 1;
        getSystemTime();
    }

    /**
     * Looks up views, wires click handlers and binds each grid adapter to its list. context is
     * stored here, and later callbacks and getPicture use it to read preferences and start
     * activities.
     */
    @Override
    public void initView(View mView) {
        context = getActivity();

        mView.findViewById(R.id.et_search).setOnClickListener(this);
        mView.findViewById(R.id.rl_vb_shop).setOnClickListener(this);
        mView.findViewById(R.id.rl_qiang_shop).setOnClickListener(this);

        mView.findViewById(R.id.rl_seach).setOnClickListener(this);
        mView.findViewById(R.id.rl_shop_car).setOnClickListener(this);

        mView.findViewById(R.id.tv_more).setOnClickListener(this);


        rlQiang = (RelativeLayout) mView.findViewById(R.id.view_home_qiang);
        llPicture = (LinearLayout) mView.findViewById(R.id.ll_picture);
        blTitleHome = (BannerLayout) mView.findViewById(R.id.bl_title_home);

        rlGuangGao = (RelativeLayout) mView.findViewById(R.id.rl_guanggao);
        rlGuangGao.setOnClickListener(this);

        scrollerTextVerticalView = (ScrollerTextVerticalView) mView.findViewById(R.id.scrollerTextVerticalView);

        scrollerTextVerticalView.setOnItemClickListener(new ScrollerTextVerticalView.ItemClickListener() {
            @Override
            public void onItemClick(Object data) {
                Intent intent = new Intent(context, NewsActivity.class);
                context.startActivity(intent);
            }
        });
        rlPics = (RelativeLayout) mView.findViewById(R.id.view_home_tu);
        imgLeft1 = (ImageView) mView.findViewById(R.id.img_left1);
        imgLeft2 = (ImageView) mView.findViewById(R.id.img_left2);
        imgRight = (ImageView) mView.findViewById(R.id.img_right);

        imgLeft1.setOnClickListener(this);
        imgLeft2.setOnClickListener(this);
        imgRight.setOnClickListener(this);

        // Width of the default display in pixels; it is read here because both banner sizing steps
        // need it.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) blTitleHome.getLayoutParams();
        // Banner height follows from width with integer division, e.g. width 1080 gives 1080 * 560
        // / 750 = 806.
        mLayoutParams.height = screenWidth * 560 / 750;
        blTitleHome.setLayoutParams(mLayoutParams);

        goodsView = mView.findViewById(R.id.view_home_shop);
        goodsOriginView = mView.findViewById(R.id.view_origin_shop);
        goodsJfView = mView.findViewById(R.id.view_jf_shop);

        gridViewShop = (ExpandGridView) mView.findViewById(R.id.gridview_shop);
        // The adapter keeps this list instance, which getPicture refills before calling
        // notifyDataSetChanged.
        goodsListAdater = new ShopCollectAdapter(context, goodsDetailArrayList);
        gridViewShop.setAdapter(goodsListAdater);
        gridViewShop.setOnItemClickListener(new
                                                    android.widget.AdapterView.OnItemClickListener() {
                                                        public void onItemClick(AdapterView<?> parent, View view,
                                                                                int position, long iid) {

                                                            // While the host activity demands a forced update
                                                            // and has an update URL, a tap starts the update
                                                            // instead of opening the item; the other grids, the
                                                            // banner and onClick use the same check.
                                                            if (((MainActivity) getActivity()).forceUpdate && !TextUtils.isEmpty(((MainActivity) getActivity()).forceUpdateUrl)) {
                                                                ((MainActivity) getActivity()).startUpdate();
                                                            } else {

                                                                // Guards against a tap arriving while the list is
                                                                // empty, so get(position) is not reached on an empty
                                                                // list.
                                                                if (goodsDetailArrayList.size() > 0) {
                                                                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                                                                    intent.putExtra("goods_id", goodsDetailArrayList.get(position).goods_id);
                                                                    context.startActivity(intent);
                                                                }
                                                            }
                                                        }
                                                    });

        gridviewShopOrigin = (ExpandGridView) mView.findViewById(R.id.gridview_shop_origin);
        goodsListOriginAdater = new ShopCollectAdapter(context, goodsDetailOriginArrayList);
        gridviewShopOrigin.setAdapter(goodsListOriginAdater);
        gridviewShopOrigin.setOnItemClickListener(new
                                                          android.widget.AdapterView.OnItemClickListener() {
                                                              public void onItemClick(AdapterView<?> parent, View view,
                                                                                      int position, long iid) {

                                                                  if (((MainActivity) getActivity()).forceUpdate && !TextUtils.isEmpty(((MainActivity) getActivity()).forceUpdateUrl)) {
                                                                      ((MainActivity) getActivity()).startUpdate();
                                                                  } else {

                                                                      if (goodsDetailOriginArrayList.size() > 0) {
                                                                          Intent intent = new Intent(context, GoodsDetailActivity.class);
                                                                          intent.putExtra("goods_id", goodsDetailOriginArrayList.get(position).goods_id);
                                                                          context.startActivity(intent);
                                                                      }
                                                                  }
                                                              }
                                                          });

        gridviewShopJf = (ExpandGridView) mView.findViewById(R.id.gridview_shop_vb);
        goodsListJfAdater = new JifenGoodsAdapter2(context, goodsDetailJfArrayList);
        gridviewShopJf.setAdapter(goodsListJfAdater);
        gridviewShopJf.setOnItemClickListener(new
                                                      android.widget.AdapterView.OnItemClickListener() {
                                                          public void onItemClick(AdapterView<?> parent, View view,
                                                                                  int position, long iid) {

                                                              if (((MainActivity) getActivity()).forceUpdate && !TextUtils.isEmpty(((MainActivity) getActivity()).forceUpdateUrl)) {
                                                                  ((MainActivity) getActivity()).startUpdate();
                                                              } else {


                                                                  // Exchange goods open the same detail screen, but
                                                                  // only this grid adds goods_class 1 to the intent.
                                                                  if (goodsDetailJfArrayList.size() > 0) {
                                                                      Intent intent = new Intent(context, GoodsDetailActivity.class);
                                                                      intent.putExtra("goods_id", goodsDetailJfArrayList.get(position).goods_id);
                                                                      intent.putExtra("goods_class", 1);
                                                                      context.startActivity(intent);
                                                                  }
                                                              }
                                                          }
                                                      });

        tvDay = (TextView) mView.findViewById(R.id.tv_day);
        tvHour = (TextView) mView.findViewById(R.id.tv_hour);
        tvMin = (TextView) mView.findViewById(R.id.tv_min);
        tvSec = (TextView) mView.findViewById(R.id.tv_sec);
        imgQiang = (ImageView) mView.findViewById(R.id.img_qiang);
        tvShopTitle = (TextView) mView.findViewById(R.id.tv_shop_title);
        tvNewPrice = (TextView) mView.findViewById(R.id.tv_new_price);
        tvOldPrice = (TextView) mView.findViewById(R.id.tv_old_price);
        rlQiangClick = (RelativeLayout) mView.findViewById(R.id.rl_qiang_click);

        scollViewHome = (PullToRefreshScrollView) mView.findViewById(R.id.refresh_scroll_view);
        // Only pull-down is enabled, so the empty onPullUpToRefresh is never reached.
        scollViewHome.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scollViewHome.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                ((MainActivity) getActivity()).startUpdate();

                // Reloads everything; the spinner is stopped by onRefreshComplete inside
                // getPicture's callbacks, not here.
                getFirst();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });

        blTitleHome.setOnBannerItemClickListener(new BannerLayout.BannerItemClickListener() {
            @Override
            public void onItemClick(int position) {

                if (((MainActivity) getActivity()).forceUpdate && !TextUtils.isEmpty(((MainActivity) getActivity()).forceUpdateUrl)) {
                    ((MainActivity) getActivity()).startUpdate();
                } else {

                    // Checks position against picutrs; after a response its size equals picutrsAd,
                    // so the same index is valid for the ad. Ads without an id are ignored.
                    if (picutrs != null && picutrs.size() > 0 && picutrs.size() > position) {
                        if (!TextUtils.isEmpty(picutrsAd.get(position).id)) {
                            getPicClick(picutrsAd.get(position).id);
                        }
                    }
                }
            }
        });

        // Overlay over the banner whose tap always opens the first ad, under the same force-update
        // and empty-list checks.
        mView.findViewById(R.id.rl_bl_title_click).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (((MainActivity) getActivity()).forceUpdate && !TextUtils.isEmpty(((MainActivity) getActivity()).forceUpdateUrl)) {
                            ((MainActivity) getActivity()).startUpdate();
                        } else {
                            if (picutrs != null && picutrs.size() > 0) {
                                if (!TextUtils.isEmpty(picutrsAd.get(0).id)) {
                                    getPicClick(picutrsAd.get(0).id);
                                }
                            }
                        }
                    }
                }
        );
        rlQiang.setOnClickListener(this);
    }

    /**
     * Requests a single high-accuracy fix. On success it saves the coordinates, city name and city
     * code to preferences, loads the page for that city, and starts a reverse geocode for the town
     * code. On error it loads with the last saved city code, or with an empty code if none was
     * saved.
     */
    private void getNowLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        //创建定位参数
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot mode, so the listener fires once for each startLocation call.
        aMapLocationClientOption.setOnceLocation(true);
        //设置定位参数
        locationClient.setLocationOption(aMapLocationClientOption);

        //设置定位回调监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location.getErrorCode() == 0) {

                    LogUtil.log("locationWithCheck", "" + location.getCity() + "getLatitude: " + location.getLatitude()
                            + " getLongitude: " + location.getLongitude());

                    // Values are stored as strings; the fallback branch below reads "CITY_code"
                    // back on a later failed fix.
                    PreferenceUtil.putString(context, "latitude", String.valueOf(location.getLatitude()));
                    PreferenceUtil.putString(context, "longitude", String.valueOf(location.getLongitude()));
                    PreferenceUtil.putString(context, "city_name", String.valueOf(location.getCity()));
                    PreferenceUtil.putString(context, "CITY_code", String.valueOf(location.getCityCode()));

                    LogUtil.log("locationWithCheck", "" + location.getCityCode());

                    // The page request is sent before reverse geocoding starts, so content loading
                    // does not wait for the town lookup.
                    getPicture(location.getCityCode());

                    //逆地址解析
                    GeocodeSearch geocodeSearch = new GeocodeSearch(context);
                    LatLonPoint mLatLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                    // Reverse-geocode query built from the same latitude and longitude as the fix.
                    RegeocodeQuery query = new RegeocodeQuery(mLatLonPoint, 100 ,"autonavi");
                    geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

                        @Override
                        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                            // Stops on any non-success code or a missing address, so a failed
                            // lookup leaves "shequ_code" unchanged and skips the area request.
                            if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.getRegeocodeAddress() == null) return;
                            LogUtil.log("", "rCode:" + rCode + "getTowncode:" + result.getRegeocodeAddress().getTowncode() +
                                    " getTownship:" + result.getRegeocodeAddress().getTownship());
                            // The town code is saved under "shequ_code" and then sent to the area
                            // information endpoint.
                            PreferenceUtil.putString(context, "shequ_code", String.valueOf(result.getRegeocodeAddress().getTowncode()));
                            getTownShip(result.getRegeocodeAddress().getTowncode());
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                        }
                    });

                    // Runs asynchronously; the result arrives in onRegeocodeSearched above.
                    geocodeSearch.getFromLocationAsyn(query);

                } else {

                    // No fix this time: fall back to the city code saved by an earlier successful
                    // fix.
                    if (!TextUtils.isEmpty(PreferenceUtil.getString(context, "CITY_code", ""))) {

                        getPicture(PreferenceUtil.getString(context, "CITY_code", ""));

                    } else {

                        getPicture("");

                    }
                }
            }
        });
        locationClient.startLocation();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Sizes the picture row from screenWidth, so initView must have set it first; e.g. width
        // 1080 gives 1080 * 38 / 75 = 547 pixels high.
        super.onViewCreated(view, savedInstanceState);

        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                screenWidth * 38 / 75);
        llPicture.setLayoutParams(mLayoutParams);
    }

    /**
     * Fetches server time and stores the clock offset. Both callbacks then request location
     * permission, so the page loads whether or not the time request succeeds.
     */
    public void getSystemTime() {
        try {
            LogUtil.log("getSystemTime", "--------------------------- ");

            ApiClient.get(ApiUrls.serverTimeUrl, null, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("getSystemTime", "onFailure " + request.toString());

                    ((BaseActivity) getActivity()).requestLocationPermission(new LocationCallback() {
                        @Override
                        public void openLocation() {
                            getNowLocation();
                        }

                        @Override
                        public void onFail() {
                            LogUtil.log("locationWithCheck", "fail----------------");
                            // Permission refused: the page still loads, with city code "0".
                            getPicture("0");
                        }
                    });
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("getSystemTime", "onResponse " + response);
                    Type type = new TypeReference<Result<SystemTime>>() {
                    }.getType();
                    Result<SystemTime> mResult = JSON.parseObject(response, type);
                    if (mResult.code == 200) {

                        LogUtil.log("VersionInfo", "server_time " + mResult.data.server_time);
                        // Offset in seconds between server and device clocks; e.g. server_time
                        // 1000100 with a device time of 1000000 gives 100, stored app-wide under
                        // "time_diffence".
                        long time_diffence = mResult.data.server_time - System.currentTimeMillis() / 1000;
                        LogUtil.log("VersionInfo", "server_time " + time_diffence);
                        PreferenceUtil.putLong(ShopApplication.getAppContext(), "time_diffence", time_diffence);
                    }

                    ((BaseActivity) getActivity()).requestLocationPermission(new LocationCallback() {
                        @Override
                        public void openLocation() {
                            getNowLocation();
                        }

                        @Override
                        public void onFail() {
                            LogUtil.log("locationWithCheck", "fail----------------");
                            getPicture("0");
                        }
                    });
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Loads the home payload for a city code with the stored session key, page number and a page
     * size of 8. It then updates every section and adapter from the response.
     */
    private void getPicture(String cityCode) {
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("city", cityCode);
            jsonObject.put("key", sesskey);
            jsonObject.put("cur_page", curPage);
            jsonObject.put("per_page", 8);
            // The loading overlay is shown only for page 1, matching the page-1 dismiss in both
            // callbacks.
            if (curPage == 1) {
                loadingHud();
            }

            // the session key is left out of the log
            LogUtil.log("getPicture", "city " + cityCode + " cur_page " + curPage);

            ApiClient.get(ApiUrls.firstIndexUrl, jsonObject, new ResponseCallback() {

                @Override
                public void onFailure(Request request, ApiException e) {

                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    // Ends the pull-to-refresh spinner on failure too, so a refresh never stays
                    // stuck.
                    scollViewHome.onRefreshComplete();

                    if (curPage == 1) {
                        hudDismiss();
                    }
                    // On failure the banner keeps whatever images the last successful response
                    // left in picutrs.
                    if (picutrs.size() > 0) {
                        blTitleHome.setVisibility(View.VISIBLE);
                    } else {
                        blTitleHome.setVisibility(View.GONE);
                    }
                    // The flash-sale section is hidden on failure, while the timer keeps ticking
                    // on the old restTime.
                    rlQiang.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(String response) {

                    // The spinner is stopped and the overlay dismissed before parsing, so both
                    // happen even when the result code is not 200.
                    scollViewHome.onRefreshComplete();

                    if (curPage == 1) {
                        hudDismiss();
                    }
                    LogUtil.log("VersionInfo", "onResponse " + response);
                    Type type = new TypeReference<Result<HomeGoods>>() {
                    }.getType();
                    Result<HomeGoods> mResult = JSON.parseObject(response, type);
                    if (mResult.code == 200) {

                        // 秒杀商品
                        HomeGoods homeGoods = mResult.data;
                        // Fills the flash-sale card: image, title, new price and struck-through
                        // old price, then remaining time and goods id.
                        if (homeGoods.promote_goods != null) {
                            ImageLoader.getInstance().displayImage(homeGoods.promote_goods.goods_thumb_url, imgQiang, ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
                            SpannableStringBuilder mSpannableX = new SpannableStringBuilder();

                            // Items with supplier_id "0" get an icon span in front of the title;
                            // others show the name only.
                            if ("0".equals(homeGoods.promote_goods.supplier_id)) {

                                mSpannableX.append(ImageUtils.createIconSpan(context));
                            }

                            if (homeGoods.promote_goods.goods_name != null) {
                                mSpannableX.append(homeGoods.promote_goods.goods_name);
                            }
                            tvShopTitle.setText(mSpannableX);

                            tvNewPrice.setText(homeGoods.promote_goods.promote_price + "");
                            // The old price is drawn with a strikethrough by setTextDle.
                            setTextDle(tvOldPrice, homeGoods.promote_goods.shop_price + "");

                            // Remaining seconds come from two server values, so the device clock
                            // is not used; e.g. end 1003600 minus time 1000000 gives 3600, shown
                            // as 00:01:00:00.
                            restTime = homeGoods.promote_goods.promote_end_date - homeGoods.promote_goods.time;

                            goodsIdQiang = homeGoods.promote_goods.goods_id;

                            // The section is shown only when the item carries a goods id.
                            if (!TextUtils.isEmpty(goodsIdQiang)) {
                                rlQiang.setVisibility(View.VISIBLE);
                            } else {
                                rlQiang.setVisibility(View.GONE);
                            }
                        } else {
                            rlQiang.setVisibility(View.GONE);
                        }

                        // A new ticker adapter is set on each response with news, but scrolling is
                        // started only the first time, through isScroller.
                        if (mResult.data.news != null && mResult.data.news.size() > 0) {

                            scrollerTextVerticalAdapter = new ScrollerTextAdapter(context);

                            scrollerTextVerticalView.setDataAdapter(scrollerTextVerticalAdapter);

                            scrollerTextVerticalAdapter.setItems(mResult.data.news);

                            if (isScroller) {
                                isScroller = false;
                                scrollerTextVerticalView.startScroll();
                            }
                            rlGuangGao.setVisibility(View.VISIBLE);
                        } else {
                            rlGuangGao.setVisibility(View.GONE);
                        }

                        // The ads are copied into picutrsAd, and picutrs is rebuilt from their
                        // image URLs in the same order.
                        picutrsAd.clear();
                        picutrsAd.addAll(homeGoods.ad_list);
                        picutrs.clear();
                        for (int i = 0; i < picutrsAd.size(); i++) {
                            picutrs.add(picutrsAd.get(i).ad_image_url);
                        }

                        // Each grid list is cleared and refilled in place because its adapter
                        // holds this same instance.
                        goodsDetailArrayList.clear();

                        goodsDetailArrayList.addAll(homeGoods.hot_goods);

                        goodsDetailOriginArrayList.clear();
                        goodsDetailOriginArrayList.addAll(homeGoods.origin_goods);

                        // 推荐兑换
                        goodsDetailJfArrayList.clear();
                        goodsDetailJfArrayList.addAll(homeGoods.exchange_goods);


                        // Each goods section is shown only when its list is non-empty.
                        if (goodsDetailArrayList.size() > 0) {
                            goodsView.setVisibility(View.VISIBLE);
                        } else {
                            goodsView.setVisibility(View.GONE);
                        }

                        if (goodsDetailOriginArrayList.size() > 0) {
                            goodsOriginView.setVisibility(View.VISIBLE);
                        } else {
                            goodsOriginView.setVisibility(View.GONE);
                        }

                        if (goodsDetailJfArrayList.size() > 0) {
                            goodsJfView.setVisibility(View.VISIBLE);
                        } else {
                            goodsJfView.setVisibility(View.GONE);
                        }

                        // Each promo image is loaded and its Ad kept for onClick only when the
                        // response has it.
                        if (homeGoods.right_top != null) {
                            ImageLoader.getInstance().displayImage(homeGoods.right_top.img_url, imgLeft1, ShareImageUtils.buildPlainOptions());
                            right_top = homeGoods.right_top;
                        }

                        if (homeGoods.right_bottom != null) {
                            ImageLoader.getInstance().displayImage(homeGoods.right_bottom.img_url, imgLeft2, ShareImageUtils.buildPlainOptions());
                            right_bottom = homeGoods.right_bottom;
                        }

                        if (homeGoods.left != null) {
                            ImageLoader.getInstance().displayImage(homeGoods.left.img_url, imgRight, ShareImageUtils.buildPlainOptions());
                            left = homeGoods.left;
                        }

                        // The promo block is hidden only when all three ads are missing; with one
                        // or two present, the absent slots keep their earlier image and Ad.
                        if (homeGoods.right_top == null && homeGoods.right_bottom == null && homeGoods.left == null) {
                            rlPics.setVisibility(View.GONE);
                        } else {
                            rlPics.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // A non-200 result hides the flash-sale section and passes the result to
                        // errorMsg.
                        rlQiang.setVisibility(View.GONE);
                        errorMsg(mResult);
                    }

                    // Runs after both branches, so on a non-200 result the banner shows the images
                    // kept from the last success.
                    if (picutrs.size() > 0) {
                        blTitleHome.setVisibility(View.VISIBLE);
                        blTitleHome.setViewUrls(picutrs);
                    } else {
                        blTitleHome.setVisibility(View.GONE);
                    }

                    // All three grids are notified after both branches, whether or not their lists
                    // changed.
                    goodsListAdater.notifyDataSetChanged();

                    goodsListOriginAdater.notifyDataSetChanged();

                    goodsListJfAdater.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the fragment's own click targets after the force-update check. Cases that build an
     * intent break to the shared startActivity at the end; cases that start their own screen, or
     * only call enter, return early.
     */
    @Override
    public void onClick(View v) {
        if (((MainActivity) getActivity()).forceUpdate && !TextUtils.isEmpty(((MainActivity) getActivity()).forceUpdateUrl)) {
            ((MainActivity) getActivity()).startUpdate();
        } else {
            Intent intent;
            switch (v.getId()) {
                case R.id.et_search:
                    intent = new Intent(context, SearchActivity.class);
                    intent.putExtra("action", Tag);
                    intent.putExtra("", "");
                    break;
                case R.id.rl_shop_car:
                    Intent intent1 = new Intent(getActivity(),
                            ShopCarActivity.class);
                    getActivity().startActivity(intent1);
                    return;
                case R.id.rl_vb_shop:
                    intent = new Intent(context, GoodsListActivity.class);
                    intent.putExtra("", "");
                    break;
                case R.id.tv_more:
                    intent = new Intent(context, GoodsListActivity.class);
                    break;
                case R.id.rl_qiang_shop:
                    startNewActivity(QiangActivity.class);
                    return;
                case R.id.rl_seach:
                    intent = new Intent(context, QRCodeScanActivity.class);
                    intent.putExtra("", "");
                    break;
                // The promo images open their stored Ad through enter; a tap before any response
                // has set the Ad does nothing.
                case R.id.img_left1:

                    if (right_top != null) {
                        enter(right_top);
                    }
                    return;
                case R.id.img_left2:
                    if (right_bottom != null) {
                        enter(right_bottom);
                    }
                    return;
                case R.id.img_right:
                    if (left != null) {
                        enter(left);
                    }
                    return;
                case R.id.rl_guanggao:
                    intent = new Intent(context, NewsActivity.class);
                    break;
                // Unknown ids return here, so intent is always assigned before the shared
                // startActivity.
                default:
                    return;
            }
            context.startActivity(intent);
        }
    }

    /**
     * Opens the screen that matches the ad's redirect_type, passing redirect_value. An unknown or
     * null type opens nothing. The context is cast to BaseActivity, so the host must be one.
     */
    private void enter(Ad ad) {

        Intent intent;
        if ("url".equals(ad.redirect_type)) {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("", ad.redirect_value);
            ((BaseActivity) context).startActivity(intent);
        } else if ("goods".equals(ad.redirect_type)) {
            intent = new Intent(context, GoodsDetailActivity.class);
            intent.putExtra("", ad.redirect_value);
            ((BaseActivity) context).startActivity(intent);
        } else if ("article".equals(ad.redirect_type)) {
            intent = new Intent(context, ArticleDetailActivity.class);
            intent.putExtra("", ad.redirect_value);
            ((BaseActivity) context).startActivity(intent);
        } else if ("content".equals(ad.redirect_type)) {
            intent = new Intent(context, WebViewContentActivity.class);
            intent.putExtra("", ad.redirect_value);
            ((BaseActivity) context).startActivity(intent);
        }
    }

    /**
     * Runs on the Timer's background thread each second and posts its work to the UI thread,
     * because TextViews must only be changed there.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {

            getActivity().runOnUiThread(new Runnable() {      // UI thread


                @Override

                public void run() {

                    // The countdown stops once restTime drops below zero; e.g. at 0 the view shows
                    // 00:00:00:00, restTime becomes -1, and later ticks leave the display
                    // unchanged.
                    if (restTime >= 0) {

                        getTimer();

                        restTime--;
                    }
                }
            });
        }
    };

    /**
     * Splits restTime into display fields with integer division and remainders; e.g. 90061 gives 1
     * day, 1 hour, 1 minute and 1 second, shown as 01 01 01 01.
     */
    private void getTimer() {
        DAY = (int) (restTime / 60 / 60 / 24);
        HOUR = (int) (restTime / 60 / 60 % 24);
        MINUTE = (int) (restTime / 60 % 60);
        SECOND = (int) (restTime % 60);

        // Values below 10 get a leading zero, so each field shows at least two digits; days of 100
        // or more show three.
        if (DAY < 10) {
            tvDay.setText("0" + DAY);
        } else {
            tvDay.setText(DAY + "");
        }

        if (HOUR < 10) {
            tvHour.setText("0" + HOUR);
        } else {
            tvHour.setText(HOUR + "");
        }

        if (MINUTE < 10) {
            tvMin.setText("0" + MINUTE);
        } else {
            tvMin.setText(MINUTE + "");
        }

        if (SECOND < 10) {
            tvSec.setText("0" + SECOND);
        } else {
            tvSec.setText(SECOND + "");
        }
    }

    /**
     * Shows content with a strikethrough over its whole length.
     */
    private void setTextDle(TextView tv, String content) {
        SpannableString mSpannableOx = new SpannableString(content);
        mSpannableOx.setSpan(new StrikethroughSpan(), 0, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(mSpannableOx);
    }

    /**
     * Stops location updates and cancels the countdown timer; a cancelled Timer cannot be
     * scheduled again.
     */
    @Override
    public void release() {

        if (locationClient != null) {
            //关闭定位
            locationClient.stopLocation();
        }

        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Sends the reverse-geocoded town code with the session key to the area information endpoint
     * and parses the reply.
     */
    private void getTownShip(String township) {
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("township", township);
            jsonObject.put("key", sesskey);

            ApiClient.get(ApiUrls.areaInformationUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {

                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("VersionInfo", "onResponse " + response);
                    Type type = new TypeReference<Result<String>>() {
                    }.getType();
                    Result<String> mResult = JSON.parseObject(response, type);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks every hot-goods item with a matching id as collected and refreshes that grid; the
     * origin and exchange lists are not searched.
     */
    public void setCollect(String goodsId) {
        for (int i = 0; i < goodsDetailArrayList.size(); i++) {
            if (goodsDetailArrayList.get(i).goods_id.equals(goodsId)) {
                goodsDetailArrayList.get(i).collect = 1;
                goodsListAdater.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears the collected mark on matching hot-goods items, the reverse of setCollect, and
     * refreshes only that grid.
     */
    public void setCollectCancle(String goodsId) {
        for (int i = 0; i < goodsDetailArrayList.size(); i++) {
            if (goodsDetailArrayList.get(i).goods_id.equals(goodsId)) {
                goodsDetailArrayList.get(i).collect = 0;
                goodsListAdater.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fetches the full ad for a banner id and opens it through enter. A non-200 result goes to
     * errorMsg, and a 200 result with no data does nothing.
     */
    private void getPicClick(String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("", id);

            ApiClient.get(ApiUrls.homeBannerInfoUrl, jsonObject, new ResponseCallback() {

                @Override
                public void onFailure(Request request, ApiException e) {

                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("VersionInfo", "onResponse " + response);
                    Type type = new TypeReference<Result<Ad>>() {
                    }.getType();
                    Result<Ad> mResult = JSON.parseObject(response, type);
                    if (mResult.code == 200) {

                        Ad ad = mResult.data;

                        if (ad != null) {
                            enter(ad);
                        }
                    } else {
                        errorMsg(mResult);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
