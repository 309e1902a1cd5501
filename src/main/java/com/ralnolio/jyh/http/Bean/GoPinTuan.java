/*
 * Bundles a goods detail, a team and an attribute list, each created non-null at construction.
 */
package com.ralnolio.jyh.http.Bean;

import java.util.ArrayList;

public class GoPinTuan extends Result {
    public GoodsDetailPinTuan goods = new GoodsDetailPinTuan();
    public TeamBean team = new TeamBean();
    public ArrayList<GoodsAttribute> goods_attr = new ArrayList<>();
}
