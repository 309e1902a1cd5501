/*
 * Holds one goods line for a back request, every field a string.
 */
package com.ralnolio.jyh.http.Bean;

public class GoodsBack extends Result {
    public String goods_name,goods_attr,back_goods_number,back_goods_price,supplier_id,goods_img,goods_img_url,goods_thumb_url;
}
