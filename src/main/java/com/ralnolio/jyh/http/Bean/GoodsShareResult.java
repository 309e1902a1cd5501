/*
 * Serializable holder of seven strings for one shared goods item.
 */
package com.ralnolio.jyh.http.Bean;

import java.io.Serializable;

public class GoodsShareResult implements Serializable {
    public String goods_name,user_name,shop_price,user_headimg,goods_thumb,goods_url,goods_brief;
}
