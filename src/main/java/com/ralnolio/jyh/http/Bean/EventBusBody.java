/*
 * Carries many optional values in one object: region ids, address data, a search string, a cart
 * count, an Order and a FaPiao; any field not set stays null or 0, so a receiver must check only
 * those it expects.
 */
package com.ralnolio.jyh.http.Bean;

public class EventBusBody{
    public String id;
    public String name;
    public String provinceId;
    public String cityId;
    public String districtId;
    public String streetId;
    public String address;

    public String addressId;

    public String fromActivity;//activity名称

    //用来选择商品或者是领取礼品
    public String search;

    //购物车页面修改数量的后的值
    public int cartNum;

    public Order order;

    public FaPiao faPiao;
}
