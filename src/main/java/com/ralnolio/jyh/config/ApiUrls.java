/*
 * Holds the request URLs the app calls, each built by appending a fixed path under /shopapi/ to
 * the base address taken from AppConfig.baseUrl. The class has only public static final strings
 * and no methods, so callers read a constant and add their own parameters. Every value is computed
 * once, when the class is first loaded, so a later change to AppConfig.baseUrl does not reach
 * these strings. A few values end in "?" and expect a query string to be appended to them
 * directly.
 */
package com.ralnolio.jyh.config;

import com.common.library.config.AppConfig;

public class ApiUrls {
    /**
     * Copied from AppConfig.baseUrl when the class loads. Every constant below is this copy plus a
     * path, so with a base of X, loginUrl becomes X/shopapi/user/login.
     */
    public static final String baseUrl = AppConfig.baseUrl;

    //首页业务
    public static final String homeBannerInfoUrl = baseUrl + "/shopapi/first/home_banner_info";

    /**
     * The /shopapi/first/ prefix is shared by this, the server-time URL and the index and
     * area-information URLs further down, so a change to that prefix has to be made in each
     * constant.
     */
    public static final String appVersionUrl = baseUrl + "/shopapi/first/app_version";

    public static final String serverTimeUrl = baseUrl + "/shopapi/first/server_time";

    public static final String goodsCategoryUrl = baseUrl + "/shopapi/Goods_category/goods_category";

    /**
     * Ends in "?", so a caller appends the query directly: adding "a=1" gives
     * .../goods_sub_category?a=1, while adding "?a=1" would put two question marks in the URL.
     */
    public static final String goodsSubCategoryUrl = baseUrl + "/shopapi/Goods_category/goods_sub_category?";

    /**
     * Unlike the neighbouring Goods_category paths, this one and the next include
     * /shopapi/index.php/. That segment is part of the string and is sent exactly as written.
     */
    public static final String goodsBrandUrl = baseUrl + "/shopapi/index.php/Goods_promote/goods_brand";

    public static final String goodsListByCategoryUrl = baseUrl + "/shopapi/index.php/Goods_category/v_goods_list";

    public static final String goodsCornucopiaListUrl = baseUrl + "/shopapi/goods_cornucopia/goods_list";

    /**
     * Same Goods_category segment as the category and sub-category URLs above; only the last path
     * segment differs.
     */
    public static final String goodsListUrl = baseUrl + "/shopapi/Goods_category/goods_list";

    public static final String proxyUrl = baseUrl + "/shopapi/index.php/proxy/proxy";

    /**
     * Also under Goods_category, not under the Supplier segment used by supplierListUrl and
     * supplierInfoUrl further down.
     */
    public static final String supplierGoodsListUrl = baseUrl + "/shopapi/Goods_category/supplier_goods_list";

    /**
     * The segment goodsinfo has no underscore, while goods_param and goods_desc below have one.
     * The strings are used exactly as written, so their segments must not be normalised.
     */
    public static final String goodsInfoUrl = baseUrl + "/shopapi/Goods/goodsinfo";

    public static final String exchangeGoodsDetailUrl = baseUrl + "/shopapi/Exchange_goods/exchange_goodsDetail";

    /**
     * register, login and logout sit under /shopapi/user/, and so do the verification-code and
     * password-reset calls that follow.
     */
    public static final String registerUrl = baseUrl + "/shopapi/user/register";
    public static final String loginUrl = baseUrl + "/shopapi/user/login";
    /**
     * detect and typelogin go through /shopapi/index.php/user/, while register and login above
     * omit index.php.
     */
    public static final String detectUserUrl = baseUrl + "/shopapi/index.php/user/detect";
    public static final String typeLoginUrl = baseUrl + "/shopapi/index.php/user/typelogin";
    public static final String sendVerificationCodeUrl = baseUrl + "/shopapi/user/send_verification_code";
    public static final String validateForgetCodeUrl = baseUrl + "/shopapi/user/validate_forget_code";
    public static final String sendForgetCodeUrl = baseUrl + "/shopapi/user/send_forget_code";
    /**
     * The auth-code call and the pay-password open and close calls use the /shopapi/user_security/
     * segment instead of /shopapi/user/.
     */
    public static final String sendAuthCodeUrl = baseUrl + "/shopapi/user_security/send_auth_code";
    public static final String resetPasswordUrl = baseUrl + "/shopapi/user/reset_password";
    public static final String openPayPasswordUrl = baseUrl + "/shopapi/user_security/open_pay_password";
    public static final String closePayPasswordUrl = baseUrl + "/shopapi/user_security/close_pay_password";
    public static final String logoutUrl = baseUrl + "/shopapi/user/logout";


