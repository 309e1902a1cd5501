/*
 * Seller summary used inside goods detail: id, name, logo, product and sale counts, star rating
 * and two addresses, mapped by Gson keys and read-only.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

public class ShopInfoBean {
    @SerializedName("id")
    private int id;
    @SerializedName("shop_name")
    private String shopName;
    @SerializedName("shop_logo")
    private String shopLogo;
    /**
     * Product and sale counts are strings, not numbers, so they are shown as sent and need parsing
     * for arithmetic.
     */
    @SerializedName("product_num")
    private String productNum;
    @SerializedName("sale_num")
    private String saleNum;
    /**
     * star is a float and id an int; both read 0 when their keys are missing.
     */
    @SerializedName("star")
    private float star;
    @SerializedName("supplier_address")
    private String supplierAddress;//店铺地址
    @SerializedName("share_address")
    private String shareAddress;//可提货地址

    public int getId() {
        return id;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopLogo() {
        return shopLogo;
    }

    public String getProductNum() {
        return productNum;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public float getStar() {
        return star;
    }

    public String getSupplierAddress() {
        return supplierAddress;
    }

    public String getShareAddress() {
        return shareAddress;
    }
}
