/*
 * Holds the home screen payload that Gson fills from JSON, mapping the keys named in
 * @SerializedName onto banner, hot-search, bottom-advert and shop fields. The list getters never
 * return null, so callers can iterate without checks; the single advert getter can still return
 * null.
 */
package com.ralnolio.jyh.newversion.home.bean;

import com.google.gson.annotations.SerializedName;
import com.luck.base.bean.BannerItem;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeData implements Serializable {
    @SerializedName("ad_list")
    private ArrayList<BannerItem> banners;
    @SerializedName("search_hot")
    private ArrayList<SearchDTO> search;
    @SerializedName("menu_bottom_ad")
    private BannerItem advert;
    @SerializedName("supplier_list")
    private ArrayList<ShopDTO> shops;

    public BannerItem getAdvert() {
        return advert;
    }

    public ArrayList<BannerItem> getBanners() {
        // A missing key yields a new empty list on every call that is not stored, so items added
        // to the returned list are lost; use the setter to attach a list.
        return banners != null ? banners : new ArrayList<>();
    }

    public ArrayList<SearchDTO> getSearch() {
        return search != null ? search : new ArrayList<>();
    }

    public ArrayList<ShopDTO> getShops() {
        return shops != null ? shops : new ArrayList<>();
    }

    public void setAdvert(BannerItem advert) {
        this.advert = advert;
    }

    public void setBanners(ArrayList<BannerItem> banners) {
        this.banners = banners;
    }

    public void setSearch(ArrayList<SearchDTO> search) {
        this.search = search;
    }

    public void setShops(ArrayList<ShopDTO> shops) {
        this.shops = shops;
    }

}
