/*
 * Shows one group-buy offer, found by the group id passed in the intent, and lets the user act on
 * it. loadGroupDetail fills the banner, title, prices, countdown, ongoing teams and shop block
 * from one response. It also stores goodsAttributes, shopPrice and groupPrice, and the attribute
 * dialog, the price methods and the cart and team-buy requests all read these later. Each
 * attribute carries two indices. `selected` is what the dialog currently shows, and `selectedSure`
 * is what the user confirmed. The dialog's confirm button copies the first into the second and
 * then refreshes the page labels. A one-second Timer counts down the sale clock and every team's
 * remaining time. Scroll callbacks fade the title bar and show a pinned copy of the tab row.
 * EventBus events keep the follow state in step with other screens and can trigger a reload.
 */
package com.ralnolio.jyh.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.GoodsAttribute;
import com.ralnolio.jyh.http.Bean.GoodsAttrprice;
import com.ralnolio.jyh.http.Bean.GoodsConfir;
import com.ralnolio.jyh.http.Bean.GoodsDetailPinTuan;
import com.ralnolio.jyh.http.Bean.GoodsParam;
import com.ralnolio.jyh.http.Bean.GoodsShareResult;
import com.ralnolio.jyh.http.Bean.KeFu;
import com.ralnolio.jyh.http.Bean.OrderConfirm;
import com.ralnolio.jyh.http.Bean.PinGoodsList;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.Shop;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.adapter.GoodsAttributeAdapter;
import com.ralnolio.jyh.ui.adapter.PinGoodsAdapter;
import com.ralnolio.jyh.ui.fragment.GoodsPinContentFragment;
import com.ralnolio.jyh.ui.fragment.GoodsPinDiscussFragment;
import com.ralnolio.jyh.ui.fragment.GoodsPinParamFragment;
import com.ralnolio.jyh.view.BannerLayout;
import com.ralnolio.jyh.view.CircleImageView;
import com.ralnolio.jyh.view.DialogPinFragmentWindow;
import com.ralnolio.jyh.view.ExpandListView;
import com.ralnolio.jyh.view.ObservableScrollView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Acts as its own listener for cancelling the attribute dialog, for clicks on every button (page
 * and dialog alike, told apart by view id in onClick), and for scroll changes of the main scroll
 * view.
 */
