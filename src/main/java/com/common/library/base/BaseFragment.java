/*
 * Base fragment that builds one root vertical layout with an optional header and the subclass
 * content. It keeps that layout across view recreation and runs the subclass hooks on every
 * onCreateView. RequestView callbacks map onto a shared LoadingHelper indicator and toasts. A code
 * error clears the session and may open a login screen while the fragment is attached.
 */
package com.common.library.base;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.library.R;
import com.common.library.commons.mvp.RequestView;
import com.common.library.session.SessionManager;
import com.common.library.util.ToastUtil;
import com.common.library.view.widgets.CommonHeaderView;
import com.common.library.view.widgets.LoadingHelper;

/**
 * 公用Fragment
 */
public abstract class BaseFragment extends Fragment implements RequestView {

    /**
     * Set from getActivity on the first onCreateView and kept afterwards.
     */
    public Context context;

    protected LayoutInflater inflater;

    /**
     * Built once; later onCreateView calls return the same instance.
     */
    protected LinearLayout rootLayout;

    /**
     * Same meaning as in BaseActivity: 0 gives the standard header, a positive id a custom header
     * layout, and a negative value none.
     */
    protected abstract int getHeaderLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract int getContentLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initListener(Bundle savedInstanceState);

    /**
     * Last hook, run after initView, initData and initListener on every onCreateView.
     */
    protected abstract void afterInit(Bundle savedInstanceState);

    private View headerContainer;
    private View contentView;
    private CommonHeaderView headerView;

    public View findView(int id) {
        try {
            // Returns null before the first onCreateView, while rootLayout is still unset.
            return rootLayout != null ? rootLayout.findViewById(id) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void showCodeError(int code, String message) {
          SessionManager.getInstance().clearSession();
          // Without attachment getActivity can be null, and only screens whose needLogin returns
          // true open the login screen; the session is cleared either way.
          if (isAttached() && needLogin()) {
            ComponentName comp = new ComponentName("com.ralnolio.jyh", "com.ralnolio.jyh.ui.activity.UserLoginActivity");

            Intent intent = new Intent();
            intent.setComponent(comp);
            getActivity().startActivity(intent);
        }

    }

    @Override
    public void showError(String title, String message) {

        dismissLoading();
        // Both the dialog and the LoadingHelper indicator are dismissed, then any non-empty
        // message is shown as a toast.
        hideLoading();

        if (!TextUtils.isEmpty(message)) {
                ToastUtil.showToast(message);
        }
    }

    @Override
    public void showMessage(String title, String message) {
    }

    /** A request came back with nothing to show: the loading UI goes away. */
    public void showEmpty(String title, String message) {
        hideLoading(title, message);
    }

    /** Shows the layout's empty view (id tv_empty_view), where it has one. */
    public void showEmptyView() {
        View empty = findView(R.id.tv_empty_view);
        if (empty != null) {
            empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading(String title, String message) {

        dismissLoading();
        hideLoading();
    }

    private Dialog loadingDialog = null;

    public boolean isAttached() {
        return getActivity() != null && isAdded();
    }

    public void showLoading(String message) {
        if (isAttached()) {
            // Skipped when detached, since the indicator needs the hosting activity.
            LoadingHelper.show(getActivity(), message, true);
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showDefaultLoading() {
        if (isAttached()) {
            showLoading("正在加载...");
        }

    }

    public boolean needLogin() {
        return false;
    }

    public void hideLoading() {
        // Unlike showLoading, this runs without an attachment check.
        LoadingHelper.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        if (context == null)
            context = getActivity();
        if (rootLayout == null) {
            // Inflated with a null parent, then each part is added with an explicit size: the
            // header at full width and wrap height, the content filling the rest.
            rootLayout = (LinearLayout) inflater.inflate(R.layout.lib_base_fragment_layout, null);
            if (getHeaderLayoutId() == 0) {
                headerContainer = this.inflater.inflate(R.layout.lib_base_header, null);
                headerView = (CommonHeaderView) headerContainer.findViewById(R.id.common_header_view);

                rootLayout.addView(headerContainer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            } else if (getHeaderLayoutId() > -1) {
                headerContainer = this.inflater.inflate(getHeaderLayoutId(), null);
                rootLayout.addView(headerContainer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            if (getContentLayoutId() > -1) {
                contentView = this.inflater.inflate(getContentLayoutId(), null);
                rootLayout.addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
        }
        // A reused rootLayout may still belong to the old container; a view can have only one
        // parent, so it is removed before being returned.
        ViewGroup parent = (ViewGroup) rootLayout.getParent();
        if (parent != null) {
            parent.removeView(rootLayout);
        }
        // These hooks run on every call, including when rootLayout was reused, so they must
        // tolerate running again on the same views.
        initView(savedInstanceState);
        initData(savedInstanceState);
        initListener(savedInstanceState);
        afterInit(savedInstanceState);
        return rootLayout;
    }
}
