/*
 * Shows a header amount and two tabs, each backed by a fragment placed in contentPanel: a record
 * list and a source list. switchTab installs the first tab with a plain replace. Later tab clicks
 * go through switchFragment, which hides the current fragment and adds or shows the target in a
 * back-stack transaction. Back therefore steps through earlier tab choices, and the back-stack
 * listener re-highlights whichever fragment is visible. The screen registers with the default
 * EventBus in initView and unregisters in onDestroy; a "Refurbish" event makes each added fragment
 * reload through getFirst.
 */
package com.ralnolio.jyh.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.ui.fragment.RedJiLuFragment;
import com.ralnolio.jyh.ui.fragment.RedLaiYuanFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class RedPackMoreActivity extends BaseActivity implements View.OnClickListener {

    private TextView moneyText;

    /**
     * Indexed like fragments: entry i styles the tab for fragments.get(i).
     */
    private ArrayList<View> tabIndicators = new ArrayList<>();
    private ArrayList<TextView> tabTexts = new ArrayList<>();
    private RelativeLayout fanLayout, hongLayout;
    private TextView fanText, hongText;

    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private BaseFragment currentFragment;


    /**
     * When the text has a ".", its last two characters are drawn at 70% size. Example: in "¥12.50"
     * (length 6) the span covers indices 4 to 6, the "50". In "¥3.5" it would cover ".5".
     */
    private void setAmountText(TextView text, String content) {
        SpannableString spannableString = new SpannableString(content);
        // 金额带小数时缩小最后两位
        if (content.contains(".")) {
            RelativeSizeSpan moneyRelativeSizeSpan = new RelativeSizeSpan(0.7f);
            int index = content.length() - 2;
            spannableString.setSpan(moneyRelativeSizeSpan, index, content.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.setText(spannableString);
    }

    private void switchTab(int index) {
        currentFragment = fragments.get(index);
        // A plain replace with no back-stack entry, so Back never undoes the first tab.
        fragmentManager.beginTransaction().replace(R.id.contentPanel, currentFragment).commit();
        updateTabStyle(index);
    }

    private void updateTabStyle(int index) {
        for (int i = 0; i < tabIndicators.size(); i++) {
            if (i == index) {
                tabIndicators.get(i).setVisibility(View.VISIBLE);
                tabTexts.get(i).setTextColor(getResources().getColor(R.color.jizhi_yellow));
            } else {
                tabIndicators.get(i).setVisibility(View.GONE);
                tabTexts.get(i).setTextColor(getResources().getColor(R.color.text_black_1));
            }
        }
    }

    public void switchFragment(BaseFragment targetFragment) {
        // Switching to the fragment already shown does nothing and adds no back-stack entry.
        if (currentFragment != targetFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Every real switch is recorded, so Back returns to the previously shown tab.
            transaction.addToBackStack(null);
            // A fragment is added the first time it is chosen, and only shown on later switches.
            if (!targetFragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.contentPanel, targetFragment);
            } else {
                transaction.hide(currentFragment).show(targetFragment);
            }
            transaction.commit();
            currentFragment = targetFragment;
        }
    }

    public void setMoney(String money) {
        String commissionStr = "¥" + money;
        setAmountText(moneyText, commissionStr);
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_red_pack_more);
        setTitleText("消费分红");
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        fragmentManager = getSupportFragmentManager();
        // After a back-stack change, the first fragment in list order that is added and not hidden
        // becomes current, and its tab is highlighted.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                for (int i = 0; i < fragments.size(); i++) {
                    BaseFragment fragment = fragments.get(i);
                    if (fragment.isAdded() && !fragment.isHidden()) {
                        currentFragment = fragment;
                        updateTabStyle(i);
                        break;
                    }
                }
            }
        });
        fanLayout = (RelativeLayout) findViewById(R.id.rl_fan_click);
        hongLayout = (RelativeLayout) findViewById(R.id.rl_hong_click);

        View line_v_hong = findViewById(R.id.view_click_1);
        View line_v_fan = findViewById(R.id.view_click_2);
        tabIndicators.add(line_v_hong);
        tabIndicators.add(line_v_fan);

        moneyText = (TextView) findViewById(R.id.tv_money);
        fanText = (TextView) findViewById(R.id.tv_fan);
        hongText = (TextView) findViewById(R.id.tv_hong);
        tabTexts.add(fanText);
        tabTexts.add(hongText);

        RedJiLuFragment recordFragment = new RedJiLuFragment();
        RedLaiYuanFragment sourceFragment = new RedLaiYuanFragment();
        fragments.add(recordFragment);
        fragments.add(sourceFragment);
        fanLayout.setOnClickListener(this);
        hongLayout.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        switchTab(0);
    }


    @Override
    public void onClick(View v) {
        int index = -1;
        switch (v.getId()) {
            case R.id.rl_fan_click:
                index = 0;

                break;
            case R.id.rl_hong_click:
                index = 1;
                break;
            default:
                return;
        }
        // The tab style is updated here because switchFragment only updates currentFragment.
        updateTabStyle(index);
        switchFragment(fragments.get(index));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody event) {
        // Only the "Refurbish" event triggers a reload. Any other value of fromActivity is
        // ignored.
        if (event.fromActivity.equals("Refurbish")) {

            // Fragments that were never added are skipped, so only tabs already opened reload.
            if (fragments.get(0).isAdded()) {
                ((RedJiLuFragment) fragments.get(0)).getFirst();
            }
            if (fragments.get(1).isAdded()) {
                ((RedLaiYuanFragment) fragments.get(1)).getFirst();
            }

        }
    }
}