    public static final String attrPriceUrl = baseUrl + "/shopapi/Goods/attrprice";

    /**
     * Like goodsSubCategoryUrl, this and goodsDescUrl end in "?", so the query string is appended
     * without adding another question mark.
     */
    public static final String goodsParamUrl = baseUrl + "/shopapi/Goods/goods_param?";

    public static final String goodsDescUrl = baseUrl + "/shopapi/Goods/goods_desc?";

    /**
     * charnum and cart_del, declared further down, share this /shopapi/Cart/ prefix.
     */
    public static final String cartAddUrl = baseUrl + "/shopapi/Cart/cart_add";

    public static final String cartListUrl = baseUrl + "/shopapi/Cart/cart_list";

    //换货
    public static final String exchangeGoodsListUrl = baseUrl + "/shopapi/Exchange_goods/exchange_goodsList?";

    /**
     * Same Goods_promote segment as goodsBrandUrl, but without the index.php step that
     * goodsBrandUrl includes.
     */
    public static final String goodsPromoteUrl = baseUrl + "/shopapi/Goods_promote/goods_promote";

    /**
     * The cancel_order, received and order_detail paths declared further down also sit under
     * /shopapi/order/.
     */
    public static final String orderListUrl = baseUrl + "/shopapi/order/order_list";
    public static final String orderInfoUrl = baseUrl + "/shopapi/order/order_info";
    public static final String orderDeliveryUrl = baseUrl + "/shopapi/order/order_delivery";

    //商品收藏列表
    public static final String collectListUrl = baseUrl + "/shopapi/Collect/getCollectList";
    /**
     * Pairs with collectListUrl above and addCollectUrl further down; all three use the
     * /shopapi/Collect/ segment.
     */
    public static final String delCollectUrl = baseUrl + "/shopapi/Collect/delCollect";

    //店铺收藏列表
    public static final String collectSupplierListUrl = baseUrl + "/shopapi/Collect/getCollectSupplierList";
    /**
     * Pairs with collectSupplierListUrl and with addCollectSupplierUrl further down.
     */
    public static final String delCollectSupplierUrl = baseUrl + "/shopapi/Collect/delCollectSupplier";


    /**
     * The /shopapi/User_address/ group runs from here through addressDelUrl, with one constant
     * each for listing, area selection, insert, update, setting the default and delete.
     */
    public static final String addressUrl = baseUrl + "/shopapi/User_address/address";

    public static final String selectAreaUrl = baseUrl + "/shopapi/User_address/select_area";

    public static final String addressInsertUrl = baseUrl + "/shopapi/User_address/address_insert";

    public static final String addressUpdateUrl = baseUrl + "/shopapi/User_address/address_update";

    public static final String addressDefaultUrl = baseUrl + "/shopapi/User_address/address_default";

    public static final String addressDelUrl = baseUrl + "/shopapi/User_address/address_del";

    //确定订单
    public static final String confirmOrderUrl = baseUrl + "/shopapi/buy/confirm_order";
    /**
     * change_address sits under buy; the pintuan flow further down has its own
     * pintuan_change_address path.
     */
    public static final String changeAddressUrl = baseUrl + "/shopapi/buy/change_address";

    //退换货
    public static final String backListUrl = baseUrl + "/shopapi/back/back_list";
    /**
     * Next to the back entries sit paths under Bonus, order and user; their order here does not
     * group them by path.
     */
    public static final String backInfoUrl = baseUrl + "/shopapi/back/back_info";
    public static final String bonusListUrl = baseUrl + "/shopapi/Bonus/getBonusList";
    public static final String cancelOrderUrl = baseUrl + "/shopapi/order/cancel_order";
    public static final String receivedUrl = baseUrl + "/shopapi/order/received";
    public static final String modifyUserInfoUrl = baseUrl + "/shopapi/user/modify_user_info";

