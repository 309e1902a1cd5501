/*
 * Declares the shop server's HTTP endpoints for Retrofit, and ApiClient.getShopApi builds the
 * implementation, so Gson parses each reply into the Response wrapper and it is emitted through an
 * RxJava2 Observable. GET methods carry their arguments as URL query parameters. FormUrlEncoded
 * POSTs send them as form fields, either one @Field each or a HashMap through @FieldMap. Many
 * paths are declared twice under different method names with identical parameters, so both names
 * produce the same request.
 */
package com.ralnolio.jyh.newall.network;

import com.ralnolio.jyh.http.Bean.Money;
import com.ralnolio.jyh.http.Bean.OrderConfirm;
import com.ralnolio.jyh.http.Bean.WithdrawDetailBean;
import com.ralnolio.jyh.http.Bean.WithdrawInfo;
import com.ralnolio.jyh.http.newBean.TeamBaseBean;
import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.newall.network.entity.ShareInfoBean;
import com.ralnolio.jyh.newall.network.entity.response.attr.AttributeGallery;
import com.ralnolio.jyh.newall.network.entity.response.GoodsAttrBean;
import com.ralnolio.jyh.newall.network.entity.response.GoodsInfo;
import com.ralnolio.jyh.newall.network.entity.response.GoodsShare;
import com.ralnolio.jyh.newall.network.entity.response.HomeIndexBean;
import com.ralnolio.jyh.newall.network.entity.response.LogIdBean;
import com.ralnolio.jyh.newall.network.entity.response.MineShare;
import com.ralnolio.jyh.newall.network.entity.response.NewUserAwardsBean;
import com.ralnolio.jyh.newall.network.entity.response.NewUserAwardsListBean;
import com.ralnolio.jyh.newall.network.entity.response.PayChannelBean;
import com.ralnolio.jyh.newall.network.entity.response.PaymentListBean;
import com.ralnolio.jyh.newall.network.entity.response.RecommendGoodsBean;
import com.ralnolio.jyh.newall.network.entity.response.RedirectBean;
import com.ralnolio.jyh.newall.network.entity.response.SalesListBean;
import com.ralnolio.jyh.newall.network.entity.response.ShopBrandBean;
import com.ralnolio.jyh.newall.network.entity.response.SupplierBondBean;
import com.ralnolio.jyh.newall.network.entity.response.SupplierWalletBean;
import com.ralnolio.jyh.newall.network.entity.response.group.GoodsGroupInfo;
import com.ralnolio.jyh.newall.network.entity.response.group.GroupTeamList;
import com.ralnolio.jyh.newall.network.entity.response.wallet.BankInfoBean;
import com.ralnolio.jyh.newall.network.entity.response.wallet.MiaoCoinExchangeBean;
import com.ralnolio.jyh.newall.network.entity.response.wallet.ScoreBean;
import com.ralnolio.jyh.newall.network.entity.response.wallet.ShowWxBean;
import com.ralnolio.jyh.newall.network.entity.response.wallet.WithdrawAccountListBean;
import com.ralnolio.jyh.newall.network.entity.response.wallet.WithdrawMoneyBean;
import com.ralnolio.jyh.newall.network.entity.response.comment.CommentInfo;
import com.ralnolio.jyh.newall.network.entity.response.comment.CommentListData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints, each returning an Observable of Response. Paths begin with "/", so they resolve from
 * the host root of ApiUrls.baseUrl, and any path part of baseUrl is dropped.
 */
public interface ShopApi {

  /**
   * Both arguments go into the query string; for example, page 2 with key k requests
   * /shopapi/first/indexTwo?cur_page=2&key=k, and a null key is left out.
   */
  @GET("/shopapi/first/indexTwo")
  Observable<Response<RecommendGoodsBean>> getHomeTwo(@Query("cur_page") int cur_page,
                                             @Query("key") String key);

