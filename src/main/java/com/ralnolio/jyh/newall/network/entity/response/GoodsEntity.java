package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * A recommended goods item of the group-buying details page.
 */
public class GoodsEntity {
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("goods_name")
    private String goodsName;
    @SerializedName("goods_thumb")
    private String imageUrl;
    @SerializedName("shop_price")
    private String price;
    @SerializedName("market_price")
    private String oldPrice;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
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
