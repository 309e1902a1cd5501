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

public interface NewVersionApi {

    // 隐私数据
    @GET("shopapi/user/getPrivacyData")
    Observable<Response<PrivacyDTO>> getPrivacyPolicy();

    // 检测用户是否为VIP
    @GET("/shopapi/user/user_grade_verification")
    Observable<Response<VipCheck>> getVipCheck(@Query("key") String key);

    // 首页推荐数据
    @GET("/shopapi/home/First/index")
    Observable<Response<HomeData>> getHomeData(@Query("key") String key,
                                               @Query("longitude") String longitude, @Query("latitude") String latitude);

    // app分类
    @GET("/shopapi/classify/classify/get_category")
    Observable<Response<List<ShopClassify>>> getCategory(@Query("key") String key);

    // 分类下商家
    @GET("/shopapi/classify/classify/get_cat_supplier_list")
    Observable<Response<List<ShopDTO>>> getCatSupplierList(@Query("key") String key,
                                                           @Query("str_id") String id,
                                                           @Query("per_page") String perPage,
                                                           @Query("cur_page") String page,
                                                           @Query("longitude") String longitude,
                                                           @Query("latitude") String latitude);

    // 商家列表(按分类)
    @GET("/shopapi/classify/classify/get_cat_supplier_list")
    Observable<Response<List<ShopDTO>>> getShopList(@Query("key") String key,
                                                    @Query("str_id") String typeId,
                                                    @Query("per_page") String perPage,
                                                    @Query("cur_page") String page,
                                                    @Query("longitude") String longitude,
                                                    @Query("latitude") String latitude);

    // 发现商品分类
    @GET("/shopapi/find/find/goods_category")
    Observable<Response<List<FindClassifyDTO>>> getFindClassify(@Query("key") String key);

    // 分类获取商品列表
    @GET("/shopapi/find/find/get_cat_goods_list")
    Observable<Response<List<GoodsDTO>>> getCategoryGoods(@Query("key") String key, @Query("cat_id") String catId,
                                                          @Query("per_page") String perPage, @Query("cur_page") String curPage);

    // 获取商铺商品
    @GET("/shopapi/supplier/get_supplier_goods_list")
    Observable<Response<List<GoodsDTO>>> getShopGoods(@Query("key") String key, @Query("supplier_id") String supplierId,
                                                      @Query("per_page") String perPage, @Query("cur_page") String curPage);

    // 搜索记录
    @GET("/shopapi/home/search/get_search_record")
    Observable<Response<SearchHotDTO>> getSearchHot(@Query("key") String key);

    // 搜索筛选条件
    @GET("/shopapi/home/search/get_search_condition")
    Observable<Response<SearchFilterDTO>> getSearchFilter(@Query("key") String key);

    // 查询列表(商铺列表)
    @GET("/shopapi/home/search/get_search_list")
    Observable<Response<List<ShopDTO>>> searchShops(@Query("key") String key, @Query("keyword") String keyword,
                                                    @Query("distance_id") String nearbyId, @Query("id") String smartId,
                                                    @Query("per_page") String perPage, @Query("cur_page") String page,
                                                    @Query("longitude") String longitude, @Query("latitude") String latitude);

    // 获取商铺信息
    @GET("/shopapi/supplier/get_supplier_mess")
    Observable<Response<ShopInfoDTO>> getShopInfo(@Query("key") String key, @Query("supplier_id") String supplierId,
                                                  @Query("longitude") String longitude, @Query("latitude") String latitude);

    // 收藏
    @GET("/shopapi/Collect/{path}")
    Observable<Response<Object>> collectSupplier(@Path("path") String path, @Query("key") String key, @Query("supplier_id") String shopId);

    // 新用户中心
    @POST("/shopapi/user/user_center_new")
    Observable<Response<MineUserCenterBean>> getUserCenter(@QueryMap Map<String, String> map);
}