    //startbackafter
    public static final String backOrderAddUrl = baseUrl + "/shopapi/back/back_order_add";
    /**
     * The back-order add and detail paths follow; the delivery and cancel paths under
     * /shopapi/back/ are declared further down.
     */
    public static final String backGoodsAddUrl = baseUrl + "/shopapi/back/back_goods_add";
    public static final String backGoodsDetailUrl = baseUrl + "/shopapi/back/back_goods_detail";
    public static final String backOrderDetailUrl = baseUrl + "/shopapi/back/back_order_detail";
    /**
     * Holds the same string as backGoodsDetailUrl, so either constant yields the identical request
     * path.
     */
    public static final String backGoodsDetailSecondUrl = baseUrl + "/shopapi/back/back_goods_detail";
    public static final String backRepairDetailUrl = baseUrl + "/shopapi/back/back_repair_detail";
    //endbackafter

    //选择供应商
    public static final String supplierListUrl = baseUrl + "/shopapi/Supplier/supplier_list";
    //startcomment
    public static final String orderCommentDetailUrl = baseUrl + "/shopapi/comment/order_comment_detail";
    //endcomment

    public static final String indexUrl = baseUrl +  "/shopapi/index/index";
    /**
     * Pairs with orderCommentDetailUrl above; both sit under /shopapi/comment/.
     */
    public static final String orderCommentAddUrl = baseUrl + "/shopapi/comment/order_comment_add";

    /**
     * first/index is a different path from index/index, declared just above.
     */
    public static final String firstIndexUrl = baseUrl + "/shopapi/first/index";

    public static final String areaInformationUrl = baseUrl + "/shopapi/first/get_area_information";

    //等级购买
    public static final String gradeBuyUrl = baseUrl + "/shopapi/User_grade/grade_buy";

    //业务奖励
    public static final String businessRewardUrl = baseUrl + "/shopapi/User_team/business_reward";

    // 评论列表
    public static final String goodsCommentUrl = baseUrl + "/shopapi/Goods/goods_comment";

    //供应商详情
    public static final String supplierInfoUrl = baseUrl + "/shopapi/supplier/supplier_info";

    //分红记录
    public static final String dividendLogListUrl = baseUrl + "/shopapi/dividend/dividend_log_list";
    /**
     * Both dividend paths share /shopapi/dividend/, one ending in dividend_log_list and this one
     * in dividend_from_list.
     */
    public static final String dividendFromListUrl = baseUrl + "/shopapi/dividend/dividend_from_list";

    //用户中心
    public static final String userCenterUrl = baseUrl + "/shopapi/user/user_center";

    //进入业务中心
    public static final String businessCenterUrl = baseUrl + "/shopapi/User_grade/business_center";

    //级别购买
    public static final String userGradePayUrl = baseUrl + "/shopapi/User_grade/pay";

    /**
     * Under /shopapi/payment/, like enablePaymentUrl further down, but distinct from
     * userGradePayUrl, which uses User_grade/pay.
     */
    public static final String paymentPayUrl = baseUrl + "/shopapi/payment/pay";

    //新闻广告
    public static final String appNewsIndexUrl = baseUrl + "/shopapi/app_news/index";
    /**
     * help_list is under /shopapi/user/, unlike the two app_news paths beside it.
     */
    public static final String helpListUrl = baseUrl + "/shopapi/user/help_list";
    public static final String newsInfoUrl = baseUrl + "/shopapi/app_news/news_info";

