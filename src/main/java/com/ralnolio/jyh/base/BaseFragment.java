/*
 * Base class for the app's fragments. onAttach keeps the host context and AppManager, and
 * onCreateView inflates getLayoutId and binds ButterKnife views. After that, onViewCreated runs
 * initView and initListener, and onActivityCreated runs initData. EventBus registration is opt-in
 * through useEventBus and is undone in onDestroyView, while the ButterKnife binding lasts until
 * onDestroy, which then calls release. The error handlers mirror BaseActivity's status handling
 * but cast the host context to BaseActivity to reach syncServerTime, so fragments that use them
 * must be hosted by a BaseActivity.
 */
package com.ralnolio.jyh.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.common.library.session.SessionManager;
import com.common.library.view.widgets.ToastManager;
import com.luck.base.bean.CodedValue;
import com.ralnolio.jyh.application.AppManager;
import com.ralnolio.jyh.callback.PageInitializer;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.view.dialog.TipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements PageInitializer {

    /**
     * Simple name of the runtime subclass, so each subclass gets its own tag.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Host context saved in onAttach; errorMsg and errorMsgNew cast it to BaseActivity.
     */
    protected Context mActivity;
    /**
     * Set in onCreateView and released in onDestroy.
     */
    private Unbinder mUnbinder;
    protected AppManager mAppManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = context;
        this.mAppManager = AppManager.getInstance();//获取AppManager实例
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding happens right after inflation, so bound fields are usable from onViewCreated on.
        mUnbinder = ButterKnife.bind(this, view);
        // onDestroyView unregisters under the same useEventBus check, so the override must return
        // the same value both times.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated in the fragment lifecycle, so initData sees the views that
        // initView prepared.
        initData(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initListener runs after initView, so listeners can attach to views that initView set up.
        initView(view);
        initListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (useEventBus())//如果要使用eventbus请将此方法返回true
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding waits until onDestroy, which comes after onDestroyView; release runs last as
        // the subclass cleanup hook.
        mUnbinder.unbind();
        this.mUnbinder = null;
        release();
    }

    /**
     * bind layout resource file
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 释放资源
     */
    public void release() {

    }

    /**
     * @return whether to useEventBus
     */
    protected boolean useEventBus() {
        // Override to return true to register with EventBus. The @Subscribe methods below give
        // EventBus subscriber methods to find, and subclasses override them to receive CodedValue
        // events, including the sticky ones delivered on registration.
        return false;
    }

    /**
     * init listener
     */
    public void initListener() {

    }

    /**
     * EventBus响应函数,接受消息
     *
     * @param codedValue
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedValue codedValue) {

    }

    /**
     * EventBus响应函数,接受消息
     *
     * @param codedValue
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(CodedValue codedValue) {

    }

    //显示对应的错误信息
    public void showErrorMessage(String message) {
        ToastManager.showErrorToast(getActivity(), message);
    }
    //显示对应的错误信息NEW
    public void showErrorMessageNew(String message) {
        // Not gated by isActivityExisted itself; errorMsgNew applies that guard before calling it.
        TipDialog.create()
                .message(message)
                .show();
    }

    public void showSuccessMessage(String message) {
        ToastManager.showSuccessToast(getActivity(), message);
    }
    /**
     * 关闭加载提示框
     */
    public void hudDismiss() {
        // Dismisses through ToastManager, the same manager that loadingHud shows through.
        ToastManager.dismiss();
    }
    /**
     * Dialog-based handler. 401 shows a dialog and asks the host BaseActivity to sync server time,
     * and 403 clears the session. 404 shows a dialog, and other statuses show
     * response.getMessage(). A null response does nothing.
     */
    public void errorMsgNew(Response response) {
        // Returns early when AppManager no longer reports the host; the cast throws
        // ClassCastException if the host is not a BaseActivity.
        if (!mAppManager.isActivityExisted((BaseActivity) mActivity)) {
            return;
        }
        if (response != null) {
            String msg = "";
            switch (response.getStatus()) {
                //错误码 401，重新获取服务器时间
                case 401:
                    msg = "";
                    showErrorMessageNew(msg);
                    //同步服务器时间
                    ((BaseActivity) mActivity).syncServerTime();
                    return;
                //重新登录
                case 403:
                    msg = "";
                    showErrorMessageNew(msg);
                    //更新缓存数据
                    SessionManager.getInstance().clearSession();
                    return;
                case 404:
                    msg = "";
                    showErrorMessageNew(msg);
                    break;
                //对应的描述
                default:
                    msg = response.getMessage();
                    showErrorMessageNew(msg);
                    break;
            }
        }
    }

    /**
     * 处理请求异常
     */
    public void errorMsg(Result result) {
        if (!mAppManager.isActivityExisted((BaseActivity) mActivity)) {
            return;
        }
        if (result != null) {
            String msg = "";
            // Unlike BaseActivity.handleResultError, 200 returns silently. 400 shares default and
            // shows result.msg, so a code 500 toasts its msg the same way.
            switch (result.code) {
                case 200:
                    return;
                case 400:
                default:
                    msg = result.msg;
                    showErrorMessage(msg);
                    break;
                //错误码 401，重新获取服务器时间
                case 401:
                    msg = "";
                    showErrorMessage(msg);
                    //同步服务器时间
                    ((BaseActivity) mActivity).syncServerTime();
                    break;
                //重新登录
                case 403:
                    msg = "";
                    showErrorMessage(msg);
                    //更新缓存数据
                    SessionManager.getInstance().clearSession();
                    break;
                case 404:
                    msg = "";
                    showErrorMessage(msg);
                    break;
            }
        }
    }

    /**
     * 处理请求异常
     */
    public void errorMsg(Response response) {
        // Toast version of errorMsgNew, with the same status branches.
        if (!mAppManager.isActivityExisted((BaseActivity) mActivity)) {
            return;
        }
        if (response != null) {
            String msg = "";
            switch (response.getStatus()) {
                //错误码 401，重新获取服务器时间
                case 401:
                    msg = "";
                    showErrorMessage(msg);
                    //同步服务器时间
                    ((BaseActivity) mActivity).syncServerTime();
                    return;
                //重新登录
                case 403:
                    msg = "";
                    showErrorMessage(msg);
                    //更新缓存数据
                    SessionManager.getInstance().clearSession();
                    return;
                case 404:
                    msg = "";
                    showErrorMessage(msg);
                    break;
                //对应的描述
                default:
                    msg = response.getMessage();
                    showErrorMessage(msg);
                    break;
            }

        }
    }

    public void startNewActivity(Class<? extends Activity> cls) {
        startNewActivityWithAction(cls, null);
    }


    public void startNewActivityWithAction(Class<? extends Activity> cls, String action) {
        // Uses the stored host context as the intent's source; the action is set only when
        // non-empty.
        Intent intent = new Intent(mActivity, cls);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        startActivity(intent);
    }

    /**
     * 显示加载对话框
     */
    public void loadingHud() {
        loadingHud("");
    }

    /**
     * 显示加载提示框
     */
    public void loadingHud(String title) {
        // Shows through ToastManager.showToast, the same manager that hudDismiss calls dismiss on.
        ToastManager.showToast(getActivity(), title,true);
    }


}
