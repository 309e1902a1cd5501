/*
 * Recommended-goods page holding a title, a has-more value, an ad and the goods list, read through
 * getters.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecommendGoodsBean {
    @SerializedName("recommend_title")
    private String recommendTitle;

    /**
     * has_more arrives as an int here rather than a boolean, so callers test its number.
     */
    @SerializedName("has_more")
    private int hasMore;

    public String getRecommendTitle() {
        return recommendTitle;
    }

    public AdInfo getRecommendAd() {
        return recommendAd;
    }

    public int getHasMore() {
        return hasMore;
    }

    public ArrayList<RecommendGoodsEntity> getGoodsList() {
        return goodsList;
    }

    /**
     * Declared after the getters and package-private; Gson still maps it by its annotation.
     */
    @SerializedName("recommend_ad")
    AdInfo recommendAd;

    @SerializedName("goods_list")
    private ArrayList<RecommendGoodsEntity> goodsList;
}
