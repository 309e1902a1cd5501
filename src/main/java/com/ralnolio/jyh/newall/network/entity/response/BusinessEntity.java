package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * One shop of the home page shop list.
 */
public class BusinessEntity {
    @SerializedName("supplier_id")
    private String shopId;
    @SerializedName("supplier_name")
    private String name;
    @SerializedName("shop_logo")
    private String imgUrl;
    @SerializedName("sales")
    private String sales;
    @SerializedName("goods_num")
    private String goodsNum;
    @SerializedName("supplier_address")
    private String address;

    public String getShopId() {
        return shopId;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSales() {
        return sales;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getAddress() {
        return address;
    }
}
