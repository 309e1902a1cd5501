/*
 * Product-detail payload mapped by Gson annotations: collection flag, stock, several prices,
 * flash-sale timing and price, seller info, attributes, comment summary, recommended goods and two
 * ad slots. Every field is private and only has a getter, so the object gets its values from
 * deserialization and display code reads them. Most prices arrive as strings; the lowest price
 * alone is a double. Numeric fields missing from the JSON keep 0, and object and list fields stay
 * null.
 */
package com.ralnolio.jyh.newall.network.entity.response;

import com.google.gson.annotations.SerializedName;
import com.ralnolio.jyh.base.BaseBean;
import com.ralnolio.jyh.newall.network.entity.response.attr.Attribute;
import com.ralnolio.jyh.newall.network.entity.response.comment.CommentInfo;
import com.ralnolio.jyh.newversion.find.bean.GoodsDTO;

import java.util.ArrayList;

public class GoodsInfo extends BaseBean{

        //商品已经被收藏了吗
        @SerializedName("is_attention")
        private int isCollect = 0;

        //商品可用购物数量
        @SerializedName("goods_cart")
        private int cartNum;

        //赠送优惠券数量
        @SerializedName("bonux_money")
        private int returnCoupon;

        //赠送积分数量
        @SerializedName("integral")
        private int returnIntegral;

        //商品标题
        @SerializedName("goods_name")
        private String goodsName;

        //最低成交价
        @SerializedName("price_low")
        private double lowPrice;

        //优惠价格
        @SerializedName("shop_price")
        private String shopPrice;

        //商品库存
        @SerializedName("goods_number")
        private int goodsNumber;

        /**
         * Grade type, rebate ratio and discount are kept as raw strings with no parsing here, so
         * any numeric use needs conversion by the caller.
         */
        @SerializedName("user_grade")
        private String gradeType;
        @SerializedName("rebate_ratio")
        private String gradeRatio;
        @SerializedName("goods_discount")
        private String goodsDiscount;

        /**
         * Kept as a string rather than a boolean, so callers compare it against the server's text
         * value.
         */
        @SerializedName("is_on_line")
        private String canOnlineBuy;

        /**
         * Filled from the generic type key, stored as a string.
         */
        @SerializedName("type")
        private String goodsType;

        //商品销量
        @SerializedName("sales")
        private String sales;

        //商品参数
        @SerializedName("product_param")
        private String goodsParameter;

        //商品图片集合
        @SerializedName("album")
        private ArrayList<String> imageList;

    //商家信息
    @SerializedName("supplier_info")
    private ShopInfoBean shopInfo;

    //市场价
    @SerializedName("market_price")
    private String marketPrice;

        /**
         * Assurance entries as a list of strings; null when the key is absent, not an empty list.
         */
        @SerializedName("assure")
        private ArrayList<String> assureList;

        //商品详情图片
        @SerializedName("goods_desc")
        private String goodsDescInfo;

        /**
         * The key spelling recomend_goods_list has to match the server exactly, because the
         * annotation, not the field name, drives the mapping; items reuse GoodsDTO.
         */
        @SerializedName("recomend_goods_list")
        private ArrayList<GoodsDTO> recommendGoodsList;

        /**
         * Both ad slots share the AdInfo type and each stays null when its key is missing.
         */
        @SerializedName("detail_goods_ad")
        private AdInfo adGoods;
        @SerializedName("detail_common_ad")
        private AdInfo adCommon;

        /**
         * Both flash-sale times are longs and stay 0 when absent, so a zero can mean the reply
         * carried no promotion timing.
         */
        @SerializedName("goods_promote_start")
        private long seckillStartDate;

        @SerializedName("goods_promote")
        private long seckillDate;

        //商家：各种属性信息
        @SerializedName("attribute")
        private ArrayList<Attribute> attributeList;

    //商品秒杀时间段
    @SerializedName("not_time")
    private String seckillStart;

    //秒杀商品最低成交价
    @SerializedName("coupon_price")
    private String seckillPrice;

    //秒杀商品销量
    @SerializedName("skill_num")
        private String seckillNum;

    //   可统一咨询电话
    @SerializedName("contact_phone")
        private String contact_phone;

    /**
     * Nested comment summary object, null when comment_info is missing.
     */
    @SerializedName("comment_info")
    private CommentInfo commentInfo;

    /**
     * This getter sits above its field; Gson maps by annotation, so declaration order does not
     * matter.
     */
    public String getAgencyPrice() {
        return agencyPrice;
    }

    //代理价格
    @SerializedName("agency_price")
    private String agencyPrice;

    public CommentInfo getCommentInfo() {
        return commentInfo;
    }

    /**
     * Exposes the snake_case field contact_phone under a camel-case getter name.
     */
    public String getContactPhone() {
        return contact_phone;
    }

    public String getSeckillStart() {
        return seckillStart;
    }

    public String getSeckillPrice() {
        return seckillPrice;
    }

    public String getSeckillNum() {
        return seckillNum;
    }

    public ShopInfoBean getShopInfo() {
        return shopInfo;
    }

    public String getMarketPrice() {
            return marketPrice;
        }

        public String getGoodsDiscount() {
            return goodsDiscount;
        }

        public String getGoodsType() {
        return goodsType;
    }

    public AdInfo getAdCommon() {
            return adCommon;
        }

        public AdInfo getAdGoods() {
            return adGoods;
        }

        public long getSeckillStartDate() {
            return seckillStartDate;
        }

        public long getSeckillDate() {
            return seckillDate;
        }

        public ArrayList<GoodsDTO> getRecommendGoodsList() {
            return recommendGoodsList;
        }

        public int getCartNum() {
            return cartNum;
        }

        public String getGoodsDescInfo() {
            return goodsDescInfo;
        }

        public ArrayList<String> getAssureList() {
            return assureList;
        }

        public String getSales() {
            return sales;
        }

        public String getGoodsParameter() {
            return goodsParameter;
        }

        public ArrayList<String> getImageList() {
            return imageList;
        }

        public String getCanOnlineBuy() {
            return canOnlineBuy;
        }

        public int getReturnIntegral() {
            return returnIntegral;
        }

        /**
         * Returns the raw is_attention int, which is 0 unless the server sends another value.
         */
        public int getIsCollect() {
            return isCollect;
        }

        /**
         * The only price returned as a double; the shop, market, flash-sale and agency prices are
         * strings, so comparing them needs parsing.
         */
        public double getLowPrice() {
            return lowPrice;
        }

        public int getReturnCoupon() {
            return returnCoupon;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getShopPrice() {
            return shopPrice;
        }

        public int getGoodsNumber() {
            return goodsNumber;
        }

        public ArrayList<Attribute> getAttributeList() {
            return attributeList;
        }

    public String getGradeType() {
        return gradeType;
    }

    public String getGradeRatio() {
        return gradeRatio;
    }
    }
