/*
 * Holds one collected goods entry as strings, with is_on_sale kept as an int.
 */
package com.ralnolio.jyh.http.Bean;

public class CollectGoods extends Result {
    public String rec_id, user_id,supplier_id, goods_id,goods_name, is_attention, add_time, goods_price ,shop_price, goods_thumb;
    public int is_on_sale;
}
