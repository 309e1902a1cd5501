/*
 * Holds one address record as strings, plus an int is_default that starts at 0.
 */
package com.ralnolio.jyh.http.Bean;

public class Address extends Result {
    public String address_id,user_id,country,consignee,email,tel,mobile
            ,address,zipcode,address_detail
            ,address_name,best_time,sign_building,message;

    /**
     * Region parts come in two parallel sets, plain and _zh suffixed, each with province, city,
     * district and township.
     */
    public String province, city, district,township
            ,province_zh,city_zh,district_zh,township_zh;

    public int is_default=0;//是否默认地址
}
