/*
 * Shows the user a toast when the device reports no network, then lets every request continue
 * unchanged.
 */
package com.ralnolio.jyh.newall.network;

import com.ralnolio.jyh.R;
import com.ralnolio.jyh.newall.base.util.BaseInitializer;
import com.ralnolio.jyh.newall.base.wrappers.ToastUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ConnectivityInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // Only a message is shown here; the request is still passed on below whether or not the
        // device is connected.
        if (!BaseInitializer.isNetworkConnected()) {
            ToastUtils.showToastRes(R.string.msg_network_not_connected);
        }
        return chain.proceed(builder.build());
    }
}