    //用户注册
    public static final String shareRegisterUrl = baseUrl + "/shopapi/user/share_register";
    /**
     * The delivery list, delivery add and cancel calls here all sit under /shopapi/back/ with the
     * other back paths above.
     */
    public static final String deliveryListUrl = baseUrl + "/shopapi/back/get_delivery_list";
    public static final String backDeliveryAddUrl = baseUrl + "/shopapi/back/back_delivery_add";
    public static final String addCollectUrl = baseUrl + "/shopapi/Collect/addCollect";
    public static final String shareGoodsUrl = baseUrl + "/shopapi/goods/share_goods";
    public static final String addCollectSupplierUrl = baseUrl + "/shopapi/Collect/addCollectSupplier";
    public static final String cancelBackOrderUrl = baseUrl + "/shopapi/back/cancel_back_order";

    //购物车
    public static final String cartCharNumUrl = baseUrl + "/shopapi/Cart/charnum";
    /**
     * Shares /shopapi/Cart/ with cartAddUrl, cartListUrl and cartCharNumUrl.
     */
    public static final String cartDelUrl = baseUrl + "/shopapi/Cart/cart_del";

    //系统消息
    public static final String systemMessageListUrl = baseUrl + "/shopapi/message/system_message_list";
    /**
     * Deletion and detail for system messages share /shopapi/message/ with the list URL above.
     */
    public static final String delSystemMessageUrl = baseUrl + "/shopapi/message/del_system_message";
    public static final String systemMessageInfoUrl = baseUrl + "/shopapi/message/system_message_info";


    public static final String loginPresentPointUrl = baseUrl + "/shopapi/user/login_present_point";

    /**
     * Uses the capitalised Account segment, while withdrawViewUrl, cancelWithdrawUrl and signInUrl
     * use lower-case account; each string is sent exactly as written.
     */
    public static final String addAccountLogUrl = baseUrl + "/shopapi/Account/addAccountLog";

    //提现页面
    public static final String withdrawViewUrl = baseUrl + "/shopapi/account/withdrawView";

    //意见反馈
    public static final String feedbackUrl = baseUrl + "/shopapi/user/feedback";

    //设置文章列表
    public static final String settingArticleUrl = baseUrl + "/shopapi/user/setting_article";

    //我的团队
    public static final String myTeamUrl = baseUrl + "/shopapi/User_team/my_team";
    /**
     * Shares /shopapi/User_team/ with myTeamUrl and the team-detail and user-recommend URLs below.
     */
    public static final String businessFinishUrl = baseUrl + "/shopapi/User_team/business_finish";

    //会员推荐业务跟进
    public static final String userRecommendUrl = baseUrl + "/shopapi/User_team/user_recommend";
    /**
     * Sits under user_supplier_recommend, not under User_team like userRecommendUrl above it.
     */
    public static final String recommendListUrl = baseUrl + "/shopapi/user_supplier_recommend/recommend_list";

    /**
     * my_team_detail and my_team_details, on the next line, differ by one trailing letter and are
     * two distinct paths.
     */
    public static final String myTeamDetailUrl = baseUrl + "/shopapi/User_team/my_team_detail";
    public static final String myTeamDetailsUrl = baseUrl + "/shopapi/User_team/my_team_details";

    /**
     * order_detail is a different path from order_info, declared higher up under the same
     * /shopapi/order/ segment.
     */
    public static final String orderDetailUrl = baseUrl + "/shopapi/order/order_detail";
    /**
     * create_order under buy and create_order under exchange_goods on the next line share a last
     * segment but not a path.
     */
    public static final String createOrderUrl = baseUrl + "/shopapi/buy/create_order";
    public static final String exchangeCreateOrderUrl = baseUrl + "/shopapi/exchange_goods/create_order";

    //金额管理
    public static final String payPointsUrl = baseUrl + "/shopapi/Account/getPayPoints";
    /**
     * Ends in "?", so the query string is appended directly to it.
     */
    public static final String accountDetailUrl = baseUrl + "/shopapi/Account/getAccountDetail?";
    public static final String valuecardLogUrl = baseUrl + "/shopapi/Valuecard/getValuecardlog";
    /**
     * getWithdrawLog uses the capitalised Account segment, while cancelWithdraw on the next line
     * uses lower-case account.
     */
    public static final String withdrawLogUrl = baseUrl + "/shopapi/Account/getWithdrawLog";
    public static final String  cancelWithdrawUrl = baseUrl + "/shopapi/account/cancelWithdraw";


