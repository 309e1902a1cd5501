/*
 * Holds one goods line as strings, numbers included, with no defaults.
 */
package com.ralnolio.jyh.http.Bean;

public class GoodsConfir extends Result{
    public String exchange_integral,rec_id,goods_id,goods_name,goods_number,goods_price,goods_sn,supplier_id,goods_attr,goods_thumb,attrvalue_id;
}
