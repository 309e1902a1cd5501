/*
 * Shop and brand payload: a list of BusinessEntity shops and a list of brand logos from
 * brand_region, each null when its key is missing.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShopBrandBean {
    @SerializedName("shop")
    private ArrayList<BusinessEntity> shop;

    public ArrayList<BusinessEntity> getShop() {
        return shop;
    }

    @SerializedName("brand_region")
    private ArrayList<BrandLogoBean> brandRegion;

    public ArrayList<BrandLogoBean> getBrandRegion() {
        return brandRegion;
    }
}
