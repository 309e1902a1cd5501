/*
 * Base screen for the app's activities. onCreate builds a fixed frame: a root FrameLayout holding
 * a vertical content LinearLayout. It inflates an optional header and the subclass content into
 * that frame and may lay a network-error view on top. It then binds ButterKnife and calls
 * initView, initData and initListener, in that order. As a RequestView it shows or dismisses one
 * lazily created loading dialog, and on a code error it clears the session and may open a login
 * screen. It also drops any touch-down that arrives within 300 ms of the previous one.
 */
package com.common.library.base;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.common.library.R;
import com.common.library.commons.mvp.RequestView;
import com.common.library.session.SessionManager;
import com.common.library.util.LoadingDialogUtil;
import com.common.library.util.NetworkUtil;
import com.common.library.view.widgets.CommonHeaderView;

public abstract class BaseActivity extends AppCompatActivity implements RequestView, View.OnClickListener {
    public FrameLayout rootLayout;
    public View networkErrorView;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * 第一次启动
     */
    private boolean firstStart = true;
    private LinearLayout contentLayout;
    private View extraView;
    private View customView;
    private CommonHeaderView headerView;
    /**
     * Time in milliseconds of the last ACTION_DOWN seen by dispatchTouchEvent; it starts at 0, so
     * the first touch always passes.
     */
    private long lastClickTime;

    /**
     * Header choice read by onCreate: 0 uses the library's standard header with a back button, a
     * positive id inflates that layout as the header, and any negative value shows no header.
     */
    protected abstract int getHeaderLayoutId();

    /**
     * Content layout inflated below the header; a negative value leaves the content area empty.
     */
    protected abstract int getContentLayoutId();

    /**
     * Called from the first onStart of this instance only; a recreated activity is a new instance
     * and gets the call again.
     */
    protected void onFirstStart() {
    }

    /**
     * Subclasses return true to get the network-error overlay; onCreate and onResume both read
     * this, so the answer must not change during the activity's life.
     */
    public boolean hasNetworkErrorView() {
        return false;
    }

    protected void initData(Bundle savedInstanceState) {

    }

    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * Subclasses overriding this should call super, or the standard header's back button stops
     * calling onBackPressed.
     */
    protected void initListener(Bundle savedInstanceState) {
        try {

            // getCustomView is non-null only after onCreate inflated some header, and headerView
            // is set only for the standard one.
            if (getCustomView() != null && headerView != null) {
                headerView.setOnBackClickListener(new CommonHeaderView.OnBackClickListener() {
                    @Override
                    public void onBackClick(View v) {
                        handleBack();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleBack() {
        onBackPressed();
    }

    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public String getResString(int resId) {
        String string = getResources().getString(resId);
        return "" + string;
    }

    private Dialog loadingDialog = null;

    public void showLoading(String message) {
        // The dialog is built once, with the first message; later calls reuse it, so their message
        // is not applied.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogUtil.createLoadingDialog(context, message);
        }
        // Showing a dialog for a finishing activity can fail with a window error, so it is
        // skipped.
        if (!isFinishing()) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void showCodeError(int code, String message) {
        // The session is cleared on every code error, whether or not a login screen is opened.
        SessionManager.getInstance().clearSession();
        if (needLogin()) {
            // Opens the login screen by explicit component name, and only for screens whose
            // needLogin returns true.
            ComponentName comp = new ComponentName("com.ralnolio.jyh", "com.ralnolio.jyh.ui.activity.UserLoginActivity");

            Intent intent = new Intent();
            intent.setComponent(comp);
            startActivity(intent);
        }

    }

    @Override
    public void showError(String title, String message) {
        dismissLoading();
    }

    @Override
    public void showMessage(String title, String message) {
        // Shows the default loading dialog rather than the message; title and message are not
        // used.
        showDefaultLoading();
    }

    @Override
    public void hideLoading(String title, String message) {
        dismissLoading();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public View getCustomView() {
        return customView;
    }

    public boolean needLogin() {
        return false;
    }

    public void showDefaultLoading() {
        showLoading("");
    }

    @Override
    public void onClick(View v) {
        if (v == networkErrorView) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        // The base layout supplies rootDecodeView and content, which the inflations below need.
        setContentView(R.layout.lib_base_activity_layout);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootLayout = (FrameLayout) findViewById(R.id.rootDecodeView);
        contentLayout = (LinearLayout) findViewById(R.id.content);

        if (getHeaderLayoutId() == 0) {
            // inflate with a parent attaches the header and returns that parent, so customView is
            // the content layout and the header view is looked up inside it.
            customView = inflater.inflate(R.layout.lib_base_header, contentLayout);
            headerView = (CommonHeaderView) customView.findViewById(R.id.common_header_view);
        } else if (getHeaderLayoutId() > -1) {
            customView = inflater.inflate(getHeaderLayoutId(), contentLayout);
        }
        if (getContentLayoutId() > -1) {
            // Inflated after the header, so the content sits below it in the vertical layout.
            extraView = inflater.inflate(getContentLayoutId(), contentLayout);
        }

        if (hasNetworkErrorView()) {
            try {
                // Inflated with attachToRoot false and added last, so it lies above the content in
                // the FrameLayout; it is visible only while no network is connected.
                networkErrorView = inflater.inflate(R.layout.lib_item_networkerror, rootLayout, false);
                networkErrorView.setOnClickListener(this);
                rootLayout.addView(networkErrorView);

                boolean nwIsConnected = NetworkUtil.isNetworkConnected();
                networkErrorView.setVisibility(nwIsConnected ? View.GONE : View.VISIBLE);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        // context is set only here, so showLoading must not run before onCreate reaches this line;
        // the hooks below already see it.
        context = this;
        // Binding after all inflation lets ButterKnife find views from both the header and content
        // layouts.
        ButterKnife.bind(this);
        initView(savedInstanceState);
        initData(savedInstanceState);
        initListener(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving its window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasNetworkErrorView()) {
            boolean nwIsConnected = NetworkUtil.isNetworkConnected();
            // Rechecked on every resume, so the overlay clears after the user returns from the
            // settings screen opened in onClick.
            networkErrorView.setVisibility(nwIsConnected ? View.GONE : View.VISIBLE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (firstStart) {
            onFirstStart();
            firstStart = false;
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Without a header there is nothing to set the title on; the text and back button belong
        // to the standard header view.
        if (getCustomView() == null)
            return;
        try {
            headerView.setTitlText(getResString(titleId));
            headerView.setTitleVisible(true);
            headerView.setBackVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        // Worked example: downs at 1000, 1250 and 1500 ms give gaps of 250 and 250, so both later
        // downs count as fast; lastClickTime updates even when a down is swallowed.
        return timeD <= 300;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked; returning true consumes the event, so no view receives that
        // press.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 短时间内重复按下时拦截该事件
            if (isFastDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
