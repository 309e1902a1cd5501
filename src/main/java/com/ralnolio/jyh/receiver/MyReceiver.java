/*
 * Handles push broadcasts: it logs the action and a few known extras, and when the user taps a
 * notification it starts an activity that carries the same extras. If AppManager's recorded
 * activity tags include MainActivity, the message screen opens directly. Otherwise MainActivity is
 * started instead.
 */
package com.ralnolio.jyh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralnolio.jyh.application.AppManager;
import com.ralnolio.jyh.ui.activity.MainActivity;
import com.ralnolio.jyh.ui.activity.MineMessageActivity;
import com.ralnolio.jyh.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";

    /**
     * Walks every key of the bundle and logs only three known keys, each read with the getter that
     * matches its type: an int notification id, a boolean connection flag, or a JSON extra string.
     * All other keys are skipped without logging.
     */
    private static String logBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                Log.i(TAG, "\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                Log.i(TAG, "\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra string is logged and skipped with continue, so the JSON parse
                // below is only attempted on non-empty text.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    LogUtil.log(TAG,"后台消息 EXTRA_EXTRA:"+json.toString());
                } catch (JSONException e) {
                    // A malformed extra only logs an error, and the loop moves on to the remaining
                    // keys.
                    Log.e(TAG, "Get message extra JSON error!");
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[自定义接收器] getAction: " + intent.getAction());

        logBundle(bundle);

        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            Intent intentx;
            // The null checks let the MainActivity fallback be taken when the app's activity
            // tracking is not available.
            if (AppManager.getInstance() != null && AppManager.getInstance().getActivityTags() != null && AppManager.getInstance().getActivityTags().contains(MainActivity.class.getSimpleName())) {
                intentx   = new Intent(context, MineMessageActivity.class); // 打开自定义的Activity
            }else {
                intentx = new Intent(context, MainActivity.class);
            }
            // Sets a fixed action string and copies all push extras, so the started activity gets
            // the same bundle this receiver was given.
            intentx.setAction("MyReceiver");
            intentx.putExtras(bundle);
            // NEW_TASK is required because a receiver's context is not an activity; CLEAR_TOP
            // brings an existing instance of the target forward and removes the activities above
            // it.
            intentx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intentx);
        }
    }


}
