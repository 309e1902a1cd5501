/*
 * Pairs a GoodsJifen list, null until assigned, with an Ad list that starts empty.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class GoodsJiFenList extends Result{
    public ArrayList<GoodsJifen> goods_list;
    public ArrayList<Ad> ad_list = new ArrayList<>();
}
