/*
 * Holds the quantities, amounts and option lists for one back_info entry; numbers start at zero
 * and both lists start empty.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class BackInfo extends Result {
    public int goods_number=0;//可退数量
    public double goods_price=0.0;//可退金额
    public ArrayList<String> back_reason_option = new ArrayList<>();
    public ArrayList<String> goods_state = new ArrayList<>();
    /**
     * These order values are strings, unlike goods_price, so arithmetic on them needs parsing
     * first.
     */
    public String order_sn,total_price,order_id,integral,shipping_fee;
    public boolean is_exchange=false;//是否礼品
}