  /**
   * Every map entry becomes a form field named by its key, with the value's string form; a null
   * key or value makes Retrofit throw before sending. The raw Response carries no typed payload.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/new_addAccountLog")
  Observable<Response> addAccountLog(@FieldMap HashMap<String, Object> paramsMap);

  /**
   * Takes no arguments, so every call sends the same GET request.
   */
  @GET("/shopapi/first/indexThree")
  Observable<Response<ShopBrandBean>> getHomeThree();

  /**
   * Sends key, log_id and pay_code as query parameters; payRecharge declares the same request.
   */
  @GET("/shopapi/payment/pay")
  Observable<Response<PayChannelBean>> payOrderChannel(@Query("key") String key,
                                              @Query("log_id") String logId,
                                              @Query("pay_code") String payCode);

  /**
   * A parameterless GET; getPaymentList maps to this same path and type.
   */
  @GET("/shopapi/payment/get_enable_payment")
  Observable<Response<PaymentListBean>> getEnablePayments();

  /**
   * The key and the page number are sent as query parameters; getSupplierWallet is the same
   * request under another name.
   */
  @GET("/shopapi/user_shop/shop_detail_info")
  Observable<Response<SupplierWalletBean>> getSupplierDetail(@Query("key") String key,
                                                    @Query("cur_page") int curPage);

  /**
   * The order and cur_page form fields are posted in the body, with the int page sent as decimal
   * text, so 3 becomes cur_page=3.
   */
  @FormUrlEncoded
  @POST("/shopapi/presley_bang/get_user_data")
  Observable<Response<SalesListBean>> getSalesList(
          @Field("order") String order,
          @Field("cur_page") int page);

  /**
   * Map entries become the form body; getMiaoCoinExchangeList posts to the same path with the same
   * result type.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/exchange_upgrade")
  Observable<Response<MiaoCoinExchangeBean>> getMiaoCoinExchangeView(@FieldMap HashMap<String, Object> params);

  /**
   * Posts the map as form fields and expects a ScoreBean payload; getScoreList is equivalent.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/getPayPoints")
  Observable<Response<ScoreBean>> getAccountMiaoMoneyLogDetail(@FieldMap HashMap<String, Object> paramsMap);

  /**
   * The id goes in the query string; getRedirect sends the identical request.
   */
  @GET("/shopapi/first/home_banner_info")
  Observable<Response<RedirectBean>> getHomeBanner(@Query("id") String id);

  /**
   * Posts only the key form field and expects the result as a NewUserAwardsBean.
   */
  @FormUrlEncoded
  @POST("/shopapi/first/new_register_bones")
  Observable<Response<NewUserAwardsBean>> getNewUserGifts(@Field("key") String key);

  /**
   * The userId argument is sent under the form field name t_id, alongside key; getWithdrawDetail
   * posts the same two fields to this path.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/user_account_info")
  Observable<Response<WithdrawDetailBean>> getUserAccountInfo(
          @Field("key") String key,
          @Field("t_id") String userId
  );

  /**
   * Expects a NewUserAwardsListBean payload, the same as getNewUserAwards, which also posts to
   * this path.
   */
  @FormUrlEncoded
  @POST("/shopapi/first/Preferential")
  Observable<Response<NewUserAwardsListBean>> getCoupons(@Field("key") String key);

  /**
   * The payload is typed as a List, so the reply's payload must be a JSON array for Gson to parse
   * it.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/user_account_withdrawal")
  Observable<Response<List<WithdrawAccountListBean>>> getWithdrawAccountList(@Field("key") String key);

  /**
   * The parameter named key is posted as the account_money field, not as key.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/get_account_money")
  Observable<Response<WithdrawMoneyBean>> getWithdrawMoney(@Field("account_money") String key);

  /**
   * Posts the bank argument as the bank field and expects a BankInfoBean.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/bank_belonging")
  Observable<Response<BankInfoBean>> getBankInfo(@Field("bank") String bank);

  /**
   * A parameterless GET, so no key or page is attached.
   */
  @GET("/shopapi/presley_bang/share_presley")
  Observable<Response<ShareInfoBean>> getPresleyShareInfo();

