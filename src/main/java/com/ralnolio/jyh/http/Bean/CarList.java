/*
 * Groups one shop's cart goods: shop strings, a CarGoods list and selection state; the nested
 * GoodsList holds the per-item fields CarGoods inherits.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class CarList extends Result {
    public String shop_name,supplier_id;
    /**
     * Has no initializer, so it stays null until assigned.
     */
    public ArrayList<CarGoods> goods_list;
    public boolean isChecked=false;//是否选中 默认0
    public int type=0;//是否vip默认0

    public static class GoodsList extends Result {
        public double goods_price=0.0;
        public int goods_number;
        public String rec_id;
        public boolean isChecked=false;//是否选中
    }
}
