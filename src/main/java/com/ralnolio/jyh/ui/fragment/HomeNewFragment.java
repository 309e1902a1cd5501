/*
 * Drives a shopping app's home screen. Each load runs a fixed chain: getSystemTime stores the
 * server clock offset, then userLocation asks for location permission, then getNowLocation locates
 * the device once, then getPicture fetches the home data for a city code. The success callback of
 * getPicture clears and refills the shared lists (banner ads and URLs, group-buy, topic,
 * recommended and points goods) in place, sets section visibility and notifies each adapter. A
 * one-second Timer counts down the flash-sale seconds held in restTime, which getPicture resets
 * from each response. The force-update check on MainActivity gates every tap, and taps route
 * through onClick or the banner listeners to detail, list, login and web activities.
 */
package com.ralnolio.jyh.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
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
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.http.Bean.Ad;
import com.ralnolio.jyh.http.Bean.GoodsDetailPinTuan;
import com.ralnolio.jyh.http.Bean.GoodsJifen;
import com.ralnolio.jyh.http.Bean.HomeGoods;
import com.ralnolio.jyh.http.Bean.HomeRecommendGoods;
import com.ralnolio.jyh.http.Bean.HomeTopicGoods;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.SystemTime;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.HomeTopicAdapter;
import com.ralnolio.jyh.ui.adapter.JifenGoodsAdapter;
import com.ralnolio.jyh.ui.adapter.PinTuanAdapter;
import com.ralnolio.jyh.ui.adapter.RecommendGoodsAdapter;
import com.ralnolio.jyh.ui.activity.ArticleDetailActivity;
import com.ralnolio.jyh.ui.activity.GoodsDetailActivity;
import com.ralnolio.jyh.ui.activity.GoodsListPinTuanActivity;
import com.ralnolio.jyh.ui.activity.HomeItemGoodsActivity;
import com.ralnolio.jyh.ui.activity.JiFenShopNewActivity;
import com.ralnolio.jyh.ui.activity.MainActivity;
import com.ralnolio.jyh.ui.activity.QRCodeScanActivity;
import com.ralnolio.jyh.ui.activity.QiangActivity;
import com.ralnolio.jyh.ui.activity.SearchActivity;
import com.ralnolio.jyh.ui.activity.ShopCarActivity;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;
import com.ralnolio.jyh.ui.activity.WebViewActivity;
import com.ralnolio.jyh.ui.activity.WebViewContentActivity;
import com.ralnolio.jyh.view.BannerLayout;
import com.ralnolio.jyh.view.ExpandListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the click listener for every fixed button in the layout, so initView registers `this`
 * and onClick dispatches on the view id.
 */
