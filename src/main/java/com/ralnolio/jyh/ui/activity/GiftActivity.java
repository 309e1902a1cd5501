/*
 * Fetches one gift record for the logged-in user and fills the screen with its amounts, messages,
 * gift name and image. `initData` and pull-down both call `loadGift`. `loadGift` checks for a
 * session key, then requests the gift info. On a 200 result it decides from the VIP, purchase and
 * allowance flags whether the claim button is green and opens the submit screen, or is gray. The
 * `giftInfo` field holds the last loaded gift and is read by the click listeners when clicked.
 * `EventBus` events either reload the data or turn the claim button gray without reloading.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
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
import com.ralnolio.jyh.http.Bean.EventBusGift;
import com.ralnolio.jyh.http.Bean.Gift;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.http.exception.CipherException;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.CircleImageView;

import java.io.IOException;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftActivity extends BaseActivity implements View.OnClickListener{

    private PullToRefreshScrollView scrollView;

    private TextView getGiftButton;
    private TextView lastMoneyView;
    private TextView lastMonthTipView;
    private TextView monthTipView;


    private TextView goodsName;
    private CircleImageView goodsHead;
    private TextView specText;

    private int page = 1;

    private TextView goodsButton;

    /**
     * Starts as an empty bean and is replaced on each successful load; click listeners read this
     * field at click time, so they use the most recently loaded gift.
     */
    private Gift.GiftInfoBean giftInfo = new Gift.GiftInfoBean();
    private TextView smallMoneyMonthView;
    private TextView smallMoneyLastView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_gift_new);
        setTitleText("");
        // The title bar's right-hand text opens the full gift list screen.
        setRightText("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewActivity(GiftListActivity.class);
            }
        });

        getGiftButton = (TextView) findViewById(R.id.tv_lingqu);
        goodsButton = (TextView) findViewById(R.id.tv_see_goods);
        lastMoneyView = (TextView) findViewById(R.id.tv_last_money);
        smallMoneyLastView = (TextView) findViewById(R.id.tv_money_xiao_last);
        smallMoneyMonthView = (TextView) findViewById(R.id.tv_money_xiao_month);
        lastMonthTipView = (TextView) findViewById(R.id.tv_last_month_tishi);
        monthTipView = (TextView)findViewById(R.id.tv_month_tishi);
        goodsHead = (CircleImageView) findViewById(R.id.goods_head);
        goodsName = (TextView) findViewById(R.id.goods_name);
        specText = (TextView)findViewById(R.id.tv_guige);
        goodsButton.setOnClickListener(this);
        // Hidden until a response carries a goods id.
        goodsButton.setVisibility(View.GONE);

        EventBus.getDefault().register(this);
        scrollView = (PullToRefreshScrollView)findViewById(R.id.refresh_scroll_view);
        // Only pull-down is enabled; pull-up does nothing.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadGift();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    @Override
    protected void initData() {
       loadGift();
    }

    /**
     * With no stored session key the spinner is stopped, login opens and no request is sent.
     */
    private void loadGift() {
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sesskey)) {
            scrollView.onRefreshComplete();
            startNewActivity(UserLoginActivity.class);
            return;
        }
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("key", sesskey);
            // Unlike the paged screens, the hud is shown on every load, pull-down included.
            showDefaultToast();
            try {
                ApiClient.get(ApiUrls.giftInfoUrl, params, new ResponseCallback() {
                    @Override
                    public void onFailure(Request response, ApiException exception) {
                        scrollView.onRefreshComplete();
                        hideLoadingHud();
                        showErrorMessage("");
                    }

                    @Override
                    public void onResponse(String jsonString) {
                        Log.e("jsonString",jsonString);
                        hideLoadingHud();
                        scrollView.onRefreshComplete();
                        Result<Gift> result = JSON.parseObject(jsonString,
                                new TypeReference<Result<Gift>>() {
                                }.getType());
                        if (result.code == 200){
                            Random random = new Random();
                            // Numbers become text through string concatenation. Both small-amount
                            // views show `min_active_amount`.
                            lastMoneyView.setText(""+result.data.getLast_month());
                            smallMoneyLastView.setText(""+result.data.getMin_active_amount());
                            smallMoneyMonthView.setText(""+result.data.getMin_active_amount());
                            lastMonthTipView.setText(result.data.getLast_message());
                            monthTipView.setText(result.data.getThis_message());
                            giftInfo = result.data.getGift_info();
                            if (!TextUtils.isEmpty(giftInfo.getContent())) {

                            }
                            goodsName.setText(giftInfo.getGift_name());
                            ImageLoader.getInstance().displayImage(giftInfo.getImage_url(),goodsHead,ShareImageUtils
                                    .buildCachedOptions(R.drawable.defalt_goods_head));

                            // The goods button shows only when the goods id is neither "0" nor
                            // empty. Its listener then opens the goods detail screen with that id.
                            if (giftInfo.getGoods_id().equals("0")||giftInfo.getGoods_id().equals("")) {
                                 goodsButton.setVisibility(View.GONE);
                            }else {
                                goodsButton.setVisibility(View.VISIBLE);
                                goodsButton.setText("查看商城商品");
                                goodsButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(GiftActivity.this,GoodsDetailActivity.class);
                                        intent.putExtra("goodsId",giftInfo.getGoods_id());
                                        startActivity(intent);
                                    }
                                });
                            }


                            // Button states, checked in order: not VIP (`is_vip` 0 or less) gives
                            // a gray button opening the VIP screen. A VIP with `is_purchase` 1
                            // gets a gray button. A VIP whose `last_allow` is not 1 also gets a
                            // gray button. Otherwise the button is green, e.g. `is_vip` 1,
                            // `is_purchase` 0 and `last_allow` 1.
                            if (result.data.getIs_vip() > 0) {
                                if (result.data.getIs_purchase() == 1) {
                                    goodsButton.setVisibility(View.GONE);
                                    getGiftButton.setVisibility(View.VISIBLE);
                                    getGiftButton.setText("");
                                    getGiftButton.setTextColor(getResources().getColor(R.color.gray_1));
                                    getGiftButton.setBackgroundResource(R.drawable.yue_li_gray);

                                    // Returns from `onResponse` early, so the green setup below is
                                    // skipped.
                                    return;
                                }
                                // Only a `last_allow` of exactly 1 allows claiming; 0, 2 or any
                                // other value greys the button.
                                if (result.data.getLast_allow() != 1) {
                                    goodsButton.setVisibility(View.GONE);
                                    getGiftButton.setVisibility(View.VISIBLE);
                                    getGiftButton.setText("");
                                    getGiftButton.setTextColor(getResources().getColor(R.color.gray_1));
                                    getGiftButton.setBackgroundResource(R.drawable.yue_li_gray);

                                    return;
                                }
                                getGiftButton.setVisibility(View.VISIBLE);
                                getGiftButton.setText("");
                                getGiftButton.setTextColor(getResources().getColor(R.color.white));
                                getGiftButton.setBackgroundResource(R.drawable.yue_li_green);
                                // Opens the submit screen with the current gift's id under
                                // `GIFT_ID`.
                                getGiftButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent in = new Intent(GiftActivity.this, SubmitGiftActivity.class);
                                        in.putExtra("GIFT_ID",giftInfo.getId());
                                        startActivity(in);
                                    }
                                });
                            } else {
                                goodsButton.setVisibility(View.GONE);
                                getGiftButton.setVisibility(View.VISIBLE);
                                getGiftButton.setTextColor(getResources().getColor(R.color.gray_1));
                                getGiftButton.setBackgroundResource(R.drawable.yue_li_gray);
                                getGiftButton.setText("");

                                getGiftButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent in = new Intent(context, VipActivity.class);
                                        startActivity(in);
                                    }
                                });
                            }
                        } else if (result.code == 400) {
                            showErrorMessage(result.msg);
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            } catch (CipherException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody eventBusBody) {
        // Reloads only when the event comes from a source named "Refurbish" or from the
        // payment-way selection screen's tag; other sources are ignored.
        if (eventBusBody.fromActivity.equals("Refurbish") ||
                eventBusBody.fromActivity.equals(PayWaySelectActivity.TAG)) {
            loadGift();
        }
    }

    @Subscribe
    public void onEventMainThread(EventBusGift eventBusGift) {
        // Turns the claim button gray locally, without reloading, when the event reports the gift
        // as taken.
        if (eventBusGift.isLing()) {

            goodsButton.setVisibility(View.GONE);
            getGiftButton.setText("");
            getGiftButton.setTextColor(getResources().getColor(R.color.gray_1));
            getGiftButton.setBackgroundResource(R.drawable.yue_li_gray);
        }
    }

}
