/*
 * Holds one goods record as Gson decodes it from a JSON object, with a plain getter and setter per
 * field and no logic of its own. Serializable lets an instance go into an Intent or Bundle extra.
 * Every value stays the String that arrived, prices and sale count included, so parsing or
 * arithmetic is up to the caller.
 */
package com.ralnolio.jyh.newversion.find.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoodsDTO implements Serializable {
    @SerializedName("goods_id")
    private String goodsId;

    /**
     * The JSON key supplier_id fills the field called shopId, and goods_thumb_url and shop_price
     * likewise land in goodsImg and originalPrice, so anything matching JSON must use the keys.
     */
    @SerializedName("supplier_id")
    private String shopId;

    @SerializedName("goods_name")
    private String goodsName;

    @SerializedName("goods_thumb_url")
    private String goodsImg;

    @SerializedName("shop_price")
    private String originalPrice;

    @SerializedName("agency_price")
    private String agencyPrice;

    /**
     * Has no SerializedName, so Gson matches it to the JSON key "discount" by the field name
     * itself.
     */
    private String discount;

    @SerializedName("sale_num")
    private String saleNum;

    public String getAgencyPrice() {
        return agencyPrice;
    }

    public void setAgencyPrice(String agencyPrice) {
        this.agencyPrice = agencyPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