  /**
   * Posts only the key field; the team data comes back as a TeamBaseBean.
   */
  @FormUrlEncoded
  @POST("/shopapi/user_team/my_team_new")
  Observable<Response<TeamBaseBean>> getTeamList(@Field("key") String key);

  /**
   * A form post built from a map, with an untyped reply; upgradeVip posts to the same path.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/insert_exchange_user_grade")
  Observable<Response> insertExchangeUser(@FieldMap HashMap<String, Object> params);

  /**
   * Same form-map shape as insertExchangeUser but on the upgrade path; exchangeMiaoCoin posts to
   * this path too.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/insert_exchange_upgrade")
  Observable<Response> insertExchangeUpgrade(@FieldMap HashMap<String, Object> params);

  /**
   * The withdrawsId argument is sent as the t_id field together with key.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/cancelWithdraw")
  Observable<Response> cancelWithdraw(@Field("key") String key,
                             @Field("t_id") String withdrawsId);

  /**
   * A form-map post with an untyped reply; applyWithdraw targets this same path.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/account_withdrawal_add")
  Observable<Response> addWithdraw(@FieldMap HashMap<String, Object> params);

  /**
   * The path segment is lowercase goods, unlike the Goods paths below; Retrofit sends it exactly
   * as written.
   */
  @GET("/shopapi/goods/share_goods")
  Observable<Response<GoodsShare>> getGoodsShare(@Query("key") String key, @Query("goods_id") String goodsId);

  //获取店铺供货信息
  @FormUrlEncoded
  @POST("/shopapi/user_shop/shop_info")
  Observable<Response<SupplierBondBean>> getSupplierBondInfo(@Field("key") String key);

  // 获取用户分享注册二维码
  @GET("/shopapi/user/share_register")
  Observable<Response<MineShare>> getUserShareRegister(@Query("key") String key);

  //支付供货资金
  @FormUrlEncoded
  @POST("/shopapi/user_shop/supplier_bond_insert")
  Observable<Response> payBond(@Field("key") String key,
                      @Field("password") String password,
                      @Field("supplier_id") String supplierId,
                      @Field("supplier_bond") String supplierBond);

  /**
   * Posts supplier_bond and payment with key and expects a LogIdBean; rechargeCoin sends the same
   * fields to the same path, with its amount as supplier_bond.
   */
  @FormUrlEncoded
  @POST("/shopapi/user_money_log/creat_order")
  Observable<Response<LogIdBean>> createOrder(@Field("key") String key,
                                     @Field("supplier_bond") String supplier_bond,
                                     @Field("payment") String payment);
  //用户余额流水详情
  @FormUrlEncoded
  @POST("/shopapi/account/getAccountDetail")
  Observable<Response<Money>> getAccountDetail(@FieldMap HashMap<String, Object> map);

  /**
   * A POST whose key and district go in the form body; getHomeIndex is the identical call.
   */
  @FormUrlEncoded
  @POST("/shopapi/first/indexOne")
  Observable<Response<HomeIndexBean>> getHomeOne(@Field("key") String key,
                                        @Field("district") String district);

  /**
   * The capital G in Goods is kept in the request path, and key and goods_id are sent in the query
   * string.
   */
  @GET("/shopapi/Goods/goodsinfo_new")
  Observable<Response<GoodsInfo>> getGoodsDetails(
          @Query("key") String key,
          @Query("goods_id") String goodsId);

  /**
   * typeId is a String while curPage is an int, so type 1 on page 2 yields type_id=1&cur_page=2;
   * getGoodsComments is equivalent.
   */
  @GET("/shopapi/Goods/goods_comment")
  Observable<Response<CommentInfo>> getGoodsComment(@Query("goods_id") String goodsId,
                                           @Query("type_id") String typeId,
                                           @Query("cur_page") int curPage);

  /**
   * Sends four form fields: the token argument is posted under the name key, and num as decimal
   * text. addToCart sends the same body.
   */
  @FormUrlEncoded
  @POST("/shopapi/Cart/cart_add")
  Observable<Response> addCart(@Field("goods_id") String goodsId,
                      @Field("attrvalue_id") String attrValueIds,
                      @Field("key") String token,
                      @Field("num") int num
  );

