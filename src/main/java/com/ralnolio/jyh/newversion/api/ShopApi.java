package com.ralnolio.jyh.newversion.api;

import com.ralnolio.jyh.newall.network.entity.Response;
import com.ralnolio.jyh.newversion.api.bean.VipCheck;
import com.ralnolio.jyh.newversion.classify.bean.ShopClassify;
import com.ralnolio.jyh.newversion.find.bean.FindClassifyDTO;
import com.ralnolio.jyh.newversion.find.bean.GoodsDTO;
import com.ralnolio.jyh.newversion.home.bean.HomeData;
import com.ralnolio.jyh.newversion.home.bean.ShopDTO;
import com.ralnolio.jyh.newversion.mine.bean.MineUserCenterBean;
import com.ralnolio.jyh.newversion.search.bean.SearchFilterDTO;
import com.ralnolio.jyh.newversion.search.bean.SearchHotDTO;
import com.ralnolio.jyh.newversion.shop.bean.ShopInfoDTO;
import com.ralnolio.jyh.newversion.user.bean.PrivacyDTO;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ShopApi {

    //收藏
    @GET("/shopapi/Collect/{path}")
    Observable<Response<Object>> getCollect(@Path("path") String path, @Query("key") String key, @Query("supplier_id") String shopId);

    //搜索筛选条件
    @GET("/shopapi/home/search/get_search_condition")
    Observable<Response<SearchFilterDTO>> getSearchCondition(@Query("key") String key);

    //搜索记录
    @GET("/shopapi/home/search/get_search_record")
    Observable<Response<SearchHotDTO>> getSearchRecord(@Query("key") String key);

    //发现商品分类
    @GET("/shopapi/find/find/goods_category")
    Observable<Response<List<FindClassifyDTO>>> getGoodsCategory(@Query("key") String key);

    // 检测用户是否为VIP
    @GET("/shopapi/user/user_grade_verification")
    Observable<Response<VipCheck>> getVipVerification(@Query("key") String key);

    /**
     * 隐私数据
     *
     * @return 隐私数据
     */
    @GET("shopapi/user/getPrivacyData")
    Observable<Response<PrivacyDTO>> getPrivacyData();

    /**
     * 查询列表(商铺列表/品牌列表)
     *
     * @param key        用户key
     * @param keyword    搜索关键字
     * @param id         分类id
     * @param distanceId 距离id
     * @param perPage    每页条数
     * @param page       第几页
     * @param longitude  经度
     * @param latitude   纬度
     * @return 商铺列表
     */
    @GET("/shopapi/home/search/get_search_list")
    Observable<Response<List<ShopDTO>>> getSearchList(@Query("key") String key, @Query("keyword") String keyword,
                                                      @Query("id") String id, @Query("distance_id") String distanceId,
                                                      @Query("per_page") String perPage, @Query("cur_page") String page,
                                                      @Query("longitude") String longitude, @Query("latitude") String latitude);

    /**
     * 首页推荐数据
     *
     * @param key       key
     * @param longitude 经度
     * @param latitude  纬度
     * @return 推荐页数据
     */
    @GET("/shopapi/home/First/index")
    Observable<Response<HomeData>> getHomeData(@Query("key") String key,
                                               @Query("longitude") String longitude, @Query("latitude") String latitude
    );

    /**
     * 分类下商家
     *
     * @param key       用户key
     * @param id        分类id
     * @param perPage   每页条数
     * @param page      第几页
     * @param longitude 经度
     * @param latitude  纬度
     * @return 商家列表
     */
    @GET("/shopapi/classify/classify/get_cat_supplier_list")
    Observable<Response<List<ShopDTO>>> getCatSupplierList(@Query("key") String key,
                                                           @Query("str_id") String id,
                                                           @Query("per_page") String perPage,
                                                           @Query("cur_page") String page,
                                                           @Query("longitude") String longitude,
                                                           @Query("latitude") String latitude);

    /**
     * app分类
     *
     * @param key 用户key
     * @return 分类列表
     */
    @GET("/shopapi/classify/classify/get_category")
    Observable<Response<List<ShopClassify>>> getCategory(@Query("key") String key);

    //分类获取商品列表
    @GET("/shopapi/find/find/get_cat_goods_list")
    Observable<Response<List<GoodsDTO>>> getCatGoods(@Query("key") String key, @Query("cat_id") String catId, @Query("per_page") String perPage, @Query("cur_page") String curPage);

    /**
     * 获取商铺商品
     *
     * @param key        key
     * @param supplierId 商铺id
     * @param per_page   每页条数
     * @param cur_page   第几页
     * @return 商铺商品
     */
    @GET("/shopapi/supplier/get_supplier_goods_list")
    Observable<Response<List<GoodsDTO>>> getSupplierGoods(@Query("key") String key, @Query("supplier_id") String supplierId, @Query("per_page") String per_page, @Query("cur_page") String cur_page);

    /**
     * 获取商铺信息
     *
     * @param key        用户key
     * @param supplierId 商铺ID
     * @param longitude  经度
     * @param latitude   纬度
     * @return 商铺信息
     */
    @GET("/shopapi/supplier/get_supplier_mess")
    Observable<Response<ShopInfoDTO>> getSupplierInfo(@Query("key") String key, @Query("supplier_id") String supplierId,
                                                      @Query("longitude") String longitude, @Query("latitude") String latitude);

    /**
     * 新用户中心
     *
     * @param map 请求参数
     * @return 用户中心
     */
    @POST("/shopapi/user/user_center_new")
    Observable<Response<MineUserCenterBean>> getUserCenter(@QueryMap Map<String, String> map);
}
