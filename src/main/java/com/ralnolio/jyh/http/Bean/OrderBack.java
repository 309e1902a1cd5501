/*
 * Return bean with ids, type, state, refund amounts, three boolean flags and the GoodsBack items.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class OrderBack extends Result {
    public String back_id, back_type, shop_name, state, integral, refund_state, refund_money_1, refund_money_2;
    public boolean is_exchange, if_cancel, show_delivery;
    public ArrayList<GoodsBack> goods_list;
}
