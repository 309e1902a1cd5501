/*
 * One ordered item, with its return, comment and photo-review states kept as Strings, so checks
 * compare text such as "1" rather than numbers; goods_number is the only int field.
 */
package com.ralnolio.jyh.http.Bean;

public class TeamOrder extends Result {

    /**
     * 退货标识，0为不可退(已退货或未到货)，1为可退，3为审核中，2为退款完成
     */
    public String is_back;
    
    /**
     * 评论状态 ，0未评论，1已评论
     */
    public String comment_state;
    
    /**
     * 晒单状态，可选：“未评论”，“未上传”，“待审核”，“未通过”，“已通过”
     */
    public String shaidan_state;
    
    public int goods_number;
    
    public String goods_id;
    public String goods_name;
    public String product_id;
    public String market_price;
    public String goods_price;
    public String goods_thumb;
    public String goods_attr;

}