public class HomeNewFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "HomeNewFragment";
    /**
     * Holds the hosting activity, cached in initView; adapters, intents, preferences and the
     * location client all use it, so initView must run before any of the network callbacks fire.
     */
    private Context context;
    // 首页列表
    private PullToRefreshScrollView scollViewHome;
    /**
     * getPicture sends this as cur_page and shows or dismisses the loading HUD only when it is 1;
     * in the shown code it is only ever set to 1.
     */
    private int curPage = 1;
    /**
     * Parallel to bannerUrls: index i of bannerUrls is the image of bannerAds at index i, because
     * getPicture clears both together and fills the URLs from the ads in order; the banner click
     * handlers rely on this to map a position back to an ad id.
     */
    private ArrayList<Ad> bannerAds = new ArrayList<>();
    private ArrayList<String> bannerUrls = new ArrayList<>();
    private BannerLayout blTitleHome;
    //高德定位
    private AMapLocationClient locationClient = null;
    //抢购
    private String goodsIdQiang;
    private LinearLayout viewQiangGou;
    private TextView tvDay, tvHour, tvMin, tvSec, tvQiangName, tvNewPrice, tvOldPrice;
    private ImageView imgQiang;
    /**
     * Remaining flash-sale seconds; the timer task decrements it once per tick while it is zero or
     * more, so it stops at -1 and the last shown value stays on screen.
     */
    private long restTime = 0;
    //拼团
    private View viewPin;
    private TextView tvPindesc;
    private ArrayList<GoodsDetailPinTuan> goodsPin = new ArrayList<>();
    private PinTuanAdapter goodsPinAdapter;
    //底部类型列表  code-list
    private ArrayList<HomeTopicGoods> topicGoodsList = new ArrayList<>();
    private HomeTopicAdapter goodsTopicListAdapter;
    // 自营广告推荐
    private ArrayList<HomeRecommendGoods> recommendGoodsList = new ArrayList<>();
    private RecommendGoodsAdapter goodsRecommendAdapter;
    // 礼包  积分
    private View viewJF;
    private TextView tvJifenDesc;
    private ArrayList<GoodsJifen> goodsDetailJfArrayList = new ArrayList<>();
    private JifenGoodsAdapter jfAdapter;
    //抢购倒计时
    private Timer timer;
    /**
     * Runs on the Timer's background thread and posts each tick to the UI thread, because the
     * countdown TextViews may only be changed on the main thread; e.g. with restTime 0 one tick
     * shows 00 00 00 00 and leaves -1, after which ticks do nothing until getPicture sets a new
     * value.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (restTime >= 0) {
                        getTimer();
                        restTime--;
                    }
                }
            });
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_new;
    }

    /**
     * 初始化失败后，点击重新加载重新初始化
     */
    public void getFirst() {
        curPage = 1;
        getSystemTime();
    }
    /**
     * 服务器时间
     */
    public void getSystemTime() {


        try {
            LogUtil.logWarning(TAG, "getSystemTime");

            ApiClient.get(ApiUrls.serverTimeUrl, null, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {

                    LogUtil.logWarning(TAG, "getSystemTime=" + "onFailure " + request.toString());

                    userLocation();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.logWarning(TAG, "getSystemTime=" + "onResponse" + response);

                    Result<SystemTime> result = JSON.parseObject(response,
                            new TypeReference<Result<SystemTime>>() {
                            }.getType());
                    if (result.code == 200) {

                        LogUtil.logWarning(TAG, "getSystemTime=" + "onResponse server_time= " + result.data.server_time);

                        // Converts milliseconds to seconds so it can be subtracted from
                        // server_time.
                        long timestamp = System.currentTimeMillis() / 1000;
                        long time_difference = result.data.server_time - timestamp;

                        LogUtil.logWarning(TAG, "getSystemTime=" + "onResponse server_time= " + time_difference);
                        PreferenceUtil.putLong(ShopApplication.getAppContext(), "time_diffence", time_difference);

                    }
                    userLocation();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void initData(Bundle savedInstanceState) {
        // The same TimerTask instance is scheduled here, and a TimerTask can be scheduled only
        // once, so initData must run once per fragment instance.
        timer = new Timer();
        // First tick after one second, then one each second; it starts before any data arrives, so
        // the countdown shows zeros and goes idle until restTime is set.
        timer.schedule(task, 1000, 1000); // 每秒刷新一次倒计时
        getSystemTime();
    }

    @Override
    public void initView(View view) {
        context = getActivity();
        scollViewHome = (PullToRefreshScrollView) view.findViewById(R.id.refresh_scroll_view);

        // Only pull-down refresh is enabled, which is why onPullUpToRefresh does nothing.
        scollViewHome.setMode(PullToRefreshBase.Mode.PULL_FROM_START);


        scollViewHome.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                ((MainActivity) getActivity()).startUpdate();
                getSystemTime();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        tvDay = (TextView) view.findViewById(R.id.tv_day);
        tvHour = (TextView) view.findViewById(R.id.tv_hour);
        tvMin = (TextView) view.findViewById(R.id.tv_min);
        tvSec = (TextView) view.findViewById(R.id.tv_sec);

        tvQiangName = (TextView) view.findViewById(R.id.tv_qiang_name);
        tvNewPrice = (TextView) view.findViewById(R.id.tv_new_price);
        tvOldPrice = (TextView) view.findViewById(R.id.tv_old_price);

        imgQiang = (ImageView) view.findViewById(R.id.img_qiang);
        // Screen width in pixels; the layout heights below scale a 750-unit-wide design to the
        // device, multiplying before dividing so integer math keeps precision.
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        blTitleHome = (BannerLayout) view.findViewById(R.id.bl_title_home);
        RelativeLayout bl_title_bg = (RelativeLayout) view.findViewById(R.id.rl_bl_title_bg);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bl_title_bg.getLayoutParams();
        // Example: a 1080 px wide screen gives 300*1080/750 = 432 px banner height.
        params.height = 300 * screenWidth / 750;
        bl_title_bg.setLayoutParams(params);
        blTitleHome.setOnBannerItemClickListener(new BannerLayout.BannerItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // While MainActivity reports a forced update with a non-empty URL, every tap
                // starts the update and returns without navigating; the same guard appears in the
                // background click and in onClick.
                if (((MainActivity) getActivity()).forceUpdate && !TextUtils.isEmpty(((MainActivity) getActivity()).forceUpdateUrl)) {
                    ((MainActivity) getActivity()).startUpdate();
                    return;
                }
                if (bannerUrls != null && bannerUrls.size() > 0) {
                    // The bounds check uses bannerUrls while the lookup indexes bannerAds, which
                    // holds because both lists always have the same length; an ad with an empty id
                    // is ignored.
                    if (bannerUrls.size() > position && !TextUtils.isEmpty(bannerAds.get(position).id)) {
                        getPicClick(bannerAds.get(position).id);
                    }
                }
            }
        });

        // A tap on the banner background always opens the first ad, guarded by the same non-empty
        // list check.
        bl_title_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (((MainActivity) getActivity()).forceUpdate && !TextUtils.isEmpty(((MainActivity) getActivity()).forceUpdateUrl)) {
                    ((MainActivity) getActivity()).startUpdate();
                    return;
                }
                if (bannerUrls != null && bannerUrls.size() > 0) {
                    if (!TextUtils.isEmpty(bannerAds.get(0).id)) {
                        getPicClick(bannerAds.get(0).id);
                    }
                }

            }
        });
        RelativeLayout bl_title_click = (RelativeLayout) view.findViewById(R.id.rl_bl_title_click);
        LinearLayout.LayoutParams paramsClick = (LinearLayout.LayoutParams) bl_title_click.getLayoutParams();
        // For a 1080 px width this gives 260*1080/750 = 374 px high (integer division drops the
        // .4) and 700*1080/750 = 1008 px wide.
        paramsClick.height = 260 * screenWidth / 750;
        paramsClick.width = 700 * screenWidth / 750;
        bl_title_click.setLayoutParams(paramsClick);

        viewQiangGou = (LinearLayout) view.findViewById(R.id.view_qiang_gou);
        RelativeLayout view_qiang_tu = (RelativeLayout) view.findViewById(R.id.view_qiang_tu);

        LinearLayout.LayoutParams params_qiang = (LinearLayout.LayoutParams) view_qiang_tu.getLayoutParams();
        // The chained assignment sets the container height and keeps the value, so the flash-sale
        // image below gets exactly the same height; 1080 px width gives 460 px.
        int heightQiang = params_qiang.height = 320 * screenWidth / 750;

        view_qiang_tu.setLayoutParams(params_qiang);

        RelativeLayout.LayoutParams paramsQiangRe = (RelativeLayout.LayoutParams) imgQiang.getLayoutParams();
        paramsQiangRe.height = heightQiang;
        imgQiang.setLayoutParams(paramsQiangRe);
        //拼团
        viewPin = view.findViewById(R.id.view_home_pin);
        tvPindesc = (TextView) view.findViewById(R.id.tv_pin_desc);
        RelativeLayout rl_pin_more = (RelativeLayout) view.findViewById(R.id.rl_pin_more);
        RecyclerView lv_home_pin = (RecyclerView) view.findViewById(R.id.lv_home_pin);
        // Vertical list for group-buy goods; getPicture clears and refills goodsPin in place and
        // then notifies, so the list object handed to the adapter here is never replaced.
        LinearLayoutManager linearLayoutManagerCar = new LinearLayoutManager(getActivity());
        linearLayoutManagerCar.setOrientation(LinearLayoutManager.VERTICAL);

        lv_home_pin.setLayoutManager(linearLayoutManagerCar);
        goodsPinAdapter = new PinTuanAdapter(context, goodsPin);

        lv_home_pin.setAdapter(goodsPinAdapter);
        rl_pin_more.setOnClickListener(this);