  //普通商品下单确认页面
  @FormUrlEncoded
  @POST("/shopapi/Buy/confirm_purchase_order")
  Observable<Response<OrderConfirm>> confirmPurchaseOrder(@Field("goods_id") String goodsId,
                                                 @Field("attrvalue_id") String attrValueIds,
                                                 @Field("key") String token,
                                                 @Field("num") int num
  );

  //团购商品下单确认页面
  @FormUrlEncoded
  @POST("/shopapi/pintuan/pintuan_confirm")
  Observable<Response<OrderConfirm>> confirmGroupInfo(@Field("group_id") String goodsId,
                                             @Field("attrvalue_id") String attrValueIds,
                                             @Field("key") String token,
                                             @Field("team_id") String teamId
  );
  //团购商品信息
  @GET("/shopapi/Pintuan/pintuan_info_new")
  Observable<Response<GoodsGroupInfo>> getGroupGoodsInfo(
          @Query("key") String key,
          @Query("group_id") String goodsId);
  // 获取分销升级费用
  @FormUrlEncoded
  @POST("/shopapi/account/exchange_user_grade")
  Observable<Response<String>> getShareReward(@FieldMap HashMap<String, Object> paramsMap);

  /**
   * A GET that carries key, goods_id and the integer type in the query string; collectGoods
   * repeats it.
   */
  @GET("/shopapi/Collect/goodsCollect")
  Observable<Response> collectionGoods(@Query("key") String key,
                              @Query("goods_id") String goodsId,
                              @Query("type") int type);

  /**
   * A paged list where cur_page and per_page are both ints, so 1 and 10 give
   * cur_page=1&per_page=10; getGroupTeams is the same.
   */
  @GET("/shopapi/pintuan/team_list")
  Observable<Response<GroupTeamList>> getGroupTeamList(@Query("group_id") String groupId,
                                              @Query("cur_page") int page,
                                              @Query("per_page") int perPage);

  /**
   * Retrofit URL-encodes the goods_attr string before appending it, because the encoded flag
   * defaults to false; getAttrGallery is the same request.
   */
  @GET("/shopapi/Goods/attrprice")
  Observable<Response<AttributeGallery>> getAttributeGallery(
          @Query("goods_id") String id,
          @Query("goods_attr") String goods_attr);

  /**
   * A parameterless GET returning a ShowWxBean; showWxAccount uses the same path.
   */
  @GET("/shopapi/account/return_weixin_account")
  Observable<Response<ShowWxBean>> showWx();

  /**
   * The payload is typed as an ArrayList, so the reply's payload must be a JSON array;
   * getGoodsParameters is equivalent.
   */
  @GET("/shopapi/Goods/goods_param")
  Observable<Response<ArrayList<GoodsAttrBean>>> getGoodsParams(@Query("goods_id") String id);

  /**
   * Sends only the goods_id query parameter; getCommentConditions requests this same path.
   */
  @GET("/shopapi/Goods/goods_comment_type")
  Observable<Response<CommentListData>> getGoodsCommentTypes(@Query("goods_id") String id);

  /**
   * A form-map post with an untyped reply; deleteWithdrawAccount also posts to this path.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/delete_account_withdrawal")
  Observable<Response> deleteWithdraw(@FieldMap HashMap<String, Object> map);

  /**
   * Posts key and the int page as form fields rather than as a query string.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/withdrawView")
  Observable<Response<WithdrawInfo>> getWithdrawInfo(
          @Field("key") String key,
          @Field("cur_page") int page);

  // The methods below are the names the screens call; each uses the endpoint of the
  // same-purpose method above.

  @GET("/shopapi/Pintuan/pintuan_info_new")
  Observable<Response<GoodsGroupInfo>> getGoodsGroupInfo(@Query("key") String key,
                                                         @Query("group_id") String groupId);

  /**
   * Same path and query parameters as collectionGoods, so either name produces an identical
   * request.
   */
  @GET("/shopapi/Collect/goodsCollect")
  Observable<Response> collectGoods(@Query("key") String key,
                                    @Query("goods_id") String goodsId,
                                    @Query("type") int type);

