/*
 * Exception that carries an int code alongside its message. getMessage turns four known codes into
 * fixed Chinese texts, falls back to the stored message for the others, and ends with a generic
 * unknown-error text when that is null or empty.
 */
package com.ralnolio.jyh.http.exception;

import java.io.Serializable;

/**
 * app异常
 */
public class ApiException extends Exception implements Serializable {

    /**
     * API网络异常
     */
    public static final int API_NETWORK_ERROR = 100;
    /**
     * API解密异常
     */
    public static final int API_DECIPHER_ERROR = 101;
    /**
     * API解析异常
     */
    public static final int API_DESERIALIZE_ERROR = 102;
    /**
     * API与APP数据异常
     */
    public static final int API_DATA_ERROR = 103;
    /**
     * API响应数据为空
     */
    public static final int API_RESPONSE_EMPTY = 104;
    /**
     * API未指定解析器
     */
    public static final int API_RESERIALIZER_EMPTY = 105;
    
    /**
     * 异常编号
     */
    private int code;


    /**
     * Leaves code at 0, which matches no case, and with no message stored getMessage returns the
     * unknown-error text.
     */
    public ApiException() {
        super();
    }

    /**
     * No message is stored here, so for a code without its own case, such as API_DATA_ERROR,
     * getMessage ends with the unknown-error text.
     */
    public ApiException(int code) {
        super();
        this.code = code;
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Only four codes have fixed texts, and they override any message passed in; API_DATA_ERROR
     * and API_RESPONSE_EMPTY fall to the default branch like any other code. Example: new
     * ApiException(104, "") gets "" from super.getMessage(), and the empty check turns it into
     * 未知异常.
     */
    @Override
    public String getMessage() {
        String str = null;
        switch (this.code) {
            case ApiException.API_NETWORK_ERROR:
                str = "网络异常";
                break;
            case ApiException.API_DECIPHER_ERROR:
                str = "解密异常";
                break;
            case ApiException.API_DESERIALIZE_ERROR:
                str = "解析异常";
                break;
            case ApiException.API_RESERIALIZER_EMPTY:
                str = "无解析器";
                break;
            default:
                str = super.getMessage();
                break;
        }
        // Catches both null and empty, so getMessage never returns either.
        if (str == null || "".equals(str)) {
            str = "未知异常";
        }
        return str;
    }
}
