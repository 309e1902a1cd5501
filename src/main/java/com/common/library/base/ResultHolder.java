/*
 * Generic container pairing a message text with a typed data payload.
 */
package com.common.library.base;

/**
 * 数据传输模型
 */
public class ResultHolder<T> {
    public String message;

    public T data;

}
