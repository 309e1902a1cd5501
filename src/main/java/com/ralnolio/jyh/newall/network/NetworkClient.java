package com.ralnolio.jyh.newall.network;

/**
 * Entry point to the Retrofit services; it shares ApiClient's client and base URL.
 */
public final class NetworkClient {

    private static final NetworkClient instance = new NetworkClient();

    public static NetworkClient getInstance() {
        return instance;
    }

    public com.ralnolio.jyh.newversion.api.NewVersionApi getNewVersionApi() {
        return ApiClient.getInstance().getNewVersionApi();
    }
}
