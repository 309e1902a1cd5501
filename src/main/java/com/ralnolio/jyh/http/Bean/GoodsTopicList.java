/*
 * Pairs a GoodsDetail list, null until assigned, with a banner starting empty.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class GoodsTopicList extends Result {
    public ArrayList<GoodsDetail> goods_list;
    public String banner="";
}
