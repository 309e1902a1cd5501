/*
 * Holds one goods entry with exchange fields, promotion times as longs, a proportion double and a
 * return state int.
 */
package com.ralnolio.jyh.http.Bean;

public class GoodsJifen extends Result{
    public boolean is_exchange=false;
    /**
     * Starts at -1 rather than 0, so an unset order differs from an order of 0.
     */
    public int order=-1;
    public long promote_start_date=0,promote_start_date_time=0,promote_end_date_time=0,promote_end_date=0,now_time=0;//促销
    public String exchange_integral,goods_id,goods_name,goods_number,goods_price,goods_thumb,goods_thumb_url,market_price,promote_price,
            goods_attr,goods_img,time,sale_num,product_id,rec_id;
    public double proportion=0.0,shop_price;//兑换比例
    /**
     * Starts empty rather than null, unlike the other string fields here.
     */
    public String supplier_id="";
    public int return_goods_state=0;//0正常 1已经申请退货 2已经成功退货

}
