/*
 * A settings screen for the signed-in user. It sets the surplus switch from the passed UserInfo,
 * and onClick sends each row tap either to another screen or to an action: logout, a
 * customer-service call or an update check. A call goes from the confirm dialog to
 * requestCallPermissionAndDial, then to dialServicePhone, either at once or after
 * onRequestPermissionsResult reports a grant for the CALL_PHONE request code. An update check
 * compares the server version with the installed versionCode and, on confirmation, hands the
 * download URL to MineSetPermissionHelper; startDownload binds UpdateService through
 * serviceConnection, which starts the update once bound. EventBus registration in initView is
 * paired with unregistration in onDestroy, which also clears active and unbinds the service when
 * bound.
 */
package com.ralnolio.jyh.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.session.SessionManager;
import com.common.library.util.PreferenceUtil;
import com.common.library.commons.common.bean.UserInfo;
import com.squareup.okhttp.Request;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseActivity;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.LogUtil;
import com.ralnolio.jyh.http.Bean.EventBusBody;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.Update;
import com.ralnolio.jyh.http.Bean.VersionInfo;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.service.UpdateService;
import com.ralnolio.jyh.view.switchbutton.SwitchButton;

import java.io.Serializable;

import permissions.dispatcher.PermissionRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MineSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in initView and used as the Context for preferences, dialogs and intents.
     */
    private Context context;
    /**
     * Stays null when the launching intent has no "user" extra, and the payment-password row then
     * does nothing.
     */
    private UserInfo userInfo;
    /**
     * Mirrors is_surplus_open: the exact string "0" means off, and any other value means on.
     */
    private SwitchButton surplusSwitch;
    /**
     * Filled by checkUpdate and read again inside its response callback to compare version codes.
     */
    private PackageInfo packageInfo;
    /**
     * Built lazily by initServiceConnection on the first update check, and it must exist before
     * bindDownloadService passes it to bindService.
     */
    private ServiceConnection serviceConnection;
    /**
     * Kept as a field so dialServicePhone can still read the number when the asynchronous
     * permission result arrives.
     */
    private String servicePhone;
    /**
     * Ties the CALL_PHONE request to its branch in onRequestPermissionsResult.
     */
    private final int CALL_PERMISSION_REQUEST_CODE = 123;

    @Override
    protected boolean needsStatusBarSetup() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_mine_set);
        context = this;

        // Registered here and unregistered in onDestroy; without the pair, onEventMainThread would
        // never run, or EventBus would keep a reference to the activity after it is destroyed.
        EventBus.getDefault().register(this);

        surplusSwitch = (SwitchButton) findViewById(R.id.button_switch);

        Serializable serializable = getIntent().getSerializableExtra("user");
        if (null != serializable) {
            userInfo = (UserInfo) serializable;
            // Only the exact string "0" turns the switch off, so a null or unexpected flag leaves
            // it on.
            if ("0".equals(userInfo.is_surplus_open)) {
                surplusSwitch.setChecked(false);
            } else {
                surplusSwitch.setChecked(true);
            }
        }

        findViewById(R.id.btn_logout).setOnClickListener(this);//退出登录
        findViewById(R.id.rl_clear).setOnClickListener(this);//清除缓存
        findViewById(R.id.rl_suggestion).setOnClickListener(this);//意见反馈
        findViewById(R.id.rl_about).setOnClickListener(this);//关于我们
        findViewById(R.id.rl_contact).setOnClickListener(this);//客服专线
        findViewById(R.id.rl_updata).setOnClickListener(this);//检查更新

        findViewById(R.id.rl_pwd_zhifu).setOnClickListener(this);//支付密码
        findViewById(R.id.rl_pwd_denglu).setOnClickListener(this);//登录密码
        findViewById(R.id.rl_address_click).setOnClickListener(this);//地址列表
        findViewById(R.id.rl_mine_help).setOnClickListener(this); // 帮助
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_mine_help:
                // 帮助
                startNewActivity(HelpActivity.class);
                break;
            case R.id.rl_address_click:
                //地址列表
                startNewActivity(AddressListActivity.class);
                break;
            case R.id.btn_logout: // 注销
                // With no stored session key there is nothing to revoke on the server, so the
                // local session is cleared at once; otherwise the server logout runs first and
                // exitToLogin follows in its callback.
                String sesskey = PreferenceUtil.getString(context, "sesskey", "");
                if (TextUtils.isEmpty(sesskey)) {
                    exitToLogin();
                } else {
                    logout(sesskey);
                }
                break;
            case R.id.rl_clear:
                //清除缓存
                showToastMessage("");
                // clearCache runs 5000 ms later on the main thread's handler, and the activity may
                // be destroyed by then, which is why clearCache checks active.
                new Handler().postDelayed(() -> clearCache(), 5000);
                break;
            case R.id.rl_suggestion:
                // 意见反馈
                startNewActivity(FeedBackActivity.class);
                break;
            case R.id.rl_about:
                //关于我们
                startNewActivity(AboutUsActivity.class);
                break;
            case R.id.rl_contact:
                //客服专线
                servicePhone = PreferenceUtil.getString(context, "service_phone", "");
                // The dialog is shown only when a number is stored; confirming it goes through the
                // permission check rather than dialing directly.
                if (!TextUtils.isEmpty(servicePhone)) {
                    DialogUtils.createMessageDialog(context, "" + servicePhone + "\n")
                            .setTitle("")
                            .setPositiveButton("", (dialog, which) ->
                                    onCallDialogConfirm(dialog, which))
                            .setNegativeButton("", null)
                            .show();
                } else {
                    showErrorMessage("");
                }
                break;
            case R.id.rl_updata:
                //检查更新
                if (serviceConnection == null) initServiceConnection();
                checkUpdate();
                break;
            case R.id.rl_pwd_zhifu:
                //设置支付密码
                if (null != userInfo) {
                    // Same "0" rule as the switch: an unopened surplus account goes to the
                    // set-password screen and an opened one to the close screen, both with the
                    // phone number as phone_num.
                    if ("0".equals(userInfo.is_surplus_open)) {
                        intent = new Intent(context, UserPassWordSetActivity.class);
                        intent.putExtra("phone_num", userInfo.mobile_phone);
                        startActivity(intent);
                    } else {
                        intent = new Intent(context, UserPassWordCloseActivity.class);
                        intent.putExtra("phone_num", userInfo.mobile_phone);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_pwd_denglu:
                //修改密码
                if (!TextUtils.isEmpty(userInfo.mobile_phone)) {
                    intent = new Intent(context, UserPassWordSet2Activity.class);
                    intent.putExtra("phone_num", userInfo.mobile_phone);
                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * The dialog and button index are ignored; pressing confirm only starts the permission check.
     */
    private void onCallDialogConfirm(android.content.DialogInterface dialog, int which) {
        requestCallPermissionAndDial();
    }

    private void clearCache() {
        // active becomes false in onDestroy, so a delayed run after the screen closes touches no
        // views.
        if (active) {
            hideLoadingHud();
            showSuccessMessage("清除缓存成功");
        }
    }

    private void dialServicePhone() {
        Intent intent = new Intent();
        // ACTION_CALL places the call without opening the dialer first, which is why CALL_PHONE
        // must be granted.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("" + servicePhone));
        startActivity(intent);
    }

    private void requestCallPermissionAndDial() {
        // Below API 23 permissions are granted at install time, so only M and later ask at
        // runtime; when the permission is already held, the call is placed at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CALL_PHONE
            }, CALL_PERMISSION_REQUEST_CODE);
        } else {
            dialServicePhone();
        }
    }

    /**
     * Starts true and is cleared in onDestroy; clearCache reads it.
     */
    private boolean active = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        // Guarded by bound because unbindService throws IllegalArgumentException for a connection
        // that was never bound.
        if (bound) unbindService(serviceConnection);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(EventBusBody eventBusBody) {
        // Only events from UserPassWordSetActivity are handled, and fromActivity must be non-null
        // because equals is called on it. Each branch updates both the stored flag and the switch,
        // so a later payment-password tap routes by the new value; with no userInfo the event is
        // dropped.
        if (eventBusBody.fromActivity.equals(UserPassWordSetActivity.TAG)) {
            if ("".equals(eventBusBody.name)) {
                if (userInfo == null) {
                    return;
                }
                userInfo.is_surplus_open = "0";
                surplusSwitch.setChecked(false);
            } else if ("".equals(eventBusBody.name)) {
                if (userInfo == null) {
                    return;
                }
                userInfo.is_surplus_open = "1";
                surplusSwitch.setChecked(true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper sees every result first, and the CALL_PHONE request code is then handled
        // below.
        MineSetPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);

        if (requestCode == CALL_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialServicePhone();
            } else {
                showErrorMessage("");
            }
        }
    }

    void requestCameraPermission(final PermissionRequest request) {
        // The rationale dialog cannot be cancelled, so the user must press one of its buttons and
        // the pending request is always either continued or cancelled.
        new AlertDialog.Builder(this)
                .setMessage("更新应用是下载安装包,需要读写权限")
                .setPositiveButton(R.string.ok, (dialog, which) -> confirmRationale(request, dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> denyRationale(request, dialog, which))
                .setCancelable(false)
                .show();
    }

    private static void confirmRationale(PermissionRequest request, DialogInterface dialog, int which) {
        // proceed continues the pending PermissionsDispatcher request to the system prompt; the
        // dialog arguments are unused.
        request.proceed();
    }

    private static void denyRationale(PermissionRequest request, DialogInterface dialog, int which) {
        // cancel abandons the pending request instead of showing the system prompt.
        request.cancel();
    }

    //检查更新
    private void checkUpdate() {
        try {
            // GET_CONFIGURATIONS is only the lookup flag; the only field used afterwards is
            // versionCode.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtil.debug("MineSetActivity", "" + packageInfo.versionCode);

        JSONObject params = new JSONObject();
        try {
            params.put("version_code", packageInfo.versionCode);
            // app_type "1" is sent here, and the response must also report app_type 1 to count as
            // an update.
            params.put("app_type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            showToastMessage("正在检查更新");
            ApiClient.get(ApiUrls.appVersionUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.debug("MineSetActivity", "onFailure " + e.toString());
                    hideLoadingHud();
                    showErrorMessage("");
                }

                @Override
                public void onResponse(String jsonString) {
                    hideLoadingHud();
                    LogUtil.debug("MineSetActivity", "onResponse " + jsonString);
                    // The TypeReference keeps the generic type, so data is parsed as an Update
                    // rather than a plain map.
                    Result<Update> result = JSON.parseObject(jsonString, new TypeReference<Result<Update>>() {}.getType());
                    if (result.code == 200) {
                        final VersionInfo versionInfo = result.data.info;
                        // Four cases count as up to date: no info, no download URL, another
                        // app_type, or a server version not above the installed one. For example,
                        // server version 12 against installed version 12 shows the no-update
                        // message.
                        if (versionInfo == null || TextUtils.isEmpty(versionInfo.update_url) || versionInfo.app_type != 1 || versionInfo.version_code <= packageInfo.versionCode) {
                            showSuccessMessage("");
                            return;
                        }
                        AlertDialog.Builder builder;
                        // if_update 1 shows a dialog with a confirm and a cancel button, 3 shows
                        // one with only a confirm button, and any other value is treated as no
                        // update.
                        if (result.data.if_update == 1) {
                            builder = DialogUtils.createMessageDialog(context, versionInfo.update_intro)
                                    .setTitle("")
                                    .setPositiveButton("", (dialog, which) -> downloadUpdateRequired(versionInfo, dialog, which))
                                    .setNegativeButton("", null);
                            builder.show();
                        } else if (result.data.if_update == 3) {
                            builder = DialogUtils.createMessageDialog(context, versionInfo.update_intro)
                                    .setTitle("")
                                    .setPositiveButton("", (dialog, which) -> downloadUpdateOptional(versionInfo, dialog, which));
                            builder.show();
                        } else {
                            showSuccessMessage("");
                        }
                    } else {
                        handleResultError(result);
                    }
                }

                // Both confirm handlers do the same thing: they pass the download URL to
                // MineSetPermissionHelper and ignore the dialog and button index.
                private void downloadUpdateRequired(final VersionInfo versionInfo, DialogInterface dialog, int which) {
                    MineSetPermissionHelper.callWithPermission(MineSetActivity.this, versionInfo.update_url);
                }

                private void downloadUpdateOptional(final VersionInfo versionInfo, DialogInterface dialog, int which) {
                    MineSetPermissionHelper.callWithPermission(MineSetActivity.this, versionInfo.update_url);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initServiceConnection() {
        // The binder is cast to UpdateService.UpdateBinder, so this connection only works with
        // that service; the update starts as soon as binding completes, and the URL travels in the
        // bind intent.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                UpdateService.UpdateBinder updateBinder = (UpdateService.UpdateBinder) iBinder;
                updateBinder.startUpdate();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };
    }

    //退出登录
    private void logout(String sesskey) {
        JSONObject params = new JSONObject();
        try {
            // The stored session key is sent as "key" so the server can end that session.
            params.put("key", sesskey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            showToastMessage("");
            ApiClient.postWithoutCookie(ApiUrls.logoutUrl, params, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    hideLoadingHud();
                    showErrorMessage("");
                }

                @Override
                public void onResponse(String jsonString) {
                    LogUtil.debug("MineSetActivity", "USER_LOGOUT=jsonString" + jsonString);
                    hideLoadingHud();
                    Result<String> logoutResult = JSON.parseObject(jsonString, new TypeReference<Result<String>>() {
                    }.getType());
                    // exitToLogin runs whatever code the server returns, so a rejected logout
                    // still clears the local session; only a failed request (onFailure) leaves the
                    // user signed in.
                    if (200 == logoutResult.code) {
                        LogUtil.debug("MineSetActivity", "logout data+" + logoutResult.data);
                    }
                    exitToLogin();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exitToLogin() {
        // The session is cleared before LoginUtils.logout is called, and overridePendingTransition
        // then replaces the animation of the transition that call started.
        SessionManager.getInstance().clearSession();
        LoginUtils.logout(this, true);
        overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
    }

    //------------------------更新包下载----------------------------
    private boolean bound = false;

    /**
     * Passes the URL straight to bindDownloadService.
     */
    void startDownload(String update_url) {
        bindDownloadService(update_url);
    }

    void onDownloadPermissionDenied() {
        // Shown when the storage permission is refused for now.
        showToast("您取消了下载授权");
    }

    void onDownloadPermissionNeverAskAgain() {
        // Shown when the storage permission is permanently refused, so the user has to grant it in
        // system settings.
        showToast("请开通下载权限");
    }

    /*绑定下载服务*/
    public void bindDownloadService(String update_url) {
        // The URL goes to the service as the download_url extra.
        Intent intent = new Intent(MineSetActivity.this, UpdateService.class);
        intent.putExtra("download_url", update_url);
        // BIND_AUTO_CREATE creates the service if it is not running. This call relies on
        // serviceConnection, which in this class is created by every update check before its
        // dialog can lead here.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Set right after binding so onDestroy knows to unbind.
        bound = true;
    }
}
