/*
 * Shows a group-buy invite screen with a countdown to the team's end, the number of members still
 * needed, and share buttons. loadTeamInfo checks the session key, and requestTeamInfo fetches the
 * team and share data; the response sets countdownSeconds, the missing count and the share fields.
 * A timer started in initView ticks each second on its own thread and posts to the UI thread to
 * redraw and decrement countdownSeconds. Once the count drops below zero, it requests the data
 * once more. Pull-down refresh repeats the request, and the share buttons use whatever share
 * fields the last response set.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.ShareBean;
import com.ralnolio.jyh.http.Bean.ShareData;
import com.ralnolio.jyh.http.Bean.TeamBean;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.http.exception.CipherException;
import com.ralnolio.jyh.util.DateUtil;
import com.ralnolio.jyh.util.ShareImageUtils;
import com.ralnolio.jyh.view.DialogEQFragment;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能介绍：邀请好友
 */
public class YaoQingFriendActivity extends BaseActivity implements View.OnClickListener {
    private TextView endTimeView, differNumView;
    private PullToRefreshScrollView scrollView;
    /**
     * firstLoad hides the loading hud only on the first finished request; countdownActive is only
     * ever set false, so the end-of-countdown reload happens at most once per screen.
     */
    private boolean firstLoad = true, countdownActive = true;
    /**
     * The share fields start empty and are overwritten only by a response that carries share data.
     */
    private String teamId, shareTitle = "", shareIntro = "", shareUrl = "", shareImage = "", shareAwaken = "";
    private Timer countdownTimer;
    /**
     * Scheduled in initView with a one-second delay and period; a TimerTask can be scheduled only
     * once, so initView must not run twice on the same instance.
     */
    private TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            // Timer threads must not touch views, so each tick's work is posted to the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Example: with 60 seconds left, the ticks show 60000 ms, then 59000 ms, down
                    // to 0, and the tick after that finds -1 and takes the else branch. Before the
                    // first response countdownSeconds is 0, so the second tick already lands
                    // there.
                    if (countdownSeconds >= 0) {
                        endTimeView.setText(DateUtil.formatCountdown(countdownSeconds * 1000));
                        countdownSeconds--;
                    } else {
                        if (countdownActive) {
                            countdownActive = false;
                            //倒计时结束，拼团已结束，重新请求接口
                            loadTeamInfo();
                        }
                    }
                }
            });
        }
    };
    /**
     * Seconds left for the team: the server's end time minus the server's current time.
     */
    private long countdownSeconds;

    /**
     * Every outcome ends the pull-to-refresh state; a CipherException is reported like a network
     * failure, while JSON and IO errors are only printed.
     */
    private void requestTeamInfo(String sesskey) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", sesskey);
            jsonObject.put("team_id", teamId);
            ApiClient.get(ApiUrls.userPintuanShareUrl, jsonObject, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    scrollView.onRefreshComplete();
                    if (firstLoad) {
                        hideLoadingHud();
                        firstLoad = false;
                    }
                    showErrorMessage("请检查网络");
                }

                @Override
                public void onResponse(String response) {
                    scrollView.onRefreshComplete();
                    if (firstLoad) {
                        hideLoadingHud();
                        firstLoad = false;
                    }
                    Result<ShareBean> result = JSON.parseObject(response, new TypeReference<Result<ShareBean>>() {
                    }.getType());
                    if (result.code == 200) {
                        if (result.data.team != null) {
                            TeamBean team = result.data.team;
                            // Both times come from the server, so the device clock does not affect
                            // the count. Example: an end_time of 1000 and a server_time of 940
                            // give 60 seconds.
                            countdownSeconds = team.end_time - team.server_time;
                            // A negative remainder shows the ended label at once; the next tick
                            // then triggers the single reload if countdownActive is still true.
                            if (countdownSeconds < 0) {
                                endTimeView.setText("已结束");
                            }
                            differNumView.setText(team.differ_num + "");
                        }
                        if (result.data.share != null) {
                            ShareData share = result.data.share;
                            shareTitle = share.share_title;
                            shareIntro = share.share_intro;
                            shareUrl = share.share_url;
                            shareImage = share.share_image;
                            shareAwaken = share.awaken;
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (CipherException e) {
            e.printStackTrace();
            scrollView.onRefreshComplete();
            if (firstLoad) {
                hideLoadingHud();
                firstLoad = false;
            }
            showErrorMessage("请检查网络");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void loadTeamInfo() {
        String sesskey = PreferenceUtil.getString(context, "sesskey", "");
        // Without a stored session key, the login screen opens instead of a request.
        if (TextUtils.isEmpty(sesskey)) {
            startNewActivity(UserLoginActivity.class);
        } else {
            requestTeamInfo(sesskey);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_yaoqing_friend);
        setTitleText("邀请好友");
        Intent intent = getIntent();
        teamId = intent.getStringExtra("team_id");

        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        differNumView = (TextView) findViewById(R.id.tv_num);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        // Only pull-down refresh is enabled; the pull-up callback is empty.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        findViewById(R.id.rl_friend_quan).setOnClickListener(this);
        findViewById(R.id.rl_wx).setOnClickListener(this);
        findViewById(R.id.rl_qq).setOnClickListener(this);
        findViewById(R.id.rl_sm).setOnClickListener(this);

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {
                loadTeamInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> scrollViewPullToRefreshBase) {

            }
        });

        // Starts the countdown ticks before any data arrives.
        countdownTimer = new Timer();
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }

    @Override
    protected void initData() {
        loadTeamInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_friend_quan:
                // Moments, WeChat and QQ share the same link fields, with shareUrl passed in two
                // positions.
                ShareImageUtils.shareLinkToPlatform(shareUrl, shareTitle, shareIntro, shareUrl, shareImage, this, WechatMoments.NAME);
                break;
            case R.id.rl_wx:
                ShareImageUtils.shareLinkToPlatform(shareUrl, shareTitle, shareIntro, shareUrl, shareImage, this, Wechat.NAME);
                break;
            case R.id.rl_qq:
                ShareImageUtils.shareLinkToPlatform(shareUrl, shareTitle, shareIntro, shareUrl, shareImage, this, QQ.NAME);
                break;
            case R.id.rl_sm:
                // This option shows a dialog fragment that receives shareAwaken under its ARG_KEY.
                DialogEQFragment eqFragment = new DialogEQFragment();
                Bundle bundle = new Bundle();
                bundle.putString(DialogEQFragment.ARG_KEY, shareAwaken);
                eqFragment.setArguments(bundle);
                // context is cast to BaseActivity to reach its support fragment manager.
                eqFragment.show(((BaseActivity) context).getSupportFragmentManager(), "");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops ticks from touching views or reloading after the
        // screen is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }


}
