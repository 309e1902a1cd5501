package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * A goods item of the home page flash sale: its sale price and the normal price shown struck
 * through.
 */
public class SeckillGoods {
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("goods_thumb")
    private String imageUrl;
    @SerializedName("promote_price")
    private String price;
    @SerializedName("shop_price")
    private String oldPrice;

    public String getGoodsId() {
        return goodsId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }
}
