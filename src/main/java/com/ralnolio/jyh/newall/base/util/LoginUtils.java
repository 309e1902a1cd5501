/*
 * Tracks login state through a session key stored in preferences. Logs the user out by clearing
 * both session stores, and can then open the login screen.
 */
package com.ralnolio.jyh.newall.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.library.session.SessionCache;
import com.common.library.session.SessionManager;
import com.common.library.util.PreferenceUtil;
import com.luck.base.app.BaseApplication;
import com.ralnolio.jyh.ui.activity.UserLoginActivity;

/**
 * @see #isLoggedIn()
 * 判断登录、登出，登出判断{getSessionKey}是否为空
 */
public final class LoginUtils {

    /**
     * 清除缓存的用户信息及清空{application}中的用户数据
     */
    public static void logout(Activity activity, boolean startLogin) {
        SessionManager.getInstance().clearSession();
        SessionCache.getInstance().clearSession();
        if (startLogin) {
            // Without an activity, the login screen is started from the application context, which
            // Android allows only with FLAG_ACTIVITY_NEW_TASK. SINGLE_TOP keeps a login screen
            // already on top from being launched again.
            if (activity == null) {
                Intent intent = new Intent(getAppContext(), UserLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getAppContext().startActivity(intent);
            } else {
                Intent intent = new Intent(activity, UserLoginActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getSessionKey());
    }

    private static Context getAppContext() {
        return BaseApplication.getAppContext();
    }

    public static String getSessionKey() {
        // Reads the sesskey preference, returning an empty string when it is absent.
        return PreferenceUtil.getString(getAppContext(), "sesskey", "");
    }

}
