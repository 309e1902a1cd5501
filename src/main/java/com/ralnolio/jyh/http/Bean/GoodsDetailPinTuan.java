/*
 * Extends GoodsDetail with group-buy fields: group and team counters, a group price, a head image
 * list and a team list of PinGoodsList entries, both lists starting empty.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

/**
 * Does not override toString, so the inherited output omits every field declared here.
 */
public class GoodsDetailPinTuan extends GoodsDetail {
    public String group_id,group_name,default_num,default_unit,supplier_name,attrvalue_id,goods_attr;
    public int ongoing_team_num;//已经有多少人成团
    public int single_buy;//数量更多的时候提示超过单次限购
    public double group_price=0.0;
    public int group_num=0,sell_num=0,team_num=0,pintuan_team_num=0;//最终的销量
    public ArrayList<String> pintuan_team_headimg = new ArrayList<>();//头像们
    public ArrayList<PinGoodsList> team_list = new ArrayList<>();
}
