/*
 * Totals plus a list of ZjjItem rows; total is a String while the other two totals are doubles
 * starting at 0.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

/**
 * 只有用户等级
 */

public class ZhiJianJiang extends Result {

    public String total;
    public double user_total = 0;
    public double supplier_total = 0;
    public ArrayList<ZjjItem> list;

}
