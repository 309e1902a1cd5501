/*
 * Shows one supplier's shop page and lets the user follow or unfollow it. initView binds the
 * views, sizes the banner, wires the hot-goods grid and click targets, and registers with
 * EventBus; initData then starts the arrow bounce and calls loadShopInfo, whose response fills the
 * header, stats, star rows, banner and the hotGoods list that the grid adapter reads. onClick
 * toggles the intro panel, opens the full goods list or the map, or dials the shop after a
 * permission check, and switches between followShop and unfollowShop according to collectState.
 * After a 200 reply, follow and unfollow update collectCount and the icon locally and broadcast an
 * EventBusBody; incoming EventBus events either reload the page or flip the collected flag of
 * matching hot goods, and the registration is dropped in onDestroy.
 */
package com.ralnolio.jyh.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.GoodsDetail;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.Supplier;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.newall.feature.details.GoodsDetailsActivity;
import com.ralnolio.jyh.ui.adapter.ShopCollectGoodsAdapter;
import com.ralnolio.jyh.ui.fragment.CollectShopFragment;
import com.ralnolio.jyh.view.BannerLayout;
import com.ralnolio.jyh.view.CircleImageView;
import com.ralnolio.jyh.view.ExpandGridView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts true with detailLayout hidden; while true a tap on rl_click_show shows the panel and
     * sets it false, while false a tap hides the panel and sets it true, and the arrow image and
     * bounce direction follow the same flag.
     */
    private boolean expanded = true;
    private TextView shopIntroView;
    private TextView fansCountView;
    private TextView salesView;
    private TextView productCountView;
    private TextView nameView;
    private TextView addressView;
    private TextView introText;
    private TextView introTextSecond;
    private TextView phoneView;
    private TextView serviceView;
    private TextView deliveryView;
    private TextView logisticsView;
    /**
     * Replaced in initView by the "Shop_id" intent extra, which getStringExtra returns as null
     * when the extra is absent; the value is sent as supplier_id in every request and forwarded to
     * the goods list screen.
     */
    private String shopId = "";
    private ImageView collectImage;
    private LinearLayout detailLayout;
    private LinearLayout starLayout;
    private ImageView introArrow;
    private BannerLayout bannerLayout;
    private RelativeLayout collectLayout;
    private CircleImageView shopImage;
    private ScrollView scrollView;
    private ExpandGridView goodsGrid;
    private ShopCollectGoodsAdapter adapter;
    /**
     * The adapter is created on this list, so each load clears and refills it in place rather than
     * reassigning the field, and every change is followed by notifyDataSetChanged.
     */
    private ArrayList<GoodsDetail> hotGoods = new ArrayList<GoodsDetail>();
    private ArrayList<String> banners = new ArrayList<String>();
    /**
     * Seeded from guanzhu_num on each load, then moved by one locally after a successful follow or
     * unfollow instead of reloading the page.
     */
    private int collectCount;
    private View emptyView;
    private String phone;
    /**
     * Both stay null until a successful load fills them; the address tap needs both non-empty
     * before opening the map.
     */
    private String latitude, longitude;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shop_detail);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_hide);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_show);
        collectImage = (ImageView) findViewById(R.id.img_collect);
        collectLayout = (RelativeLayout) findViewById(R.id.rl_collect);
        // Registered here and unregistered in onDestroy; EventBus requires the class to declare a
        // @Subscribe method, which is onEventMainThread below.
        EventBus.getDefault().register(this);
        shopIntroView = (TextView) findViewById(R.id.tv_shop_jieshao);
        fansCountView = (TextView) findViewById(R.id.tv_fen);
        salesView = (TextView) findViewById(R.id.tv_xiaoliang);
        productCountView = (TextView) findViewById(R.id.tv_chanpin);
        nameView = (TextView) findViewById(R.id.tv_name);
        addressView = (TextView) findViewById(R.id.tv_address);
        introText = (TextView) findViewById(R.id.tv_shop_jieshao);
        introTextSecond = (TextView) findViewById(R.id.tv_shop_jieshao1);
        phoneView = (TextView) findViewById(R.id.tv_phone);


        serviceView = (TextView) findViewById(R.id.tv_service);
        deliveryView = (TextView) findViewById(R.id.tv_fahuo);
        logisticsView = (TextView) findViewById(R.id.tv_wuliu);
        shopImage = (CircleImageView) findViewById(R.id.img_shop);
        // Read after setContentView but before any request, because loadShopInfo from initData
        // depends on it.
        shopId = getIntent().getStringExtra("Shop_id");
        detailLayout = (LinearLayout) findViewById(R.id.ll_show);
        starLayout = (LinearLayout) findViewById(R.id.ll_star);
        introArrow = (ImageView) findViewById(R.id.img_jieshao_click);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        goodsGrid = (ExpandGridView) findViewById(R.id.gridview_shop);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id
                .rl_bl_title_click);
        int screeWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The product is computed before the division so integer truncation happens only once,
        // e.g. width 1080 gives 1080 * 460 = 496800, and 496800 / 750 = 662 px, whereas dividing
        // first would give 1 * 460 = 460.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl
                .getLayoutParams();
        // keep the banner area at a 750:460 aspect ratio
        layoutParams.height = screeWidth * 460 / 750;
        rl.setLayoutParams(layoutParams);
        // The list is still empty here; the grid fills only when loadShopInfo's response arrives.
        adapter = new ShopCollectGoodsAdapter(context, hotGoods);

        emptyView = findViewById(R.id.rl_empty);
        TextView tvEmpty = (TextView) findViewById(R.id.tv_empty_view);
        // The empty view is attached to the grid only after a successful load, so no placeholder
        // shows before data arrives or after an error reply.
        tvEmpty.setText("没有找到热销商品");
        goodsGrid.setAdapter(adapter);
        goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions come from the grid backed by hotGoods, so the checks only skip taps
                // while the list is empty.
                if (position >= 0 && hotGoods.size() > 0) {
                    GoodsDetailsActivity.start(context, hotGoods.get(position).goods_id);
                }
            }
        });
        bannerLayout = (BannerLayout) findViewById(R.id.bl_shop);
        // All six targets share this activity as listener and are told apart by view id in
        // onClick.
        findViewById(R.id.rl_click_show).setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_collect).setOnClickListener(this);
        findViewById(R.id.tv_more).setOnClickListener(this);
        findViewById(R.id.rl_address_click).setOnClickListener(this);
        findViewById(R.id.tv_phone).setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // Bounces upward to match the initial expanded = true state, in which the detail panel is
        // hidden.
        startArrowAnimation(true);
        loadShopInfo();
    }

    /**
     * The arrow starts 10 px above its rest position when isUp is true (distance -10) or 10 px
     * below when false, and slides back to 0 every 700 ms without end; the overshoot tension of
     * 0.8 makes it pass the rest point slightly before settling. clearAnimation first stops the
     * previous loop so only one direction runs.
     */
    private void startArrowAnimation(boolean isUp) {
        int distance = 10;
        if (isUp) {
            distance = -distance;
        }
        TranslateAnimation rotateAnim = new TranslateAnimation(0, 0, distance, 0);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setInterpolator(new OvershootInterpolator(0.8f));
        rotateAnim.setFillAfter(true);
        rotateAnim.setDuration(700);
        introArrow.clearAnimation();
        introArrow.setAnimation(rotateAnim);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_click_show:
                if (expanded) {
                    expanded = false;
                    detailLayout.setVisibility(View.VISIBLE);
                    introArrow.setImageResource(R.drawable.arrow_shop1);
                    startArrowAnimation(false);
                } else {
                    expanded = true;
                    introArrow.setImageResource(R.drawable.arrow_shop0);
                    startArrowAnimation(true);
                    detailLayout.setVisibility(View.GONE);
                }

                break;
            case R.id.rl_back:
                exitActivity();
                break;
            case R.id.rl_collect:
                // collectState comes from supplier_guanzhu on load and is set to 0 or 1 by the
                // follow calls; 0 routes to follow and any other value to unfollow.
                if (collectState == 0) {
                    followShop();
                } else {
                    unfollowShop();
                }
                break;
            case R.id.tv_more:
                intent = new Intent(context, GoodsListShopActivity.class);
                intent.putExtra("Shop_id", shopId);
                startActivity(intent);
                break;
            case R.id.rl_address_click:
                // The coordinates are strings taken straight from the last successful load and
                // passed to MapActivity under its own keys.
                if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                    intent = new Intent(context, MapActivity.class);
                    intent.putExtra(MapActivity.longitudeKey, longitude);
                    intent.putExtra(MapActivity.latitudeKey, latitude);
                    startActivity(intent);
                } else {
                    showErrorMessage("");
                }
                break;
            case R.id.tv_phone:
                // phone holds supplier_tel from the last load; only the positive button goes on to
                // the permission check, and the negative button has no listener, so it just
                // dismisses.
                if (!TextUtils.isEmpty(phone)) {
                    DialogUtils.createMessageDialog(context, "" + phone + "\n").setTitle("")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    checkCallPermission();
                                }
                            })
                            .setNegativeButton("", null).show();

                } else {
                    showErrorMessage("");
                }
                break;
        }
    }

    private Animation hideAnimation;
    private Animation showAnimation;

    /**
     * Matched in onRequestPermissionsResult to tell this request apart from any other result
     * delivered to the activity.
     */
    private final int CALL_PERMISSION_REQUEST = 123;

    /**
     * Below API 23 the permission is granted at install time, so the call starts directly; on 23
     * and above a missing grant triggers the system prompt, whose answer comes back through
     * onRequestPermissionsResult instead of returning here.
     */
    private void checkCallPermission() {
        if (Build.VERSION.SDK_INT >= 23) {//如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有权限
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                //请求权限
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CALL_PHONE
                }, CALL_PERMISSION_REQUEST);
            } else {
                callPhone();
            }
        } else {
            callPhone();
        }


    }

    /**
     * ACTION_CALL places the call without a further dialer confirmation and needs CALL_PHONE, so
     * it is reached only from checkCallPermission or after a grant.
     */
    private void callPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CALL_PERMISSION_REQUEST:
                //如果用户同意授权，则拨打电话
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    showErrorMessage("");
                }
                break;
            default:
                // Other request codes go to the base class unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * Requests the shop data with supplier_id and the stored session key, falling back to the
     * preference default when none is stored; it runs from initData and again whenever a
     * "Refurbish" event arrives, and the loading indicator is hidden on both the failure and the
     * response paths.
     */
    private void loadShopInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("supplier_id", shopId);
            String key = PreferenceUtil.getString(context, "sesskey", "");
            jsonObject.put("key", key);
            showDefaultToast();
            ApiClient.postWithoutCookie(ApiUrls.supplierInfoUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(com.squareup.okhttp.Request call, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    showErrorMessage("");
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("VersionInfo", "onResponse " + response);

                    hideLoadingHud();
                    // The TypeReference keeps the generic Supplier type, which fastjson would
                    // otherwise lose and leave data as a plain JSON object.
                    Result<Supplier> result = JSON.parseObject(response, new TypeReference<Result<Supplier>>() {
                    }.getType());
                    if (result.code == 200) {
                        // The follow icon is chosen from the same value that onClick later reads,
                        // so the icon and the next action stay in step.
                        collectState = result.data.supplier_guanzhu;
                        collectImage.setImageResource(collectState == 0 ? R.drawable.shou0 : R.drawable.shou1);

                        addressView.setText(result.data.supplier_address);
                        phoneView.setText(result.data.supplier_tel);
                        phone = result.data.supplier_tel;
                        nameView.setText(result.data.supplier_name);
                        introText.setText(result.data.supplier_intro);
                        introTextSecond.setText(result.data.supplier_intro);

                        // guanzhu_num arrives as a string and must parse as a decimal integer,
                        // because the count is later incremented and decremented as an int.
                        collectCount = Integer.parseInt(result.data.guanzhu_num);
                        fansCountView.setText(collectCount + "");
                        productCountView.setText("" + result.data.product_num);
                        salesView.setText("" + result.data.sale_num);
                        hotGoods.clear();
                        // The server's hot goods replace the previous contents, so a reload after
                        // "Refurbish" does not duplicate entries.
                        hotGoods.addAll(result.data.hot_goods);
                        goodsGrid.setEmptyView(emptyView);
                        longitude = result.data.supplier_longitude;
                        latitude = result.data.supplier_latitude;
                        serviceView.setText(result.data.detail_star.server);
                        deliveryView.setText(result.data.detail_star.send);
                        logisticsView.setText(result.data.detail_star.shipping);
                        ImageLoader.getInstance().displayImage(result.data.shop_logo, shopImage, ShareImageUtils.buildUncachedOptions(R.drawable.defalt_shop));
                        // Uses the 14 sp text-size dimension for both star sizes so the stars line
                        // up with the surrounding text.
                        ImageUtils.addStars(context, starLayout, result.data.star, (int) getResources().getDimension(R.dimen.txtSize_14), (int) getResources().getDimension(R.dimen.txtSize_14));
                        banners.clear();
                        banners.addAll(result.data.supplier_banner);
                        // The banner is hidden when the supplier has no banner images, e.g. an
                        // empty supplier_banner list leaves only the header visible.
                        if (banners.size() > 0) {
                            bannerLayout.setVisibility(View.VISIBLE);
                            bannerLayout.setViewUrls(banners);
                        } else {
                            bannerLayout.setVisibility(View.GONE);
                        }

                    } else {
                        handleResultError(result);
                    }
                    // Runs on both the success and the error branches, so the grid always redraws
                    // from the current list.
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while building the JSON body or starting the request.
            e.printStackTrace();
        }
    }

    /**
     * 0 means not followed, 1 means followed.
     */
    private int collectState = 0;

    /**
     * Without a session key it shows an error and returns before any request, whereas unfollowShop
     * opens the login screen in the same case. On success it bumps the fan count, shows the filled
     * icon, sets collectState to 1 and posts an ADD event carrying shopId so CollectShopFragment
     * can add the shop; a failure only hides the loading indicator and leaves the state unchanged.
     */
    private void followShop() {
        String key = PreferenceUtil.getString(this, "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            showErrorMessage("");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", key);
            jsonObject.put("supplier_id", shopId);
            showDefaultToast();
            LogUtil.log("VersionInfo", "jsonObject " + jsonObject.toString());
            ApiClient.postWithoutCookie(ApiUrls.addCollectSupplierUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(com.squareup.okhttp.Request call, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.log("VersionInfo", "onResponse " + response);
                    Result<Integer> result = JSON.parseObject(response, new TypeReference<Result<Integer>>() {
                    }.getType());
                    if (result.code == 200) {
                        collectCount++;
                        fansCountView.setText(collectCount + "");
                        collectImage.setImageResource(R.drawable.shou1);
                        collectState = 1;
                        EventBusBody eventBusBody = new EventBusBody();
                        eventBusBody.fromActivity = CollectShopFragment.ADD;
                        eventBusBody.name = shopId;
                        // Posted only after the server confirms, so listeners never see a follow
                        // that did not happen.
                        EventBus.getDefault().post(eventBusBody);
                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors followShop: it decrements the fan count, restores the empty icon, resets
     * collectState to 0 and posts a DEL event with shopId. Without a session key it opens
     * UserLoginActivity instead of sending the request.
     */
    private void unfollowShop() {
        String key = PreferenceUtil.getString(this, "sesskey", "");
        if (TextUtils.isEmpty(key)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", key);
            jsonObject.put("supplier_id", shopId);
            showDefaultToast();

            ApiClient.postWithoutCookie(ApiUrls.delCollectSupplierUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(com.squareup.okhttp.Request call, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.log("VersionInfo", "onResponse " + response);
                    Result<Integer> result = JSON.parseObject(response, new TypeReference<Result<Integer>>() {
                    }.getType());
                    if (result.code == 200) {
                        collectCount--;
                        fansCountView.setText(collectCount + "");
                        collectImage.setImageResource(R.drawable.shou0);
                        collectState = 0;
                        EventBusBody eventBusBody = new EventBusBody();
                        eventBusBody.fromActivity = CollectShopFragment.DEL;
                        eventBusBody.name = shopId;
                        EventBus.getDefault().post(eventBusBody);
                        LogUtil.log("", "supplier_id:" + shopId);
                    } else {
                        handleResultError(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in initView so the bus no longer delivers events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody event) {
        if (event.fromActivity.equals("Refurbish")) {
            // A full reload rebuilds the hot goods, counts and follow state from the server.
            loadShopInfo();
        } else if (event.fromActivity.equals("GOODS_ADD")) {
            // Every hot good whose goods_id equals event.name gets collect_goods set to 1, and the
            // grid is refreshed after each match.
            for (int i = 0; i < hotGoods.size(); i++) {
                if (hotGoods.get(i).goods_id.equals(event.name)) {
                    hotGoods.get(i).collect_goods = 1;
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (event.fromActivity.equals("GOODS_CANCLE")) {
            // Same scan as above, but it clears collect_goods to 0 for goods whose collection was
            // cancelled.
            for (int i = 0; i < hotGoods.size(); i++) {
                if (hotGoods.get(i).goods_id.equals(event.name)) {
                    hotGoods.get(i).collect_goods = 0;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
