package com.luck.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.luck.base.R;
import com.luck.base.bean.CodedValue;
import com.luck.base.util.StatusBarUtils;
import com.luck.base.widget.Toolbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity base class
 *
 */
public abstract class BaseNewActivity extends AppCompatActivity {

    /**
     * Tag
     */
    protected final String simpleName = getClass().getSimpleName();

    protected View contentView;

    /**
     * Common toolbar
     */
    protected Toolbar toolbar;

    /**
     * Butter knife unbind tool
     */
    private Unbinder unbinder;

    /**
     * Navigate to target Activity
     *
     * @param targetActivity target Activity Class, must extends Activity
     */
    public void navigateTo(Class<? extends Activity> targetActivity) {
        navigateTo(targetActivity, null);
    }

    /**
     * Navigate to target Activity with action param
     *
     * @param targetActivity target Activity Class, must extends Activity
     * @param action         action param
     */
    public void navigateTo(Class<? extends Activity> targetActivity, String action) {
        Intent intent = new Intent(this, targetActivity);
        // A null or empty action leaves the intent without an action.
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        startActivity(intent);
    }

    /**
     * Layout Id
     */
    protected abstract int getLayoutId();


    /**
     * Init view
     */
    protected void initView() {
    }

    /**
     * Init data
     */
    protected void initData() {
    }

    /**
     * Init listener
     */
    protected void initListener() {
    }

    protected Context getHostContext(){
        return this;
    }
    /**
     * Using eventBus
     */
    protected boolean useEventBus() {
        return false;
    }

    /**
     * Using status bar
     */
    protected boolean useStatusBar() {
        return false;
    }

    /**
     * The order is fixed: status bar setup before setContentView, binding after it, then initView,
     * initData and initListener. All three hooks can rely on bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus()) {
            // When useEventBus() is true, the activity is registered here and unregistered in
            // onDestroy. The override must return the same value at both points.
            EventBus.getDefault().register(this);
        }
        if(useStatusBar()){
            StatusBarUtils.setFitsSystemWindows(this, false);
            StatusBarUtils.setTransparentStatusBar(this);
            StatusBarUtils.setLightStatusBar(this, false);
        }
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        // This is the platform content container that holds the inflated layout.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        // The layout may have no R.id.toolbar view, and then the toolbar field stays null. When
        // present, its back icon calls onBackPressed.
        if (findViewById(R.id.toolbar) != null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setBackListener(this::onBackPressed);
            }
        }
        initView();
        initData();
        initListener();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void onDestroy() {
        if (useEventBus()) {
            // unregister runs before super.onDestroy, and the unbind runs after it.
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
    }

    /**
     * @param event subscribe event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedValue event) {
        // Method body is empty because default none
    }

    /**
     * @param event subscribe event
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(CodedValue event) {
        // Method body is empty because default none
    }
}
