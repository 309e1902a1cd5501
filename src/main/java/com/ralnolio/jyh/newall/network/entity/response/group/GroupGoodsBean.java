package com.ralnolio.jyh.newall.network.entity.response.group;

import com.google.gson.annotations.SerializedName;

/**
 * A group-buying goods item of the home page: group price, and the normal price struck through.
 */
public class GroupGoodsBean {
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("goods_thumb")
    private String imgUrl;
    @SerializedName("group_price")
    private String price;
    @SerializedName("shop_price")
    private String oldPrice;

    public String getGroupId() {
        return groupId;
    }

    public String getGoodsId() {
        return goodsId;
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
}
