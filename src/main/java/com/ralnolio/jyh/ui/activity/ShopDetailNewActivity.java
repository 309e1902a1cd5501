/*
 * Shows one supplier's profile: name, logo, star rating, address, phone, ratings, follower count
 * and a horizontal list of hot goods. initView binds the views, sets up the goods list and
 * registers with EventBus. initData then takes the supplier id from the launching intent and calls
 * loadSupplier, whose callback fills the views and refills the goods list it shares with the
 * adapter; initView must run first because that callback writes to the views and adapter. Clicks
 * go through onClick to calling, the map, the goods list screen or following. Follow changes
 * update local state and post an EventBusBody, and incoming events either reload the supplier or
 * flip a good's collect flag.
 */
package com.ralnolio.jyh.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.GoodsDetail;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.Supplier;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.GoodsAdapter2;
import com.ralnolio.jyh.ui.fragment.CollectShopFragment;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ShopDetailNewActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView shopLogo;                     //供应商logo
    /**
     * Both name views receive the same supplier_name value in loadSupplier.
     */
    private TextView supplierNameText,shopNameText,saleNumText,                                  //供应商名称、销量
            productNumText,introText;             //产品、简介
    private LinearLayout starsLayout;                         //星级
    private RelativeLayout  phoneLayout;                        //电话
    private ImageView distanceImage;                          //显示距离
    private TextView addressText;                                   //供应商地址
    private TextView serviceText,sendText,shippingText;           //服务、发货、物流
    private TextView followButton,followNumText;                             //关注、粉丝数

    private RecyclerView goodsRecyclerView;                   //热卖爆款
    private GoodsAdapter2 goodsAdapter;

    /**
     * Starts empty but is replaced in initData by the "Shop_id" intent extra, which is null if the
     * extra is missing.
     */
    private String shopId = ""; //供应商ID
    /**
     * Stays empty until loadSupplier succeeds, and onClick ignores phone taps while it is empty.
     */
    private String supplierTel = ""; //供应商电话
    /**
     * Kept as the raw strings from the server and passed unchanged to MapActivity; both
     * coordinates must be non-empty before the map opens.
     */
    private String supplierLongitude = ""; //供应商经度
    private String supplierLatitude = ""; //供应商纬度

    /**
     * A compile-time constant so it can serve as a case label in onRequestPermissionsResult.
     */
    private final int requestCallPhone = 123;
    /**
     * 0 means not followed. onClick and loadSupplier treat any other value as followed.
     */
    private int followed = 0;                  //是否已关注
    /**
     * Reset from the server on each load, then adjusted locally by one on each successful follow
     * or unfollow.
     */
    private int followCount = 0;               //供应商粉丝数
    /**
     * Handed to the adapter in initView and only changed in place afterward, with
     * notifyDataSetChanged called after each change.
     */
    private ArrayList<GoodsDetail> goodsList = new ArrayList<>();  //热卖爆款列表

    /**
     * 供应商详情接口
     */
    private void loadSupplier() {
        try {
            // The session key falls back to an empty string, so the request is still sent for a
            // user who is not logged in.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("supplier_id", shopId);
            jsonObject.put("key", PreferenceUtil.getString(context, "sesskey", ""));

            // Paired with hideLoadingHud, which both callbacks call whatever the outcome.
            showDefaultToast();
            ApiClient.get(ApiUrls.supplierInfoUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.debug("VersionInfo", "onFailure " + e.toString());
                    showErrorMessage("");
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.debug("VersionInfo", "onResponse " + response);
                    hideLoadingHud();
                    // The anonymous TypeReference subclass keeps the generic Result<Supplier>
                    // type, so fastjson can build the nested data object.
                    Result<Supplier> result = JSON.parseObject(response, new TypeReference<Result<Supplier>>() {
                    }.getType());
                    // Only code 200 touches the views and state. Any other code is handed to
                    // handleResultError, and the previous values stay on screen.
                    if (result.code == 200) {
                        followed = result.data.supplier_guanzhu;
                        // Button style mirrors the follow state: white text on one background when
                        // not followed, gray text on another when followed, the same pairs used by
                        // addFollow and cancelFollow.
                        if (followed==0){
                            followButton.setTextColor(getResources().getColor(R.color.white));
                            followButton.setBackgroundResource(R.drawable.bg_shop_guanzhu);
                        }else {
                            followButton.setBackgroundResource(R.drawable.bg_shop_guanzhu0);
                            followButton.setTextColor(getResources().getColor(R.color.text_gray_class));
                        }
                        // The follower count arrives as a string and must parse as an int, e.g.
                        // "12" becomes 12, so later increments and decrements start from the
                        // server value.
                        followCount = Integer.parseInt(result.data.guanzhu_num);
                        addressText.setText(result.data.supplier_address);
                        supplierTel = result.data.supplier_tel;
                        supplierNameText.setText(result.data.supplier_name);
                        shopNameText.setText(result.data.supplier_name);
                        introText.setText(result.data.supplier_intro);
                        followNumText.setText("" + followCount);
                        productNumText.setText("" + result.data.product_num);
                        saleNumText.setText("" + result.data.sale_num);
                        // Clearing before adding makes a reload replace the list rather than
                        // append to it. A null hot_goods leaves the list empty.
                        goodsList.clear();
                        if (result.data.hot_goods != null) {
                            goodsList.addAll(result.data.hot_goods);
                        }
                        supplierLongitude = result.data.supplier_longitude;
                        supplierLatitude = result.data.supplier_latitude;
                        serviceText.setText(result.data.detail_star.server);
                        sendText.setText(result.data.detail_star.send);
                        shippingText.setText(result.data.detail_star.shipping);
                        ImageLoader.getInstance().displayImage(result.data.shop_logo, shopLogo, ShareImageUtils.buildUncachedOptions(R.drawable.defalt_shop));
                        ImageUtils.addStars(context, starsLayout, result.data.star,
                                (int) getResources().getDimension(R.dimen.txtSize_14),(int) getResources().getDimension(R.dimen.txtSize_14));
                    } else {
                        handleResultError(result);
                    }

                    // Runs after both the success and error branches, so the list view is
                    // refreshed even when nothing changed.
                    goodsAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callShop() {
        // Runtime permission checks exist only from API 23 on. Below that the permission is
        // granted at install, so the call is dialed directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The answer comes back asynchronously in onRequestPermissionsResult, which dials
                // only if the permission was granted.
                ActivityCompat.requestPermissions(ShopDetailNewActivity.this,
                        new String[]{
                                Manifest.permission.CALL_PHONE
                        },
                        requestCallPhone);
            } else {
                dialPhone();
            }
        } else {
            dialPhone();
        }
    }

    /**
     * ACTION_CALL places the call without opening the dialer, so it needs CALL_PHONE. A tel of
     * "123" becomes the URI "tel:123".
     */
    private void dialPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + supplierTel));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case requestCallPhone:
                // The length check is needed because the grant array can be empty when the
                // permission request is cancelled.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialPhone();
                } else {
                    showErrorMessage("");
                }
                break;
            default:
                // Request codes this screen did not issue go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 加关注
     */
    private void addFollow() {
        // Following requires a session key. Without one an error message is shown and no request
        // is sent, unlike cancelFollow, which opens the login screen.
        String sesskey = PreferenceUtil.getString(this, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            showErrorMessage("");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sesskey);
            jsonObject.put("supplier_id", shopId);

            showDefaultToast();
            LogUtil.debug("VersionInfo", "supplier_id " + shopId);
            ApiClient.get(ApiUrls.addCollectSupplierUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.debug("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.debug("VersionInfo", "onResponse " + response);
                    Result<Integer> result = JSON.parseObject(response, new TypeReference<Result<Integer>>() {
                    }.getType());

                    // The count is updated locally instead of reloading the supplier, e.g. 5
                    // followers become 6, and followed is set to 1 so the next tap unfollows.
                    if (result.code == 200) {
                        followCount++;
                        followNumText.setText("" + followCount);
                        followed = 1;
                        followButton. setBackgroundResource(R.drawable.bg_shop_guanzhu0);
                        followButton.setTextColor(getResources().getColor(R.color.text_gray_class));
                        // Tells other subscribers which supplier was followed: the ADD marker plus
                        // shopId in the name field.
                        EventBusBody eventBusBody=new EventBusBody();
                        eventBusBody.fromActivity= CollectShopFragment.ADD;
                        eventBusBody.name=shopId;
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
     * 取消关注
     */
    private void cancelFollow() {
        String sesskey = PreferenceUtil.getString(this, "sesskey", "");
        // Unfollowing with no session key opens the login screen instead of sending a request.
        if (TextUtils.isEmpty(sesskey)) {
            startNewActivity(UserLoginActivity.class);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sesskey);
            jsonObject.put("supplier_id", shopId);

            showDefaultToast();
            ApiClient.get(ApiUrls.delCollectSupplierUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.debug("VersionInfo", "onFailure " + e.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.debug("VersionInfo", "onResponse " + response);
                    Result<Integer> result = JSON.parseObject(response, new TypeReference<Result<Integer>>() {
                    }.getType());

                    // The mirror of addFollow's success path: e.g. 6 followers become 5, followed
                    // returns to 0, and the DEL marker is posted with shopId.
                    if (result.code == 200) {
                        followCount--;
                        followNumText.setText("" + followCount);
                        followed = 0;
                        followButton.setTextColor(getResources().getColor(R.color.white));
                        followButton. setBackgroundResource(R.drawable.bg_shop_guanzhu);
                        EventBusBody eventBusBody=new EventBusBody();
                        eventBusBody.fromActivity= CollectShopFragment.DEL;
                        eventBusBody.name=shopId;
                        EventBus.getDefault().post(eventBusBody);
                        LogUtil.debug("","supplier_id:"+shopId);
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
    protected void initView() {
        // The layout must be set before any findViewById call below, or those calls would return
        // null.
        setContentView(R.layout.activity_shop_detail_new);
        setTitleText("");
        // Registered here and unregistered in onDestroy, so events reach this screen only while it
        // exists.
        EventBus.getDefault().register(this);
        PullToRefreshScrollView refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_scroll_view);
        // Pull-to-refresh is turned off, so the view only scrolls. A reload happens only through a
        // "Refurbish" event.
        refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

        shopLogo=(CircleImageView)findViewById(R.id.img_supplier);       //供应商logo
        supplierNameText=(TextView)findViewById(R.id.tv_supplier_name);      //供应商名称
        shopNameText=(TextView)findViewById(R.id.tv_shop_name);              //供应商名称
        starsLayout=(LinearLayout)findViewById(R.id.ll_stars);               //供应商星星
        saleNumText=(TextView)findViewById(R.id.tv_xiao_liang);             //销量
        productNumText=(TextView)findViewById(R.id.tv_chanpin);              //产品
        phoneLayout=(RelativeLayout)findViewById(R.id.ll_phone_click);           //拔打客服电话
        distanceImage=(ImageView)findViewById(R.id.tv_supplier_distance);     //供应商地址距离
        addressText=(TextView)findViewById(R.id.tv_supplier_address);         //供应商地址
        serviceText=(TextView)findViewById(R.id.tv_fuwu);                    //服务
        sendText=(TextView)findViewById(R.id.tv_fahuo);                      //发货
        shippingText=(TextView)findViewById(R.id.tv_wuliu);                    //物流
        introText=(TextView)findViewById(R.id.tv_jieshao);                     //简介
        followButton=(TextView)findViewById(R.id.tv_guanzhu);                      //关注
        followNumText=(TextView)findViewById(R.id.tv_fen_num);                      //关注粉丝

         //热卖爆款
        goodsRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_goods);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // The hot goods scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        goodsRecyclerView.setLayoutManager(layoutManager);
        goodsAdapter = new GoodsAdapter2(context, goodsList);
        goodsRecyclerView.setAdapter(goodsAdapter);

        // Every clickable view shares this activity's onClick, which picks the action by view id.
        phoneLayout.setOnClickListener(this);
        followButton.setOnClickListener(this);
        findViewById(R.id.rl_address_click).setOnClickListener(this);       //地图
        findViewById(R.id.tv_more).setOnClickListener(this);                  //全部商品
    }

    @Override
    protected void initData() {
        // The same "Shop_id" key is used when opening GoodsListShopActivity, so both screens read
        // the id the same way.
        shopId = getIntent().getStringExtra("Shop_id");
        loadSupplier();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_phone_click:
                // Taps before a phone number has loaded do nothing.
                if (!TextUtils.isEmpty(supplierTel)) {
                    callShop();
                }
                break;
            case R.id.rl_address_click: //地图
                // With either coordinate missing an error is shown and the map screen is not
                // opened.
                if (TextUtils.isEmpty(supplierLongitude) || TextUtils.isEmpty(supplierLatitude)) {
                    showErrorMessage("");
                    return;
                }
                intent = new Intent(context, MapActivity.class);
                intent.putExtra(MapActivity.longitudeKey, supplierLongitude);
                intent.putExtra(MapActivity.latitudeKey, supplierLatitude);
                startActivity(intent);
                break;
            case R.id.tv_guanzhu:
                // The current follow state decides the action, so a tap after a successful follow
                // unfollows.
                if (followed == 0) {
                    addFollow();
                } else {
                    cancelFollow();
                }
                break;
            case R.id.tv_more:
                intent = new Intent(context,GoodsListShopActivity.class);
                intent.putExtra("Shop_id",shopId);
                startActivity(intent);
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新供应商信息及更新商品收藏状态
     */
    @Subscribe
    public void onEventMainThread(EventBusBody eventBusBody) {
        // Only three marker strings are handled, and any other fromActivity value is ignored.
        // "Refurbish" reloads the whole supplier.
        if (eventBusBody.fromActivity.equals("Refurbish")) {
            loadSupplier();
        }else if (eventBusBody.fromActivity.equals("GOODS_ADD")) {
            // A linear scan of the whole list sets every good whose id matches the event's name to
            // collected, refreshing the adapter once per match.
            for(int i=0;i<goodsList.size();i++){
                if(goodsList.get(i).goods_id.equals(eventBusBody.name)){
                    goodsList.get(i).collect_goods=1;
                    goodsAdapter.notifyDataSetChanged();
                }
            }
        }else if (eventBusBody.fromActivity.equals("GOODS_CANCLE")) {
            // Same scan as for "GOODS_ADD", but it marks matching goods as not collected.
            for(int i=0;i<goodsList.size();i++){
                if(goodsList.get(i).goods_id.equals(eventBusBody.name)){
                    goodsList.get(i).collect_goods=0;
                    goodsAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
