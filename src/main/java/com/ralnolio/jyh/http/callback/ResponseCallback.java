/*
 * Two-method callback: onResponse receives the body as a JSON String, and onFailure receives an
 * OkHttp Request together with an ApiException.
 */
package com.ralnolio.jyh.http.callback;

import com.squareup.okhttp.Request;
import com.ralnolio.jyh.http.exception.ApiException;

public interface ResponseCallback {

    void onResponse(String json);

    void onFailure(Request response, ApiException e);

}
