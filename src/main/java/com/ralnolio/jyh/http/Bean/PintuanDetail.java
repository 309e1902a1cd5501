/*
 * Response bean with a Group of shop and price strings and a TeamBean team.
 */
package com.ralnolio.jyh.http.Bean;

import java.io.Serializable;

public class PintuanDetail extends Result {
    public Group group;
    public TeamBean team;

    public static class Group implements Serializable {
        public String supplier_id, supplier_name, group_name, group_num, shop_price, group_price, goods_thumb_url;
    }
}
