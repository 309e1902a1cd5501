/*
 * Shows a user's income screen. loadIncome fetches earnings for the stored session key and fills
 * the monthly, rebate, dividend and total fields plus a grade icon, while two child fragments
 * below are swapped as tabs. initView must run before initData, because initData's load and first
 * fragment display use the views and the fragments list that initView builds. The fragments list
 * keeps the left fragment at index 0 and the right at index 1; tab highlighting, the casts in the
 * refresh paths and the back-stack listener all depend on that order. A pull-down or a "Refurbish"
 * event reloads the income and every fragment already added.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.ShouYi;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.ui.fragment.ShouYiLeftFragment;
import com.ralnolio.jyh.ui.fragment.ShouYiRightFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ShouYiActivity extends BaseActivity implements View.OnClickListener {
    private TextView lastMoney;//上月积值
    private TextView lastMonthDecimal;
    private TextView monthMoney;//当月积值
    private TextView monthDecimal;
    private TextView totalMoney;//总收益
    private TextView fanLabel;//返利
    private TextView hongLabel;//分红
    private TextView fanMoney;//返利总计
    private TextView hongMoney;//分红总计
    private ImageView fanMoreIcon;
    private ImageView hongMoreIcon;

    private TextView lastMonthTip;//上月提示
    private TextView monthTip;//当月提示
    private LinearLayout fanClickLayout;//返利
    private LinearLayout hongClickLayout;//分红
    private FragmentManager fragmentManager;
    /**
     * Fragment now visible in contentPanel; switchFragment hides it before showing another, and
     * the back-stack listener resets it after Back.
     */
    private BaseFragment currentFragment;
    /**
     * Index 0 holds ShouYiLeftFragment and index 1 ShouYiRightFragment, added once in initView;
     * the casts elsewhere rely on this order.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ImageView levelIcon;//等级
    private PullToRefreshScrollView refreshScrollView;//刷新
    /**
     * Grade from the last successful load; it stays 0 until then, so the rebate "more" entry
     * refuses before the first response arrives.
     */
    private int userGrade = 0;//用户等级

    /**
     * 设置金额
     *
     * @param textView
     * @param text
     */
    private void setAmountText(TextView textView, String text) {
        // When the text has a dot, its last two characters are drawn at 60% size, e.g. "12.50"
        // shrinks "50". Text with a dot must be at least two characters long, or setSpan rejects
        // the negative start.
        SpannableString spannableString = new SpannableString(text);
        if (text.contains(".")) {
            spannableString.setSpan(new RelativeSizeSpan(0.6f), text.length() - 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
    }

    /**
     * 初始化Fragment
     */
    private void showFragmentAt(int position) {
        currentFragment = fragments.get(position);
        // initData uses this for the first display; replace drops whatever contentPanel held and
        // adds no back-stack entry, unlike switchFragment.
        fragmentManager.beginTransaction().replace(R.id.contentPanel, currentFragment).commit();
    }

    /**
     * 选中返利Tab
     */
    private void selectFanTab() {
        // Highlights the rebate row and dims the dividend row; selectHongTab is the mirror, and
        // the back-stack listener calls one of them to keep the colours in step with the visible
        // fragment.
        fanLabel.setTextColor(getResources().getColor(R.color.jizhi_3));//文字颜色
        fanMoney.setTextColor(getResources().getColor(R.color.jizhi_3));//金钱多少
        fanMoreIcon.setImageResource(R.drawable.img_more_click);//右箭头
        hongLabel.setTextColor(getResources().getColor(R.color.title_text_color));
        hongMoney.setTextColor(getResources().getColor(R.color.title_text_color));
        hongMoreIcon.setImageResource(R.drawable.img_more);//右箭头
    }

    /**
     * 选择分红Tab
     */
    private void selectHongTab() {
        fanLabel.setTextColor(getResources().getColor(R.color.title_text_color));//文字颜色
        fanMoney.setTextColor(getResources().getColor(R.color.title_text_color));//金钱多少
        fanMoreIcon.setImageResource(R.drawable.img_more);//右箭头
        hongLabel.setTextColor(getResources().getColor(R.color.jizhi_3));
        hongMoney.setTextColor(getResources().getColor(R.color.jizhi_3));
        hongMoreIcon.setImageResource(R.drawable.img_more_click);//右箭头
    }

    /**
     * 获取收益
     */
    private void loadIncome() {
        // With no stored session key nothing is requested: the pull indicator is closed so it does
        // not keep spinning, and the login screen is opened.
        String sessKey = PreferenceUtil.getString(context, "sesskey", "");
        if (TextUtils.isEmpty(sessKey)) {
            refreshScrollView.onRefreshComplete();//刷新完成
            startNewActivity(UserLoginActivity.class);
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("key", sessKey);
            // The loading indicator shown here is hidden again in both onFailure and onResponse.
            showDefaultToast();
            ApiClient.get(
                    ApiUrls.userRebateUrl,
                    json,
                    new ResponseCallback() {

                        @Override
                        public void onFailure(Request call, ApiException e) {
                            LogUtil.log("VersionInfo", "onFailure " + e.toString());
                            refreshScrollView.onRefreshComplete();//刷新完成
                            hideLoadingHud();
                            showErrorMessage("");
                        }

                        @Override
                        public void onResponse(String response) {
                            // The refresh is closed before parsing, so the pull indicator stops
                            // even if the response cannot be parsed.
                            refreshScrollView.onRefreshComplete();//刷新完成
                            LogUtil.log("getGoodsAttrParam", "onResponse " + response);
                            hideLoadingHud();
                            Result<ShouYi> result = JSON.parseObject(response, new TypeReference<Result<ShouYi>>() {
                            }.getType());
                            // Only code 200 fills the views; any other code goes to
                            // handleResultError, and the screen keeps the values from the previous
                            // load.
                            if (result.code == 200) {
                                // Each month block is optional; a null block leaves that section
                                // showing its earlier values.
                                if (result.data.last_month != null) {
                                    lastMoney.setText("" + String.format("", result.data.last_month.last_ordinary));
                                    lastMonthDecimal.setText("" + String.format("", result.data.last_month.last_own));
                                    if (result.data.last_month.active == 0) {//不达标
                                        lastMonthTip.setText("");
                                    } else {//达标
                                        lastMonthTip.setText("");
                                    }
                                }

                                if (result.data.month != null) {
                                    monthMoney.setText("" + String.format("", result.data.month.last_ordinary));
                                    monthDecimal.setText("" + String.format("", result.data.month.last_own));
                                    // Only the current-month tip shows month_difference, and only
                                    // when active is 0.
                                    if (result.data.month.active == 0) {//不达标
                                        monthTip.setText("" + result.data.month.month_difference + ",下月可享受返利");
                                    } else {//达标
                                        monthTip.setText("");
                                    }
                                }
                                // Both amounts go through setAmountText so their ending is drawn
                                // smaller. The total below is summed here from three_rebate and
                                // dividend rather than read from the response.
                                setAmountText(fanMoney, "" + String.format("", result.data.three_rebate));
                                setAmountText(hongMoney, "" + String.format("", result.data.dividend));
                                //总收益
                                totalMoney.setText("" + String.format("", result.data.three_rebate + result.data.dividend));

                                // Grades 0 to 3 pick the matching icon. Any other value keeps the
                                // previous icon, but it is still stored and so still passes the
                                // rebate check in onClick.
                                userGrade = result.data.user_grade;
                                if (userGrade == 0) {//非会员
                                    levelIcon.setImageResource(R.drawable.v0);
                                } else if (userGrade == 1) {//V1
                                    levelIcon.setImageResource(R.drawable.v1);
                                } else if (userGrade == 2) {//V2
                                    levelIcon.setImageResource(R.drawable.v2);
                                } else if (userGrade == 3) {//V3
                                    levelIcon.setImageResource(R.drawable.v3);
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
     * 子级切换
     *
     * @param f
     */
    public void switchFragment(BaseFragment f) {
        // Does nothing if f is already current. Otherwise one back-stack transaction hides the
        // current fragment and either adds f on its first use or shows it again, so both fragments
        // stay alive and Back reverses the swap.
        if (currentFragment != f) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.addToBackStack(null);
            if (!f.isAdded()) { // 先判断是否被add过
                transaction.hide(currentFragment).add(R.id.contentPanel, f);
            } else {
                transaction.hide(currentFragment).show(f); // 隐藏当前的fragment，显示下一个
            }
            transaction.commit();
            // Updated right away even though commit runs later, so a quick second tap compares
            // against f.
            currentFragment = f;
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shou_yi);
        setTitleText("");
        setRightText("", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShouYiRuleProtocolActivity.class);
                startActivity(intent);
            }
        });
        levelIcon = (ImageView) findViewById(R.id.img_yuan);
        fragmentManager = getSupportFragmentManager();
        ShouYiLeftFragment leftFragment = new ShouYiLeftFragment();
        ShouYiRightFragment rightFragment = new ShouYiRightFragment();
        fragments.add(leftFragment);
        fragments.add(rightFragment);
        // Back undoes a tab swap, so the fragment shown again becomes current and its tab is lit.
        fragmentManager.addOnBackStackChangedListener(() -> {
            // Takes the first fragment that is added and not hidden; index 0 lights the rebate tab
            // and index 1 the dividend tab.
            for (int i = 0; i < fragments.size(); i++) {
                BaseFragment fragment = fragments.get(i);
                if (fragment.isAdded() && !fragment.isHidden()) {
                    currentFragment = fragment;
                    if (i == 0) selectFanTab(); else selectHongTab();
                    break;
                }
            }
        });

        //刷新
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_scroll_view);
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//只能下拉刷新
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The same work runs for a "Refurbish" event in onEventMainThread; loadIncome
                // closes this pull indicator on every path that reaches a response or the login
                // redirect.
                loadIncome();
                //依据Fragment是否创建，调用相应的方法刷新
                if (fragments.get(0).isAdded())
                    ((ShouYiLeftFragment) fragments.get(0)).getFirst();
                if (fragments.get(1).isAdded())
                    ((ShouYiRightFragment) fragments.get(1)).getFirst();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        // Registered here and unregistered in onDestroy, so onEventMainThread receives events only
        // while the activity exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        lastMoney = (TextView) findViewById(R.id.tv_last_money);
        lastMonthDecimal = (TextView) findViewById(R.id.tv_money_xiao_last);
        lastMonthTip = (TextView) findViewById(R.id.tv_last_month_tishi);
        monthMoney = (TextView) findViewById(R.id.tv_month_money);
        monthDecimal = (TextView) findViewById(R.id.tv_money_xiao_month);
        monthTip = (TextView) findViewById(R.id.tv_month_tishi);
        totalMoney = (TextView) findViewById(R.id.tv_total_money);

        fanClickLayout = (LinearLayout) findViewById(R.id.rl_fan_click);
        fanLabel = (TextView) findViewById(R.id.tv_fan);
        fanMoney = (TextView) findViewById(R.id.tv_fan_money);
        fanMoreIcon = (ImageView) findViewById(R.id.tv_fan_more);

        hongClickLayout = (LinearLayout) findViewById(R.id.rl_hong_click);
        hongLabel = (TextView) findViewById(R.id.tv_hong);
        hongMoney = (TextView) findViewById(R.id.tv_hong_money);
        hongMoreIcon = (ImageView) findViewById(R.id.tv_hong_more);

        fanClickLayout.setOnClickListener(this);
        hongClickLayout.setOnClickListener(this);
        //返利更多
        findViewById(R.id.rl_fanli_more).setOnClickListener(this);
        //分红更多
        findViewById(R.id.rl_hong_more).setOnClickListener(this);
        // The rebate tab starts highlighted to match showFragmentAt(0) in initData. This call must
        // follow the findViewById calls above, or the fields it colours would be null.
        selectFanTab();
    }

    @Override
    protected void initData() {
        // Both calls rely on the views and fragments that initView set up.
        loadIncome();
        showFragmentAt(0);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody event) {
        // Only events whose fromActivity is "Refurbish" trigger a reload; all other events are
        // ignored.
        if (event.fromActivity.equals("Refurbish")) {
            loadIncome();
            //依据Fragment是否创建，调用相应的方法刷新
            if (fragments.get(0).isAdded()) {
                ((ShouYiLeftFragment) fragments.get(0)).getFirst();
            }
            if (fragments.get(1).isAdded()) {
                ((ShouYiRightFragment) fragments.get(1)).getFirst();
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_fan_click://返利
                selectFanTab();
                switchFragment(fragments.get(0));
                break;
            case R.id.rl_hong_click://分红
                selectHongTab();
                switchFragment(fragments.get(1));
                break;
            case R.id.rl_fanli_more://返利更多
                // A grade of 0 blocks the rebate detail list with a message, including the time
                // before the first load succeeds.
                if (userGrade == 0) {
                    showErrorMessage("至少需要开通V1会员");
                } else {
                    intent = new Intent(context, ShouYiListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_hong_more://分红更多
                // The dividend detail opens without any grade check.
                intent = new Intent(context, RedPackMoreActivity.class);
                startActivity(intent);
                break;
        }
    }
}
