/*
 * Turns any failure from a network call into a ResponseThrowable that carries a numeric code and a
 * short Chinese message, with the original throwable kept as its cause. handleException tests the
 * types in a fixed order and returns on the first match, so callers can read code and message
 * without knowing the exception type.
 */
package com.common.library.net.rxjava;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import retrofit2.HttpException;

/**
 * 网络请求异常的统一转换
 */
public class NetWorkCodeException {

    /** 未知错误 */
    public static final int UNKNOWN = 1000;
    /** 解析错误 */
    public static final int PARSE_ERROR = 1001;
    /** 网络错误 */
    public static final int NETWORK_ERROR = 1002;
    /** 连接超时 */
    public static final int TIMEOUT_ERROR = 1003;

    /**
     * HTTP errors keep their status code; the other known failures get one of the codes above.
     */
    public static ResponseThrowable handleException(Throwable e) {
        // An already converted throwable is returned as it is, so running handleException twice on
        // the same error does not wrap it again.
        if (e instanceof ResponseThrowable) {
            return (ResponseThrowable) e;
        }
        if (e instanceof HttpException) {
            return new ResponseThrowable(e, ((HttpException) e).code(), "网络错误");
        }
        if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException
                || e instanceof com.alibaba.fastjson.JSONException) {
            return new ResponseThrowable(e, PARSE_ERROR, "解析错误");
        }
        if (e instanceof SocketTimeoutException) {
            return new ResponseThrowable(e, TIMEOUT_ERROR, "连接超时");
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ResponseThrowable(e, NETWORK_ERROR, "连接失败");
        }
        // Anything not matched falls through to UNKNOWN (1000). This includes a null argument,
        // because instanceof is false for null.
        return new ResponseThrowable(e, UNKNOWN, "未知错误");
    }

    public static class ResponseThrowable extends Exception {
        public int code;
        /**
         * Kept next to getMessage(), which returns the same text because the message is also
         * passed to super.
         */
        public String message;

        public ResponseThrowable(int code, String message) {
            super(message);
            this.code = code;
            this.message = message;
        }

        public ResponseThrowable(Throwable cause, int code, String message) {
            super(message, cause);
            this.code = code;
            this.message = message;
        }
    }
}
