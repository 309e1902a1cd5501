/*
 * Home-page index payload grouping a category id, an ad list, two bottom ads, flash-sale goods and
 * group-buy data. Gson maps each field by key and callers read them through getters.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;
import com.ralnolio.jyh.newall.network.entity.response.group.GroupDataResponse;

import java.util.ArrayList;

public class HomeIndexBean {
    /**
     * Keeps this preset string when category_id is missing from the JSON; the fields are
     * package-private, so same-package code can also touch them directly.
     */
    @SerializedName("category_id")
    String categoryId = "99999999999";
    @SerializedName("ad_list")
    ArrayList<HomeAdBean> adList;

    @SerializedName("app_bottom_ad")
    AdInfo appBottomAd;

    @SerializedName("menu_bottom_ad")
    AdInfo menuBottomAd;

    @SerializedName("promote_goods")
    PromoteBean promoteGoods;//限时抢购

    @SerializedName("pintuan")
    GroupDataResponse pintuan;

    public String getCategoryId() {
        return categoryId;
    }

    public ArrayList<HomeAdBean> getAdList() {
        return adList;
    }

    public AdInfo getAppBottomAd() {
        return appBottomAd;
    }

    public AdInfo getMenuBottomAd() {
        return menuBottomAd;
    }

    public PromoteBean getPromoteGoods() {
        return promoteGoods;
    }

    public GroupDataResponse getPintuan() {
        return pintuan;
    }
}
