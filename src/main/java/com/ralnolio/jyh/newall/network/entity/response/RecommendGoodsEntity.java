package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * A goods item of the home page recommendation rows. type 1 is self-operated, 4 is a swap item.
 */
public class RecommendGoodsEntity {
    @SerializedName("goods_id")
    private String id;
    @SerializedName("goods_name")
    private String name;
    @SerializedName("goods_thumb")
    private String imgUrl;
    @SerializedName("shop_price")
    private String price;
    @SerializedName("market_price")
    private String oldPrice;
    @SerializedName("type")
    private int type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public int getType() {
        return type;
    }
}
