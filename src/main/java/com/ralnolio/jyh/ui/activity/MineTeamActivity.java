/*
 * Shows the signed-in user's team: a parent name and per-level member counts, plus an optional
 * business panel with start and end times, progress toward two targets and a live countdown.
 * loadTeamData fetches the team with the stored session key and passes the business part to
 * updateBusiness. updateBusiness chooses between the no-business prompt and the business panel,
 * and sets colors and hint text from two flags. A one-second Timer decrements remainingSeconds,
 * which updateBusiness sets, and triggers one reload when it runs out. Pull-down refresh and
 * EventBus events also reload, and a tap on the completed view can place a phone call after a
 * runtime permission check.
 */
package com.ralnolio.jyh.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.Team;
import com.ralnolio.jyh.http.Bean.TeamBuiness;
import com.ralnolio.jyh.http.Bean.TeamUser;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.util.DateUtil;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MineTeamActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvParentName;
    private TextView tvTotalUser;
    private TextView tvFirst;
    private TextView tvSecond;
    private TextView tvThird;

    private ArrayList<LinearLayout> levelLayouts = new ArrayList<>();
    private ArrayList<TextView> levelTexts = new ArrayList<>();
    private RelativeLayout rlKaitongHou;
    private TextView tvBusCenterName;
    private TextView tvBusStarTime;
    private TextView tvBusEndTime;
    private TextView tvEndToTime;
    private TextView tvBusTotalUser;
    private LinearLayout itemLayout;
    private TextView tvBusFirst;
    private TextView tvBusFirstLimitNum;
    private TextView tvBusThird;
    private TextView tvBusThirdNeedNum;
    private PullToRefreshScrollView refreshScrollView;

    private int pendingCount = 0;
    private TextView rlWancheng;
    private TextView tvNoWancheng;
    private TextView rlChazhi;
    /**
     * Formats the business start and end times, which arrive in seconds and are multiplied by 1000
     * in updateBusiness before formatting.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private LinearLayout llKaitongHou;
    /**
     * Seconds until the business period ends: computed by updateBusiness from the server's times,
     * decremented once per second by countdownTask, and negative once expired.
     */
    private long remainingSeconds = 0;
    private Timer timer;
    /**
     * Filled from the "service_phone" preference when the completed view is tapped, and read later
     * by callServicePhone, possibly only after the permission dialog returns.
     */
    private String servicePhone;

    /**
     * Request code that onRequestPermissionsResult matches to route the CALL_PHONE answer back to
     * callServicePhone.
     */
    private final int CALL_PERMISSION_REQUEST = 123;

    /**
     * With no business or an empty center_name, only the no-business prompt is shown. Otherwise
     * the panel is filled, and its colors and hint are chosen from is_limit (the first target) and
     * is_done (the third target), separately for after and before the period end.
     */
    private void updateBusiness(TeamBuiness business) {
        if (business != null && !TextUtils.isEmpty(business.center_name)) {
            tvBusCenterName.setText(business.center_name);
            rlKaitong.setVisibility(View.GONE);
            llKaitongHou.setVisibility(View.VISIBLE);
            tvBusTotalUser.setText(business.total_user);
            rlKaitongHou.setVisibility(View.VISIBLE);
            itemLayout.setVisibility(View.VISIBLE);
            tvBusStarTime.setText("" + DateUtil.formatTime(business.add_time * 1000L, dateFormat));
            tvBusEndTime.setText("" + DateUtil.formatTime(business.end_time * 1000L, dateFormat));
            // Uses the server's own time field rather than the device clock. For example, end_time
            // 1000 and time 940 give a 60-second countdown.
            remainingSeconds = business.end_time - business.time;
            // An expired period shows a zero countdown at once, because the timer tick only writes
            // non-negative values.
            if (remainingSeconds < 0) {
                tvEndToTime.setText(DateUtil.formatTime(0));
            }
            tvBusFirst.setText(business.first + "");
            tvBusFirstLimitNum.setText("/" + business.first_limit_num);
            tvBusThird.setText(business.third + "");
            tvBusThirdNeedNum.setText("/" + business.third_need_num);
            // After the end, the shortfall hint is hidden in every branch: only both flags set
            // shows the completed view, and any other 0/1 pair shows the not-completed text. Flag
            // values other than 0 or 1 match no branch and leave visibility and colors as they
            // were.
            if (business.time >= business.end_time) {
                if (business.is_limit == 1 && business.is_done == 1) {
                    rlWancheng.setVisibility(View.VISIBLE);
                    tvNoWancheng.setVisibility(View.GONE);
                    rlChazhi.setVisibility(View.GONE);
                    tvBusFirst.setTextColor(getResources().getColor(R.color.green_1));
                    tvBusThird.setTextColor(getResources().getColor(R.color.green_1));
                } else if (business.is_limit == 1 && business.is_done == 0) {
                    rlWancheng.setVisibility(View.GONE);
                    tvNoWancheng.setVisibility(View.VISIBLE);
                    rlChazhi.setVisibility(View.GONE);
                    tvBusFirst.setTextColor(getResources().getColor(R.color.green_1));
                    tvBusThird.setTextColor(getResources().getColor(R.color.gray_1));
                } else if (business.is_limit == 0 && business.is_done == 1) {
                    rlWancheng.setVisibility(View.GONE);
                    tvNoWancheng.setVisibility(View.VISIBLE);
                    rlChazhi.setVisibility(View.GONE);
                    tvBusFirst.setTextColor(getResources().getColor(R.color.gray_1));
                    tvBusThird.setTextColor(getResources().getColor(R.color.green_1));
                } else if (business.is_limit == 0 && business.is_done == 0) {
                    rlWancheng.setVisibility(View.GONE);
                    tvNoWancheng.setVisibility(View.VISIBLE);
                    rlChazhi.setVisibility(View.GONE);
                    tvBusFirst.setTextColor(getResources().getColor(R.color.gray_1));
                    tvBusThird.setTextColor(getResources().getColor(R.color.gray_1));
                }
            } else {
                // Before the end, both flags set shows the completed view. Otherwise the hint
                // states how many more members the unmet target or targets still need.
                if (business.is_limit == 1 && business.is_done == 1) {
                    rlWancheng.setVisibility(View.VISIBLE);
                    tvNoWancheng.setVisibility(View.GONE);
                    rlChazhi.setVisibility(View.GONE);
                    tvBusFirst.setTextColor(getResources().getColor(R.color.green_1));
                    tvBusThird.setTextColor(getResources().getColor(R.color.green_1));
                } else if (business.is_limit == 1 && business.is_done == 0) {
                    rlWancheng.setVisibility(View.GONE);
                    rlChazhi.setVisibility(View.VISIBLE);
                    tvNoWancheng.setVisibility(View.GONE);
                    tvBusFirst.setTextColor(getResources().getColor(R.color.green_1));
                    tvBusThird.setTextColor(getResources().getColor(R.color.gray_1));
                    // Only the third target is unmet here, so the shortfall is third_need_num
                    // minus third. For example, 5 needed and 2 reached shows 3.
                    rlChazhi.setText((business.third_need_num - business.third) + "" + "人，继续努力");
                } else if (business.is_limit == 0 && business.is_done == 1) {
                    rlWancheng.setVisibility(View.GONE);
                    rlChazhi.setVisibility(View.VISIBLE);
                    tvNoWancheng.setVisibility(View.GONE);
                    tvBusFirst.setTextColor(getResources().getColor(R.color.gray_1));
                    tvBusThird.setTextColor(getResources().getColor(R.color.green_1));
                    // Only the first target is unmet, so the shortfall is first_limit_num minus
                    // first. For example, 10 and 4 show 6.
                    rlChazhi.setText((business.first_limit_num - business.first) + "" + "人，继续努力");
                } else if (business.is_limit == 0 && business.is_done == 0) {
                    rlWancheng.setVisibility(View.GONE);
                    tvNoWancheng.setVisibility(View.GONE);
                    rlChazhi.setVisibility(View.VISIBLE);
                    tvBusFirst.setTextColor(getResources().getColor(R.color.gray_1));
                    tvBusThird.setTextColor(getResources().getColor(R.color.gray_1));
                    // Both targets are unmet, so the two shortfalls are added. For example,
                    // first_limit_num 10, first 4, third_need_num 5 and third 2 give 10 + 5 - 2 -
                    // 4 = 9.
                    rlChazhi.setText((business.first_limit_num + business.third_need_num - business.third - business.first) + "" + "人，继续努力");
                }
            }
        } else {
            // The no-business layout: the same four visibility settings that the error and failure
            // paths of loadTeamData apply.
            rlKaitong.setVisibility(View.VISIBLE);
            llKaitongHou.setVisibility(View.GONE);
            rlKaitongHou.setVisibility(View.GONE);
            itemLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Without a stored session key, it ends the refresh gesture, hides the loading HUD after one
     * second and opens the login screen instead of calling the server.
     */
    private void loadTeamData() {
        String sessionKey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sessionKey)) {
            showErrorMessage("");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingHud();
                }
            }, 1000);
            // Ending the refresh before the early return keeps the pull-to-refresh header from
            // staying open.
            refreshScrollView.onRefreshComplete();
            startNewActivity(UserLoginActivity.class);
            return;
        }
        // The session key is the only request parameter. JSONObject.put throws only for a null
        // name or a non-finite number, neither of which applies here, so the catch just logs.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", sessionKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            ApiClient.get(ApiUrls.myTeamUrl, jsonObject, new ResponseCallback() {

                @Override
                public void onResponse(String response) {
                    LogUtil.logDebug("", "onResponse+ " + response);
                    // The refresh header is closed before parsing, so it closes whatever the
                    // response contains.
                    refreshScrollView.onRefreshComplete();
                    Result<Team> result = JSON.parseObject(response, new TypeReference<Result<Team>>() {
                    }.getType());
                    // Code 200 means success. The user block is filled only when present, while
                    // the business block is always passed on, and updateBusiness handles null.
                    if (200 == result.code) {
                        if (result.data.user != null){
                            TeamUser user = result.data.user;
                            tvParentName.setText(user.parent_user_name + "");
                            tvTotalUser.setText(user.total_user);
                            tvFirst.setText(user.first);
                            tvSecond.setText(user.second);
                            tvThird.setText(user.third);
                        }
                        updateBusiness(result.data.business);
                    } else {
                        // Any other code shows the server's message and falls back to the
                        // no-business layout.
                        showErrorMessage(result.msg);
                        rlKaitong.setVisibility(View.VISIBLE);
                        llKaitongHou.setVisibility(View.GONE);
                        rlKaitongHou.setVisibility(View.GONE);
                        itemLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Request request, ApiException exception) {
                    // A request failure resets to the same no-business layout as an error code.
                    showErrorMessage("");
                    refreshScrollView.onRefreshComplete();
                    rlKaitong.setVisibility(View.VISIBLE);
                    llKaitongHou.setVisibility(View.GONE);
                    rlKaitongHou.setVisibility(View.GONE);
                    itemLayout.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 23, CALL_PHONE is granted at install, so the call starts directly. From 23 on, a
     * missing grant opens the system dialog, and the call resumes in onRequestPermissionsResult.
     */
    private void requestCallPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION_REQUEST);
            } else {
                callServicePhone();
            }
        } else {
            callServicePhone();
        }
    }

    /**
     * ACTION_CALL dials immediately rather than opening the dialer, which is why CALL_PHONE is
     * checked first. The number is servicePhone, set in onClick.
     */
    private void callServicePhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + servicePhone));
        startActivity(intent);
    }

    /**
     * Inflates the layout, registers for EventBus events (undone in onDestroy) and looks up the
     * views that updateBusiness, loadTeamData and the countdown later write to.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_team_new);
        EventBus.getDefault().register(this);
        setTitleText("");
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_scroll_view);
        // Only pull-down is enabled, and a pull-down reloads the whole screen through
        // loadTeamData.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadTeamData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        tvParentName = (TextView) findViewById(R.id.tv_parent_name);
        tvTotalUser = (TextView) findViewById(R.id.tv_total_user);
        tvFirst = (TextView) findViewById(R.id.tv_first);
        tvSecond = (TextView) findViewById(R.id.tv_second);
        tvThird = (TextView) findViewById(R.id.tv_third);
        rlHuiyuanList = (RelativeLayout) findViewById(R.id.rl_huiyuan_list);
        rlKaitongHou = (RelativeLayout) findViewById(R.id.rl_kaitong_hou);
        tvBusCenterName = (TextView) findViewById(R.id.tv_bus_center_name);
        tvBusStarTime = (TextView) findViewById(R.id.tv_bus_star_time);
        tvBusEndTime = (TextView) findViewById(R.id.tv_bus_end_time);
        tvEndToTime = (TextView) findViewById(R.id.tv_end_to_time);
        tvBusTotalUser = (TextView) findViewById(R.id.tv_bus_total_user);
        itemLayout = (LinearLayout) findViewById(R.id.item);
        tvBusFirst = (TextView) findViewById(R.id.tv_bus_first);
        tvBusFirstLimitNum = (TextView) findViewById(R.id.tv_bus_first_limit_num);
        tvBusThird = (TextView) findViewById(R.id.tv_bus_third);
        tvBusThirdNeedNum = (TextView) findViewById(R.id.tv_bus_third_need_num);
        rlWancheng = (TextView) findViewById(R.id.rl_wancheng);
        tvNoWancheng = (TextView) findViewById(R.id.tv_no_wancheng);
        rlChazhi = (TextView) findViewById(R.id.rl_chazhi);
        // The member-list row and rl_1 to rl_3 all open MeTeamListActivity, differing only in the
        // INDEX extra set in onClick.
        findViewById(R.id.rl_huiyuan_list).setOnClickListener(this);
        findViewById(R.id.rl_1).setOnClickListener(this);
        findViewById(R.id.rl_2).setOnClickListener(this);
        findViewById(R.id.rl_3).setOnClickListener(this);
        findViewById(R.id.ll_shangwu).setOnClickListener(this);
        rlKaitong = (RelativeLayout) findViewById(R.id.rl_kaitong);
        llKaitongHou = (LinearLayout) findViewById(R.id.ll_kaitong_hou);
        rlKaitong.setOnClickListener(this);
        // rlWancheng is a TextView used as a button. Tapping it offers a call to the number stored
        // under service_phone.
        rlWancheng.setOnClickListener(this);
    }

    /**
     * Guards the expiry reload so it runs at most once per activity. After that, a still-negative
     * remainingSeconds leaves each tick doing nothing.
     */
    private Boolean countdownActive = true;

    /**
     * Starts the first load, then a timer that ticks every second after a one-second delay. The
     * timer is cancelled in onDestroy.
     */
    @Override
    protected void initData() {
        loadTeamData();
        timer = new Timer();
        timer.schedule(countdownTask, 1000, 1000);
    }

    // 每秒刷新剩余时间，倒计时结束后重新加载一次数据
    private TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            // Timer runs its task on its own background thread, so each tick is posted to the UI
            // thread before it touches the countdown view.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For example, with remainingSeconds at 2, the ticks show 2, 1 and 0 seconds.
                    // The value then becomes -1, and the next tick triggers the reload.
                    if (remainingSeconds >= 0) {
                        tvEndToTime.setText(DateUtil.formatTime(remainingSeconds * 1000));
                        remainingSeconds--;
                    } else {
                        if (countdownActive) {
                            countdownActive = false;
                            loadTeamData();
                        }
                    }
                }
            });


        }
    };

    /**
     * Each navigation case sets an intent and falls through to startActivity. The call entry and
     * unknown ids return early, so startActivity never receives a null intent.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_huiyuan_list:
                intent = new Intent(context, MeTeamListActivity.class);
                // The member-list row passes INDEX 3, and rl_1, rl_2 and rl_3 pass 0, 1 and 2.
                intent.putExtra("INDEX", 3);
                break;
            case R.id.rl_1:
                intent = new Intent(context, MeTeamListActivity.class);
                intent.putExtra("INDEX", 0);
                break;
            case R.id.rl_2:
                intent = new Intent(context, MeTeamListActivity.class);
                intent.putExtra("INDEX", 1);
                break;
            case R.id.rl_3:
                intent = new Intent(context, MeTeamListActivity.class);
                intent.putExtra("INDEX", 2);
                break;
            case R.id.ll_shangwu:
                intent = new Intent(context, com.ralnolio.jyh.ui.activity.JiZhiActivity.class);
                break;
            case R.id.rl_kaitong:
                intent = new Intent(context, VipActivity.class);
                break;
            case R.id.rl_wancheng:
                // The number is read on every tap, so a changed preference is picked up. With none
                // stored, an error is shown and no dialog opens.
                servicePhone = PreferenceUtil.getString(context, "service_phone", "");
                if (!TextUtils.isEmpty(servicePhone)) {
                    DialogUtils.createMessageDialog(context, servicePhone + "\n")
                            .setTitle("")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The positive button goes through the permission check rather
                                    // than straight to the call.
                                    requestCallPermission();
                                }
                            }).setNegativeButton("", null).show();
                } else {
                    showErrorMessage("");
                }
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Both are assigned in initView. rlKaitong is the no-business prompt toggled by updateBusiness
     * and the error paths, and tapping it opens VipActivity.
     */
    private RelativeLayout rlHuiyuanList;
    private RelativeLayout rlKaitong;

    /**
     * Unregisters from EventBus and cancels the timer, so no tick or event reaches this activity
     * after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Reloads the team data when a posted event is tagged "Refurbish" or carries
     * PayWaySelectActivity's TAG. Any other tag is ignored.
     */
    @Subscribe
    public void onEventMainThread(EventBusBody eventBusBody) {
        if (eventBusBody.fromActivity.equals("Refurbish") || eventBusBody.fromActivity.equals(PayWaySelectActivity.TAG)) {
            loadTeamData();
        }
    }

    /**
     * grantResults can be empty if the request is interrupted, hence the length check before
     * reading the first entry. A denial only shows an error, and other request codes go to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CALL_PERMISSION_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callServicePhone();
                } else {
                    showErrorMessage("");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
