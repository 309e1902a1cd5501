/*
 * Response bean for a recommendation block: type id, title, intro and its goods.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class HomeRecommendGoods extends Result {
    public String recommend_type_id, recommend_title, recommend_intro;
    public ArrayList<GoodsDetail> goods_list;
}
