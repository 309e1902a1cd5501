/*
 * Wraps a single BackInfo in back_info, which stays null until assigned.
 */
package com.ralnolio.jyh.http.Bean;

public class Back extends Result {
    public BackInfo back_info;//退货货款计算
}
