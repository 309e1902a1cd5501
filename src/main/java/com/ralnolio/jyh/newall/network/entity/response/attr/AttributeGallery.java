/*
 * Decodes product_num and the goods_gallery image list from JSON. A missing key leaves productNum
 * at 0 and the list null, so callers must check before iterating.
 */
package com.ralnolio.jyh.newall.network.entity.response.attr;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AttributeGallery {
    @SerializedName("product_num")
    private int productNum;
    @SerializedName("goods_gallery")
    private ArrayList<GoodsImage> goodsGallery;

    public int getProductNum() {
        return productNum;
    }

    public ArrayList<GoodsImage> getGoodsGallery() {
        return goodsGallery;
    }
}
