/*
 * Same totals as ZhiJianJiang, but its list holds ZjjSuplier rows; the doubles start at 0 and
 * total stays text.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

/**
 * 只有供应商等级
 */

public class ZhiJianJiangSupplier extends Result {

    public double user_total = 0;
    public double supplier_total = 0;
    public String total;
    public ArrayList<ZjjSuplier> list;

}
