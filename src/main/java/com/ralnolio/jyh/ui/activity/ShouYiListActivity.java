/*
 * Shows a detail screen with two tabs, each backed by a fragment in contentPanel, and a total line
 * that setTotal formats. Every tab change goes through showFragmentAt, which replaces the fragment
 * and calls selectTab to show the matching indicator and colour the matching label. The
 * indicators, tabLabels and fragments lists are filled in parallel in initView, with index 0 for
 * the left tab and 1 for the right, so initView must run before initData. A "Refurbish" event
 * refreshes only the left fragment, and only once it has been added.
 */
package com.ralnolio.jyh.ui.activity;

import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.ui.fragment.ShouYiListLeftFragment;
import com.ralnolio.jyh.ui.fragment.ShouYiListRightFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class ShouYiListActivity extends BaseActivity implements View.OnClickListener {
    private TextView totalLabel;//总计
    private RelativeLayout leftClickLayout;//左切换
    private RelativeLayout rightClickLayout;//右切换
    private ArrayList<View> indicators = new ArrayList<View>();
    private ArrayList<TextView> tabLabels = new ArrayList<TextView>();
    private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private FragmentManager fragmentManager;
    private BaseFragment currentFragment;
    private TextView fanTab;
    private TextView hongTab;

    /**
     * 设置金额
     *
     * @param textView
     * @param text
     */
    private void setAmountText(TextView textView, String text) {
        // The first character, and when a dot is present the last three, are drawn at 70% size,
        // e.g. "+12.50" shrinks "+" and ".50". The text must be non-empty, and at least three
        // characters long when it has a dot, or setSpan rejects the range.
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (text.contains(".")) {
            spannableString.setSpan(new RelativeSizeSpan(0.7f), text.length() - 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
    }

    /**
     * 初始化Fragment
     */
    private void showFragmentAt(int position) {
        currentFragment = fragments.get(position);
        // Each call replaces contentPanel without a back-stack entry, so the other fragment is
        // removed and has to be added again when the user switches back.
        fragmentManager.beginTransaction().replace(R.id.contentPanel, currentFragment).commit();
        selectTab(position);
    }

    /**
     * 设置标记
     *
     * @param selectIndex
     */
    private void selectTab(int selectIndex) {
        // tabLabels must be at least as long as indicators. The chosen index gets a visible
        // indicator and highlighted text; every other index is hidden and dimmed.
        for (int index = 0; index < indicators.size(); index++) {
            if (index == selectIndex) {
                indicators.get(index).setVisibility(View.VISIBLE);
                tabLabels.get(index).setTextColor(getResources().getColor(R.color.jizhi_yellow));
            } else {
                indicators.get(index).setVisibility(View.GONE);
                tabLabels.get(index).setTextColor(getResources().getColor(R.color.text_black_1));
            }
        }
    }

    public void setTotal(String total) {
        // Goes through setAmountText, so the total must meet that method's length rules.
        setAmountText(totalLabel, "" + total);
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_shou_yi_list);
        setTitleText("");
        // Paired with unregister in onDestroy, so events are received only while the activity
        // exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        totalLabel = (TextView) findViewById(R.id.tv_total);
        fragmentManager = getSupportFragmentManager();

        leftClickLayout = (RelativeLayout) findViewById(R.id.rl_left_click);
        rightClickLayout = (RelativeLayout) findViewById(R.id.rl_right_click);
        //指示器
        View indicatorFan = findViewById(R.id.view_click_1);
        View indicatorHong = findViewById(R.id.view_click_2);
        indicators.add(indicatorFan);
        indicators.add(indicatorHong);
        //Tab
        fanTab = (TextView) findViewById(R.id.tv_fan);
        hongTab = (TextView) findViewById(R.id.tv_hong);
        tabLabels.add(fanTab);
        tabLabels.add(hongTab);

        ShouYiListLeftFragment leftFragment = new ShouYiListLeftFragment();
        ShouYiListRightFragment rightFragment = new ShouYiListRightFragment();
        fragments.add(leftFragment);
        fragments.add(rightFragment);
        leftClickLayout.setOnClickListener(this);
        rightClickLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showFragmentAt(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left_click:
                showFragmentAt(0);
                break;
            case R.id.rl_right_click:
                showFragmentAt(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody event) {
        // Only the left fragment is refreshed by this event, and only after it has been added.
        if (event.fromActivity.equals("Refurbish")) {
            if (fragments.get(0).isAdded())
                ((ShouYiListLeftFragment) fragments.get(0)).getFirst();
        }
    }
}
