/*
 * Shows one team's details for the team_id in the intent: loadWithSession reads the saved session
 * key, opening the login screen when it is empty, and loadDetail fetches the team and fills in the
 * goods, leader, order number, status button and member heads. A Timer started in initView runs
 * countDownTask every second; on the UI thread it shows and decrements countDown, and once a
 * response has set it and it falls below zero, it reloads one time. initData does the first load
 * and clears needReload, so onResume does not load again. Both back paths post an EventBusRefresh
 * before finishing this screen by its tag, and onDestroy cancels the timer.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.application.AppManager;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.EventBusRefresh;
import com.ralnolio.jyh.http.Bean.ImgHead;
import com.ralnolio.jyh.http.Bean.PintuanDetail;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.TeamBean;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.http.exception.CipherException;
import com.ralnolio.jyh.ui.adapter.PinTeamHeadRecyclerAdapter;
import com.ralnolio.jyh.util.DateUtil;
import com.ralnolio.jyh.util.ImageUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.CircleImageView;
import com.ralnolio.jyh.view.DialogPinHeadFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼团详情
 */
public class PintuanDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView shopName;
    private ImageView goodsImage;
    private TextView goodsTitle;
    private TextView goodsSpec;
    private TextView goodsPrice;
    private CircleImageView headImage;
    private TextView userName;
    private TextView endTime;
    private TextView numPeople;
    private TextView inviteButton;
    private TextView orderNo;
    private LinearLayout buttonLayout;
    /**
     * Read from the "team_id" extra in initView and sent as the team_id parameter with every
     * detail request.
     */
    private String teamId;
    private final String TAG = "PintuanDetailActivity";
    private PinTeamHeadRecyclerAdapter adapter;
    /**
     * True until the first response or failure arrives, so only the first request shows and hides
     * the loading HUD.
     */
    private boolean firstLoad = true;
    private boolean needReload = true;//onResume 时是否加载

    /**
     * Posts a refresh event for listeners before finishing this screen by its tag. It consumes
     * only the back key; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBusRefresh busRefresh = new EventBusRefresh();
            busRefresh.setIsRresh(true);
            EventBus.getDefault().post(busRefresh);

            AppManager.getInstance().finishActivityByTag(PintuanDetailActivity.class.getSimpleName());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does the same as the back key in onKeyDown: posts a refresh event, then finishes this screen
     * by its simple class name.
     */
    @Override
    public void back(View v) {
        EventBusRefresh busRefresh = new EventBusRefresh();
        busRefresh.setIsRresh(true);
        EventBus.getDefault().post(busRefresh);

        AppManager.getInstance().finishActivityByTag(PintuanDetailActivity.class.getSimpleName());
    }

    /**
     * Remaining time from the last response; each one-second tick multiplies it by 1000 for
     * DateUtil.formatCountdown, then subtracts one.
     */
    private long countDown = 0;
    private Timer timer;
    private Boolean timeoutHandled = true;   // 保证倒计时结束后只重新加载一次
    private boolean countDownSet = false;    // 响应已设置倒计时
    /**
     * Runs on the Timer's background thread and hands every tick to the UI thread, where the views
     * and countdown fields can be touched.
     */
    private TimerTask countDownTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    // Example: countDown 2 shows 2, 1 and 0 on three ticks and ends at -1; the
                    // next tick takes the else branch.
                    if (countDown >= 0) {
                        endTime.setText(DateUtil.formatCountdown(countDown * 1000));
                        --countDown;
                    } else {
                        // countDownSet stops the initial 0 from causing a reload before any team
                        // has loaded: the first tick shows 0 and moves to -1, and later ticks do
                        // nothing. timeoutHandled is never set back to true, so expiry reloads at
                        // most once per screen.
                        if (countDownSet && timeoutHandled) {
                            timeoutHandled = false;
                            // The new response recomputes countDown; if it is still negative,
                            // endTime shows the ended text and later ticks stay idle.
                            loadWithSession();
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pintuan_detail);
        setTitleText("拼团详情");

        teamId = getIntent().getStringExtra("team_id");

        shopName = (TextView) findViewById(R.id.tv_shop_name);
        goodsImage = (ImageView) findViewById(R.id.img_order_goods);
        goodsTitle = (TextView) findViewById(R.id.tv_goods_title);
        goodsSpec = (TextView) findViewById(R.id.tv_goods_guige);
        goodsPrice = (TextView) findViewById(R.id.tv_goods_price);

        headImage = (CircleImageView) findViewById(R.id.img_pinzhu);
        userName = (TextView) findViewById(R.id.tv_pinzhu_name);
        endTime = (TextView) findViewById(R.id.tv_end_time);
        numPeople = (TextView) findViewById(R.id.tv_num_people);
        inviteButton = (TextView) findViewById(R.id.tv_yaoqing);
        orderNo = (TextView) findViewById(R.id.tv_bianhao);

        // Tapping the leader's avatar or name opens the member-head dialog through onClick.
        headImage.setOnClickListener(this);
        userName.setOnClickListener(this);

        buttonLayout = (LinearLayout) findViewById(R.id.ll_one);

        RecyclerView teamRecyclerView = (RecyclerView) findViewById(R.id.grid_view);
        LinearLayoutManager layoutManger = new LinearLayoutManager(this);
        layoutManger.setOrientation(LinearLayoutManager.HORIZONTAL);
        teamRecyclerView.setLayoutManager(layoutManger);
        // headList is created by its field initializer, so it already exists here; loadDetail
        // refills this same list and then notifies the adapter.
        adapter = new PinTeamHeadRecyclerAdapter(context, headList);
        teamRecyclerView.setAdapter(adapter);

        // A TimerTask can be scheduled only once, so countDownTask stays tied to this Timer. The
        // first tick comes before any response arrives; see the countDownSet check.
        timer = new Timer();
        // 1秒后开始，每隔1000毫秒调用一次
        timer.schedule(countDownTask, 1000, 1000);
    }

    /**
     * 加载拼团数据
     *
     * @param sessKey 登录会话 key
     */
    private synchronized void loadDetail(String sessKey) {
        try {
            JSONObject params = new JSONObject();
            params.put("key", sessKey);
            params.put("team_id", teamId);


            // Later reloads (resume, countdown expiry) update the views without the HUD.
            if (firstLoad) {
                showDefaultToast();
            }

            // Errors in the request itself reach the callback. The catches below print only what
            // put or ApiClient.get throw while the request is being built or sent.
            ApiClient.get(ApiUrls.userPintuanInfoUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    if (firstLoad) {
                        hideLoadingHud();
                        firstLoad = false;
                    }
                    showErrorMessage("请检查网络");
                    // A failure does not make onResume retry.
                    needReload = false;
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log(TAG, "onResponse " + response);
                    if (firstLoad) {
                        hideLoadingHud();
                        firstLoad = false;
                    }
                    // The anonymous TypeReference keeps the generic PintuanDetail type, so
                    // fastjson fills result.data with that type.
                    Result<PintuanDetail> result = JSON.parseObject(response, new TypeReference<Result<PintuanDetail>>() {
                    }.getType());
                    // Any other code shows the server's msg and leaves the views as they were.
                    if (result.code == 200) {
                        shopName.setText(result.data.group.supplier_name);
                        /** 创建SpannableStringBuilder对象 */
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        /** 追加文字到builder对象 */
                        if (result.data.group.supplier_id.equals("0")) {
                            // A supplier_id of "0" puts an icon span before the goods name.
                            builder.append(ImageUtils.createIconSpan(context));
                        }
                        builder.append(result.data.group.group_name + "");
                        goodsTitle.setText(builder);
                        // Example: group_num 3 and shop_price "59" give "3人拼团 · 单买价59元".
                        goodsSpec.setText(result.data.group.group_num + "人拼团 · 单买价" + result.data.group.shop_price + "元");
                        // group_price arrives as a string and is parsed with Double.parseDouble
                        // before formatPrice.
                        goodsPrice.setText(ShareImageUtils.formatPrice(Double.parseDouble(result.data.group.group_price)));
                        ImageLoader.getInstance().displayImage(result.data.group.goods_thumb_url, goodsImage, ShareImageUtils.buildCachedOptions(R.drawable.default_nopic));

                        // Without a team, only the goods section is filled; the countdown, status
                        // button and heads keep their earlier state.
                        if (result.data.team != null) {
                            final TeamBean team = result.data.team;
                            ImageLoader.getInstance().displayImage(team.headimg_url, headImage, ShareImageUtils.buildCachedOptions(R.drawable.head));
                            userName.setText(team.user_name);
                            // When there is no team_sn, the order-number line is blanked.
                            orderNo.setText(team.team_sn != null ? "订单编号 : " + team.team_sn : "");

                            // Both times come from the server, so the device clock plays no part.
                            // Example: end_time 1000 and server_time 940 give 60, so the reload
                            // fires about 61 ticks later.
                            countDown = team.end_time - team.server_time;
                            countDownSet = true;
                            // When the team has already ended, a reload still follows on the next
                            // tick if no expiry reload has run yet, because countDownSet is now
                            // true.
                            if (countDown < 0) {
                                endTime.setText("已结束");
                            }

                            inviteButton.setVisibility(View.VISIBLE);

                            // Cleared first, so a reload that brings a status other than "0" does
                            // not keep the invite handler from an earlier response.
                            inviteButton.setOnClickListener(null);
                            // A status other than "1", "0" or "2" leaves the button text, colours
                            // and buttonLayout as they were.
                            switch (team.team_status) {
                                case "1":
                                    buttonLayout.setVisibility(View.GONE);
                                    inviteButton.setText("拼团成功");
                                    inviteButton.setTextColor(getResources().getColor(R.color.white));
                                    inviteButton.setBackgroundResource(R.drawable.bg_stroke_red_fill);
                                    break;
                                case "0":
                                    buttonLayout.setVisibility(View.VISIBLE);
                                    numPeople.setText("" + team.differ_num);
                                    inviteButton.setText("邀请好友");
                                    inviteButton.setTextColor(getResources().getColor(R.color.white));
                                    inviteButton.setBackgroundResource(R.drawable.bg_stroke_green_fill);
                                    // team is final, so the listener captures this response's
                                    // team_id and passes it on as "team_id".
                                    inviteButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(PintuanDetailActivity.this, YaoQingFriendActivity.class);
                                            intent.putExtra("team_id", team.team_id);
                                            PintuanDetailActivity.this.startActivity(intent);
                                        }
                                    });
                                    break;
                                case "2":
                                    buttonLayout.setVisibility(View.GONE);
                                    inviteButton.setText("拼团失败");
                                    inviteButton.setTextColor(getResources().getColor(R.color.gray_1));
                                    inviteButton.setBackgroundResource(R.drawable.bg_stroke_gray_fill);
                                    break;
                            }

                            // Refilled in place rather than reassigned, because the adapter was
                            // given this list in initView. A null user_list leaves it empty.
                            headList.clear();
                            if (team.user_list != null)
                                headList.addAll(team.user_list);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showErrorMessage(result.msg);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (CipherException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from initData, onResume and the countdown expiry. With no saved "sesskey" it opens
     * the login screen and does not load.
     */
    private void loadWithSession() {
        String userkey = PreferenceUtil.getString(context, "sesskey", "");

        if (TextUtils.isEmpty(userkey)) {
            startNewActivity(UserLoginActivity.class);
        } else {
            loadDetail(userkey);
        }
    }

    /**
     * Team members, read by the head adapter and by both dialog openers.
     */
    private ArrayList<ImgHead> headList = new ArrayList<ImgHead>();


    /**
     * needReload starts true, but initData loads first and clears it, so resumes do not
     * reload.
     */
    @Override
    protected void onResume() {
        if (needReload) {
            loadWithSession();
            needReload = false;    //已经自动重新加载了
        }
        super.onResume();
    }

    /**
     * Cancelling stops further ticks, so no UI work or expiry reload is posted after the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Uses the adapter, so initView must have run first.
     */
    @Override
    protected void initData() {
        // A tap on any head opens the same dialog as showPinHeads, with the full list; position is
        // not used.
        adapter.setOnItemClickListener(new PinTeamHeadRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (headList != null && headList.size() > 0) {
                    DialogPinHeadFragment dialogPinHeadFragment = new DialogPinHeadFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(DialogPinHeadFragment.LIST_KEY, headList);
                    dialogPinHeadFragment.setArguments(bundle);
                    dialogPinHeadFragment.show(((BaseActivity) PintuanDetailActivity.this.context).getSupportFragmentManager(), "");

                }
            }
        });

        loadWithSession();
        // Cleared after the first load, so the onResume that follows does not load a second time.
        needReload = false;
    }

    /**
     * Does nothing while the list is empty, for example before the first response or for a team
     * without a user_list.
     */
    private void showPinHeads() {
        if (headList != null && headList.size() > 0) {
            DialogPinHeadFragment dialogPinHeadFragment = new DialogPinHeadFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(DialogPinHeadFragment.LIST_KEY, headList);
            dialogPinHeadFragment.setArguments(bundle);
            dialogPinHeadFragment.show(((BaseActivity) this.context).getSupportFragmentManager(), "");

        }
    }

    /**
     * Only the leader's avatar and name use this listener; both open the member dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_pinzhu:
            case R.id.tv_pinzhu_name:
                showPinHeads();
                break;
        }
    }
}