public class GoodsDetailPinActivity extends BaseActivity implements DialogInterface.OnCancelListener,
    View.OnClickListener, ObservableScrollView.OnScrollChangedListener {
  private final String TAG = "GoodsDetailPinActivity";
  /**
   * Both ids start as "" and are overwritten from the intent extras in initView. goodsId goes with
   * the cart, follow, share, attribute-price and chat requests, and groupId goes with the detail
   * and team-buy requests.
   */
  public String goodsId = "";
  public String groupId = "";
  private Intent goodsIntent;
  /* Goods Attr */

  // Goods Attr List Panel
  public ArrayList<GoodsAttribute> goodsAttributes = new ArrayList<>();
  public GoodsAttributeAdapter attrAdapter;
  /**
   * Comma-joined ids of the confirmed attribute values, written only by applySelectedAttrs. It is
   * sent as attrvalue_id by the cart and team-buy requests and stays "" for goods without
   * attributes.
   */
  private String selectedAttrIds = "";
  // Fragment
  private FrameLayout contentFrame;
  /**
   * Assigned in initData before initTabs, because showFragment needs it on its first call.
   */
  private FragmentManager fragmentManager;

  /**
   * Back Image 返回按钮
   */
  private ImageView backImage;

  // Tab 图文详情 规格参数 评论列表 TextView
  private ArrayList<TextView> sortTextViews = new ArrayList<>();
  /**
   * The "View" lists hold the copy of the tab row that appears pinned at the top after scrolling.
   * Index i in all four lists and in fragments is tab i (0 details, 1 params, 2 comments), and
   * updateTabColors styles both rows together.
   */
  private ArrayList<TextView> sortTextViewsView = new ArrayList<>();
  private ArrayList<View> sortUnderlines = new ArrayList<>();
  private ArrayList<View> sortUnderlinesView = new ArrayList<>();
  private ArrayList<BaseFragment> fragments = new ArrayList<>();

  private GoodsPinContentFragment contentFragment;
  private GoodsPinParamFragment paramFragment;
  private GoodsPinDiscussFragment discussFragment;
  // Selected Fragment
  private BaseFragment currentFragment;
  private int selectedTab = 0; // 0图文详情 1规格参数 2评论列表

  /* Scroll Title */
  private RelativeLayout titleLayout;
  private View titleLine;
  private RelativeLayout bottomLayout;
  private TextView classText;
  private TextView guigeText; //当前选中的规格
  private LinearLayout selectLayout0; // 图文详情
  private LinearLayout selectLayout1; // 规格参数
  private LinearLayout selectLayout2; // 评论列表
  private LinearLayout selectViewLayout0; // 图文详情
  private LinearLayout selectViewLayout1; // 规格参数
  private LinearLayout selectViewLayout2; // 评论列表
  // 图文详情 规格参数 评论列表 TextView
  private TextView hotSortText;
  private TextView recentSortText;
  private TextView smartSortText;
  private TextView hotSortTextView;
  private TextView recentSortTextView;
  private TextView smartSortTextView;
  // 图文详情 规格参数 评论列表 Line View
  private View hotSortUnderline;
  private View recentSortUnderline;
  private View smartSortUnderline;
  private View hotSortUnderlineView;
  private View recentSortUnderlineView;
  private View smartSortUnderlineView;

  private RelativeLayout bottomTitleLayout;
  private ObservableScrollView scrollView;
  /**
   * Scroll distance over which the title bar goes from fully transparent to opaque. It is read
   * from a dimension resource in initView.
   */
  private float titleScrollHeight = 0.0F;
  /**
   * Scroll y at which the pinned tab row appears. It stays 0 until onWindowFocusChanged measures
   * the layout, and while it is 0 any y of 0 or more shows the pinned row.
   */
  private float bottomScrollThreshold = 0.0F;
  /**
   * Latest scroll y, kept so selectTab can tell whether the page sits below the tab position.
   */
  private int scrollY = 0;
  private ImageView kefuImage; //客服图片
  private ImageView shareImage; //分享图片
  /**
   * Goods Banner 商品图片
   */
  private BannerLayout banner;
  /**
   * Also the fallback image source for the dialog's goods picture when no attribute image is
   * available.
   */
  private ArrayList<String> bannerUrls = new ArrayList<>();
  /**
   * 商品的名称
   */
  private TextView goodsNameText;
  private TextView goodsExtraText;
  private TextView goodsPriceText;
  /**
   * 购物车布局的
   **/
  private RelativeLayout shopCarLayout;
  private RelativeLayout titleClickLayout;
  private TextView numText; // 底部购买数量
  /**
   * Quantity confirmed on the page, at least 1 after a confirm. dialogBuyNum is the value being
   * edited in the dialog, and it becomes buyNum only when rl_queding is pressed.
   */
  private int buyNum = 1; // 购买数量
  private TextView productNumText; //产品数量
  private TextView saleNumText; //销量
  /**
   * 店铺image attention
   */
  private ImageView attentionImage; //关注按钮

  /**
   * 拼单布局
   */
  private TextView pinPriceText;
  private TextView pinNumText;


  /*底部购买部分*/
  private TextView newPinPriceText; // 底部拼团价格
  private TextView oldPriceText; // 底部原价
  /* Select Attribute Dialog 选择规格弹出框*/
  private Dialog attrDialog;
  private TextView newPriceText; // 弹出框中的价格
  private CircleImageView dialogGoodsImage;
  private EditText goodsNumEdit;
  private TextView guigeDialogText; //购物时选择的规格
  private TextView selectGuigeText;
  private TextView stockText;
  private int dialogBuyNum = 1; // 商品弹出框中购买的数量

  private ExpandListView attrListView;
  private RelativeLayout selectLayout;
  private int screenWidth;

  /**
   * 拼单列表
   */
  private TimerTask countdownTask = new TimerTask() { //倒计时
    @Override
    public void run() {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Renders first and decrements after, so the clock shows 00 and then halts at -1. For
          // example, 2 shows 2, 1, 0 on three ticks and then the value sits at -1, so nothing more
          // is drawn until a reload stores a positive value again.
          if (remainSeconds >= 0) {
            updateCountdown();
            remainSeconds--;
          }
          // Each team's reset_time loses one second per tick with no lower bound, and the adapter
          // is redrawn so every row's own countdown moves.
          if (teamList != null && teamList.size() > 0) {
            for (int i = 0; i < teamList.size(); i++) {
              teamList.get(i).reset_time = teamList.get(i).reset_time - 1;
            }
            teamAdapter.notifyDataSetChanged();
          }
        }
      });
    }
  };
  /**
   * Cancelled in onDestroy, which also stops countdownTask.
   */
  private Timer refreshTimer; //定时刷新
  private PinGoodsAdapter teamAdapter;
  private String supplierId;
  private String sessionKey;
  /**
   * Set by loadGroupDetail from the promotion fields and counted down by countdownTask. The four
   * ints below are scratch values that updateCountdown derives from it.
   */
  private long remainSeconds = 0;
  private int remainDays = 0;
  private int remainHours = 0;
  private int remainMinutes = 0;
  private int remainSecs = 0;
  private LinearLayout countdownLayout; //抢购倒计时
  private TextView dayText;
  private TextView hourText;
  private TextView minText;
  private TextView secText;
  private TextView guige0Text; //选择的规格
  private LinearLayout shopCreditLayout; //店铺信誉
  private CircleImageView shopImage; //店铺头像
  private LinearLayout shopTagLayout; //店铺标签
  private ExpandListView teamListView;
  private LinearLayout teamListLayout;
  private TextView teamNumText;
  /**
   * Stays -1 until the detail loads. onClick calls addAttention only for 0, so any other value, -1
   * included, goes to cancelAttention.
   */
  private int attentionState = -1; //是否关注该商品 0未关注 1关注
  private RelativeLayout shopLayout;
  /**
   * Shared with teamAdapter and changed only with clear and addAll, so the adapter always sees the
   * current rows.
   */
  private ArrayList<PinGoodsList> teamList = new ArrayList<PinGoodsList>();
  /**
   * Base prices from the detail response. Every displayed price is built by adding the chosen
   * attribute values' price deltas on top of these.
   */
  private double shopPrice;
  private double groupPrice;

  @Override
  protected void initView() {
    // Must come first, since every findViewById below looks up views in this layout.
    setContentView(R.layout.activity_goodsdetail_pin);
    // Paired with the unregister in onDestroy. Events arrive in onEventMainThread.
    EventBus.getDefault().register(this);
    goodsIntent = getIntent();
    goodsId = goodsIntent.getStringExtra("goods_id");
    groupId = goodsIntent.getStringExtra("group_id");


    countdownLayout = (LinearLayout) findViewById(R.id.ll_time);
    teamListLayout = (LinearLayout) findViewById(R.id.ll_team_list);
    teamListView = (ExpandListView) findViewById(R.id.elv_team);
    // Anonymous subclass that supplies the click handling for a team row.
    teamAdapter = new PinGoodsAdapter(context, teamList) {

      @Override
      public void onTeamClicked(PinGoodsList tuanPinTeam) {
        // The session is read at click time, so a login made after the screen opened is honoured.
        // The team id travels under the "TEAD_ID" extra key.
        sessionKey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sessionKey)) {
          startNewActivity(UserLoginActivity.class);
        } else {
          Intent intent = new Intent(context, PinTuanActivity.class);
          intent.putExtra("TEAD_ID", tuanPinTeam.team_id);
          context.startActivity(intent);
        }
      }
    };
    teamListView.setAdapter(teamAdapter);
    teamNumText = (TextView) findViewById(R.id.tv_team_num);
    dayText = (TextView) findViewById(R.id.tv_day);
    hourText = (TextView) findViewById(R.id.tv_hour);
    minText = (TextView) findViewById(R.id.tv_min);
    secText = (TextView) findViewById(R.id.tv_sec);
    guige0Text = (TextView) findViewById(R.id.tv_guige_0);
    screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    titleClickLayout = (RelativeLayout) findViewById(R.id.rl_bl_title_click);
    // The banner area's height is set as a fixed fraction of the screen width. Multiplying before
    // dividing keeps integer precision, so a 1080 px wide screen gives 1080 * 550 / 750 = 792 px.
    int rlTitleClickHeight = getWindowManager().getDefaultDisplay().getWidth();
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleClickLayout.getLayoutParams();
    params.height = rlTitleClickHeight * 550 / 750;
    titleClickLayout.setLayoutParams(params);
    attentionImage = (ImageView) findViewById(R.id.img_attention);
    shopLayout = (RelativeLayout) findViewById(R.id.rl_shop);
    shopImage = (CircleImageView) findViewById(R.id.img_shop);
    shopCreditLayout = (LinearLayout) findViewById(R.id.ll_xinyong);
    saleNumText = (TextView) findViewById(R.id.tv_xiao_liang);
    productNumText = (TextView) findViewById(R.id.tv_chanpin);
    backImage = (ImageView) findViewById(R.id.img_goods_back);
    kefuImage = (ImageView) findViewById(R.id.img_goods_kefu);
    shareImage = (ImageView) findViewById(R.id.img_goods_share);
    banner = (BannerLayout) findViewById(R.id.bl_goods);
    newPinPriceText = (TextView) findViewById(R.id.tv_new_price);
    oldPriceText = (TextView) findViewById(R.id.tv_old_price);
    goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
    goodsExtraText = (TextView) findViewById(R.id.tv_goods_else);

    titleLine = findViewById(R.id.view_goods_title_line);
    titleScrollHeight = getResources().getDimension(R.dimen.h_dp_350);
    titleLayout = (RelativeLayout) findViewById(R.id.view_title);
    bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
    bottomTitleLayout = (RelativeLayout) findViewById(R.id.view_bottom_title);

    scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
    scrollView.setScrollViewListener(this);

    //拼团按钮
    findViewById(R.id.rl_go_team).setOnClickListener(this);

    //加入购物车按钮
    shopCarLayout = (RelativeLayout) findViewById(R.id.rl_shop_car);
    shopCarLayout.setOnClickListener(this);
    // 进入店铺
    findViewById(R.id.layout_shops).setOnClickListener(this);

    guigeText = (TextView) findViewById(R.id.tv_guige); // 规格文本
    numText = (TextView) findViewById(R.id.tv_num); // 数量文本
    // Shows the starting quantity of 1 with the "件" unit suffix.
    numText.setText(buyNum + "件");

    classText = (TextView) findViewById(R.id.tv_class);
    selectLayout = (RelativeLayout) findViewById(R.id.ll_select);

    selectLayout.setOnClickListener(this);
    classText.setText("¥");

    findViewById(R.id.ll_boom).setVisibility(View.VISIBLE);

    attentionImage.setOnClickListener(this);
    kefuImage.setOnClickListener(this);
    shareImage.setOnClickListener(this);
    findViewById(R.id.rl_gocar).setOnClickListener(this);
    findViewById(R.id.rl_attention).setOnClickListener(this);
    findViewById(R.id.rl_pintuan_click).setOnClickListener(this);
    goodsPriceText = (TextView) findViewById(R.id.tv_goods_price);
    pinPriceText = (TextView) findViewById(R.id.tv_pin_price);
    pinNumText = (TextView) findViewById(R.id.tv_pin_num);
    // First tick after one second, then one every second. A tick that lands before the detail
    // arrives sees remainSeconds 0, draws 00 and leaves -1, while the countdown layout is still in
    // whatever state the layout file gives it.
    refreshTimer = new Timer();
    refreshTimer.schedule(countdownTask, 1000, 1000);

  }

  @Override
  protected void initData() {
    // Order matters here. initTabs ends in showFragment, which needs fragmentManager.
    // initAttrDialog creates guigeDialogText, stockText, dialogGoodsImage and newPriceText, which
    // the detail response and refreshSelectedPrice write to.
    fragmentManager = getSupportFragmentManager();
    //初始化Tab
    initTabs();
    //初始化规格选择框
    initAttrDialog();

    // This local shadows the field. An empty key is still sent, so the detail loads for users who
    // are not logged in.
    String sessionKey = PreferenceUtil.getString(context, "sesskey", "");
    loadGroupDetail(groupId, sessionKey);
  }

  /**
   * Requires a session and otherwise opens the login screen. On code 200 it switches the icon,
   * sets attentionState to 0 and posts GOODS_CANCLE with goodsId. Other subscribers update from
   * that event, and this activity's own subscriber receives it too and reapplies the same state.
   */
  private void cancelAttention() {
    final String sesskey = PreferenceUtil.getString(GoodsDetailPinActivity.this, "sesskey", "");
    if (TextUtils.isEmpty(sesskey)) {
      startNewActivity(UserLoginActivity.class);
    } else {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("key", sesskey);
        jsonObject.put("goods_id", goodsId);
        // Every request in this class pairs this call with hideLoadingHud in both onFailure and
        // onResponse.
        showDefaultToast();
        ApiClient.get(ApiUrls.delCollectUrl, jsonObject, new ResponseCallback() {
          @Override
          public void onFailure(Request call, ApiException e) {
            LogUtil.log("VersionInfo", "onFailure " + e.toString());
            hideLoadingHud();
          }

          @Override
          public void onResponse(String response) {
            hideLoadingHud();
            LogUtil.log("VersionInfo", "onResponse " + response);
            // The anonymous TypeReference subclass keeps the generic Result<Integer> type, which
            // fastjson needs to build the data field as the right type.
            Result<Integer> result = JSON.parseObject(response,
                new TypeReference<Result<Integer>>() {}.getType());
            if (result.code == 200) { //取消关注成功
              GoodsDetailPinActivity.this.attentionImage.setImageResource(R.drawable.guanzhu_gds_hou);
              attentionState = 0;
              showSuccessMessage(result.msg);
              //Post Event
              EventBusBody eventBusBody = new EventBusBody();
              eventBusBody.fromActivity = "GOODS_CANCLE";
              eventBusBody.name = goodsId;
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
  }

  /**
   * Needs no login check: the stored key, possibly "", is sent as is. On code 200 with data
   * present, the share payload is handed to ShareImageUtils.shareGoods.
   */
  private void shareGoods() {
    final String sesskey = PreferenceUtil.getString(GoodsDetailPinActivity.this, "sesskey", "");
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("key", sesskey);
      jsonObject.put("goods_id", goodsId);
      showDefaultToast();
      LogUtil.log("GoodsDetailPinActivity", "jsonObject " + jsonObject.toString());
      ApiClient.get(ApiUrls.shareGoodsUrl, jsonObject, new ResponseCallback() {
        @Override
        public void onFailure(Request call, ApiException e) {
          LogUtil.log("VersionInfo", "onFailure " + e.toString());
          hideLoadingHud();
        }

        @Override
        public void onResponse(String response) {
          hideLoadingHud();
          LogUtil.log("GoodsDetailPinActivity", "onResponse " + response);
          Result<GoodsShareResult> result = JSON.parseObject(response,
              new TypeReference<Result<GoodsShareResult>>() {}.getType());
          if (result.code == 200) { //分享商品成功
            if (result.data != null) {
              ShareImageUtils.shareGoods(result.data, GoodsDetailPinActivity.this.context);
            }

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
   * Splits the remaining seconds into days, hours, minutes and seconds. For example, 90061 gives 1
   * day (86400), then 3661 % 86400 / 3600 = 1 hour, 90061 % 3600 / 60 = 1 minute and 90061 % 60 =
   * 1 second, shown as 01 01 01 01.
   */
  private void updateCountdown() {
    remainDays = (int) (remainSeconds / (60 * 60 * 24));
    remainHours = (int) (remainSeconds % (60 * 60 * 24) / (60 * 60));
    remainMinutes = (int) (remainSeconds % (60 * 60) / (60));
    remainSecs = (int) (remainSeconds % (60));
    LogUtil.log("ss", remainDays + "+++++" + remainHours + "+++++" + remainMinutes + "+++++" + remainSecs);
    // Single digits get a leading zero. Values of 10 and up are shown as they are, so 100 or more
    // days take three digits.
    if (remainDays < 10) {
      dayText.setText("0" + remainDays);
    } else {
      dayText.setText(remainDays + "");
    }
    if (remainHours < 10) {
      hourText.setText("0" + remainHours);
    } else {
      hourText.setText(remainHours + "");
    }
    if (remainMinutes < 10) {
      minText.setText("0" + remainMinutes);
    } else {
      minText.setText(remainMinutes + "");
    }
    if (remainSecs < 10) {
      secText.setText("0" + remainSecs);
    } else {
      secText.setText(remainSecs + "");
    }
  }

  /**
   * The span covers the whole text, from 0 to its length, and EXCLUSIVE_EXCLUSIVE keeps it from
   * growing if text is inserted at either edge.
   */
  private void setStrikeText(TextView tv, String text) {
    SpannableString sp = new SpannableString(text);
    sp.setSpan(new StrikethroughSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    tv.setText(sp);
  }

  /**
   * Loads the group detail and refreshes almost the whole page from it. It runs from initData and
   * again whenever a "Refurbish" event arrives, so every block below resets or replaces its
   * earlier contents.
   */
  private void loadGroupDetail(final String groupId, final String session) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("group_id", groupId);
      jsonObject.put("key", session);
      showDefaultToast();
      ApiClient.get(ApiUrls.pintuanInfoUrl, jsonObject, new ResponseCallback() {
        @Override
        public void onFailure(Request call, ApiException e) {
          LogUtil.log("VersionInfo", "onFailure " + e.toString());
          hideLoadingHud();
        }

        @Override
        public void onResponse(String response) {
          hideLoadingHud();
          LogUtil.log("VersionInfo", "onResponse " + response);
          Result<GoodsDetailPinTuan> result = JSON.parseObject(response,
              new TypeReference<Result<GoodsDetailPinTuan>>() {}.getType());
          // Cleared before the code check, so a response with an error code leaves the attribute
          // list empty.
          goodsAttributes.clear();
          if (result.code == 200) { //请求成功
            //Goods Custom Banner
            bannerUrls.clear();
            if (result.data != null && result.data.album != null && result.data.album.size() > 0) {
              bannerUrls.addAll(result.data.album);
              banner.setViewUrls(bannerUrls);
            }
            //Attention
            attentionState = result.data.is_attention;
            if (attentionState == 0) {
              attentionImage.setImageResource(R.drawable.guanzhu_gds_hou);
            } else {
              attentionImage.setImageResource(R.drawable.guaizhu_gds_qian);
            }
            //Goods Title
            supplierId = result.data.supplier_id;
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // A supplier_id of exactly "0" puts an icon span in front of the group name.
            if ("0".equals(supplierId)) {
              sb.append(ImageUtils.createIconSpan(context));
            }
            sb.append("" + result.data.group_name);
            goodsNameText.setText(sb);
            // Goods Sale Info
            StringBuffer extraInfo = new StringBuffer();
            extraInfo.append("已售：" + result.data.sell_num + result.data.default_unit);
            if (result.data.goods_tag != null && result.data.goods_tag.size() > 0) {
              for (int i = 0; i < result.data.goods_tag.size(); i++) {
                extraInfo.append("  " + result.data.goods_tag.get(i).tag_name);
              }
            }
            goodsExtraText.setText(extraInfo);
            //Goods Prop
            if (result.data.attribute != null) {
              goodsAttributes.addAll(result.data.attribute);
            }
            //正常情况下价格
            shopPrice = result.data.shop_price;
            double fastPrice = 0.00 + shopPrice;
            // Load Group Base Price
            groupPrice = result.data.group_price;
            double pintuanPrice = 0.00 + groupPrice;
            // Load Prop Selected Price like color size etc.
            if (goodsAttributes.size() > 0) {
              for (int i = 0; i < goodsAttributes.size(); i++) {
                if (goodsAttributes.get(i).attr_value != null) {
                  if (goodsAttributes.get(i).attr_value.get(0) != null) {
                    if (!TextUtils.isEmpty(goodsAttributes.get(i).attr_value.get(0).attr_value_price)) {
                      fastPrice = fastPrice + Double.parseDouble(goodsAttributes.get(i).attr_value.get(0).attr_value_price);
                      pintuanPrice = pintuanPrice + Double.parseDouble(goodsAttributes.get(i).attr_value.get(0).attr_value_price);
                    }
                  }
                }
              }
              // refreshSelectedPrice fills the dialog price and spec text from the `selected`
              // indices and fires loadAttrPrice for stock and image. applySelectedAttrs fills the
              // page labels and selectedAttrIds from `selectedSure`. The assignments below still
              // run afterwards and overwrite the three price labels with the first-value sums
              // computed above.
              refreshSelectedPrice();  // Update Price Selected
              applySelectedAttrs(); // Update Bottom Info Selected
              guige0Text.setVisibility(View.VISIBLE);
              findViewById(R.id.img_dialog_open).setVisibility(View.VISIBLE);
            } else {
              findViewById(R.id.img_dialog_open).setVisibility(View.GONE);
              guige0Text.setText("");
              guige0Text.setVisibility(View.GONE);
              guigeDialogText.setText("");
              //Update Only Default Pic
              if (bannerUrls.size() > 0) {
                ImageLoader.getInstance().displayImage(bannerUrls.get(0),
                    dialogGoodsImage, ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
              }
              //Update Stock
              stockText.setText("库存：" + result.data.goods_number + "件");
            }
            // Only the bottom group price goes through formatAmount. The other two labels
            // concatenate the raw double, so 114.5 shows as "¥114.5".
            newPinPriceText.setText(ShareImageUtils.formatAmount(pintuanPrice)); // 拼团价格
            pinNumText.setText(result.data.group_num + "人成团");
            teamNumText.setText(result.data.ongoing_team_num + "人正在拼单");
            pinPriceText.setText("¥" + pintuanPrice);

            goodsPriceText.setText("¥" + fastPrice);

            // goods_promote is checked second, so it wins when both are positive. For example,
            // goods_is_buy 600 with goods_promote 3600 gives 3600. If neither is positive,
            // remainSeconds keeps its previous value, such as -1 after an earlier countdown
            // finished.
            if (result.data.goods_is_buy > 0) {
              remainSeconds = result.data.goods_is_buy;
            }
            if (result.data.goods_promote > 0) {
              remainSeconds = result.data.goods_promote;
            }
            if (remainSeconds > 0) {
              countdownLayout.setVisibility(View.VISIBLE);
            } else {
              countdownLayout.setVisibility(View.GONE);
            }
            // The struck-through original price uses the unadjusted shop_price, with no attribute
            // deltas.
            setStrikeText(oldPriceText, "¥" + result.data.shop_price);
            teamList.clear();
            if (result.data.team_list != null && result.data.team_list.size() > 0) { //正在拼团的列表
              for (int i = 0; i < result.data.team_list.size(); i++) {
                // Remaining time is end_time minus the server's own current_time, so the device
                // clock plays no part. countdownTask then lowers it by one each second.
                result.data.team_list.get(i).reset_time = result.data.team_list.get(i).end_time -
                    result.data.team_list.get(i).current_time;
              }
              teamList.addAll(result.data.team_list);
              teamListLayout.setVisibility(View.VISIBLE);
            } else {
              teamListLayout.setVisibility(View.GONE);
            }
            // Runs even when the list is empty, so rows from an earlier load disappear.
            teamAdapter.notifyDataSetChanged();
            //设置单独购买 加入购物车
            if (1 == result.data.single_buy) {
              shopCarLayout.setVisibility(View.VISIBLE);

            } else {
              shopCarLayout.setVisibility(View.GONE);
            }


            //Shop 店铺
            if (result.data.supplier_info != null && !TextUtils.isEmpty(result.data.supplier_info.value)) {
              ImageLoader.getInstance().displayImage(result.data.supplier_info.shop_logo,
                  shopImage, ShareImageUtils.buildCachedOptions(R.drawable.defalt_shop));
              // Old stars are removed first, because a reload would otherwise append a second row.
              // The star count comes from supplier_info.star, and both size arguments use the
              // txtSize_14 dimension.
              shopCreditLayout.removeAllViews();
              ImageUtils.addStars(context, shopCreditLayout, result.data.supplier_info.star, (int) getResources().getDimension(R.dimen.txtSize_14),
                  (int) getResources().getDimension(R.dimen.txtSize_14));
              saleNumText.setText("销量 " + result.data.supplier_info.sale_num);
              productNumText.setText("产品 " + result.data.supplier_info.product_num);
              if (shopTagLayout != null) {
                shopTagLayout.removeAllViews();
              }
              if (shopTagLayout != null && result.data.supplier_info.tag.size() > 0) {
                ImageUtils.addTags(context, shopTagLayout, result.data.supplier_info.tag.size(), (int) getResources().getDimension(R.dimen.txtSize_9),
                    (int) getResources().getDimension(R.dimen.txtSize_9), result.data.supplier_info.tag);
              }
              shopLayout.setVisibility(View.VISIBLE);
            } else {
              shopLayout.setVisibility(View.GONE);
            }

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
   * Posts one cart line with the goods, the joined attribute ids and the quantity. The only caller
   * passes buyNum, selectedAttrIds and goBuy true, so success also opens the cart screen.
   */
  private void addGoodsToCart(final String goodsId, final String attr, final String sesskey, int goodsNum,
                              final boolean goBuy) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("goods_id", goodsId);
      jsonObject.put("attrvalue_id", attr);
      jsonObject.put("key", sesskey);
      jsonObject.put("num", goodsNum);
      showDefaultToast();
      ApiClient.postWithoutCookie(ApiUrls.cartAddUrl, jsonObject, new ResponseCallback() {
        @Override
        public void onFailure(Request call, ApiException e) {
          LogUtil.log("VersionInfo", "onFailure " + e.toString());
          hideLoadingHud();
        }

        @Override
        public void onResponse(String response) {
          hideLoadingHud();
          LogUtil.log("getGoodsAttrParam", "onResponse " + response);
          Result<String> result = JSON.parseObject(response, new TypeReference<Result<String>>() {}.getType());
          if (result.code == 200) { //加入购物车成功
            showSuccessMessage(result.msg);
            if (goBuy) {
              startNewActivity(ShopCarActivity.class);
            }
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
   * Asks the server to start a team purchase. The only caller passes team_id "0" together with the
   * confirmed attribute ids. On code 200 it turns the returned OrderConfirm into the extras the
   * checkout screen reads.
   */
  private void buyTeam(final String group_id, final String attrvalue_id, final String sessionKey, final String team_id) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("group_id", group_id);
      jsonObject.put("attrvalue_id", attrvalue_id);
      jsonObject.put("key", sessionKey);
      jsonObject.put("team_id", team_id);
      showDefaultToast();
      ApiClient.postWithoutCookie(ApiUrls.pintuanBuyUrl, jsonObject, new ResponseCallback() {
        @Override
        public void onFailure(Request call, ApiException e) {
          LogUtil.log("VersionInfo", "onFailure " + e.toString());
          hideLoadingHud();
        }

        @Override
        public void onResponse(String response) {
          hideLoadingHud();
          LogUtil.log("getGoodsAttrParam", "onResponse " + response);
          Result<OrderConfirm> result = JSON.parseObject(response, new TypeReference<Result<OrderConfirm>>() {}.getType());
          if (result.code == 200) { //开团成功
            OrderConfirm orderConfirm = result.data;
            Intent checkoutIntent = new Intent(context, JieSuanPinActivity.class);
            // An empty team id from the server is replaced with "0", and so is an empty
            // attrvalue_id below.
            checkoutIntent.putExtra("TEAM_ID", TextUtils.isEmpty(orderConfirm.team_id) ? "0" : orderConfirm.team_id);
            // Any cart_list in the response is discarded. It is rebuilt as one shop holding one
            // goods line made from group_info, and it stays empty if group_info is missing.
            orderConfirm.cart_list = new ArrayList<Shop>();
            if (orderConfirm.group_info != null) {
              checkoutIntent.putExtra("GROUP_ID", orderConfirm.group_info.group_id);
              checkoutIntent.putExtra("attrvalue_id", TextUtils.isEmpty(orderConfirm.group_info.attrvalue_id) ? "0" : orderConfirm.group_info.attrvalue_id);
              Shop shop = new Shop();
              shop.shop_name = orderConfirm.group_info.supplier_name;
              shop.supplier_id = orderConfirm.group_info.supplier_id;
              shop.shipping = orderConfirm.shipping;
              shop.shipping_fee = orderConfirm.shipping.shipping_fee;
              ArrayList<GoodsConfir> goodsConfirList = new ArrayList<GoodsConfir>();
              GoodsConfir goodsConfir = new GoodsConfir();
              goodsConfir.goods_name = orderConfirm.group_info.group_name;
              // String.valueOf on a double gives text such as "99.0".
              goodsConfir.goods_price = String.valueOf(orderConfirm.group_info.group_price);
              goodsConfir.goods_thumb = orderConfirm.group_info.goods_thumb_url;
              goodsConfir.goods_number = orderConfirm.group_info.default_num;
              goodsConfir.goods_attr = orderConfirm.group_info.goods_attr;
              goodsConfirList.add(goodsConfir);
              shop.goods_list = goodsConfirList;
              orderConfirm.cart_list.add(shop);
            }
            checkoutIntent.putExtra("jiesuan_data", orderConfirm);
            startActivity(checkoutIntent);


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
   * Fetches stock and gallery for one attribute combination, with attr holding comma-joined value
   * ids. The price shown in the dialog is computed locally, so this only updates the stock text
   * and the dialog image.
   */
  private void loadAttrPrice(final String goodsId, final String attr) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("goods_id", goodsId);
      jsonObject.put("goods_attr", attr);
      showDefaultToast();
      ApiClient.get(ApiUrls.attrPriceUrl, jsonObject, new ResponseCallback() {
        @Override
        public void onFailure(Request call, ApiException e) {
          LogUtil.log("VersionInfo", "onFailure " + e.toString());
          hideLoadingHud();
          // If the request fails, the dialog still gets an image: the first banner url, or "" when
          // there are no banners, shown with the default_nopic options.
          String tempPic = "";
          if (bannerUrls != null && bannerUrls.size() > 0) {
            tempPic = bannerUrls.get(0);
          }
          ImageLoader.getInstance().displayImage(tempPic, dialogGoodsImage,
              ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
        }

        @Override
        public void onResponse(String response) {
          hideLoadingHud();
          LogUtil.log("getGoodsAttrParam", "onResponse " + response);
          Result<GoodsAttrprice> result = JSON.parseObject(response, new TypeReference<Result<GoodsAttrprice>>() {}.getType());
          // The first gallery image wins over the first banner url. The image is applied after the
          // code check, so it is also set when the server returns an error code.
          String tempPic = "";
          if (bannerUrls != null && bannerUrls.size() > 0) {
            tempPic = bannerUrls.get(0);
          }
          if (result.code == 200) { //loadDetailsSuccess
            if (result.data.goods_gallery != null) {
              if (result.data.goods_gallery.size() > 0) {
                tempPic = result.data.goods_gallery.get(0).img_url;
              }
            }
            stockText.setText("库存：" + result.data.product_num + "件");
          } else {
            handleResultError(result);
          }
          ImageLoader.getInstance().displayImage(tempPic, dialogGoodsImage,
              ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Requires a session. It requests a chat url for this goods item and its supplier, then opens it
   * in WebViewKeFuActivity on code 200.
   */
  private void contactKefu(String goodsId, String supplierId) {
    final String sessionKey = PreferenceUtil.getString(context, "sesskey", "");
    if (TextUtils.isEmpty(sessionKey)) {
      startNewActivity(UserLoginActivity.class);
    } else {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("key", sessionKey);
        jsonObject.put("type", "goods");
        jsonObject.put("id", goodsId);
        jsonObject.put("supplier_id", supplierId);
        showDefaultToast();
        ApiClient.get(ApiUrls.chatUrl, jsonObject, new ResponseCallback() {
          @Override
          public void onFailure(Request call, ApiException e) {
            LogUtil.log("VersionInfo", "onFailure " + e.toString());
            hideLoadingHud();
          }

          @Override
          public void onResponse(String response) {
            LogUtil.log("VersionInfo", "onResponse " + response);
            hideLoadingHud();
            Result<KeFu> result = JSON.parseObject(response, new TypeReference<Result<KeFu>>() {}.getType());
            if (result.code == 200) { //联系客服成功
              Intent intent = new Intent(context, WebViewKeFuActivity.class);  //客服聊天
              intent.putExtra("web_url", result.data.chat_url);
              BaseActivity currentContext = (BaseActivity) context;
              currentContext.startActivity(intent);
            } else {
              handleResultError(result);
            }
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * Replaces the content frame without adding to the back stack. It is used only for the first
   * tab, at the end of initTabs.
   */
  private void showFragment(int fragmentIndex) {
    currentFragment = fragments.get(fragmentIndex);
    fragmentManager.beginTransaction().replace(R.id.contentFrame, currentFragment).commit();
    //Update Text Color
    updateTabColors(fragmentIndex);
  }

  /**
   * Loops over the tab count (three) and styles both the in-page row and the pinned copy. The
   * chosen tab gets green text and a visible underline, and the others get gray text with an
   * INVISIBLE underline, which keeps its space in the layout.
   */
  private void updateTabColors(int fragmentIndex) {
    for (int i = 0; i < sortUnderlines.size(); i++) {
      if (i == fragmentIndex) {
        sortTextViews.get(i).setTextColor(getResources().getColor(R.color.green_1));
        sortUnderlines.get(i).setVisibility(View.VISIBLE);

        sortTextViewsView.get(i).setTextColor(getResources().getColor(R.color.green_1));
        sortUnderlinesView.get(i).setVisibility(View.VISIBLE);
      } else {
        sortTextViews.get(i).setTextColor(getResources().getColor(R.color.text_gray));
        sortUnderlines.get(i).setVisibility(View.INVISIBLE);

        sortTextViewsView.get(i).setTextColor(getResources().getColor(R.color.text_gray));
        sortUnderlinesView.get(i).setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Sets the confirmed-spec label on the page. setSelectGuigeText below sets the label inside the
   * dialog.
   */
  private void setSelectedAttrText(String newText) {
    guigeText.setText(newText);
  }

  private void setSelectGuigeText(String newText) {
    selectGuigeText.setText(newText);
  }

  /**
   * Looks up both tab rows and builds the parallel view lists and the fragment list, all in the
   * order details, params, comments. showFragment(0) comes last because updateTabColors indexes
   * into these lists.
   */
  private void initTabs() {
    /**
     * 页面内的Tab
     */
    selectLayout0 = (LinearLayout) findViewById(R.id.ll_select0); //图文详情
    selectLayout1 = (LinearLayout) findViewById(R.id.ll_select1); //规格参数
    selectLayout2 = (LinearLayout) findViewById(R.id.ll_select2); //评论列表
    //Tab TextView
    hotSortText = (TextView) findViewById(R.id.tv_hot_sort);
    recentSortText = (TextView) findViewById(R.id.tv_recent_sort);
    smartSortText = (TextView) findViewById(R.id.tv_smart_sort);
    contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
    //LineView
    hotSortUnderline = findViewById(R.id.tv_hot_sort_underline);
    recentSortUnderline = findViewById(R.id.tv_recent_sort_underline);
    smartSortUnderline = findViewById(R.id.tv_smart_sort_underline);
    sortTextViews.add(hotSortText);
    sortTextViews.add(recentSortText);
    sortTextViews.add(smartSortText);

    sortUnderlines.add(hotSortUnderline);
    sortUnderlines.add(recentSortUnderline);
    sortUnderlines.add(smartSortUnderline);

    /**
     * 滚动到顶部展示Tab
     */
    selectViewLayout0 = (LinearLayout) findViewById(R.id.ll_select0_view); //图文详情
    selectViewLayout1 = (LinearLayout) findViewById(R.id.ll_select1_view); //规格参数
    selectViewLayout2 = (LinearLayout) findViewById(R.id.ll_select2_view); //评论列表
    hotSortTextView = (TextView) findViewById(R.id.tv_hot_sort_view);
    recentSortTextView = (TextView) findViewById(R.id.tv_recent_sort_view);
    smartSortTextView = (TextView) findViewById(R.id.tv_smart_sort_view);
    hotSortUnderlineView = findViewById(R.id.tv_hot_sort_underline_view);
    recentSortUnderlineView = findViewById(R.id.tv_recent_sort_underline_view);
    smartSortUnderlineView = findViewById(R.id.tv_smart_sort_underline_view);

    sortTextViewsView.add(hotSortTextView);
    sortTextViewsView.add(recentSortTextView);
    sortTextViewsView.add(smartSortTextView);

    sortUnderlinesView.add(hotSortUnderlineView);
    sortUnderlinesView.add(recentSortUnderlineView);
    sortUnderlinesView.add(smartSortUnderlineView);

    // 填充 fragment
    contentFragment = new GoodsPinContentFragment();
    paramFragment = new GoodsPinParamFragment();
    discussFragment = new GoodsPinDiscussFragment();
    fragments.add(contentFragment);
    fragments.add(paramFragment);
    fragments.add(discussFragment);

    selectLayout0.setOnClickListener(this);
    selectLayout1.setOnClickListener(this);
    selectLayout2.setOnClickListener(this);

    selectViewLayout0.setOnClickListener(this);
    selectViewLayout1.setOnClickListener(this);
    selectViewLayout2.setOnClickListener(this);

    showFragment(0);
  }

  /**
   * Needs screenWidth from initView and screenHeight from BaseActivity. The body is full width and
   * three quarters of the height; for example, 1920 px gives a 1440 px body.
   */
  private void initAttrDialog() {
    RelativeLayout.LayoutParams attrLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight * 3 / 4);
    // Inflated without a parent, so the body's size comes only from the layout params set a few
    // lines below.
    View attrDialogView = LayoutInflater.from(context).inflate(R.layout.view_dialog_goodsdetail_pin, null);
    LinearLayout dialogLayout = (LinearLayout) attrDialogView.findViewById(R.id.ll_body);
    guigeDialogText = (TextView) attrDialogView.findViewById(R.id.tv_guige_dialog0);
    dialogLayout.setLayoutParams(attrLayoutParams);
    // This local shadows the page's classText field and sets the currency sign inside the dialog.
    TextView classText = (TextView) attrDialogView.findViewById(R.id.tv_class1);
    classText.setText("¥");
    attrListView = (ExpandListView) attrDialogView.findViewById(R.id.lv_goods_attr);
    selectGuigeText = (TextView) attrDialogView.findViewById(R.id.tv_select_guige);
    stockText = (TextView) attrDialogView.findViewById(R.id.tv_dialog_kucun);
    newPriceText = (TextView) attrDialogView.findViewById(R.id.tv_newprice);
    dialogGoodsImage = (CircleImageView) attrDialogView.findViewById(R.id.img_dialog_goods);
    dialogGoodsImage.setRatio(1.85F);
    dialogGoodsImage.setImageRadius(1);
    goodsNumEdit = (EditText) attrDialogView.findViewById(R.id.tv_goods_num);
    attrDialogView.findViewById(R.id.tv_goods_num_jian).setOnClickListener(this);
    attrDialogView.findViewById(R.id.tv_goods_num_jia).setOnClickListener(this);
    attrDialogView.findViewById(R.id.dialog_close).setOnClickListener(this);
    attrDialogView.findViewById(R.id.rl_queding).setOnClickListener(this);


    // setup adapter
    attrAdapter = new GoodsAttributeAdapter(context, goodsAttributes) {
      @Override
      public void onAttrSelected(String selectedAttrName, GoodsParam goodsParam) {
        refreshSelectedPrice();
      }
    };
    attrListView.setAdapter(attrAdapter);

    // The cancel listener is this activity's onCancel, which resets the dialog fields to the
    // confirmed state when the dialog is cancelled rather than confirmed.
    attrDialog = new Dialog(this, com.ralnolio.jyh.R.style.ActionSheetDialogStyle);
    attrDialog.setOnCancelListener(this);
    attrDialog.setContentView(attrDialogView);

    Window dialogWindow = attrDialog.getWindow();
    // Zero decor padding, full-width and wrap-content window params plus bottom gravity make the
    // dialog sit flush along the bottom edge across the full width.
    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
    dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    dialogWindow.setAttributes(lp);
  }

  /**
   * Passes both ids in the fragment's arguments under the keys that DialogPinFragmentWindow
   * defines, then shows it with the activity's support fragment manager and an empty tag.
   */
  private void showPinFragmentWindow() {
    DialogPinFragmentWindow dialogPinFragmentWindow = new DialogPinFragmentWindow();
    Bundle bundle = new Bundle();
    bundle.putSerializable(DialogPinFragmentWindow.GROUP_ID_KEY, groupId);
    bundle.putSerializable(DialogPinFragmentWindow.GOODS_ID_KEY, goodsId);
    dialogPinFragmentWindow.setArguments(bundle);
    BaseActivity baseActivity = (BaseActivity) context;
    dialogPinFragmentWindow.show(baseActivity.getSupportFragmentManager(), "");
  }

  /**
   * Without a session it shows "请登录" and opens the login screen. On code 200 it sets
   * attentionState to 1, switches the icon and posts GOODS_ADD with goodsId so other screens can
   * update.
   */
  private void addAttention() {
    final String sesskey = PreferenceUtil.getString(GoodsDetailPinActivity.this, "sesskey", "");
    if (TextUtils.isEmpty(sesskey)) {
      showErrorMessage("请登录");
      startNewActivity(UserLoginActivity.class);
    } else {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("key", sesskey);
        jsonObject.put("goods_id", goodsId);
        showDefaultToast();
        LogUtil.log("VersionInfo", "jsonObject " + jsonObject.toString());
        ApiClient.get(ApiUrls.addCollectUrl, jsonObject, new ResponseCallback() {
          @Override
          public void onFailure(Request call, ApiException e) {
            LogUtil.log("VersionInfo", "onFailure " + e.toString());
            hideLoadingHud();
          }

          @Override
          public void onResponse(String response) {
            hideLoadingHud();
            LogUtil.log("VersionInfo", "onResponse " + response);
            Result<Integer> result = JSON.parseObject(response,
                new TypeReference<Result<Integer>>() {}.getType());
            if (result.code == 200) { //关注成功
              attentionState = 1;
              GoodsDetailPinActivity.this.attentionImage.setImageResource(R.drawable.guaizhu_gds_qian);
              //Post Event
              EventBusBody eventBusBody = new EventBusBody();
              eventBusBody.fromActivity = "GOODS_ADD";
              eventBusBody.name = goodsId;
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
  }


  //切换fragment
  public void switchFragment(BaseFragment fragment) {
    // Does nothing when the tab is tapped again for the fragment already shown. Otherwise it
    // replaces the frame's contents and records the new current fragment.
    if (currentFragment != fragment) {
      fragmentManager.beginTransaction().addToBackStack(null);
      fragmentManager.beginTransaction().replace(R.id.contentFrame, fragment).commit();
      currentFragment = fragment;
    }
  }

  /**
   * If the page is scrolled past the tab position, it first scrolls back to exactly that position
   * so the new tab's content starts under the tabs. For example, a threshold of 1200 with scrollY
   * 3000 scrolls to 1200, while scrollY 800 stays put.
   */
  public void selectTab(int selectedTabIndex) {
    selectedTab = selectedTabIndex;
    if (scrollY > bottomScrollThreshold) {
      scrollView.scrollTo(0, (int) bottomScrollThreshold);
    }
    switchFragment(fragments.get(selectedTab));
    //Update Text Color
    updateTabColors(selectedTab);
  }

  /**
   * Runs when the dialog is cancelled, for example through the close button's cancel() call.
   * dismiss() in the confirm branch does not trigger it.
   */
  @Override //监听对话框取消
  public void onCancel(DialogInterface dialogInterface) {
    LogUtil.log("DialogInterface", "onCancel");
    // Puts the confirmed spec text, quantity and bottom price back into the dialog. The adapter's
    // per-attribute `selected` indices are not reset here. Double.parseDouble needs
    // newPinPriceText to hold plain numeric text.
    setSelectGuigeText(guigeText.getText().toString());
    dialogBuyNum = buyNum;
    goodsNumEdit.setText(dialogBuyNum + "");
    newPriceText.setText(ShareImageUtils.formatAmount(Double.parseDouble(newPinPriceText.getText().toString())));
  }

  @Override
  public void onClick(View v) {
    // Read on every click, before the switch, so each login-gated branch sees the current session.
    sessionKey = PreferenceUtil.getString(context, "sesskey", "");
    switch (v.getId()) {
      case R.id.dialog_close:
        attrDialog.cancel();
        break;
      case R.id.img_attention:
      case R.id.rl_attention:
        // Only a state of 0 adds a follow. A state of 1, or -1 before the detail has loaded, goes
        // to cancelAttention.
        if (attentionState == 0) {
          addAttention();
        } else {
          cancelAttention();
        }
        break;
      case R.id.img_goods_kefu:
        contactKefu(goodsId, supplierId);
        break;
      case R.id.img_goods_share:
        shareGoods();
        break;
      case R.id.layout_shops:
        // supplierId is set by the detail response, so before that arrives, or if it comes back
        // empty, only an error message is shown.
        if (TextUtils.isEmpty(supplierId)) {
          showErrorMessage("无店铺id");
        } else {
          Intent intent = new Intent(context, ShopDetailNewActivity.class);
          intent.putExtra("Shop_id", supplierId);
          startActivity(intent);
        }
        break;
      case R.id.ll_select:
        // The dialog opens only for goods with attributes. Its price is set from the page's bottom
        // price and is not recomputed from the current `selected` indices.
        if (goodsAttributes != null && goodsAttributes.size() > 0) {
          attrAdapter.notifyDataSetChanged();
          newPriceText.setText(ShareImageUtils.formatAmount(Double.parseDouble(newPinPriceText.getText().toString())));
          attrDialog.show();
        }
        break;
      case R.id.ll_select0:
      case R.id.ll_select0_view:
        selectTab(0);
        break;
      case R.id.ll_select1:
      case R.id.ll_select1_view:
        selectTab(1);
        break;
      case R.id.ll_select2:
      case R.id.ll_select2_view:
        selectTab(2);
        break;
      case R.id.rl_go_team: //去拼团
        if (TextUtils.isEmpty(sessionKey)) {
          startNewActivity(UserLoginActivity.class);
        } else {
          buyTeam(groupId, selectedAttrIds, sessionKey, "0");
        }
        break;
      case R.id.rl_gocar:
        if (TextUtils.isEmpty(sessionKey)) {
          startNewActivity(UserLoginActivity.class);
        } else {
          startNewActivity(ShopCarActivity.class);
        }
        break;
      case R.id.rl_shop_car: //加入购物车
        if (TextUtils.isEmpty(sessionKey)) {
          startNewActivity(UserLoginActivity.class);
        } else {
          addGoodsToCart(goodsId, selectedAttrIds, sessionKey, buyNum, true);
        }

        break;
      case R.id.tv_goods_num_jian:
        LogUtil.log("Num", goodsNumEdit.getText().toString());
        // An empty field counts as 1. Parsing through Double and casting truncates, so "2.7"
        // becomes 2. The decrement stops at 1, so 1 stays 1.
        if (TextUtils.isEmpty(goodsNumEdit.getText().toString())) {
          goodsNumEdit.setText("1");
        }
        dialogBuyNum = (int) Double.parseDouble(goodsNumEdit.getText().toString());
        if (dialogBuyNum > 1) {
          dialogBuyNum--;
          goodsNumEdit.setText(dialogBuyNum + "");
        }
        break;
      case R.id.tv_goods_num_jia:
        if (TextUtils.isEmpty(goodsNumEdit.getText().toString())) {
          goodsNumEdit.setText("1");
        }
        LogUtil.log("Num", goodsNumEdit.getText().toString());
        // The increment has no upper limit, and the shown stock is not checked here.
        dialogBuyNum = (int) Double.parseDouble(goodsNumEdit.getText().toString());
        dialogBuyNum++;
        goodsNumEdit.setText(dialogBuyNum + "");
        break;
      case R.id.rl_pintuan_click:
        showPinFragmentWindow();
        break;
      case R.id.rl_queding:
        // saveSelectedAttrs must run first, because applySelectedAttrs reads the `selectedSure`
        // indices it copies.
        saveSelectedAttrs();
        applySelectedAttrs();
        if (TextUtils.isEmpty(goodsNumEdit.getText().toString())) {
          goodsNumEdit.setText("1");
        }
        // The quantity is clamped to at least 1, so "0" or "-3" both confirm as 1, and the clamped
        // value becomes buyNum and the page's quantity label.
        dialogBuyNum = (int) Double.parseDouble(goodsNumEdit.getText().toString());
        if (dialogBuyNum < 1) {
          dialogBuyNum = 1;
        }
        buyNum = dialogBuyNum;
        numText.setText(buyNum + "件"); // 数量文本
        attrDialog.dismiss();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering stops further event delivery to this activity, and cancelling the Timer stops
    // the countdown ticks.
    EventBus.getDefault().unregister(this);
    if (refreshTimer != null) {
      refreshTimer.cancel();
    }
  }

  @Subscribe
  public void onEventMainThread(EventBusBody eventBusBody) {
    // "Refurbish" reloads the detail with the current session. The follow events are applied only
    // when their name equals this screen's goodsId, and any other fromActivity value is ignored.
    if (eventBusBody.fromActivity.equals("Refurbish")) { //刷新商品信息
      String sessionKey = PreferenceUtil.getString(context, "sesskey", "");
      loadGroupDetail(groupId, sessionKey);
    } else if (eventBusBody.fromActivity.equals("GOODS_ADD")) {
      if (!goodsId.equals(eventBusBody.name)) {
        return;
      }
      attentionImage.setImageResource(R.drawable.guaizhu_gds_qian);
      attentionState = 1; //关注
    } else if (eventBusBody.fromActivity.equals("GOODS_CANCLE")) {
      if (!goodsId.equals(eventBusBody.name)) {
        return;
      }
      attentionImage.setImageResource(R.drawable.guanzhu_gds_hou);
      attentionState = 0; //未关注
    }
  }

  @Override
  public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
    // Stored for selectTab before any of the visibility checks below.
    scrollY = y;
    if (y <= titleScrollHeight) {
      // 标题栏背景透明度随滑动距离变化 0-255
      float bgHex = y / titleScrollHeight * 255;
      titleLayout.setBackgroundColor(Color.argb((int) bgHex, 255, 255, 255));
      titleLine.setVisibility(View.GONE);
    } else {
      titleLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
      titleLine.setVisibility(View.VISIBLE);
    }

    // The three title icons switch to their second drawable set once y passes half of
    // titleScrollHeight, for example 350 px when that height is 700 px.
    if (y <= titleScrollHeight * 2 / 4) {
      backImage.setImageResource(R.drawable.back_1);
      kefuImage.setImageResource(R.drawable.goods_kefu_1);
      shareImage.setImageResource(R.drawable.goods_share_1);
    } else {
      backImage.setImageResource(R.drawable.back_2);
      kefuImage.setImageResource(R.drawable.goods_kefu_2);
      shareImage.setImageResource(R.drawable.goods_share_2);
    }
    // 滑过底部Tab位置后显示顶部Tab
    if (y < bottomScrollThreshold) {
      bottomTitleLayout.setVisibility(View.GONE);
    } else {
      bottomTitleLayout.setVisibility(View.VISIBLE);
    }

  }

  //初始化完成自动执行 判断Bottom位置
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    // Recomputed on every focus change, the first one coming after layout, when
    // bottomLayout.getTop() is valid. If the dimensions resolve to 10, 10 and 40 px and the top is
    // 1500, the threshold is 1500 + 10 + 10 - 40 = 1480.
    super.onWindowFocusChanged(hasFocus);
    bottomScrollThreshold = bottomLayout.getTop() + getResources().getDimension(R.dimen.h_dp_10) +
        getResources().getDimension(R.dimen.h_dp_10) - getResources().getDimension(R.dimen.h_dp_40);
    LogUtil.log("onWindowFocusChanged", "BottomtitleTop:" + bottomLayout.getTop());
  }

  //Refresh Price For Selected Attribute Value
  public void refreshSelectedPrice() {
    // Builds the dialog's view of the `selected` indices. The names are joined with "、" and the
    // ids with ",". This local selectedAttrIds shadows the field, which stays unchanged here.
    StringBuffer selectedAttrName = new StringBuffer();
    StringBuffer selectedAttrIds = new StringBuffer();
    // Starts from the group price only and adds each selected value's delta. For example, 99.0
    // with deltas "10" and "5.5" gives 114.5 in the dialog price.
    double newPrice = groupPrice;
    LogUtil.log("价格", "1:" + newPrice);
    if (goodsAttributes.size() > 0) {
      for (int i = 0; i < goodsAttributes.size(); i++) {
        selectedAttrName.append(goodsAttributes.get(i).attr_value.get(goodsAttributes.get(i).selected).attr_value_name + "、");
        selectedAttrIds.append(goodsAttributes.get(i).attr_value.get(goodsAttributes.get(i).selected).attr_value_id + ",");
        LogUtil.log("选择的规格", ":" + goodsAttributes.get(i).attr_value.get(goodsAttributes.get(i).selected).attr_value_name + "价格:" + goodsAttributes.get(i).attr_value.get(goodsAttributes.get(i).selected).attr_value_price);
        LogUtil.log("价格", "2:" + newPrice);
        if (goodsAttributes.get(i).attr_value != null) {
          if (goodsAttributes.get(i).attr_value.get(goodsAttributes.get(i).selected).attr_value_price != null) {
            newPrice = newPrice + Double.parseDouble(goodsAttributes.get(i).attr_value.get(goodsAttributes.get(i).selected).attr_value_price);
          }
        }
      }
      LogUtil.log("价格", "3:" + newPrice);
      newPriceText.setText(ShareImageUtils.formatAmount(newPrice)); // 价格文本
      if (selectedAttrName.toString().length() > 0) {
        // Drops the trailing separator, so values Red and XL with ids 12 and 34 give "Red、XL" and
        // "12,34".
        setSelectGuigeText(selectedAttrName.toString().substring(0, selectedAttrName.toString().length() - 1));
      }
      LogUtil.log("selectAttrId", ":" + selectedAttrIds.toString());
      String selectedIds = "";
      if (selectedAttrIds.length() > 0) {
        selectedIds = selectedAttrIds.substring(0, selectedAttrIds.length() - 1);
      }
      LogUtil.log("selectAttrId", ":" + selectedIds);
      // Stock and image for the new combination are requested from the server, and the result
      // lands in stockText and dialogGoodsImage when it returns.
      loadAttrPrice(goodsId, selectedIds);
    }
  }

  //Apply Selected Attribute Value
  public void applySelectedAttrs() {
    // Same joining as refreshSelectedPrice, but from the confirmed `selectedSure` indices. It
    // updates both the regular and the group total and writes the page labels and the
    // selectedAttrIds field.
    StringBuffer selectedAttrName = new StringBuffer();
    StringBuffer selectedAttrIds = new StringBuffer();
    // For example, shop 120.0 and group 99.0 with one delta of "10" give "¥130.0" for the regular
    // price and "¥109.0" for the group price.
    double fastPrice = shopPrice;
    double pintuanPrice = groupPrice;
    if (goodsAttributes.size() > 0) {
      for (int i = 0; i < goodsAttributes.size(); i++) {
        selectedAttrName.append(goodsAttributes.get(i).attr_value.get(goodsAttributes.get(i).selectedSure).attr_value_name + "、");
        selectedAttrIds.append(goodsAttributes.get(i).attr_value.get(goodsAttributes.get(i).selectedSure).attr_value_id + ",");
        if (goodsAttributes.get(i).attr_value != null) {
          if (goodsAttributes.get(i).attr_value.get(goodsAttributes.get(i).selectedSure).attr_value_price != null) {
            fastPrice = fastPrice + Double.parseDouble(goodsAttributes.get(i).attr_value.get(goodsAttributes.get(i).selectedSure).attr_value_price);
            pintuanPrice = pintuanPrice + Double.parseDouble(goodsAttributes.get(i).attr_value.get(goodsAttributes.get(i).selectedSure).attr_value_price);
          }
        }
      }
      newPinPriceText.setText(ShareImageUtils.formatAmount(pintuanPrice)); // 价格文本
      pinPriceText.setText("¥" + pintuanPrice); // 拼团文本
      goodsPriceText.setText("¥" + fastPrice); //普通购买文本

      if (selectedAttrName.toString().length() > 0) {
        setSelectedAttrText(selectedAttrName.toString().substring(0, selectedAttrName.toString().length() - 1));
      }
      if (selectedAttrIds.length() > 0) {
        // Only this line writes the field that the cart and team-buy requests send. Goods without
        // attributes skip the whole block, so the field keeps "".
        this.selectedAttrIds = selectedAttrIds.substring(0, selectedAttrIds.length() - 1);
      }

    }
  }

  /**
   * Commits the dialog's current choice of each attribute as the confirmed one. It is called only
   * from the confirm button, just before applySelectedAttrs.
   */
  public void saveSelectedAttrs() {
    if (goodsAttributes.size() > 0) {
      for (int i = 0; i < goodsAttributes.size(); i++) {
        goodsAttributes.get(i).selectedSure = goodsAttributes.get(i).selected;
      }
    }
  }

}
