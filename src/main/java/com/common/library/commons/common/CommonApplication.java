/*
 * Application base that turns connectivity changes into NetworkEvent posts on the default
 * EventBus, started from onCreate through initLogger. On API 21 and above it requests network
 * callbacks, posting 101 when a network becomes available and 100 when one is lost. Older versions
 * listen for the connectivity broadcast and post 101 or 100 from NetworkUtil's connected check.
 */
package com.common.library.commons.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

import com.common.library.base.BaseApplication;
import com.common.library.net.NetworkEvent;
import com.common.library.util.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * application基类
 */

public class CommonApplication extends BaseApplication {

    public void initLogger() {
        if (Build.VERSION.SDK_INT >= 21) {

            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    // An empty NetworkRequest.Builder uses its default capabilities. These
                    // callbacks do not run on the main thread, so subscribers rely on
                    // ThreadMode.MAIN to reach the UI.
                    connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback(){

                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            EventBus.getDefault().post(new NetworkEvent(101));
                        }

                        @Override
                        public void onLost(Network network) {
                            super.onLost(network);
                            EventBus.getDefault().post(new NetworkEvent(100));
                        }
                    });
                }
             }catch (Exception e){
                // Any failure is only printed, which leaves the app without network callbacks.
                e.printStackTrace();
            }

        } else {

            BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean connect = NetworkUtil.isNetworkConnected();
                    // Each broadcast posts the current state, so the same code can be posted
                    // several times in a row.
                    EventBus.getDefault().post(new NetworkEvent(connect ? 101 : 100));
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkStateReceiver, intentFilter);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLogger();
    }
}