  /**
   * groupId is posted as group_id and token as key, matching confirmGroupInfo field for field.
   */
  @FormUrlEncoded
  @POST("/shopapi/pintuan/pintuan_confirm")
  Observable<Response<OrderConfirm>> confirmGroupOrder(@Field("group_id") String groupId,
                                                       @Field("attrvalue_id") String attrValueIds,
                                                       @Field("key") String token,
                                                       @Field("team_id") String teamId);

  /**
   * Sends the same form body as addCart: goods_id, attrvalue_id, key taken from token, and num.
   */
  @FormUrlEncoded
  @POST("/shopapi/Cart/cart_add")
  Observable<Response> addToCart(@Field("goods_id") String goodsId,
                                 @Field("attrvalue_id") String attrValueIds,
                                 @Field("key") String token,
                                 @Field("num") int num);

  /**
   * Same request as getGoodsParams, with the same ArrayList payload.
   */
  @GET("/shopapi/Goods/goods_param")
  Observable<Response<ArrayList<GoodsAttrBean>>> getGoodsParameters(@Query("goods_id") String id);

  /**
   * Mirrors getAttributeGallery; goodsAttr is sent under the name goods_attr.
   */
  @GET("/shopapi/Goods/attrprice")
  Observable<Response<AttributeGallery>> getAttrGallery(@Query("goods_id") String id,
                                                        @Query("goods_attr") String goodsAttr);

  /**
   * Same paged request as getGroupTeamList; both ints are sent as given, so 0 goes out as
   * cur_page=0.
   */
  @GET("/shopapi/pintuan/team_list")
  Observable<Response<GroupTeamList>> getGroupTeams(@Query("group_id") String groupId,
                                                    @Query("cur_page") int page,
                                                    @Query("per_page") int perPage);

  /**
   * Sends the same goods_id query as getGoodsCommentTypes and expects CommentListData.
   */
  @GET("/shopapi/Goods/goods_comment_type")
  Observable<Response<CommentListData>> getCommentConditions(@Query("goods_id") String id);

  /**
   * Same request as getGoodsComment; a null typeId drops type_id from the URL, while cur_page is
   * always sent because an int cannot be null.
   */
  @GET("/shopapi/Goods/goods_comment")
  Observable<Response<CommentInfo>> getGoodsComments(@Query("goods_id") String goodsId,
                                                     @Query("type_id") String typeId,
                                                     @Query("cur_page") int curPage);

  /**
   * Same form body and path as getHomeOne; a null district is left out of the form body.
   */
  @FormUrlEncoded
  @POST("/shopapi/first/indexOne")
  Observable<Response<HomeIndexBean>> getHomeIndex(@Field("key") String key,
                                                   @Field("district") String district);

  /**
   * Same query as getHomeTwo, with the page given first and the key second.
   */
  @GET("/shopapi/first/indexTwo")
  Observable<Response<RecommendGoodsBean>> getRecommendGoods(@Query("cur_page") int curPage,
                                                             @Query("key") String key);

  /**
   * Same parameterless GET as getHomeThree.
   */
  @GET("/shopapi/first/indexThree")
  Observable<Response<ShopBrandBean>> getShopBrand();

  /**
   * Same id query as getHomeBanner, returning a RedirectBean.
   */
  @GET("/shopapi/first/home_banner_info")
  Observable<Response<RedirectBean>> getRedirect(@Query("id") String id);

  /**
   * Posts key to the same path as getCoupons and gets a NewUserAwardsListBean back.
   */
  @FormUrlEncoded
  @POST("/shopapi/first/Preferential")
  Observable<Response<NewUserAwardsListBean>> getNewUserAwards(@Field("key") String key);

  /**
   * Same query as getUserShareRegister, returning MineShare.
   */
  @GET("/shopapi/user/share_register")
  Observable<Response<MineShare>> getMineShare(@Query("key") String key);

