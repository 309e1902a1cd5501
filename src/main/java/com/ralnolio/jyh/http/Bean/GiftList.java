/*
 * Holds one gift record as strings plus an int status, Serializable through BaseModel.
 */
package com.ralnolio.jyh.http.Bean;

public class GiftList extends BaseModel {

    public String gift_id,message,image_url,user_id,country,gift_name,order_id,
            consignee,mobile,province,city,district,township,
            address,goods_id,shipping_name,shipping_num,order_sn,add_time;
    public int status;
}
