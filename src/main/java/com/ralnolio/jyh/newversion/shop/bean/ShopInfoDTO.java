/*
 * Carries store details read from a JSON response. Gson fills the annotated private fields from
 * the snake_case keys named in each SerializedName, while the two public coordinate fields match
 * keys by their own names. Counts, distance, prices and status all stay strings, so any parsing
 * happens in the callers. The three list getters never return null: when a key was missing they
 * hand back a new empty list.
 */
package com.ralnolio.jyh.newversion.shop.bean;

import com.google.gson.annotations.SerializedName;
import com.luck.base.bean.BannerItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopInfoDTO implements Serializable {
    /**
     * Most JSON keys differ from the Java field names, so a field can be renamed freely, but
     * changing an annotation value breaks the mapping for that key.
     */
    @SerializedName("supplier_name")
    private String name;
    @SerializedName("supplier_address")
    private String address;
    @SerializedName("supplier_banner")
    private List<BannerItem> banner;//门店轮播图
    @SerializedName("do_business_time")
    private String openTime;//营业时间段
    @SerializedName("distance")
    private String distance;
    @SerializedName("supplier_tel")
    private String telPhone;
    @SerializedName("supplier_intro")
    private String intro;//门店简介
    /**
     * Kept as the raw string from the response; nothing in this class turns it into a boolean.
     */
    @SerializedName("is_do_business")
    private String openIng;//营业状态
    /**
     * Each ShopCA is one titled group of info entries.
     */
    @SerializedName("supplier_info")
    private List<ShopCA> shopCaList;//门店信息
    @SerializedName("supplier_tag")
    private List<ShopTag> shopTagList;//门店标签
    @SerializedName("sale_num")
    private String saleNum;    //门店月销数
    @SerializedName("discount")
    private String discount;//门店折扣信息
    @SerializedName("goods_cart")
    private String cartNum;
    @SerializedName("member_price")
    private String shopPrice;
    @SerializedName("supplier_guanzhu")
    private String collect;
    /**
     * Public and not annotated, so Gson reads these from keys named exactly latitude and
     * longitude; the getters and setters below reach the same fields.
     */
    public String latitude;//纬度
    public String longitude;//经度

    public String getAddress() {
        return address;
    }

    /**
     * A missing banner key yields a fresh empty list, so adding to the result does not change this
     * object.
     */
    public List<BannerItem> getBanner() {
        return null == banner ? new ArrayList<>() : banner;
    }

    public String getCartNum() {
        return cartNum;
    }

    public String getCollect() {
        return collect;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDistance() {
        return distance;
    }

    public String getIntro() {
        return intro;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getOpenIng() {
        return openIng;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getSaleNum() {
        return saleNum;
    }

    /**
     * Same null rule as getBanner: an absent list comes back as a new empty list that is not
     * stored.
     */
    public List<ShopCA> getShopCaList() {
        return null == shopCaList ? new ArrayList<>() : shopCaList;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public List<ShopTag> getShopTagList() {
        return null == shopTagList ? new ArrayList<>() : shopTagList;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBanner(List<BannerItem> banner) {
        this.banner = banner;
    }

    public void setCartNum(String cartNum) {
        this.cartNum = cartNum;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenIng(String openIng) {
        this.openIng = openIng;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public void setShopCaList(List<ShopCA> shopCaList) {
        this.shopCaList = shopCaList;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public void setShopTagList(List<ShopTag> shopTagList) {
        this.shopTagList = shopTagList;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }
}
