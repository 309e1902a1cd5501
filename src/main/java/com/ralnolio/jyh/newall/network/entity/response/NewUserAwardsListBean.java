package com.ralnolio.jyh.newall.network.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * The new-user offers: the category id behind "more" and the goods of the list. Keys match the
 * field names.
 */
public class NewUserAwardsListBean implements Serializable {

    private String cat_id;
    private List<ListBean> list;

    public String getCat_id() {
        return cat_id;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String goods_id;
        private String goods_name;
        private String goods_img;
        private String shop_price;
        private String market_price;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public String getShop_price() {
            return shop_price;
        }

        public String getMarket_price() {
            return market_price;
        }
    }
}
