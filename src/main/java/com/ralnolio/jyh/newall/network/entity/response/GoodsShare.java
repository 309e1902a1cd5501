/*
 * Serializable share payload for a product detail page: thumbnail, name, selling point, link and
 * price, plus the sharer's avatar and name. Gson fills every field from its annotated key. Four
 * fields also have setters, so code can build or override a share without a network reply.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//商品详情 分享bean
public class GoodsShare implements Serializable {
    //分享页面-分享商品缩略图片
    @SerializedName("goods_thumb")
    private String goodsThumb;
    //分享页面-分享商品标题
    @SerializedName("goods_name")
    private String goodsName;
    //分享页面-分享商品卖点
    @SerializedName("goods_brief")
    private String goodsBrief;
    //分享页面-分享页面链接
    @SerializedName("goods_url")
    private String goodsUrl;
    //分享页面-抢购时价格
    @SerializedName("shop_price")
    private String goodsPrice;

    /**
     * The avatar and user name have getters but no setters, like the price, so they change only
     * through deserialization.
     */
    @SerializedName("user_headimg")
    private String userHeadImg;

    @SerializedName("user_name")
    private String userName;

    public String getGoodsBrief() {
        return goodsBrief;
    }

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * Returns the shop_price value as a string, not a number.
     */
    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setGoodsBrief(String goodsBrief) {
        this.goodsBrief = goodsBrief;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }
}