//补充类型
        ExpandListView gridview_topic = (ExpandListView) view.findViewById(R.id.gridview_topic);
        // Topic and recommended lists are bound to the fields that getPicture refills, following
        // the same in-place pattern.
        goodsTopicListAdapter = new HomeTopicAdapter(context, topicGoodsList);
        gridview_topic.setAdapter(goodsTopicListAdapter);

        ExpandListView gridview_recommend = (ExpandListView) view.findViewById(R.id.gridview_recommend);
        goodsRecommendAdapter = new RecommendGoodsAdapter(context, recommendGoodsList);
        gridview_recommend.setAdapter(goodsRecommendAdapter);

        //积分
        viewJF = view.findViewById(R.id.view_jf_shop);
        tvJifenDesc = (TextView) view.findViewById(R.id.tv_jf_desc);
        RelativeLayout rl_jifen_more = (RelativeLayout) view.findViewById(R.id.rl_jifen_more);
        RecyclerView gridView_jf_shop = (RecyclerView) view.findViewById(R.id.gridview_shop_vb);

        LinearLayoutManager linearLayoutManagerJf = new LinearLayoutManager(getActivity());
        // Points goods scroll horizontally, unlike the vertical group-buy list.
        linearLayoutManagerJf.setOrientation(LinearLayoutManager.HORIZONTAL);

        gridView_jf_shop.setLayoutManager(linearLayoutManagerJf);
        jfAdapter = new JifenGoodsAdapter(context, goodsDetailJfArrayList);
        gridView_jf_shop.setAdapter(jfAdapter);


        rl_jifen_more.setOnClickListener(this);


        view.findViewById(R.id.tv_vb_click).setOnClickListener(this);
        view.findViewById(R.id.tv_qiang_shop).setOnClickListener(this);
        view.findViewById(R.id.tv_oneself_click).setOnClickListener(this);
        view.findViewById(R.id.tv_goods_click).setOnClickListener(this);
        view.findViewById(R.id.tv_agency_click).setOnClickListener(this);

        viewQiangGou.setOnClickListener(this);
        view.findViewById(R.id.rl_seach).setOnClickListener(this);
        view.findViewById(R.id.rl_shop_car).setOnClickListener(this);
        view.findViewById(R.id.et_search).setOnClickListener(this);
        // Both sections start hidden and getPicture shows them only when their lists come back
        // non-empty.
        viewPin.setVisibility(View.GONE);
        viewJF.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Cases that set an intent break to the shared startActivity call at the end; cases that
        // launch something themselves, the empty flash-sale case and the default all return first,
        // so that call never receives null.
        Intent intent = null;
        if (((MainActivity) getActivity()).forceUpdate && !TextUtils.isEmpty(((MainActivity) getActivity()).forceUpdateUrl)) {
            ((MainActivity) getActivity()).startUpdate();
            return;
        }

        switch (v.getId()) {
            case R.id.rl_pin_more:
                startNewActivity(GoodsListPinTuanActivity.class);
                return;
            //扫码
            case R.id.rl_seach:
                intent = new Intent(context, QRCodeScanActivity.class);
                intent.putExtra("", "");
                break;
            // 去购物车
            case R.id.rl_shop_car:

                // An empty stored "sesskey" is treated as not logged in, so the cart tap goes to
                // the login screen instead.
                if (TextUtils.isEmpty(PreferenceUtil.getString(context, "sesskey", ""))) {
                    startNewActivity(UserLoginActivity.class);
                    return;
                }

                Intent cartIntent = new Intent(getActivity(), ShopCarActivity.class);
                getActivity().startActivity(cartIntent);

                return;
            case R.id.et_search:
                intent = new Intent(context, SearchActivity.class);
                intent.putExtra("action", HomeNewFragment.TAG);
                intent.putExtra("", "");
                break;
            // 首页商品
            case R.id.tv_vb_click:
                intent = new Intent(context, HomeItemGoodsActivity.class);
                intent.putExtra(HomeItemGoodsActivity.TAG, "");
                break;

            // 自有产品基地
            case R.id.tv_goods_click:
                intent = new Intent(context, HomeItemGoodsActivity.class);
                intent.putExtra(HomeItemGoodsActivity.TAG, "");
                break;
            //代理商平台
            case R.id.tv_agency_click:
                intent = new Intent(context, HomeItemGoodsActivity.class);
                intent.putExtra(HomeItemGoodsActivity.TAG, "");
                break;
            //自营商场
            case R.id.tv_oneself_click:
                intent = new Intent(context, HomeItemGoodsActivity.class);
                intent.putExtra(HomeItemGoodsActivity.TAG, "");
                break;
            //抢购更多
            case R.id.tv_qiang_shop:
                startNewActivity(QiangActivity.class);
                return;
            // 积分商城，更多
            case R.id.rl_jifen_more:
                startActivity(new Intent(context, JiFenShopNewActivity.class));
                return;
            case R.id.view_qiang_gou:

                // The flash-sale detail opens only after a home response has supplied a goods id,
                // and goods_class 2 is passed along with it.
                if (!TextUtils.isEmpty(goodsIdQiang)) {
                    intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("goods_id", goodsIdQiang);
                    intent.putExtra("goods_class", 2);
                } else {
                    showErrorMessage("");
                    return;
                }
                break;
            default:
                return;
        }

        context.startActivity(intent);
    }

    /**
     * 点击Banner
     */
    private void getPicClick(String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("", id);
            ApiClient.get(ApiUrls.homeBannerInfoUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.logWarning(HomeNewFragment.TAG, "PICTURE_CLICK=" + "onFailure " + e.toString());
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.logWarning(HomeNewFragment.TAG, "PICTURE_CLICK=" + "onResponse " + response);
                    Result<Ad> result = JSON.parseObject(response,
                            new TypeReference<Result<Ad>>() {
                            }.getType());
                    if (result.code == 200) {
                        Ad data = result.data;
                        if (data != null) {
                            enter(data);
                        }

                    } else {
                        errorMsg(result);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理Banner点击事件
     */

    private void enter(Ad ad) {
        String tag = "";
        Intent intent = null;
        if ("url".equals(ad.redirect_type)) {
            intent = new Intent(context, WebViewActivity.class);
            tag = "";
        } else if ("goods".equals(ad.redirect_type)) {
            intent = new Intent(context, GoodsDetailActivity.class);
            tag = "";
        } else if ("article".equals(ad.redirect_type)) {
            intent = new Intent(context, ArticleDetailActivity.class);
            tag = "";
        } else if ("content".equals(ad.redirect_type)) {
            intent = new Intent(context, WebViewContentActivity.class);
            tag = "";
        } else {
            return;
        }
        // Reached only when one of the four branches has assigned intent.
        intent.putExtra(tag, ad.redirect_value);
        context.startActivity(intent);
    }

    /**
     * Splits restTime seconds into days, hours, minutes and seconds and pads each to two digits.
     * Example: 90061 gives 1 day (86400), a remainder of 3661 gives 1 hour, 3661 % 3600 / 60 gives
     * 1 minute and 90061 % 60 gives 1 second, shown as 01 01 01 01; a day count of 100 or more
     * shows three digits.
     */
    private void getTimer() {
        int day = (int) (restTime / (60 * 60 * 24));
        int hour = (int) (restTime % (60 * 60 * 24) / 3600);
        int min = (int) (restTime % 3600 / 60);
        int sec = (int) (restTime % 60);
        if (day < 10) {
            tvDay.setText("0" + day);
        } else {
            tvDay.setText(day + "");
        }
        if (hour < 10) {
            tvHour.setText("0" + hour);
        } else {
            tvHour.setText(hour + "");
        }
        if (min < 10) {
            tvMin.setText("0" + min);
        } else {
            tvMin.setText(min + "");
        }

        if (sec < 10) {
            tvSec.setText("0" + sec);
        } else {
            tvSec.setText(sec + "");
        }

    }

    /**
     * Sets the text with a strikethrough over its whole length, used for the old price; an empty
     * string yields a span from 0 to 0.
     */
    private void setTextDle(TextView textViewPrice, String marketPrice) {
        // 设置中划线
        SpannableString ss = new SpannableString(marketPrice);
        ss.setSpan(new StrikethroughSpan(), 0, marketPrice.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewPrice.setText(ss);
    }


    /**
     * Loads the home page data for a city code, sending the session key, page and a fixed page
     * size of 8. Callers pass "0" when location permission is refused, the located code, the
     * cached code, or an empty code when none is cached.
     */
    private void getPicture(String cityCode) {

        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("city", cityCode);
            jsonObject.put("key", sesskey);
            jsonObject.put("cur_page", curPage);
            jsonObject.put("per_page", 8);
            if (curPage == 1) {
                loadingHud();
            }

            // 不记录会话密钥
            LogUtil.logWarning(HomeNewFragment.TAG, "HOME_PICTURE=" + "jsonObject city=" + cityCode + " cur_page=" + curPage);

            ApiClient.get(ApiUrls.firstIndexUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.logWarning(HomeNewFragment.TAG, "HOME_PICTURE=" + "onFailure " + e.toString());
                    // Both callbacks end the pull-to-refresh spinner so it never stays stuck after
                    // a reload.
                    scollViewHome.onRefreshComplete();
                    if (curPage == 1) {
                        hudDismiss();
                    }

                    // On failure the banner stays visible if earlier data is still held, so a
                    // failed refresh does not blank an already loaded banner.
                    if (bannerUrls.size() > 0) {
                        blTitleHome.setVisibility(View.VISIBLE);
                    } else {
                        blTitleHome.setVisibility(View.GONE);
                    }
                    showErrorMessage("");
                }

                @Override
                public void onResponse(String response) {
                    scollViewHome.onRefreshComplete();
                    if (curPage == 1) {
                        hudDismiss();
                    }
                    LogUtil.logWarning(HomeNewFragment.TAG, "HOME_PICTURE=" + "onResponse " + response);
                    Result<HomeGoods> result = JSON.parseObject(response,
                            new TypeReference<Result<HomeGoods>>() {
                            }.getType());
                    if (result.code == 200) {
                        HomeGoods homeGoods = result.data;
                        // When promote_goods is absent, the previous flash-sale texts, restTime,
                        // goodsIdQiang and visibility are all left unchanged.
                        if (homeGoods.promote_goods != null) {
                            //抢购
                            ImageLoader.getInstance().displayImage(homeGoods.promote_goods.goods_thumb_url, imgQiang, ShareImageUtils.buildCachedOptions(R.drawable.default_good_heng));
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            //自营显示图标
                            if ("0".equals(homeGoods.promote_goods.supplier_id)) {
                                //自营图标
                                builder.append(ImageUtils.createIconSpan(context));
                            }
                            if (homeGoods.promote_goods.goods_name != null) {
                                builder.append(homeGoods.promote_goods.goods_name);
                            }
                            tvQiangName.setText(builder);
                            tvNewPrice.setText(ShareImageUtils.formatPrice(homeGoods.promote_goods.promote_price));
                            setTextDle(tvOldPrice, homeGoods.promote_goods.shop_price + "");
                            // Resets the countdown to the gap between the two response fields,
                            // which getTimer then treats as seconds; the running timer picks it up
                            // on its next tick.
                            restTime = homeGoods.promote_goods.promote_end_date - homeGoods.promote_goods.time;
                            goodsIdQiang = homeGoods.promote_goods.goods_id;
                            if (!TextUtils.isEmpty(goodsIdQiang)) {
                                viewQiangGou.setVisibility(View.VISIBLE);
                            }
                        }
                        // The banner lists are cleared even when ad_list is null, so a response
                        // without ads removes the old banner.
                        bannerAds.clear();
                        bannerUrls.clear();
                        if (homeGoods.ad_list != null) {
                            bannerAds.addAll(homeGoods.ad_list);
                            for (int i = 0; i < bannerAds.size(); i++) {

                                bannerUrls.add(bannerAds.get(i).ad_image_url);
                            }
                        }
                        // 拼团
                        tvPindesc.setText(homeGoods.pintuan_intro);
                        goodsPin.clear();
                        if (homeGoods.pintuan != null) {
                            goodsPin.addAll(homeGoods.pintuan);
                        }
                        LogUtil.logWarning("HOMENEW", "goodsPin.size()" + goodsPin.size());
                        // The group-buy section follows the new list size on every successful
                        // response, hiding it again when the list is empty.
                        if (goodsPin.size() > 0) {
                            viewPin.setVisibility(View.VISIBLE);
                        } else {
                            viewPin.setVisibility(View.GONE);
                        }


                        topicGoodsList.clear();
                        if (homeGoods.topic_goods != null) {
                            topicGoodsList.addAll(homeGoods.topic_goods);
                        }
                        recommendGoodsList.clear();
                        if (homeGoods.recommend_goods != null) {
                            recommendGoodsList.addAll(homeGoods.recommend_goods);
                        }
                        tvJifenDesc.setText(homeGoods.exchange_intro);
                        goodsDetailJfArrayList.clear();
                        if (homeGoods.exchange_goods != null) {
                            goodsDetailJfArrayList.addAll(homeGoods.exchange_goods);
                        }

                        if (goodsDetailJfArrayList.size() > 0) {
                            viewJF.setVisibility(View.VISIBLE);
                        } else {
                            viewJF.setVisibility(View.GONE);
                        }
                        LogUtil.logWarning("HOMENEW", "goodsDetailJfArrayList.size()" + goodsDetailJfArrayList.size());

                    } else {
                        // On a non-200 code only the banner and flash sale are reset; the other
                        // lists keep their previous contents and are still re-notified below.
                        bannerAds.clear();
                        bannerUrls.clear();
                        viewQiangGou.setVisibility(View.GONE);
                        errorMsg(result);
                    }
                    // Runs on both the success and error branches, so the banner visibility always
                    // matches the current contents of bannerUrls.
                    if (bannerUrls.size() > 0) {
                        blTitleHome.setVisibility(View.VISIBLE);
                        blTitleHome.setViewUrls(bannerUrls);
                    } else {
                        blTitleHome.setVisibility(View.GONE);
                    }

                    // Notifying after every list has been changed keeps each adapter in step with
                    // the lists it was given in initView.
                    goodsPinAdapter.notifyDataSetChanged();
                    goodsTopicListAdapter.notifyDataSetChanged();
                    goodsRecommendAdapter.notifyDataSetChanged();
                    jfAdapter.notifyDataSetChanged();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Requires the context to be a BaseActivity; a refused permission loads the home data with
     * city "0", while a granted one goes on to a live location fix.
     */
    private void userLocation() {
        ((BaseActivity) context).requestLocationPermission(new LocationCallback() {
            @Override
            public void onFail() {
                // 当用户拒绝权限之后，要做的操作
                LogUtil.logWarning(TAG, "NULL=onFail");
                getPicture("0");
            }

            @Override
            public void openLocation() {
                // 打开定位之后所做的操作
                LogUtil.logWarning(TAG, "NULL=openLocation");
                getNowLocation();
            }
        });
    }
    /**
     * Creates a new client on every call and requests a single high-accuracy fix. Every result
     * leads to exactly one getPicture call: on success with the new city code, otherwise with the
     * cached "CITY_code" or an empty code.
     */
    private void getNowLocation() {
        // 初始化定位
        locationClient = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption mLocationOption = null;
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 只是单次定位，定位结束后自动结束
        mLocationOption.setOnceLocation(true);

        // 设置定位参数
        locationClient.setLocationOption(mLocationOption);
        // 设置定位回调监听
        locationClient.setLocationListener(new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // 定位完成后回掉
                if (aMapLocation.getErrorCode() == 0) {
                    LogUtil.logInfo(TAG,
                            "locationWithCheck定位信息:" + aMapLocation.getCity() + "getLatitude: " + aMapLocation.getLatitude()
                                    + " getLongitude: " + aMapLocation.getLongitude());

                    // Coordinates, city name and city code are stored as strings, so a later
                    // failed fix can fall back to the saved "CITY_code".
                    PreferenceUtil.putString(context,
                            "latitude", String.valueOf(aMapLocation.getLatitude()));
                    PreferenceUtil.putString(context, "longitude",
                            String.valueOf(aMapLocation.getLongitude()));
                    PreferenceUtil.putString(context,
                            "city_name", String.valueOf(aMapLocation.getCity()));
                    PreferenceUtil.putString(context, "CITY_code",
                            String.valueOf(aMapLocation.getCityCode()));

                    LogUtil.logInfo(TAG, "locationWithCheck定位信息:" + aMapLocation.getCityCode());

                    // The home data is requested before the reverse geocode starts, so the page
                    // does not wait for the town lookup.
                    getPicture(aMapLocation.getCityCode());


                    GeocodeSearch geocodeSearch = new GeocodeSearch(context);
//通过LatlngPoint设置逆地理编码请求的位置，并设置查询范围和坐标系
                    LatLonPoint latLngPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    // Searches within 100 metres of the fix, using AMap's own coordinate system.
                    RegeocodeQuery query = new RegeocodeQuery(latLngPoint, 100f, "autonavi");
                    geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                            // Any non-success code or missing address ends the lookup silently;
                            // the home page has already been requested at this point.
                            if (rCode != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) return;
//逆地理编码回调，记录乡镇街道编码并上报
                            LogUtil.logWarning(HomeNewFragment.TAG, "rCode:" + rCode + "getTowncode:" + regeocodeResult.getRegeocodeAddress().getTowncode() + " getTownship:" + regeocodeResult.getRegeocodeAddress().getTownship());
                            // The town code is saved under "shequ_code" before it is reported to
                            // the server.
                            PreferenceUtil.putString(context,
                                    "shequ_code", String.valueOf(regeocodeResult.getRegeocodeAddress().getTowncode()));
                            getTownShip(regeocodeResult.getRegeocodeAddress().getTowncode());


                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult result, int rCode) {
                        }
                    });
                    geocodeSearch.getFromLocationAsyn(query);


                } else {

                    // With no usable fix, the last saved city code is reused when there is one,
                    // and an empty code is sent when none is cached.
                    if (!TextUtils.isEmpty(PreferenceUtil.getString(context,
                            "CITY_code", ""))) {
                        LogUtil.logWarning(TAG, "NULL=getNowLocation-if");

                        getPicture(PreferenceUtil.getString(context,
                                "CITY_code", ""));

                    } else {
                        LogUtil.logWarning(TAG, "NULL=getNowLocation-else");

                        getPicture("");

                    }

                }

            }
        });
        // 启动定位
        locationClient.startLocation();

    }
    /************************************************
     * 获取街道信息
     *
     */
    private void getTownShip(String townShipCode) {

        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("township", townShipCode);
            jsonObject.put("key", sesskey);
            ApiClient.get(ApiUrls.areaInformationUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.logWarning(HomeNewFragment.TAG, "HOME_TOWN_SHIP=" + "onFailure " + e.toString());
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.logWarning(HomeNewFragment.TAG, "HOME_TOWN_SHIP=" + "onResponse " + response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 释放资源
     */
    @Override
    public void release() {
        if (locationClient != null) locationClient.stopLocation();

        if (timer != null) {
            timer.cancel();
        }
    }

}
