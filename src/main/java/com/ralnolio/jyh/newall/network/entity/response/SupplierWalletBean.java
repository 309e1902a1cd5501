/*
 * Supplier wallet page: accumulated virtual earnings, a paged bond log, the supplier id and
 * mobile, and a withdrawal switch, mapped by Gson keys and read through getters.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SupplierWalletBean {
    @SerializedName("dummy_money")
    private String dummyMoney;//虚拟累计收益

    @SerializedName("bond_log")
    private ArrayList<MarginRecord> bondLog;

    /**
     * Defaults to false, so a reply without has_more reads as no further page.
     */
    @SerializedName("has_more")
    private boolean hasMore=false;

    @SerializedName("supplier_id")
    private String supplierId;//商户id

    @SerializedName("user_mobile")
    private String userMobile;//商户收货手机号

    /**
     * The withdrawal switch is a string rather than a boolean, so callers compare it with the
     * server's text.
     */
    @SerializedName("is_surplus_open")
    private String surplusOpen;//提现开关

    public String getDummyMoney() {
        return dummyMoney;
    }

    public ArrayList<MarginRecord> getBondLog() {
        return bondLog;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getSurplusOpen() {
        return surplusOpen;
    }
}
