/*
 * Decoded product detail holding prices, stock and sales figures, a team list, an album,
 * attributes, shop info, recommendations, two ads and a comment summary, each read from the JSON
 * key in its @SerializedName. Many Java names differ from their keys, so renaming a field is
 * harmless while editing an annotation string breaks the mapping. Nested types come from the attr,
 * comment and group packages and from the response package. Every getter returns the stored
 * reference directly, so callers that modify a returned list change this object.
 */
package com.ralnolio.jyh.newall.network.entity.response.group;

import com.google.gson.annotations.SerializedName;
import com.ralnolio.jyh.base.BaseBean;
import com.ralnolio.jyh.newall.network.entity.response.AdInfo;
import com.ralnolio.jyh.newall.network.entity.response.attr.Attribute;
import com.ralnolio.jyh.newall.network.entity.response.comment.CommentInfo;
import com.ralnolio.jyh.newall.network.entity.response.GoodsEntity;
import com.ralnolio.jyh.newall.network.entity.response.ShopInfoBean;

import java.util.ArrayList;

public class GoodsGroupInfo extends BaseBean {
    @SerializedName("goods_cart")
    private int cartNum;
    /**
     * Starts at 0 and stays 0 when is_attention is missing, because the object is built through
     * its no-argument constructor, which runs this initializer.
     */
    @SerializedName("is_attention")
    private int isCollect = 0;
    @SerializedName("group_num")
    private int groupNum;
    @SerializedName("single_buy")
    private int singleBuy;
    @SerializedName("goods_number")
    private int goodsNumber;
    /**
     * bonux_money is read into returnCoupon and integral into returnIntegral. Both are ints, so a
     * fractional number in the JSON makes parsing fail rather than round.
     */
    @SerializedName("bonux_money")
    private int returnCoupon;
    @SerializedName("integral")
    private int returnIntegral;
    @SerializedName("group_name")
    private String goodsName;
    /**
     * sales, collage_num and user_count arrive as strings, so callers parse them before doing
     * arithmetic.
     */
    @SerializedName("sales")
    private String sales;
    @SerializedName("collage_num")
    private String alreadyNum;
    @SerializedName("user_count")
    private String teamNum;
    /**
     * market_price is a String while group_price and shop_price below are doubles, so the three
     * prices need different handling.
     */
    @SerializedName("market_price")
    private String marketPrice;
    @SerializedName("rebate_ratio")
    private String gradeRatio;
    @SerializedName("user_grade")
    private String gradeType;
    @SerializedName("goods_desc")
    private String goodsDescInfo;
    @SerializedName("product_param")
    private String goodsParameter;
    @SerializedName("group_price")
    private double groupPrice;
    @SerializedName("shop_price")
    private double shopPrice;
    /**
     * The key team_list fills croupList with the same GroupTeam type that GroupTeamList decodes.
     */
    @SerializedName("team_list")
    private ArrayList<GroupTeam> croupList;
    @SerializedName("album")
    private ArrayList<String> imageList;
    @SerializedName("assure")
    private ArrayList<String> assureList;
    @SerializedName("attribute")
    private ArrayList<Attribute> attributeList;
    @SerializedName("supplier_info")
    private ShopInfoBean shopInfo;
    @SerializedName("recomend_goods_list")
    private ArrayList<GoodsEntity> recommendGoodsList;

    /**
     * Unlike the other fields, contact_phone is public and has no getter, so callers read the
     * field directly.
     */
    @SerializedName("contact_phone")
    public String contact_phone;

    /**
     * There are two AdInfo blocks: detail_common_ad goes into adCommon and detail_goods_ad into
     * adGoods. Either is null when its key is absent.
     */
    @SerializedName("detail_common_ad")
    private AdInfo adCommon;
    @SerializedName("detail_goods_ad")
    private AdInfo adGoods;
    @SerializedName("comment_info")
    private CommentInfo commentInfo;

    public AdInfo getAdCommon() {
        return adCommon;
    }

    public AdInfo getAdGoods() {
        return adGoods;
    }


    public String getAlreadyNum() {
        return alreadyNum;
    }

    public ArrayList<String> getAssureList() {
        return assureList;
    }

    public ArrayList<Attribute> getAttributeList() {
        return attributeList;
    }

    public int getCartNum() {
        return cartNum;
    }

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    public ArrayList<GroupTeam> getCroupList() {
        return croupList;
    }

    public String getGoodsDescInfo() {
        return goodsDescInfo;
    }


    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public String getGoodsParameter() {
        return goodsParameter;
    }

    public String getGradeRatio() {
        return gradeRatio;
    }

    public String getGradeType() {
        return gradeType;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public double getGroupPrice() {
        return groupPrice;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public ArrayList<GoodsEntity> getRecommendGoodsList() {
        return recommendGoodsList;
    }

    public int getReturnCoupon() {
        return returnCoupon;
    }

    public int getReturnIntegral() {
        return returnIntegral;
    }

    public String getSales() {
        return sales;
    }

    public ShopInfoBean getShopInfo() {
        return shopInfo;
    }

    public double getShopPrice() {
        return shopPrice;
    }

    public int getSingleBuy() {
        return singleBuy;
    }

    public String getTeamNum() {
        return teamNum;
    }
}
