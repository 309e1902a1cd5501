/*
 * Holds one group entry with all ten fields as strings, prices included.
 */
package com.ralnolio.jyh.http.Bean;

public class GroupBean extends Result {
    public String group_name, group_id, group_price, group_num, goods_id, goods_thumb_url, goods_thumb, supplier_id,supplier_name,shop_price;
}
