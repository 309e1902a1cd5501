package com.ralnolio.jyh.newversion.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShopDTO implements Serializable {
    @SerializedName("supplier_id")
    private String shopId;
    @SerializedName("supplier_name")
    private String title;
    @SerializedName("supplier_address")
    private String address;
    @SerializedName("supplier_logo")
    private String img;
    @SerializedName("distance")
    private String distance;
    @SerializedName("sale_num")
    private String saleNum;
    @SerializedName("member_price")
    private String price;

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public String getShopId() {
        return shopId;
    }

    public String getTitle() {
        return title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
