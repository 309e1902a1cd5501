/*
 * Immutable pair of an int code and an optional value; the one-argument constructor leaves the
 * value null.
 */
package com.luck.base.bean;

public class CodedValue<T> {

    /**
     * Code
     */
    private int code;

    /**
     * value
     */
    private T value;

    public CodedValue(int code) {
        this.code = code;
    }

    public CodedValue(int code, T value) {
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
