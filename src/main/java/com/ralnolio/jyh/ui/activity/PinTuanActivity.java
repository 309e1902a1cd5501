/*
 * Shows one group-buy team for a product and lets a logged-in user join it, either directly or
 * through a bottom-sheet dialog for choosing attributes. Setup wires the views and
 * pull-to-refresh. It then starts a one-second countdown, builds the dialog, and requests the team
 * detail. The team response fills the shared goodsAttrs list, which the dialog's adapter reads,
 * and sets the countdown's remainingSeconds, which the timer task decrements. Confirming in the
 * dialog copies each in-dialog choice into its confirmed choice and submits an order. A successful
 * order opens checkout; an EventBus "Refurbish" event reloads the team.
 */
package com.ralnolio.jyh.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.util.DateUtil;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.GoPinTuan;
import com.ralnolio.jyh.http.Bean.GoodsAttribute;
import com.ralnolio.jyh.http.Bean.GoodsAttrprice;
import com.ralnolio.jyh.http.Bean.GoodsConfir;
import com.ralnolio.jyh.http.Bean.GoodsDetailPinTuan;
import com.ralnolio.jyh.http.Bean.GoodsParam;
import com.ralnolio.jyh.http.Bean.OrderConfirm;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.Shop;
import com.ralnolio.jyh.http.Bean.TeamBean;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.GoodsAttributeAdapter;
import com.ralnolio.jyh.view.CircleImageView;
import com.ralnolio.jyh.view.ExpandListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * @desc:拼团
 */
public class PinTuanActivity extends BaseActivity implements DialogInterface.OnCancelListener, View.OnClickListener {
    /**
     * teamId comes from the launching intent; goodsId stays null until a team response carrying
     * goods arrives.
     */
    private String teamId, goodsId;
    private String sessKey;
    private int screenWidth;
    private TextView tvShopName, tvGoodsName, tvDesc, tvGoodsPrice;
    private ExpandListView lvGoodsAttr;
    private ImageView imgGoods;
    private CircleImageView imgDialogGoods, headImage;
    private Dialog dialog;
    private TextView tvSpecDialog;
    private TextView tvSelectSpec;
    private TextView tvStock;
    private TextView tvNewPrice, tvTeamName, tvTuanTime, btnJoin;
    private EditText etGoodsNum;
    /**
     * groupId stays null until a team response with goods arrives, and onClick refuses to submit
     * until then. goodsAttrIds holds the confirmed attribute ids joined by commas and stays ""
     * until updateSelectedPrice finds at least one attribute.
     */
    private String groupId, goodsAttrIds = "";
    /**
     * Shared by reference with attrAdapter, so it is cleared and refilled in place rather than
     * replaced. Each entry keeps two indexes into its attr_value list: selected for the dialog and
     * selectedSure for the confirmed choice.
     */
    public ArrayList<GoodsAttribute> goodsAttrs = new ArrayList<GoodsAttribute>();
    /**
     * Base group price; the price deltas of the chosen attributes are added to it.
     */
    private double groupPrice;
    private PullToRefreshScrollView refreshScrollView;
    public GoodsAttributeAdapter attrAdapter;
    private ArrayList<String> galleryUrls = new ArrayList<String>();
    /**
     * Team differ_num, shown in front of the countdown only when it is positive.
     */
    private int differNum;
    private Timer countdownTimer;
    /**
     * Seconds left for the team, computed from server times and decremented once per timer tick.
     */
    private long remainingSeconds = 0;

