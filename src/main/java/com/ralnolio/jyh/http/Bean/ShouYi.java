/*
 * Response bean with a user grade, rebate and dividend doubles, and two Month blocks that share
 * one nested type.
 */
package com.ralnolio.jyh.http.Bean;

import java.io.Serializable;

public class ShouYi extends Result {
    public int user_grade;
    public double three_rebate, dividend;
    public Month last_month, month;

    public static class Month implements Serializable {
        public double last_ordinary, last_own;
        public int active;
        public String month_difference;
    }
}
