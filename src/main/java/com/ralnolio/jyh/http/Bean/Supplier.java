/*
 * Supplier bean with shop identity, contact, location, counts and rating strings, star and follow
 * ints, tags, a DetailStar block, banner URLs and hot goods. Location and distance are held as
 * strings, so callers must parse them before doing any arithmetic.
 */
package com.ralnolio.jyh.http.Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Supplier extends Result {
    public String supplier_id, supplierid, supplier_name, shop_name, supplier_logo, shop_logo, supplier_address,
            supplier_tel, supplier_intro, supplier_longitude, supplier_latitude, distance, goods_number,
            product_num, sale_num, guanzhu_num, value;
    public int star, supplier_guanzhu;
    public ArrayList<Tag> tag;
    public DetailStar detail_star;
    public ArrayList<String> supplier_banner;
    public ArrayList<GoodsDetail> hot_goods;

    public static class Tag implements Serializable {
        public String tag_name;
    }

    public static class DetailStar implements Serializable {
        public String server, send, shipping;
    }
}
