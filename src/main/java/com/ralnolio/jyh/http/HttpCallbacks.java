package com.ralnolio.jyh.http;

public class HttpCallbacks {

    public interface ResponseCallback extends com.ralnolio.jyh.http.callback.ResponseCallback {
    }
}