    /**
     * The rebate and rebate-order paths both sit under /shopapi/User_three_rebate/.
     */
    public static final String userRebateUrl = baseUrl + "/shopapi/User_three_rebate/user_rebate";

    public static final String userRebateOrderUrl = baseUrl + "/shopapi/User_three_rebate/user_rebate_order";

    /**
     * Shares /shopapi/exchange_goods/ with exchangeCreateOrderUrl; exchangeGoodsListUrl and
     * exchangeGoodsDetailUrl use Exchange_goods instead.
     */
    public static final String exchangeBuyUrl = baseUrl + "/shopapi/exchange_goods/buy";

    //聊天室
    public static final String chatUrl = baseUrl + "/shopapi/chat/get_chat_url";

    //商城支付方式
    public static final String enablePaymentUrl = baseUrl + "/shopapi/payment/get_enable_payment";

    //礼包相关
    //赠品页面
    public static final String giftInfoUrl = baseUrl + "/shopapi/User_vip_gift/gift_info";

    //购买赠品页面
    public static final String giftBuyUrl = baseUrl + "/shopapi/User_vip_gift/gift_buy";

    //购买赠品
    public static final String giftPurchaseUrl = baseUrl + "/shopapi/User_vip_gift/gift_purchase";

    //拼团列表
    public static final String pintuanListUrl = baseUrl + "/shopapi/pintuan/pintuan_list";

    //拼团详情页面
    public static final String pintuanInfoUrl = baseUrl + "/shopapi/pintuan/pintuan_info";

    //选择的商品详情
    public static final String pintuanGoodsDescUrl = baseUrl + "/shopapi/pintuan/pintuan_goods_desc";

    //我的拼团
    public static final String userPintuanListUrl = baseUrl + "/shopapi/User_pintuan/pintuan_list";

    //团队列表
    public static final String teamListUrl = baseUrl + "/shopapi/pintuan/team_list";

    //拼团切换地址
    public static final String pintuanChangeAddressUrl = baseUrl + "/shopapi/pintuan/pintuan_change_address";

    //拼团购买
    public static final String pintuanBuyUrl = baseUrl +"/shopapi/pintuan/pintuan_buy";

    //拼团确认下单
    public static final String pintuanConfirmUrl = baseUrl +"/shopapi/pintuan/pintuan_confirm";

    //拼团分享;
    public static final String userPintuanShareUrl = baseUrl + "/shopapi/User_pintuan/share";

    //拼团拼团详情
    public static final String userPintuanInfoUrl = baseUrl + "/shopapi/User_pintuan/info";

    //参加拼团
    public static final String joinTeamUrl = baseUrl +"/shopapi/pintuan/join_team";

    //活动栏目
    public static final String topicGoodsListUrl = baseUrl +"/shopapi/topic/topic_goods_list";

    /**
     * The user_team segment here is lower-case, while myTeamUrl and the other team URLs use
     * User_team. The last segment is sent exactly as spelled, so changing any character changes
     * the request path.
     */
    public static final String userGradersUrl = baseUrl +"/shopapi/user_team/user_grders";

    //绑定会员
    public static final String bindingUrl = baseUrl +"/shopapi/user/binding";

    //网站所有用户添加权限
    public static final String setUrisdictionUrl = baseUrl +"/shopapi/index.php/User_team/set_urisdiction";

    //修改用户权限
    public static final String endowGradeUrl = baseUrl +"/shopapi/index.php/User_team/endow_grade";

    //赋予返利
    public static final String operationRebateUrl = baseUrl +"/shopapi/index.php/user_team/Operation_rebate";

    //搜索
    public static final String goodsSearchUrl = baseUrl +"/shopapi/Goods_category/search";

    //签到
    public static final String signInUrl = baseUrl +"/shopapi/account/sign_in";

    //采货商城确认下单
    public static final String confirmPurchaseOrderUrl = baseUrl +"/shopapi/Buy/confirm_purchase_order";

    //采货商城生成订单
    public static final String createPurchaseOrderUrl = baseUrl +"/shopapi/Buy/create_purchase_order";
}
