/*
 * Keeps the signed-in user's session. saveSession writes the session key, cookies, user id and
 * name to preferences, registers the user id as the JPush alias and updates SessionCache;
 * clearSession overwrites the same keys with empty strings, passes an empty alias and clears the
 * cache. getInstance creates one shared instance on first use.
 */
package com.common.library.session;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.common.library.util.ActivityTracker;
import com.common.library.util.LogUtil;
import com.common.library.util.PreferenceUtil;

import java.util.Set;

public class SessionManager {
    private static SessionManager instance = null;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops a thread that waited on the lock from
            // building another instance.
            synchronized (SessionCache.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }

        return instance;
    }

    public void setJPushAlias(String alias) {
        LogUtil.logInfo("JPush===setJPush ==");
        LogUtil.logInfo("JPush===setJPush == registrationID: " + JPushInterface.getRegistrationID(ActivityTracker.getApplication()));
        LogUtil.logInfo("JPush===setJPush == alias: " + alias);


        // The callback only logs the result code and alias; a failed alias registration is not
        // retried.
        JPushInterface.setAlias(ActivityTracker.getApplication(), alias, new TagAliasCallback() {

            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                LogUtil.logInfo("JPush===setJPush == i: " + code + " s: " + alias);
            }
        });
    }

    public void saveSession(String sess, String cookies, String userId, String name) {
        PreferenceUtil.putString(ActivityTracker.getApplication(), "sesskey", sess);
        PreferenceUtil.putString(ActivityTracker.getApplication(), "cookies", cookies);
        PreferenceUtil.putString(ActivityTracker.getApplication(), "user_id", userId);
        PreferenceUtil.putString(ActivityTracker.getApplication(), "user_name", name);

        // The preferences are written before the alias and cache updates.
        setJPushAlias(userId);
        SessionCache.getInstance().setSession(sess);
    }

    public void clearSession() {
        // Keys are overwritten with empty strings, not removed.
        PreferenceUtil.putString(ActivityTracker.getApplication(), "sesskey", "");
        PreferenceUtil.putString(ActivityTracker.getApplication(), "cookies", "");
        PreferenceUtil.putString(ActivityTracker.getApplication(), "user_id", "");
        PreferenceUtil.putString(ActivityTracker.getApplication(), "user_name", "");

        setJPushAlias("");
        SessionCache.getInstance().clearSession();
    }
}
