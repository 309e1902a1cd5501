package com.ralnolio.jyh.newversion.api;

/**
 * The name newall.network.ApiClient.getNewVersionApi() returns; the endpoints are ShopApi's.
 */
public interface NewVersionApi extends ShopApi {
}
