/*
 * Hosts the four bottom tabs and checks for app updates. initView fills tabViews and the fragments
 * list in the same index order, 0 to 3. selectTab maps a tag to an index, and showFragment hides
 * the current fragment and adds or shows the chosen one. initListener starts the update check.
 * checkUpdate sends the installed version, and a newer server version opens an optional or forced
 * dialog. That dialog's update button asks for storage permission and binds UpdateService with the
 * download URL.
 */
package com.ralnolio.jyh.ui.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.common.library.util.PreferenceUtil;
import com.luck.base.ui.BaseNewActivity;
import com.luck.base.util.PermissionHelper;
import com.squareup.okhttp.Request;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ralnolio.jyh.R;
import com.ralnolio.jyh.base.BaseFragment;
import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.http.ApiClient;
import com.ralnolio.jyh.http.Bean.Result;
import com.ralnolio.jyh.http.Bean.Update;
import com.ralnolio.jyh.http.Bean.VersionInfo;
import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.ApiException;
import com.ralnolio.jyh.newall.base.util.LogUtils;
import com.ralnolio.jyh.newall.base.wrappers.ToastUtils;
import com.ralnolio.jyh.newversion.classify.ClassifyFragment;
import com.ralnolio.jyh.newversion.control.GeneralManager;
import com.ralnolio.jyh.newversion.find.FindFragment;
import com.ralnolio.jyh.newversion.home.HomeFragment;
import com.ralnolio.jyh.newversion.user.UserFragment;
import com.ralnolio.jyh.service.UpdateService;
import com.ralnolio.jyh.util.DialogUtils;
import com.ralnolio.jyh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseNewActivity {
    @BindView(R.id.tv_tab_home)
    TextView mTvTabHome;

    @BindView(R.id.tv_tab_left)
    TextView mTvTabLeft;

    @BindView(R.id.tv_tab_right)
    TextView mTvTabRight;

    @BindView(R.id.tv_tab_mine)
    TextView mTvTabMine;

    /**
     * Set once the update service is bound, so onDestroy only unbinds a connection that was
     * actually made.
     */
    private boolean isServiceBound = false;

    /**
     * Static, so it outlives this activity. Cancelling an optional update turns checks off until
     * the back-press exit path sets it true again.
     */
    private static boolean updateEnabled = true;

    private ServiceConnection serviceConnection;

    private PackageInfo packageInfo;

    /**
     * While true with a non-empty forceUpdateUrl, tab clicks rerun the update check instead of
     * switching tabs.
     */
    public boolean forceUpdate = false;
    public String forceUpdateUrl = "";

    /**
     * Time of the last back press on the home tab, used for the one-second double-press exit
     * window.
     */
    private long lastBackPressTime;

    private HomeFragment homeFragment;

    private ClassifyFragment classifyFragment;

    private FindFragment findFragment;

    private UserFragment userFragment;

    private Context context;

    /**
     * Order must match tabViews and the indices in selectTab: home, classify, find, user.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * The fragment currently shown; onKeyDown compares it with homeFragment by reference.
     */
    private Fragment currentFragment;

    private TextView[] tabViews = new TextView[4];

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean useStatusBar() {
        return true;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView() {
        context = this;
        tabViews[0] = mTvTabHome;
        tabViews[1] = mTvTabLeft;
        tabViews[2] = mTvTabRight;
        tabViews[3] = mTvTabMine;

        // A stored share link is used once. For example, "...join_team?team_id=42" splits into two
        // pieces and "42" is passed as TEAD_ID. The preference is cleared afterwards whether or
        // not it matched.
        String shareStart = PreferenceUtil.getString(MainActivity.this, "share_start", "");
        if (!TextUtils.isEmpty(shareStart)) {
            if (shareStart.contains("join_team?") && shareStart.split("team_id=").length > 1) {
                Intent intent = new Intent(this, PinTuanActivity.class);
                intent.putExtra("TEAD_ID", shareStart.split("team_id=")[1]);
                startActivity(intent);
            }
            PreferenceUtil.putString(MainActivity.this, "share_start", "");
        }
        // Must run before selectTab, which indexes both fragments and tabViews.
        initFragments();
        selectTab("tab_home");
    }

    @Override
    protected void initListener() {
        super.initListener();
        GeneralManager.syncSystemTime();

        //自动版本检查更新
        startUpdate();

        Intent intent = getIntent();
        // An intent with the MyReceiver action opens the message screen, but only when a sesskey
        // is stored.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("MyReceiver")) {
                String sesskey = PreferenceUtil.getString(context, "sesskey", "");
                if (!TextUtils.isEmpty(sesskey)) {
                    navigateTo(MineMessageActivity.class);
                }
            }
        }
    }

    private void selectTab(String tag) {
        // An unknown tag matches no case and keeps index 0, so it falls back to the home tab.
        int index = 0;

        switch (tag) {
            case "tab_home":
                index = 0;
                break;

            case "tab_left":
                index = 1;
                break;

            case "tab_right":
                index = 2;
                break;

            case "tab_mine":
                index = 3;
                break;
        }

        showFragment(index);

        // Marks only the chosen tab as selected. For example, tag tab_right gives index 2, so only
        // mTvTabRight is selected.
        for (int i = 0; i < tabViews.length; i++) {
            TextView tv = tabViews[i];
            tv.setSelected(index == i);
        }
    }

    private void showFragment(int index) {
        BaseFragment fragment = fragments.get(index);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        // On first display the fragment is added with its class name as tag. Later displays just
        // show the hidden instance, so each fragment is created once and keeps its state.
        if (!fragment.isAdded() && fragment.getFragmentManager() == null) {
            transaction.add(R.id.layout_container, fragment, fragment.getClass().getName());
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        currentFragment = fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (isServiceBound)
            unbindService(serviceConnection);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on any other tab returns to home and consumes the key.
            if (currentFragment != homeFragment) {
                selectTab("tab_home");
                return true;
            }
            // A first press, or one more than a second after the last, shows a hint and records
            // the time. A second press within 1000 ms starts ExitActivity in a cleared task,
            // resets updateEnabled and still passes the key to super.
            if ((System.currentTimeMillis() - lastBackPressTime) >= 1000) {
                Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                Intent intent = new Intent(context, ExitActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                updateEnabled = true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 如果要通过getIntent获取改变后的值，需要在这个方法
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Lets an incoming intent switch tabs by tag; tags unknown to selectTab show home.
            String tabTag = intent.getStringExtra("action_tab_tag");
            if (!TextUtils.isEmpty(tabTag)) {
                selectTab(tabTag);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.tv_tab_home, R.id.tv_tab_left, R.id.tv_tab_right, R.id.tv_tab_mine})
    public void onTabClick(View view) {
        // During a forced update the tabs are locked, and each click reopens the update flow.
        if (forceUpdate && !TextUtils.isEmpty(forceUpdateUrl)) {
            startUpdate();
            return;
        }
        switch (view.getId()) {
            case R.id.tv_tab_home:
                selectTab("tab_home");
                break;

            case R.id.tv_tab_left:
                selectTab("tab_left");
                break;

            case R.id.tv_tab_mine:
                // The mine tab needs a stored sesskey. Without one the login screen opens and the
                // selected tab does not change.
                String sesskey = PreferenceUtil.getString(this, "sesskey", "");
                if (TextUtils.isEmpty(sesskey)) {
                    navigateTo(UserLoginActivity.class);
                    return;
                }
                selectTab("tab_mine");
                break;

            case R.id.tv_tab_right:
                selectTab("tab_right");
                break;

            default:
                break;
        }
    }

    private void initFragments() {
        homeFragment = new HomeFragment();
        classifyFragment = new ClassifyFragment();
        findFragment = new FindFragment();
        userFragment = new UserFragment();

        fragments.add(homeFragment);
        fragments.add(classifyFragment);
        fragments.add(findFragment);
        fragments.add(userFragment);
    }

    /**
     * Returns at once when updateEnabled is false. The connection is built lazily here and reused,
     * and downloadUpdate binds with it, so this method must have run before any download starts.
     */
    public void startUpdate() {
        LogUtils.logError("upDate()");
        if (!updateEnabled) {
            return;
        }
        if (serviceConnection == null) serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // Once UpdateService is bound, its binder starts the download; disconnection is
                // ignored.
                UpdateService.UpdateBinder updateBinder = (UpdateService.UpdateBinder) iBinder;
                updateBinder.startUpdate();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };
        checkUpdate();
    }

    private void checkUpdate() {
        try {
            packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Request parameters are the installed version_code and app_type "1".
        JSONObject info = new JSONObject();
        try {
            info.put("version_code", packageInfo.versionCode);
            info.put("app_type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            ApiClient.get(ApiUrls.appVersionUrl, info, new ResponseCallback() {
                @Override
                public void onFailure(Request request, ApiException e) {
                    LogUtil.log("VersionInfo", "onFailure " + e.toString());
                }

                @Override
                public void onResponse(String obj) {
                    LogUtil.log("VersionInfo", "onResponse " + obj);
                    Result<Update> result = JSON.parseObject(obj, new TypeReference<Result<Update>>() {
                    }.getType());
                    if (result.code == 200) {
                        final VersionInfo info = result.data.info;
                        // A dialog appears only for a non-null info with an update URL, app_type 1
                        // and a higher version. For example, installed 12 and server 13 shows it;
                        // an equal or lower server version shows nothing.
                        if (info != null && !TextUtils.isEmpty(info.update_url) && info.app_type == 1 && info.version_code > packageInfo.versionCode) {
                            AlertDialog.Builder builder;
                            // if_update 1 gives an optional dialog with update and cancel. 3 gives
                            // a forced dialog with only update and records the URL for onTabClick.
                            // Any other value returns without a dialog.
                            if (result.data.if_update == 1) {
                                forceUpdate = false;
                                builder = DialogUtils.createMessageDialog(context, info.update_intro)
                                        .setPositiveButton("更新", (dialog, which) -> downloadDirect(info, dialog, which))
                                        .setNegativeButton("取消", (dialog, which) -> dismissUpdate(dialog, which));
                            } else if (result.data.if_update == 3) {
                                forceUpdate = true;
                                forceUpdateUrl = info.update_url;
                                builder = DialogUtils.createMessageDialog(context, info.update_intro)
                                        .setPositiveButton("更新", (dialog, which) -> downloadWithLog(info, dialog, which));
                            } else {
                                return;
                            }
                            builder.show();
                        }
                    }
                }

                private void dismissUpdate(DialogInterface dialog, int which) {
                    // Cancelling clears the static flag, so later startUpdate calls return at once
                    // until the exit path resets it.
                    updateEnabled = false;
                }

                private void downloadWithLog(VersionInfo info, DialogInterface dialog, int which) {
                    LogUtils.logError("更新");
                    downloadUpdate(info.update_url);
                }

                private void downloadDirect(VersionInfo info, DialogInterface dialog, int which) {
                    downloadUpdate(info.update_url);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void downloadUpdate(String downloadUrl) {
        // Binding happens only after storage permission is granted. The flag is set right after
        // bindService so onDestroy can unbind.
        PermissionHelper.requestStorage(new PermissionHelper.Callback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(getHostContext(), UpdateService.class);
                intent.putExtra("download_url", downloadUrl);
                bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                isServiceBound = true;
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                // A non-cancelable dialog whose OK button opens this app's system settings page.
                new AlertDialog.Builder(getHostContext())
                        .setMessage("更新应用是下载安装包,需要读写权限")
                        .setPositiveButton(R.string.ok, (dialog, which) -> com.blankj.utilcode.util.PermissionUtils.launchAppDetailsSettings())
                        .setCancelable(false)
                        .show();
            }

            @Override
            public void onRejected(List<String> deniedPermission) {
                // A rejection only shows a toast and starts no download.
                ToastUtils.showToast("更新应用是下载安装包,需要读写权限");
            }
        }, new RxPermissions(this));
    }


}
