/*
 * Extends CarList.GoodsList, so it inherits price, number, rec_id and a checked flag.
 */
package com.ralnolio.jyh.http.Bean;

public class CarGoods extends CarList.GoodsList {
    public int is_vip,type=0;//0今子 1 vip
    /**
     * Only goods_attr_id starts as an empty string; the other strings start null.
     */
    public String supplier_id,discount,goods_thumb,goods_id,goods_name,goods_sn,goods_attr,goods_attr_id="";
    public boolean if_can_buy=true;//是否可买
    public String goods_msg="";//提示信息

}