    /**
     * Runs on the Timer's background thread and posts each update to the UI thread, because views
     * may only be touched there. With remainingSeconds 2, the ticks show 2000, 1000 and 0 ms. The
     * next tick finds -1 and switches to the expired branch. If a tick runs before any response
     * has set the value, it shows 0 and leaves -1, so later ticks take the expired branch until
     * loadTeamDetail assigns a new value.
     */
    private TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The >= 0 test lets zero be shown once before the expired branch takes over.
                    if (remainingSeconds >= 0) {
                        // formatCountdown takes milliseconds, so seconds are multiplied by 1000.
                        tvTuanTime.setText((differNum > 0 ? (differNum + "") : "") + DateUtil.formatCountdown(remainingSeconds * 1000));
                        remainingSeconds--;
                    } else {
                        // This branch repeats on every later tick, because the timer keeps
                        // running; it shows zero and keeps the join button disabled and gray.
                        tvTuanTime.setText((differNum > 0 ? (differNum + "") : "") + DateUtil.formatCountdown(0));
                        btnJoin.setEnabled(false);
                        btnJoin.setClickable(false);
                        btnJoin.setBackgroundResource(R.drawable.bg_stroke_gray_fill_new);
                        btnJoin.setText("");
                    }
                }
            });
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pindan);
        setTitleText("");
        EventBus.getDefault().register(this);
        // The extra key is read exactly as spelled here, so a launcher must use the same key.
        teamId = getIntent().getStringExtra("TEAD_ID");
        // initSpecDialog reads screenWidth to size the dialog body, so it must be set before
        // initData runs.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        imgGoods = (ImageView) findViewById(R.id.img_goods);
        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        headImage = (CircleImageView) findViewById(R.id.img_head);
        tvTeamName = (TextView) findViewById(R.id.tv_tuan_name);
        tvTuanTime = (TextView) findViewById(R.id.tv_tuan_time);
        btnJoin = (TextView) findViewById(R.id.btn_pindan);
        btnJoin.setOnClickListener(this);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_scroll_view);
        // Only pull-down is enabled, which is why the pull-up handler is empty.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ScrollView> refreshView) {
                // The session key is read again on each pull, so a login made elsewhere takes
                // effect. Without one, the spinner is stopped before going to login; otherwise it
                // would keep spinning.
                sessKey = PreferenceUtil.getString(context, "sesskey", "");
                if (TextUtils.isEmpty(sessKey)) {
                    refreshScrollView.onRefreshComplete();
                    startNewActivity(UserLoginActivity.class);
                    return;
                }
                loadTeamDetail(sessKey, teamId);
            }

            @Override
            public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ScrollView> refreshView) {
            }
        });
    }

    @Override
    protected void initData() {
        countdownTimer = new Timer();
        // First tick after one second, then every second. A TimerTask can be scheduled only once,
        // so initData must not run twice on the same instance.
        countdownTimer.schedule(countdownTask, 1000, 1000);
        // The key may be empty here; the request is still sent, unlike the refresh path, which
        // redirects to login.
        sessKey = PreferenceUtil.getString(context, "sesskey", "");
        // The dialog views must exist before the team response calls updatePriceAndAttrs, which
        // writes to the dialog's price, spec and stock views.
        initSpecDialog();
        loadTeamDetail(sessKey, teamId);
    }

    /**
     * GET with key and team_id. Both callbacks stop the refresh spinner, so a pull always ends. On
     * code 200 it fills the goods, team and attribute sections and recomputes both prices; other
     * codes go to handleResultError.
     */
    private void loadTeamDetail(String sessionKey, String teamId) {
        try {
            JSONObject body = new JSONObject();
            body.put("key", sessionKey);
            body.put("team_id", teamId);
            showLoadingHud();
            ApiClient.get(ApiUrls.joinTeamUrl, body, new ResponseCallback() {
                @Override
                public void onFailure(com.squareup.okhttp.Request request, ApiException ex) {
                    LogUtil.log("VersionInfo", "onFailure " + ex.toString());
                    hideLoadingHud();
                    refreshScrollView.onRefreshComplete();
                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.log("getGoodsAttrParam", "onResponse " + response);
                    refreshScrollView.onRefreshComplete();
                    Result<GoPinTuan> result = com.alibaba.fastjson.JSON.parseObject(response, new TypeReference<Result<GoPinTuan>>() {
                    }.getType());
                    if (result.code == 200) {
                        GoodsDetailPinTuan goods = result.data.goods;
                        if (goods != null) {
                            tvShopName.setText(goods.supplier_name);
                            SpannableStringBuilder gName = new SpannableStringBuilder();
                            // A supplier_id of "0" gets an icon span in front of the goods name.
                            if ("0".equals(goods.supplier_id)) {
                                gName.append(ImageUtils.createIconSpan(context));
                            }
                            gName.append(goods.group_name);
                            tvGoodsName.setText(gName);
                            tvGoodsPrice.setText(ShareImageUtils.formatPrice(goods.group_price));
                            // Stored for the price sums and for the attribute price request, which
                            // needs goodsId.
                            groupPrice = goods.group_price;
                            goodsId = goods.goods_id;
                            groupId = goods.group_id;
                            ImageLoader.getInstance().displayImage(goods.goods_thumb_url, imgGoods, ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
                        }
                        TeamBean team = result.data.team;
                        if (team != null) {
                            tvTeamName.setText(team.user_name);
                            // The single-buy price is shown only when goods was present in the
                            // same response.
                            tvDesc.setText(team.group_num + "人团· 单买价" + (goods != null ? goods.shop_price : "") + "");
                            // Both times come from the server, so the device clock does not
                            // matter. For example, end_time 1000 and server_time 400 give 600 s,
                            // shown as 600000 ms.
                            remainingSeconds = (team.end_time - team.server_time);
                            differNum = team.differ_num;
                            // Written at once, so the new value appears without waiting for the
                            // next tick.
                            tvTuanTime.setText((differNum > 0 ? (differNum + "") : "") + DateUtil.formatCountdown(remainingSeconds * 1000));
                            ImageLoader.getInstance().displayImage(team.headimg_url, headImage, ShareImageUtils.buildCachedOptions(R.drawable.head));
                            // is_join 1 enables the green button; 2 disables it and shows the
                            // server's notice. Any other value leaves the button as it was.
                            if (1 == team.is_join) {
                                btnJoin.setEnabled(true);
                                btnJoin.setClickable(true);
                                btnJoin.setBackgroundResource(R.drawable.bg_stroke_green_fill);
                                btnJoin.setText("");
                            } else if (2 == team.is_join) {
                                btnJoin.setEnabled(false);
                                btnJoin.setClickable(false);
                                btnJoin.setBackgroundResource(R.drawable.bg_stroke_gray_fill_new);
                                btnJoin.setText(team.notice);
                            }
                        }
                        goodsAttrs.clear();
                        if (result.data.goods_attr != null)
                            goodsAttrs.addAll(result.data.goods_attr);
                        // The first call prices the dialog's current choices and requests stock.
                        // The second rebuilds the main price and goodsAttrIds from the confirmed
                        // choices.
                        updatePriceAndAttrs();
                        updateSelectedPrice();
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
     * POST without cookie. On success it turns the response into a single-shop, single-item cart
     * and opens the group checkout screen.
     */
    private void submitOrder(String groupId, String attrValueId, String sessionKey, String teamId) {
        try {
            JSONObject body = new JSONObject();
            body.put("group_id", groupId);
            body.put("attrvalue_id", attrValueId);
            body.put("key", sessionKey);
            body.put("team_id", teamId);
            showLoadingHud();
            ApiClient.postWithoutCookie(ApiUrls.pintuanConfirmUrl, body, new ResponseCallback() {
                @Override
                public void onFailure(com.squareup.okhttp.Request request, ApiException ex) {
                    LogUtil.log("VersionInfo", "onFailure " + ex.toString());
                    hideLoadingHud();
                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.log("getGoodsAttrParam", "onResponse " + response);
                    Result<OrderConfirm> result = com.alibaba.fastjson.JSON.parseObject(response, new TypeReference<Result<OrderConfirm>>() {
                    }.getType());
                    if (result.code == 200) {
                        OrderConfirm data = result.data;
                        Intent orderIntent = new Intent(context, JieSuanPinActivity.class);
                        // An empty team_id is sent to checkout as "0".
                        orderIntent.putExtra("TEAM_ID", TextUtils.isEmpty(data.team_id) ? "0" : data.team_id);
                        // cart_list is always replaced by a new list. When group_info is null,
                        // checkout gets an empty cart and no GROUP_ID extra.
                        data.cart_list = new ArrayList<>();
                        if (data.group_info != null) {
                            orderIntent.putExtra("GROUP_ID", data.group_info.group_id);
                            orderIntent.putExtra("attrvalue_id", TextUtils.isEmpty(data.group_info.attrvalue_id) ? "0" : data.group_info.attrvalue_id);
                            Shop shop = new Shop();
                            shop.shop_name = data.group_info.supplier_name;
                            shop.supplier_id = data.group_info.supplier_id;
                            shop.shipping = data.shipping;
                            shop.shipping_fee = data.shipping.shipping_fee;
                            // One GoodsConfir is built from group_info, with default_num as the
                            // quantity.
                            ArrayList<GoodsConfir> goodsList = new ArrayList<>();
                            GoodsConfir goods = new GoodsConfir();
                            goods.goods_name = data.group_info.group_name;
                            goods.goods_price = String.valueOf(data.group_info.group_price);
                            goods.goods_thumb = data.group_info.goods_thumb_url;
                            goods.goods_number = data.group_info.default_num;
                            goods.goods_attr = data.group_info.goods_attr;
                            goodsList.add(goods);
                            shop.goods_list = goodsList;
                            data.cart_list.add(shop);
                        }
                        // putExtra takes only Serializable or Parcelable objects, so the whole
                        // OrderConfirm travels inside the intent.
                        orderIntent.putExtra("jiesuan_data", data);  //订单数据页
                        startActivity(orderIntent);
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
     * Asks for the price data of goodsId with the comma-joined attribute ids. It updates the stock
     * text and the dialog image.
     */
    private void loadGoodsPrice(String id, String goodsAttr) {
        try {
            JSONObject body = new JSONObject();
            body.put("goods_id", id);
            body.put("goods_attr", goodsAttr);
            showLoadingHud();
            ApiClient.get(ApiUrls.attrPriceUrl, body, new ResponseCallback() {
                @Override
                public void onFailure(com.squareup.okhttp.Request request, ApiException ex) {
                    LogUtil.log("VersionInfo", "onFailure " + ex.toString());
                    hideLoadingHud();
                    // On network failure the dialog image falls back to the first stored gallery
                    // URL, or to "" when there is none.
                    String galleryurl = galleryUrls != null && galleryUrls.size() > 0 ? galleryUrls.get(0) : "";
                    ImageLoader.getInstance().displayImage(galleryurl, imgDialogGoods, ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
                }

                @Override
                public void onResponse(String response) {
                    hideLoadingHud();
                    LogUtil.log("getGoodsAttrParam", "onResponse " + response);
                    Result<GoodsAttrprice> result = com.alibaba.fastjson.JSON.parseObject(response, new TypeReference<Result<GoodsAttrprice>>() {
                    }.getType());
                    // Fallback image, replaced by the first gallery image of a successful
                    // response. The image is set on both success and error codes.
                    String galleryurl = galleryUrls != null && galleryUrls.size() > 0 ? galleryUrls.get(0) : "";
                    if (result.code == 200) {
                        //商品图
                        if (result.data.goods_gallery != null && result.data.goods_gallery.size() > 0) {
                            galleryurl = result.data.goods_gallery.get(0).img_url;
                        }
                        //商品库存
                        tvStock.setText(result.data.product_num + "");
                    } else {
                        handleResultError(result);
                    }
                    ImageLoader.getInstance().displayImage(galleryurl, imgDialogGoods, ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSelectSpecText(String str) {
        tvSelectSpec.setText(str);
    }

    private void initSpecDialog() {
        // The body is the full screen width and three quarters of screenHeight; for example, 1920
        // gives 1440.
        RelativeLayout.LayoutParams llp_Content = new RelativeLayout.LayoutParams(screenWidth, screenHeight * 3 / 4);
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_goodsdetail_pin, null);
        LinearLayout llBody = (LinearLayout) view.findViewById(R.id.ll_body);
        tvSpecDialog = (TextView) view.findViewById(R.id.tv_guige_dialog0);
        llBody.setLayoutParams(llp_Content);

        TextView tvIntro = (TextView) view.findViewById(R.id.tv_class1);
        tvIntro.setText("");
        lvGoodsAttr = (ExpandListView) view.findViewById(R.id.lv_goods_attr);
        tvSelectSpec = (TextView) view.findViewById(R.id.tv_select_guige);
        tvStock = (TextView) view.findViewById(R.id.tv_dialog_kucun);
        tvNewPrice = (TextView) view.findViewById(R.id.tv_newprice);
        imgDialogGoods = (CircleImageView) view.findViewById(R.id.img_dialog_goods);
        imgDialogGoods.setRatio(1.85f);
        imgDialogGoods.setImageRadius(1);
        etGoodsNum = (EditText) view.findViewById(R.id.tv_goods_num);
        view.findViewById(R.id.dialog_close).setOnClickListener(this);
        view.findViewById(R.id.rl_queding).setOnClickListener(this);
        // Each attribute choice in the dialog reprices the dialog and sends a new stock request.
        attrAdapter = new GoodsAttributeAdapter(context, goodsAttrs) {
            @Override
            public void onAttrSelected(String attrId, GoodsParam param) {
                updatePriceAndAttrs();
            }
        };
        lvGoodsAttr.setAdapter(attrAdapter);
        // The dialog is built once and reused. The padding is removed and the width set to
        // MATCH_PARENT so it spans the whole bottom edge.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);//创建Dialog并设置样式主题
        dialog.setOnCancelListener(this);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Cancelling does nothing more. In-dialog choices stay in selected, but the confirmed choices
     * change only through the confirm button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * Shared by the join button, the dialog close control and the dialog confirm control. gid
     * takes groupId at click time, and aid stays "0" unless confirm sets it.
     */
    @Override
    public void onClick(View v) {
        String gid = groupId, aid = "0";
        switch (v.getId()) {
            case R.id.btn_pindan:
                sessKey = PreferenceUtil.getString(context, "sesskey", "");
                if (TextUtils.isEmpty(sessKey)) {
                    startNewActivity(UserLoginActivity.class);
                    return;
                }
                // An empty groupId means no team response with goods has arrived yet.
                if (TextUtils.isEmpty(gid)) {
                    showErrorMessage("请下拉刷新数据");
                    return;
                }
                // Goods with attributes open the dialog first. Goods without attributes fall
                // through to submitOrder with aid "0".
                if (goodsAttrs.size() > 0) {
                    dialog.show();
                    return;
                }
                break;
            case R.id.dialog_close:
                dialog.cancel();
                return;
            // Confirm copies the choices, rebuilds goodsAttrIds, and submits with those ids.
            case R.id.rl_queding:
                syncSelectedSure();
                updateSelectedPrice();
                aid = goodsAttrIds;
                LogUtil.log("queding", "goods_attr :" + aid);
                break;
            default:
                return;
        }
        // Reached only from the join button when there are no attributes, or from confirm.
        submitOrder(gid, aid, sessKey, teamId);
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer ends the ticks that post updates to this activity's views.
        // Unregistering matches the register call in initView.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //接受订阅消息
    @Subscribe
    public void onEventMainThread(EventBusBody body) {
        // Only the "Refurbish" source reloads the team, using the current session key.
        if (body.fromActivity.equals("Refurbish")) {
            sessKey = PreferenceUtil.getString(context, "sesskey", "");
            loadTeamDetail(sessKey, teamId);
        }
    }


    /**
     * Copies each in-dialog choice into its confirmed choice. Only the confirm button calls it, so
     * a cancelled dialog leaves the confirmed choices unchanged.
     */
    public void syncSelectedSure() {
        if (goodsAttrs.size() > 0) {
            for (int i = 0; i < goodsAttrs.size(); i++) {
                goodsAttrs.get(i).selectedSure = goodsAttrs.get(i).selected;
            }
        }
    }

    /**
     * Joins the chosen value of every attribute and adds each non-null price string to groupPrice.
     * For example, 50 with deltas "5" and "2.5" gives 57.5, which goes to the dialog price. With
     * an empty list it changes nothing and sends no request.
     */
    public void updatePriceAndAttrs() {
        StringBuffer propName = new StringBuffer();
        StringBuffer selectAttrId = new StringBuffer();
        double totalPrice = groupPrice;
        LogUtil.log("", "1:" + totalPrice);
        if (goodsAttrs.size() > 0) {
            for (int i = 0; i < goodsAttrs.size(); i++) {
                // selected is used directly as an index into attr_value, so it must lie within
                // that list.
                propName.append(goodsAttrs.get(i).attr_value.get(goodsAttrs.get(i).selected).attr_value_name + "");
                selectAttrId.append(goodsAttrs.get(i).attr_value.get(goodsAttrs.get(i).selected).attr_value_id + ",");
                LogUtil.log("", ":" + goodsAttrs.get(i).attr_value.get(goodsAttrs.get(i).selected).attr_value_name + "" + goodsAttrs.get(i).attr_value.get(goodsAttrs.get(i).selected).attr_value_price);
                LogUtil.log("", "2:" + totalPrice);
                if ((goodsAttrs.get(i).attr_value != null) && (goodsAttrs.get(i).attr_value.get(goodsAttrs.get(i).selected).attr_value_price != null)) {
                    totalPrice = totalPrice + Double.parseDouble(goodsAttrs.get(i).attr_value.get(goodsAttrs.get(i).selected).attr_value_price);
                }
            }
            LogUtil.log("", "3:" + totalPrice);
            tvNewPrice.setText(ShareImageUtils.formatAmount(totalPrice));
            if (propName.toString().length() > 0)
                setSelectSpecText(propName.toString().substring(0, propName.toString().length() - 1));
            LogUtil.log("selectAttrId", ":" + selectAttrId.toString());
            String goodsAttr = "";
            // The trailing comma is dropped; for example, "12,34," becomes "12,34" before the
            // request.
            if (selectAttrId.length() > 0) {
                goodsAttr = selectAttrId.substring(0, selectAttrId.length() - 1);
            }
            LogUtil.log("selectAttrId", ":" + goodsAttr);
            // Each call sends a separate request, so every attribute change in the dialog costs
            // one round trip.
            loadGoodsPrice(goodsId, goodsAttr);
        }
    }

    /**
     * Same sum as updatePriceAndAttrs but over the confirmed choices; it writes the main price and
     * goodsAttrIds. With no attributes it does nothing, so goodsAttrIds keeps its last value.
     */
    public void updateSelectedPrice() {
        StringBuffer propName = new StringBuffer();
        StringBuffer selectAttrId = new StringBuffer();
        double totalPrice = groupPrice;
        if (goodsAttrs.size() > 0) {
            for (int i = 0; i < goodsAttrs.size(); i++) {
                propName.append(goodsAttrs.get(i).attr_value.get(goodsAttrs.get(i).selectedSure).attr_value_name + "");
                selectAttrId.append(goodsAttrs.get(i).attr_value.get(goodsAttrs.get(i).selectedSure).attr_value_id + ",");
                if ((goodsAttrs.get(i).attr_value != null) && (goodsAttrs.get(i).attr_value.get(goodsAttrs.get(i).selectedSure).attr_value_price != null)) {
                    totalPrice = totalPrice + Double.parseDouble(goodsAttrs.get(i).attr_value.get(goodsAttrs.get(i).selectedSure).attr_value_price);
                }
            }
            // The sum is shown as raw double text, for example 57.5 as "57.5", unlike the
            // formatted price set from the team response.
            tvGoodsPrice.setText(totalPrice + "");
            if (selectAttrId.length() > 0) {
                goodsAttrIds = selectAttrId.substring(0, selectAttrId.length() - 1);
            }
        }
    }
}
