/*
 * Holds the full data for one goods item: ids, names, prices, promotion times, album images,
 * params, attributes, tags and supplier info. Most values are strings, while shop_price,
 * agency_price and promote_price are doubles and the timing values are longs, so string amounts
 * must be parsed before arithmetic. toString joins a fixed subset of fields into one line,
 * printing the lists and supplier_info through their own toString.
 */
package com.ralnolio.jyh.http.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing an instance also needs supplier_info and every list element to be Serializable, or
 * writeObject throws NotSerializableException.
 */
public class GoodsDetail extends Result implements Serializable{
    /**
     * Int Type is separate from the lowercase type string; they coexist, starting at 2 and null.
     */
    public int Type=2;
    public int collect=0,collect_goods=0,is_attention=0,is_vip;
    /**
     * These longs start at 0, which cannot be told apart from an explicit zero.
     */
    public long promote_end_date=0,time=0,goods_promote=0,goods_is_buy=0;
    /**
     * album, param, attribute and goods_tag have no initializer and stay null until assigned.
     */
    public ArrayList<String> album;
    public String goods_id,cat_id,goods_sn,goods_name,goods_name_style,sales,click_count,brand_id,goods_thumb,type,
            goods_number,goods_weight,market_price,shop_p,coupon_price,content,supplier_id,goods_url,goods_thumb_url
            ,promote_start_date,goods_desc,contact_phone,not_time,img_url,goods_img_app,price_low,exchange_integral,
            goods_brief;

    public double promote_price;

    public ArrayList<GoodsParam> param;

    public ArrayList<GoodsAttribute> attribute;

    public double shop_price,agency_price;

    public Supplier supplier_info;

    public ArrayList<GoodsTag> goods_tag;

    /**
     * Leaves out is_vip, the lowercase type string, contact_phone, not_time, goods_img_app and
     * agency_price, so those never appear in its output.
     */
    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an unset name prints as
        // goods_name='null' and an unset album prints as album=null.
        return "GoodsDetail{" +
                "goods_brief='" + goods_brief + '\'' +
                ", goods_url='" + goods_url + '\'' +
                ", Type=" + Type +
                ", goods_id='" + goods_id + '\'' +
                ", cat_id='" + cat_id + '\'' +
                ", goods_sn='" + goods_sn + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_name_style='" + goods_name_style + '\'' +
                ", sales='" + sales + '\'' +
                ", click_count='" + click_count + '\'' +
                ", brand_id='" + brand_id + '\'' +
                ", collect=" + collect +
                ", collect_goods=" + collect_goods +
                ", is_attention=" + is_attention +
                ", goods_tag=" + goods_tag +
                ", goods_number='" + goods_number + '\'' +
                ", goods_weight='" + goods_weight + '\'' +
                ", market_price='" + market_price + '\'' +
                ", shop_price=" + shop_price +
                ", shop_p='" + shop_p + '\'' +
                ", promote_price=" + promote_price +
                ", coupon_price='" + coupon_price + '\'' +
                ", content='" + content + '\'' +
                ", album=" + album +
                ", supplier_id='" + supplier_id + '\'' +
                ", goods_thumb='" + goods_thumb + '\'' +
                ", img_url='" + img_url + '\'' +
                ", param=" + param +
                ", attribute=" + attribute +
                ", promote_start_date='" + promote_start_date + '\'' +
                ", promote_end_date=" + promote_end_date +
                ", goods_thumb_url='" + goods_thumb_url + '\'' +
                ", time=" + time +
                ", goods_desc='" + goods_desc + '\'' +
                ", price_low='" + price_low + '\'' +
                ", goods_promote=" + goods_promote +
                ", goods_is_buy=" + goods_is_buy +
                ", supplier_info=" + supplier_info +
                ", exchange_integral='" + exchange_integral + '\'' +
                '}';
    }
}
