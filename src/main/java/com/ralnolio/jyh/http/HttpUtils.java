package com.ralnolio.jyh.http;

import com.ralnolio.jyh.http.callback.ResponseCallback;
import com.ralnolio.jyh.http.exception.CipherException;

import org.json.JSONObject;

import java.io.IOException;

public class HttpUtils {

    public static void get(String url, JSONObject params, ResponseCallback responseCallback)
            throws IOException, CipherException {
        ApiClient.get(url, params, responseCallback);
    }
}
