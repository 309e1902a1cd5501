/*
 * Gathers home data in one object: three Ad slots, two intro strings, hot, origin and vip goods, a
 * promoted item, topic and recommend groups, exchange goods, ads, news and group-buy items.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class HomeGoods extends Result {
    /**
     * These three slots and promote_goods have no initializer and stay null until assigned, while
     * every list field starts empty.
     */
    public Ad left,right_top,right_bottom;
    public String pintuan_intro,exchange_intro;
    public ArrayList<GoodsDetail> hot_goods=new ArrayList<>(),origin_goods = new ArrayList<>(),vip_goods=new ArrayList<>();
    public GoodsDetail promote_goods;
    public ArrayList<HomeTopicGoods> topic_goods = new ArrayList<>();
    public ArrayList<HomeRecommendGoods> recommend_goods = new ArrayList<>();
    public ArrayList<GoodsJifen> exchange_goods = new ArrayList<>();
    public ArrayList<Ad> ad_list = new ArrayList<>();
    public ArrayList<String> news = new ArrayList<>();
    public ArrayList<GoodsDetailPinTuan> pintuan = new ArrayList<>();
}
