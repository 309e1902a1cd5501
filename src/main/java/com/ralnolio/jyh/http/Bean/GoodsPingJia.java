/*
 * Holds a star count, a photo list and content that start empty, and goods strings.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class GoodsPingJia extends Result {
    public int goods_star_num=0;//总星级
    public ArrayList<String> photos = new ArrayList<>();
    public String content="",goods_img,goods_name,goods_price,supplier_id,goods_id;
}
