/*
 * Hosts two tabs of collected items, goods at index 0 and shops at index 1, each shown by its own
 * fragment in contentFrame. initView creates both fragments and both tab labels, then shows tab 0
 * by replacing the container. Later tab clicks go through selectTab, which hides the current
 * fragment and adds or shows the chosen one. EventBus events are routed by their fromActivity
 * string to refresh or delete entries in whichever fragment is already attached. The toolbar's
 * right action opens the shopping cart, or the login screen when there is no session key.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.ui.fragment.CollectGoodsFragment;
import com.ralnolio.jyh.ui.fragment.CollectShopFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CollectListActivity extends BaseActivity implements View.OnClickListener {

    private FragmentManager fragmentManager;
    private CollectGoodsFragment goodsFragment;
    private CollectShopFragment shopFragment;
    /**
     * Indexes line up with the tabs: 0 is goodsFragment and 1 is shopFragment.
     */
    private ArrayList<BaseFragment> fragments;
    private BaseFragment currentFragment;
    private int selectedIndex = 0;
    private List<TextView> tabViews = new ArrayList<>();

    /**
     * The view and position arguments aren't read; only the stored session key decides between the
     * login screen and the cart.
     */
    private void openShopCart(View v, int position) {
        if (TextUtils.isEmpty(LoginUtils.getSessionKey())) {
            startNewActivity(UserLoginActivity.class);
        } else {
            Intent intent = new Intent(context, ShopCarActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Fills fragments and replaces the container outright with the chosen fragment. selectTab and
     * the event handler index into fragments, so this must run in initView before any click or
     * event arrives.
     */
    private void showFragment(int i) {
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
        this.fragments.add(goodsFragment);
        this.fragments.add(shopFragment);
        this.currentFragment = this.fragments.get(i);
        fragmentManager.beginTransaction().replace(R.id.contentFrame, currentFragment).commit();
        updateTabColors(i);
    }

    /**
     * Colours the label at index i with colorAccent and every other label with gray_1. An index
     * outside the list leaves all labels gray.
     */
    private void updateTabColors(int i) {
        int j = 0;
        while (j < tabViews.size()) {
            if (j == i) {
                tabViews.get(j).setTextColor(this.getResources().getColor(R.color.colorAccent));
            } else {
                tabViews.get(j).setTextColor(this.getResources().getColor(R.color.gray_1));
            }
            j++;
        }
    }

    /**
     * Hiding instead of replacing keeps each fragment's state. A fragment is added on its first
     * selection and only shown after that, and selecting the fragment that is already current does
     * nothing.
     */
    public void switchFragment(BaseFragment baseFragment) {
        if (this.currentFragment != baseFragment) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.addToBackStack(null);
            if (!baseFragment.isAdded()) {
                ft.hide(currentFragment).add(R.id.contentFrame, baseFragment);
            } else {
                ft.hide(currentFragment).show(baseFragment);
            }
            ft.commit();
            this.currentFragment = baseFragment;
        }

    }

    @Override
    protected void initAfterView(Bundle savedInstanceState) {
        super.initAfterView(savedInstanceState);
        toolbar.setRightListener((v, pisition) -> openShopCart(v, pisition));
    }

    public void selectTab(int i) {
        selectedIndex = i;
        switchFragment(this.fragments.get(selectedIndex));
        updateTabColors(selectedIndex);
    }

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_collect_list);
        EventBus.getDefault().register(this);
        fragmentManager = getSupportFragmentManager();

        shopFragment = new CollectShopFragment();
        goodsFragment = new CollectGoodsFragment();

        TextView titleText1 = (TextView) findViewById(R.id.tv_tab_1);
        TextView titleText2 = (TextView) findViewById(R.id.tv_tab_2);
        tabViews.add(titleText1);
        tabViews.add(titleText2);

        showFragment(selectedIndex);
        updateTabColors(selectedIndex);

        findViewById(R.id.ll_select0).setOnClickListener(this);
        findViewById(R.id.ll_select1).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly, without popping the tab switches recorded on the
        // back stack.
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_select0:
                selectTab(0);
                break;
            case R.id.ll_select1:
                selectTab(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody event) {
        if (event.fromActivity.equals("Refurbish")) {
            // Each refresh or delete goes only to a fragment that is already attached, so a tab
            // that was never opened is left alone.
            if (fragments.get(0).isAdded()) {
                goodsFragment.getFirst();
            }
            if (fragments.get(1).isAdded()) {
                shopFragment.getFirst();
            }
            return;
        }
        if (event.fromActivity.equals("GOODS_ADD")) {
            if (fragments.get(0).isAdded()) {
                goodsFragment.getFirst();
            }
            return;
        }
        if (event.fromActivity.equals("GOODS_CANCLE")) {
            // A deletion needs a non-empty name to identify the item; events without one are
            // ignored.
            if (!TextUtils.isEmpty(event.name)) {
                if (fragments.get(0).isAdded()) {
                    goodsFragment.delGoods(event.name);
                }
            }
            return;
        }
        if (event.fromActivity.equals(CollectShopFragment.DEL)) {
            if (!TextUtils.isEmpty(event.name)) {
                if (fragments.get(1).isAdded()) {
                    shopFragment.delShop(event.name);
                }
            }
            return;
        }

        if (event.fromActivity.equals(CollectShopFragment.ADD)) {
            if (fragments.get(1).isAdded()) {
                shopFragment.getFirst();
            }
            return;
        }
    }
}