  /**
   * Same parameterless GET as getEnablePayments.
   */
  @GET("/shopapi/payment/get_enable_payment")
  Observable<Response<PaymentListBean>> getPaymentList();

  /**
   * The money argument is posted as supplier_bond, as in createOrder, which uses this same path.
   */
  @FormUrlEncoded
  @POST("/shopapi/user_money_log/creat_order")
  Observable<Response<LogIdBean>> rechargeCoin(@Field("key") String key,
                                               @Field("supplier_bond") String money,
                                               @Field("payment") String payment);

  /**
   * Same query parameters as payOrderChannel: key, log_id and pay_code.
   */
  @GET("/shopapi/payment/pay")
  Observable<Response<PayChannelBean>> payRecharge(@Query("key") String key,
                                                   @Query("log_id") String logId,
                                                   @Query("pay_code") String payCode);

  /**
   * Posts the key field to the same path as getSupplierBondInfo.
   */
  @FormUrlEncoded
  @POST("/shopapi/user_shop/shop_info")
  Observable<Response<SupplierBondBean>> getSupplierBond(@Field("key") String key);

  /**
   * Same key and page query as getSupplierDetail.
   */
  @GET("/shopapi/user_shop/shop_detail_info")
  Observable<Response<SupplierWalletBean>> getSupplierWallet(@Query("key") String key,
                                                             @Query("cur_page") int curPage);

  /**
   * Posts the same four form fields as payBond to the supplier_bond_insert path.
   */
  @FormUrlEncoded
  @POST("/shopapi/user_shop/supplier_bond_insert")
  Observable<Response> rechargeBalance(@Field("key") String key,
                                       @Field("password") String password,
                                       @Field("supplier_id") String supplierId,
                                       @Field("supplier_bond") String supplierBond);

  /**
   * Same form-map post as getAccountMiaoMoneyLogDetail.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/getPayPoints")
  Observable<Response<ScoreBean>> getScoreList(@FieldMap HashMap<String, Object> params);

  /**
   * Same form-map post as getMiaoCoinExchangeView.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/exchange_upgrade")
  Observable<Response<MiaoCoinExchangeBean>> getMiaoCoinExchangeList(@FieldMap HashMap<String, Object> params);

  /**
   * Same form-map post as insertExchangeUpgrade, with an untyped reply.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/insert_exchange_upgrade")
  Observable<Response> exchangeMiaoCoin(@FieldMap HashMap<String, Object> params);

  /**
   * As in getShareReward, the payload is typed as a String.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/exchange_user_grade")
  Observable<Response<String>> getUpgradeDesc(@FieldMap HashMap<String, Object> params);

  /**
   * Same form-map post as insertExchangeUser.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/insert_exchange_user_grade")
  Observable<Response> upgradeVip(@FieldMap HashMap<String, Object> params);

  /**
   * Same form-map post as getAccountDetail, expecting a Money payload.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/getAccountDetail")
  Observable<Response<Money>> getWalletRecords(@FieldMap HashMap<String, Object> params);

  /**
   * Same form-map post as addWithdraw.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/account_withdrawal_add")
  Observable<Response> applyWithdraw(@FieldMap HashMap<String, Object> params);

  /**
   * withdrawId is sent as t_id, the same field that getUserAccountInfo fills from its userId
   * argument.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/user_account_info")
  Observable<Response<WithdrawDetailBean>> getWithdrawDetail(@Field("key") String key,
                                                             @Field("t_id") String withdrawId);

  /**
   * Same form-map post as deleteWithdraw.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/delete_account_withdrawal")
  Observable<Response> deleteWithdrawAccount(@FieldMap HashMap<String, Object> params);

  /**
   * Posts to the same path as addAccountLog, so the map supplies all the form fields.
   */
  @FormUrlEncoded
  @POST("/shopapi/account/new_addAccountLog")
  Observable<Response> saveWithdrawAccount(@FieldMap HashMap<String, Object> params);

  /**
   * Same parameterless GET as showWx.
   */
  @GET("/shopapi/account/return_weixin_account")
  Observable<Response<ShowWxBean>> showWxAccount();
}
