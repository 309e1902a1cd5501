/*
 * Common response envelope: code, msg, hasmore and a data payload; the beans here extend it
 * without a type argument, so their data is typed as Object.
 */
package com.ralnolio.jyh.http.Bean;

import java.io.Serializable;

public class Result<T> implements Serializable {
    public int code;
    public String msg;
    public boolean hasmore;
    public T data;
}
