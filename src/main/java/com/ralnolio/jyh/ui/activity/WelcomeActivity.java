/*
 * Runs the splash screen: it picks a background by screen shape, saves any ACTION_VIEW link under
 * "share_start", and then checks privacy consent against a tag from the server. After consent, a
 * matching tag or a request error, it asks for location permissions, takes one location fix if
 * they are granted, and 1.5 seconds later goes to login or the "vipCheck" route. onCreate closes
 * any instance that is not the task root, and onDestroy releases the location helper.
 */
package com.ralnolio.jyh.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.ScreenUtils;
import com.common.library.util.PreferenceUtil;
import com.gh.amap.AMapConfig;
import com.gh.amap.lbs.LBSBean;
import com.gh.amap.lbs.LocationCallback;
import com.gh.amap.lbs.LocationHelper;
import com.gh.amap.lbs.LocationUtils;
import com.luck.base.ui.BaseNewActivity;
import com.luck.base.util.PermissionRequester;
import com.luck.base.util.PreferenceUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.util.LoginUtils;
import com.ralnolio.jyh.newall.network.ApiClient;
import com.ralnolio.jyh.newall.network.ResponseObserver;
import com.ralnolio.jyh.newversion.control.Navigator;
import com.ralnolio.jyh.newversion.control.bean.RouteAction;
import com.ralnolio.jyh.newversion.user.bean.PrivacyDTO;
import com.ralnolio.jyh.newversion.user.privacy.PrivacyDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/*欢迎界面*/
public class WelcomeActivity extends BaseNewActivity {

    /**
     * Assigned by WelcomeActivity_ViewBinding from the view with id rl_bg.
     */
    @BindView(R.id.rl_bg)
    View mRlBg;
    /**
     * Created only when location permission is granted, so it stays null on the other paths; hence
     * the null checks before use.
     */
    private LocationHelper locationHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_welcome);
        /*判断屏幕的宽高*/
        if (ScreenUtils.getScreenHeight() >= ScreenUtils.getScreenWidth() * 2) {
            mRlBg.setBackgroundResource(R.mipmap.icon_welcome_h);
        } else {
            mRlBg.setBackgroundResource(R.mipmap.icon_welcome_w);
        }
        Intent intent = getIntent();
        // Only ACTION_VIEW intents with a non-empty data URI are saved, so a normal launch leaves
        // "share_start" untouched.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            Uri uri = intent.getData();
            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                PreferenceUtil.putString(this, "share_start", uri.toString());
            }
        }

        checkPrivacyPolicy();
    }

    private void checkPrivacyPolicy() {
        // The stored agreed tag; consent counts only when it equals the server's compareTag, so an
        // empty value on first run always shows the dialog.
        String privacyAgree = PreferenceUtils.getString("privacy_agree", "");
        // Fetched on the computation scheduler and observed on the main thread, so the dialog can
        // be shown from onSuccess.
        ApiClient.getInstance().getNewVersionApi().getPrivacyData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe(new ResponseObserver<PrivacyDTO>() {
                    @Override
                    protected void onSuccess(PrivacyDTO privacyDTO) {
                        // A null body stops here, without asking for permissions or navigating.
                        if (privacyDTO == null) return;

                        if (!privacyAgree.equals(privacyDTO.getCompareTag())) {
                            PrivacyDialog privacyDialog = new PrivacyDialog();
                            privacyDialog.setCallback(new PrivacyDialog.PrivacyCallback() {
                                @Override
                                public void onLeftClick() {
                                    // Declining closes the splash screen.
                                    finish();
                                }

                                @Override
                                public void onRightClick() {
                                    requestPermissionsAndLocate();
                                }
                            });
                            privacyDialog.setData(privacyDTO);
                            privacyDialog.show(WelcomeActivity.this.getSupportFragmentManager(), "PrivacyDialog");
                        } else {
                            requestPermissionsAndLocate();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // On a request error the consent step is skipped and startup goes on.
                        requestPermissionsAndLocate();
                    }
                });
    }

    private void requestPermissionsAndLocate() {
        // All three outcomes end in scheduleStart, so navigation happens whether or not location
        // permission is granted.
        PermissionRequester.requestPermissions(
                new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // 📍 权限通过后定位
                        locationHelper = new LocationHelper.Builder(WelcomeActivity.this).setDebug(true).setOnceLocation(true)/*单次定位*/.build();
                        locationHelper.start(new LocationCallback() {
                            @Override
                            public void onLocation(LBSBean data) {
                                // Saves the fix through AMapConfig and stops the helper after the
                                // first result.
                                AMapConfig.setLocationData(WelcomeActivity.this, data);
                                if (locationHelper != null) {
                                    locationHelper.stop();
                                }
                            }

                            @Override
                            public void onLocationError(LBSBean data, String error) {

                            }
                        });

                        // Navigation is scheduled right after locating starts and does not wait
                        // for a fix.
                        scheduleStart();
                    }

                    @Override
                    public void onDenied(List<String> denied) {
                        // 📍 被拒绝 → 不定位，继续跳转
                        scheduleStart();
                    }

                    @Override
                    public void onNeverAskAgain(List<String> neverAskAgain) {
                        // 📍 又点“不再提醒” → 不定位，继续跳转
                        scheduleStart();
                    }
                },
                new RxPermissions(this),
                LocationUtils.getLocationPermissions(this)
        );
    }

    private void scheduleStart() {
        /*延迟跳转*/
        new Handler().postDelayed(() -> goToHome(), 1500);
    }

    private void goToHome() {
        // A user who is not logged in goes to login and this screen closes. Otherwise the
        // "vipCheck" route is sent to Navigator, and this method does not finish the screen.
        if (!LoginUtils.isLoggedIn()) {
            navigateTo(UserLoginActivity.class);
            finish();
            return;
        }

        Navigator.navigate(getHostContext(), new RouteAction("vipCheck"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    /*不是任务栈根时关闭，避免重复启动*/
        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location helper if one was created on the granted path.
        if (locationHelper != null) {
            locationHelper.destroy();
        }
    }
}
