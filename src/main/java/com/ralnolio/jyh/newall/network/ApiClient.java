/*
 * Builds one shared Retrofit instance and hands out lazily created API proxies from it.
 * getInstance creates the client once, and its constructor wires an OkHttp client with a logging
 * interceptor and ConnectivityInterceptor, then Retrofit with Gson parsing and RxJava2 Observables
 * against ApiUrls.baseUrl. getShopApi and getNewVersionApi each create their proxy on first call
 * and return that same proxy afterward.
 */
package com.ralnolio.jyh.newall.network;

import com.ralnolio.jyh.config.ApiUrls;
import com.ralnolio.jyh.newall.base.util.LogUtils;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {

    private static ApiClient instance;
    private final Retrofit retrofit;
    /**
     * Gates the logger below: while this is false, log lines are still produced but then
     * discarded.
     */
    private boolean loggingEnabled = false;
    private ShopApi shopApi;
    private com.ralnolio.jyh.newversion.api.NewVersionApi newVersionApi;

    private ApiClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {

            @Override
            public void log(String message) {
                if (loggingEnabled) {
                    LogUtils.logInfo(message);
                }
            }
        });
        // BODY logs full request and response bodies, including form fields.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Interceptors run in the order they are added, so each request is logged before the
        // connectivity check runs.
        OkHttpClient okhttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(new ConnectivityInterceptor())
                .build();

        retrofit = new Retrofit.Builder()
                .client(okhttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(ApiUrls.baseUrl)
                .build();
    }

    /**
     * Synchronized so that concurrent first calls cannot build two clients.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public ShopApi getShopApi() {
        if (shopApi == null) {
            shopApi = retrofit.create(ShopApi.class);
        }
        return shopApi;
    }

    public com.ralnolio.jyh.newversion.api.NewVersionApi getNewVersionApi() {
        if (newVersionApi == null) {
            newVersionApi = retrofit.create(com.ralnolio.jyh.newversion.api.NewVersionApi.class);
        }
        return newVersionApi;
    }

}
