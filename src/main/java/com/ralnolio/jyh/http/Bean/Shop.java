/*
 * One shop in a confirmed cart, with its goods, shipping, the available Bonus list and the chosen
 * bonusSelect.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class Shop extends Result {
    public String supplier_id, shop_name, shipingId, shipping_tpl_arr, shipping_freight_arr, shipping_area_arr;
    public double shipping_fee;
    public Ship shipping;
    public ArrayList<GoodsConfir> goods_list;
    public ArrayList<Bonus> bonus;
    public Bonus bonusSelect;
}
