package com.luck.base.bean;

/**
 * An EventBus event: an int code with an optional value.
 */
public class BusEvent<T> {

    private int code;

    private T value;

    public BusEvent(int code) {
        this.code = code;
    }

    public BusEvent(int code, T value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public T getValue() {
        return value;
    }
}
