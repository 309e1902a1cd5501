/*
 * Base class for the app's screens. onCreate registers the activity with AppManager and records
 * the screen height. It then runs the subclass hooks in order: initBeforeView, initView, the
 * toolbar back-button wiring, initAfterView and initData. Camera, location and storage permission
 * requests keep the caller's callback in a field, and the callback is resolved either at once or
 * later in onRequestPermissionsResult by request code. Error helpers turn status codes into toasts
 * or dialogs: 401 starts syncServerTime, which stores the server-minus-local clock offset, and 403
 * clears the saved session.
 */
package com.ralnolio.jyh.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.session.SessionManager;
import com.common.library.util.PreferenceUtil;
import com.common.library.view.widgets.ToastManager;
import com.common.library.view.widgets.hud.HudManager;
import com.luck.base.util.StatusBarUtils;
import com.luck.base.widget.Toolbar;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.application.AppManager;
import com.ralnolio.jyh.application.ShopApplication;
import com.ralnolio.jyh.callback.ClickListener;
import com.ralnolio.jyh.callback.LocationCallback;
import com.ralnolio.jyh.callback.OptionListener;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.SystemTime;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.newversion.mine.bean.MineUserCenterBean;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.util.ToastUtil;
import com.ralnolio.jyh.view.dialog.TipDialog;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Callbacks saved by the request*Permission methods so that onRequestPermissionsResult can
     * reach them later; each new request replaces the previous callback of its kind.
     */
    private ClickListener cameraCallback;
    private LocationCallback locationCallback;
    private OptionListener storageCallback;

    /**
     * These request codes are final with constant initializers, so they are compile-time constants
     * and can serve as case labels in onRequestPermissionsResult.
     */
    public final int locationRequestCode = 115;
    public final int cameraRequestCode = 111;
    public final int storageRequestCode = 112;
    protected AppManager appManager;
    /**
     * Pixel height of the default display, read once in onCreate.
     */
    public int screenHeight;
    /**
     * Set to this in onCreate; the permission checks read it, so they must only be called after
     * onCreate has run.
     */
    public Context context;
    /**
     * Null when the layout set up by initView has no R.id.toolbar view.
     */
    protected Toolbar toolbar;

    //设置标题栏右键文字
    public void setRightText(String statusRemark, View.OnClickListener listener) {
        // The current layout must contain a TextView with id tv_title_right; it is made visible
        // before the text and listener are applied.
        TextView textView = (TextView) findViewById(R.id.tv_title_right);
        textView.setVisibility(View.VISIBLE);
        textView.setText(statusRemark);
        findViewById(R.id.tv_title_right).setOnClickListener(listener);
    }

    //设置标题栏右键图片
    public void setRightIcon(int resId, View.OnClickListener listener) {
        ImageView imageView = (ImageView) findViewById(R.id.iv_title_right);
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(resId);
        // The listener goes on the rl_title_right container, not the image, so a tap anywhere in
        // that area fires it.
        findViewById(R.id.rl_title_right).setOnClickListener(listener);
    }

    /**
     * 请求相机权限后回调
     *
     * @param cb 点击事件的响应接口
     */
    public void requestCameraPermission(ClickListener cb) {
        this.cameraCallback = cb; //把回调接口放在全局变量中，当用户处理完权限授予后能回调相关程序
        if (Build.VERSION.SDK_INT >= 23) { //如果系统在6.0以上
            //检查是否已经授权
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) { //如果没有授予该权限就去提示用户请求
                // The answer arrives later in onRequestPermissionsResult under cameraRequestCode,
                // which calls onConfirm on a grant or onCancel on a denial.
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.CAMERA}, cameraRequestCode); //请求相机权限
            } else {
                //权限已被授权过，
                if (this.cameraCallback != null) {
                    this.cameraCallback.onConfirm();
                }
            }
        } else {
            //如果系统版本在6.0以下，则直接进入
            if (this.cameraCallback != null) {
                this.cameraCallback.onConfirm();
            }
        }
    }

    /**
     * 请求定位权限并回调
     *
     * @param cb 点击事件的响应接口
     */
    public void requestLocationPermission(LocationCallback cb) {
        this.locationCallback = cb; //把回调接口放在全局变量中，当用户处理完权限授予后能回调相关程序
        if (Build.VERSION.SDK_INT >= 23) { //如果系统在6.0以上
            //检查是否已经授权
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) { //如果没有授予该权限就去提示用户请求
                // Only coarse location is checked and requested; the answer comes back under
                // locationRequestCode as openLocation or onFail.
                ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, locationRequestCode); //请求定位权限
            } else {
                //权限已被授权过，
                if (locationCallback != null) {
                    locationCallback.openLocation();
                }
            }
        } else {
            //如果系统版本在6.0以下，则直接进入
            if (locationCallback != null) {
                locationCallback.openLocation();
            }
        }
    }

    /**
     * Array handed to requestPermissions by requestStoragePermission; only grantResults[0] of the
     * answer is examined.
     */
    private static String[] storagePermissions = {"",
            ""};

    /**
     * 请求读写SDarc权限后回调
     *
     * @param cb 点击事件的响应接口
     */
    public void requestStoragePermission(OptionListener cb) {
        this.storageCallback = cb; //把回调接口放在全局变量中，当用户处理完权限授予后能回调相关程序
        if (Build.VERSION.SDK_INT >= 23) { //如果系统在6.0以上
            //检查是否已经授权
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) { //如果没有授予该权限就去提示用户请求
                // The answer arrives under storageRequestCode: a grant calls onConfirm, a denial
                // shows an error and calls onCancel.
                ActivityCompat.requestPermissions(BaseActivity.this, storagePermissions, storageRequestCode); //请求读写权限
            } else {
                //权限已被授权过，
                if (this.storageCallback != null) {
                    this.storageCallback.onConfirm();
                }
            }
        } else {
            //如果系统版本在6.0以下，则直接进入
            if (this.storageCallback != null) {
                this.storageCallback.onConfirm();
            }
        }
    }


    /**
     * Subclasses set their content view here; onCreate looks up R.id.toolbar right after this
     * returns, so the layout must already be in place.
     */
    protected abstract void initView();

    /**
     * Runs last in onCreate, after the views and the toolbar back listener are ready.
     */
    protected abstract void initData();

    /**
     * 是否需要初始化状态栏
     */
    protected boolean needsStatusBarSetup() {
        // Returning true makes onCreate lay content under a transparent status bar before any view
        // hook runs.
        return false;
    }

    /**
     * 初始化view之前必须调用的方法
     */
    protected void initBeforeView(Bundle savedInstanceState) {
    }


    /**
     * 初始化view之后必须调用的方法
     */
    protected void initAfterView(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needsStatusBarSetup()) {
            StatusBarUtils.setFitsSystemWindows(this, false);  //使状态栏覆盖在上面，为图片下面
            StatusBarUtils.setTransparentStatusBar(this);
            StatusBarUtils.setLightStatusBar(this, false);
        }
        // Assigned before the hooks run, so subclass init code and the permission helpers can use
        // it.
        context = this;
        appManager = AppManager.getInstance();
        // Registration is what lets exitActivity and the isActivityExisted guards in the message
        // helpers find this activity.
        appManager.addActivity(this);
        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();//为获取屏幕高
        screenHeight = d.getHeight();//屏幕高度
        // The hooks must stay in this order: the toolbar lookup depends on the layout that
        // initView supplies.
        initBeforeView(savedInstanceState);
        initView();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The toolbar back button takes the onBackPressed path, while the hardware back key is
            // sent by onKeyDown to exitActivity.
            toolbar.setBackListener(this::onBackPressed);
        }
        initAfterView(savedInstanceState);
        initData();
    }

    //设置标题栏标题
    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.tv_title_name)).setText(title);
    }

    //关闭Activity
    public void exitActivity() {
        // Closing goes through AppManager.finishTopActivity rather than finish(), so AppManager
        // decides which activity closes.
        appManager.finishTopActivity();
    }

    //关闭Activity
    public void back(View view) {
        // Takes a View so it can be named as an android:onClick handler in layout XML.
        exitActivity();
    }

    //显示对应的错误信息
    public void showErrorMessage(String message) {
        LogUtil.log("showErrorMessage", "showErrorMessage=================================");
        // The guard suppresses the toast once AppManager no longer reports this activity.
        if (appManager.isActivityExisted(this)) {
            ToastManager.showErrorToast(this, message);
        }
    }

    /**
     * Uses the same guard as showErrorMessage but shows the text in a TipDialog instead of an
     * error toast.
     */
    public void showErrorMessageNew(String message) {
        LogUtil.log("showErrorMessage", "showErrorMessage=================================");
        if (appManager.isActivityExisted(this)) {
            TipDialog.create()
                    .message(message)
                    .show();
        }
    }

    public void showSuccessMessage(String message) {
        if (appManager.isActivityExisted(this)) {
            ToastManager.showSuccessToast(this, message);
        }
    }

    //显示默认的错误信息
    public void showDefaultToast() {
        if (appManager.isActivityExisted(this)) {
            showToastMessage("");
        }
    }

    /**
     * 显示一个toast
     *
     * @param id 要显示的字符
     */
    public void showToastMessage(String id) {
        if (appManager.isActivityExisted(this)) {
            ToastManager.showToast(this, id, true);
        }
    }

    /**
     * 启动一个新的页面
     */
    public void startNewActivity(Class<? extends Activity> cls) {
        // Passes a null action, so a plain explicit intent is started.
        startNewActivityWithAction(cls, null);
    }

    /**
     * 创建并启动一个新的页面
     */
    public void startNewActivityWithAction(Class<? extends Activity> cls, String action) {
        Intent intent = new Intent(this, cls);
        // A null or empty action both leave the intent without an action.
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        startActivity(intent);
    }

    /**
     * Dialog variant of handleResponseError. Statuses 401 and 403 return right after their side
     * effect; 404 and every other status leave the switch and reach the single showErrorMessageNew
     * call. A null response shows nothing.
     */
    public void showResponseErrorNew(Response response) {
        if (appManager.isActivityExisted(this)) {
            if (response != null) {
                String msg = "";
                // For example, status 500 shows response.getMessage(), while status 401 shows one
                // dialog and then requests the server time.
                switch (response.getStatus()) {
                    //错误码 401，重新获取服务器时间
                    case 401:
                        msg = "";
                        showErrorMessageNew(msg);
                        //同步服务器时间
                        syncServerTime();
                        return;
                    //重新登录
                    case 403:
                        msg = "";
                        showErrorMessageNew(msg);
                        //更新缓存数据
                        SessionManager.getInstance().clearSession();
                        return;
                    // 404 breaks out of the switch and reaches the shared showErrorMessageNew call
                    // below.
                    case 404:
                        msg = "";
                        break;
                    //对应的描述
                    default:
                        msg = response.getMessage();

                }
                showErrorMessageNew(msg);
            }
        }
    }

    /**
     * 处理请求异常
     */
    public void handleResultError(Result result) {
        if (!appManager.isActivityExisted(this)) {
            return;
        }
        String msg = "";
        if (result != null) {
            // Case 400 has no break, so it logs and then falls into default, showing result.msg
            // like any unlisted code. Codes 401, 403 and 404 break after their own handling, and a
            // null result shows nothing.
            switch (result.code) {
                case 400:
                    LogUtil.log("errorMsg", ":400");
                    //对应的描述
                default:
                    msg = result.msg;
                    showErrorMessage(msg);
                    break;
                //错误码 401，重新获取服务器时间
                case 401:
                    msg = "";
                    showErrorMessage(msg);
                    //同步服务器时间
                    syncServerTime();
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
    public void handleResponseError(Response response) {
        // Toast variant of showResponseErrorNew, with the same status branches and early returns.
        if (!appManager.isActivityExisted(this)) {
            return;
        }
        String msg = "";
        if (response != null) {
            switch (response.getStatus()) {
                //错误码 401，重新获取服务器时间
                case 401:
                    msg = "";
                    showErrorMessage(msg);
                    //同步服务器时间
                    syncServerTime();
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

    /**
     * 处理登陆成功信息
     */
    public void saveUserInfo(MineUserCenterBean userInfo) {
        //保存用户的相应信息
        SessionManager.getInstance().saveSession(userInfo.user_info.sesskey, userInfo.user_info.cookies, userInfo.user_info.user_id, userInfo.user_info.user_name);
    }

    public void showToast(String message) {
        // Unlike the other message helpers, this one has no isActivityExisted guard.
        ToastUtil.show(this, message);
    }

    /**
     * 关闭加载提示框
     */
    public void hideLoadingHud() {
        // Dismisses through ToastManager; the HudManager dialog opened by showLoadingHud is
        // dismissed by hideLoadingHudNew instead.
        ToastManager.dismiss();
    }

    /**
     * 显示加载提示框
     */
    public void showLoadingHud() {
        if (appManager.isActivityExisted(this)) {
            HudManager.show(this);
        }
    }

    /**
     * 关闭加载提示框
     */
    public void hideLoadingHudNew() {
        HudManager.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default onBackPressed handling does not run
        // and AppManager decides what closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //关闭当前页面
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Dispatches on the code stored when the request was made; unknown codes go to the
        // superclass.
        switch (requestCode) {
            case cameraRequestCode: { /*处理相机授权结果*/
                // Only the first grant result counts, and an empty result array counts as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //获得权限
                    if (cameraCallback != null) {
                        cameraCallback.onConfirm();
                    }
                } else {
                    showErrorMessage("摄像头权限被拒！");
                    if (cameraCallback != null) {
                        cameraCallback.onCancel();
                    }
                }
                break;
            }
            case locationRequestCode: { /*处理定位授权结果*/
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //获得权限
                    if (locationCallback != null) {
                        locationCallback.openLocation();
                    }
                } else {
                    // A location denial shows no message, unlike camera and storage denials.
                    if (locationCallback != null) {
                        locationCallback.onFail();
                    }
                }
                break;
            }
            case storageRequestCode: { /*处理读写SDarc授权结果*/
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //获得权限
                    if (storageCallback != null) {
                        storageCallback.onConfirm();
                    }
                } else {
                    showErrorMessage("");
                    if (storageCallback != null) {
                        storageCallback.onCancel();
                    }
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //同步服务器时间
    public void syncServerTime() {
        try {
            // No parameters are sent. onFailure is empty, so a failed request leaves the stored
            // offset unchanged.
            ApiClient.get(ApiUrls.serverTimeUrl, null, new ResponseCallback() {
                @Override
                public void onFailure(Request call, ApiException exception) {
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log("VersionInfo", "onResponse " + response);
                    //解析服务器时间
                    Result<SystemTime> result = JSON.parseObject(response, new TypeReference<Result<SystemTime>>() {
                    }.getType());
                    // Only code 200 updates the offset; any other code is ignored.
                    if (result.code == 200) {
                        LogUtil.log("VersionInfo", "server_time " + result.data.server_time);
                        // Local time is cut to whole seconds before subtracting. For example,
                        // server_time 500 with currentTimeMillis 497250 gives 500 - 497 = 3.
                        long diff = result.data.server_time - System.currentTimeMillis() / 1000;
                        LogUtil.log("VersionInfo", "server_time " + diff);
                        //保存与服务器的时间差
                        PreferenceUtil.putLong(ShopApplication.getAppContext(), "time_diffence", diff);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the request are printed and swallowed, so the error
            // handlers that call this never see them.
            e.printStackTrace();
        }
    }

    /**
     * activity是否已经被销毁
     */
    public boolean isActivityDestroyed() {
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        return isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed());
    }

}
