/*
 * Shows two tabs, each made of a clickable layout, a money text and a side label, backed by a left
 * and a right fragment in R.id.contentPanel. initView fills parallel lists indexed 0 and 1 with
 * each tab's views and fragment. initData then shows tab 0 by replacing the container, and later
 * tab clicks swap fragments with hide and show on the back stack. A back-stack listener works out
 * the current fragment and tab colours again after Back. The activity stays registered on the
 * default EventBus from initView until onDestroy, and on a "Refurbish" event it asks each added
 * fragment to reload.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.ralnolio.jyh.ui.fragment.ZhiJianJiangLeftFragment;
import com.ralnolio.jyh.ui.fragment.ZhiJianJiangRightFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ZhiJianJiangActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout vipLayout, shangjiaLayout;
    private TextView tvMoneyVip, tvMoneyShangjia, tvLeft, tvRight;
    /**
     * Index i in tabLayouts, tabMoneyViews, tabSideViews and fragments always refers to the same
     * tab; updateTabColors loops over tabLayouts and indexes the other lists, so all must stay the
     * same size.
     */
    private ArrayList<RelativeLayout> tabLayouts = new ArrayList<>();
    private ArrayList<TextView> tabMoneyViews = new ArrayList<>();
    private ArrayList<TextView> tabSideViews = new ArrayList<>();
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private BaseFragment currentFragment;

    /**
     * Keeps the first character at normal size and, when the text has a dot, shrinks the last two
     * characters to 70%. For example, in "12.50" the "50" is drawn smaller. The first span needs
     * at least one character.
     */
    private void setMoneyText(TextView tv, String money) {
        SpannableString span = new SpannableString(money);
        span.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (money.contains(".")) {
            span.setSpan(new RelativeSizeSpan(0.7f), money.length() - 2, money.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(span);
    }

    /**
     * Uses replace with no back stack entry, so the first tab is the base that Back returns to; it
     * is called only from initData.
     */
    private void showTab(int index) {
        currentFragment = fragments.get(index);
        fragmentManager.beginTransaction().replace(R.id.contentPanel, currentFragment).commit();
        updateTabColors(index);
    }

    /**
     * The tab at index is coloured green_1 and every other tab main_text.
     */
    private void updateTabColors(int index) {
        for (int i = 0; i < tabLayouts.size(); i++) {
            tabMoneyViews.get(i).setTextColor(getResources().getColor(i == index ? R.color.green_1 : R.color.main_text));
            tabSideViews.get(i).setTextColor(getResources().getColor(i == index ? R.color.green_1 : R.color.main_text));
        }
    }

    /**
     * Fragments are hidden rather than removed so they keep their state. A fragment is added on
     * its first visit and only shown afterwards, and addToBackStack lets Back reverse the swap.
     * Picking the current fragment does nothing. This needs currentFragment to be set, which
     * showTab does in initData.
     */
    public void switchFragment(BaseFragment targetFragment) {
        if (currentFragment != targetFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.addToBackStack(null);
            if (!targetFragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.contentPanel, targetFragment);
            } else {
                transaction.hide(currentFragment).show(targetFragment);
            }
            transaction.commit();
            currentFragment = targetFragment;
        }
    }

    public void setVipMoney(String money) {
        setMoneyText(tvMoneyVip, money);
    }

    public void setShangjiaMoney(String money) {
        setMoneyText(tvMoneyShangjia, money);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_zhi_jian_jiang);
        EventBus.getDefault().register(this);
        setTitleText("");
        setRightText("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShouYiRuleProtocolActivity.class);
                startActivity(intent);
            }
        });

        fragmentManager = getSupportFragmentManager();
        vipLayout = (RelativeLayout) findViewById(R.id.rl_vip_click);
        shangjiaLayout = (RelativeLayout) findViewById(R.id.rl_shangjia_click);
        tabLayouts.add(vipLayout);
        tabLayouts.add(shangjiaLayout);

        tvMoneyVip = (TextView) findViewById(R.id.tv_money_vip);
        tvMoneyShangjia = (TextView) findViewById(R.id.tv_money_shangjia);
        tabMoneyViews.add(tvMoneyVip);
        tabMoneyViews.add(tvMoneyShangjia);

        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tabSideViews.add(tvLeft);
        tabSideViews.add(tvRight);

        ZhiJianJiangLeftFragment leftFragment = new ZhiJianJiangLeftFragment();
        ZhiJianJiangRightFragment rightFragment = new ZhiJianJiangRightFragment();
        fragments.add(leftFragment);
        fragments.add(rightFragment);
        // Back undoes a tab swap, so the fragment shown again becomes current and its tab is lit.
        fragmentManager.addOnBackStackChangedListener(() -> {
            for (int i = 0; i < fragments.size(); i++) {
                BaseFragment fragment = fragments.get(i);
                if (fragment.isAdded() && !fragment.isHidden()) {
                    currentFragment = fragment;
                    updateTabColors(i);
                    break;
                }
            }
        });

        vipLayout.setOnClickListener(this);
        shangjiaLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showTab(0);
    }

    @Override
    public void onClick(View view) {
        // -1 stands for a view that is not a tab, and nothing happens for it.
        int index = -1;
        switch (view.getId()) {
            case R.id.rl_vip_click:
                index = 0;
                break;
            case R.id.rl_shangjia_click:
                index = 1;
                break;
        }
        if (index >= 0) {
            // Colours are set even when switchFragment does nothing, so tapping the current tab
            // only recolours it.
            updateTabColors(index);
            switchFragment(fragments.get(index));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody event) {
        // Only "Refurbish" events act.
        if (event.fromActivity.equals("Refurbish")) {
            // A fragment is reloaded only once added. The right fragment is added on its first
            // visit, so before that only the left one reloads.
            if (fragments.get(0).isAdded()) {
                ((ZhiJianJiangLeftFragment) fragments.get(0)).getFirst();
            }
            if (fragments.get(1).isAdded()) {
                ((ZhiJianJiangRightFragment) fragments.get(1)).getFirst();
            }
        }
    }
}
