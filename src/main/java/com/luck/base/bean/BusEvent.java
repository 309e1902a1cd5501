package com.luck.base.bean;

/**
 * An EventBus event: an int code with an optional value. It is a CodedValue, so the subscribers
 * of CodedValue (e.g. the Mine tab's 10002 "reload the user centre") receive it.
 */
public class BusEvent<T> extends CodedValue<T> {

    public BusEvent(int code) {
        super(code);
    }

    public BusEvent(int code, T value) {
        super(code, value);
    }
}
