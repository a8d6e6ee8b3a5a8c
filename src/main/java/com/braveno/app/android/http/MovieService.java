/*
 * Declares the HTTP API that the Android client calls, as one Retrofit service interface whose
 * methods each map one Java call to one request. The endpoints cover account login and sign-up,
 * mall browsing and carts, residential property services, orders and after-sale, bills and
 * payments. Callers pass the Authorization header value on every call that needs it. Most
 * endpoints come in pairs for the logged-in and logged-out cases, which differ in path or in the
 * extra header. Responses arrive wrapped in HttpResult3, HttpResult5 or ResultResponse, except the
 * token and order-placing calls, which return their bean directly. Several paths are bound more
 * than once with different result types, so each caller must pick the method whose type matches
 * the payload it expects.
 */
package com.braveno.app.android.http;

import com.braveno.app.android.entity.BusinessBean;
import com.braveno.app.android.entity.CreateOrderRequest;
import com.braveno.app.android.entity.GoodsSkuInfo;
import com.braveno.app.android.entity.HomePageBroadcastResponse;
import com.braveno.app.android.entity.findNearShopBean;
import com.braveno.app.android.entity.findNearShopResponse;
import com.braveno.app.android.entityM.AccountInformationResponse;
import com.braveno.app.android.entityM.AdDetailsResponse;
import com.braveno.app.android.entityM.AddressFirstRespnse;
import com.braveno.app.android.entityM.AddressListResponse;
import com.braveno.app.android.entityM.AdvertisementResponse;
import com.braveno.app.android.entityM.AfterSaleRequest;
import com.braveno.app.android.entityM.AfterSaleTypeResponse;
import com.braveno.app.android.entityM.AliPayResponse;
import com.braveno.app.android.entityM.ApplyAfterSaleDetailsResponse;
import com.braveno.app.android.entityM.BacklogResponse;
import com.braveno.app.android.entityM.BasicsResponse;
import com.braveno.app.android.entityM.BillDetailBean;
import com.braveno.app.android.entityM.BillDetailBean2;
import com.braveno.app.android.entityM.BrandInfoBean;
import com.braveno.app.android.entityM.BrandResponse;
import com.braveno.app.android.entityM.CarBean;
import com.braveno.app.android.entityM.CartRequest;
import com.braveno.app.android.entityM.CategoryBean;
import com.braveno.app.android.entityM.CategoryClassifyBean;
import com.braveno.app.android.entityM.CategoryClassifyBean2;
import com.braveno.app.android.entityM.City;
import com.braveno.app.android.entityM.CityBean;
import com.braveno.app.android.entityM.CityResponse;
import com.braveno.app.android.entityM.CollResponse;
import com.braveno.app.android.entityM.Comment2Request;
import com.braveno.app.android.entityM.Community2;
import com.braveno.app.android.entityM.CommunityBean;
import com.braveno.app.android.entityM.CommunityInfoBean;
import com.braveno.app.android.entityM.CommunityResponse;
import com.braveno.app.android.entityM.CustomerDetailsResponse;
import com.braveno.app.android.entityM.DeclareDetailsOurResponse;
import com.braveno.app.android.entityM.DeliverInfoBean;
import com.braveno.app.android.entityM.EvaluateBean;
import com.braveno.app.android.entityM.EvaluateResponse;
import com.braveno.app.android.entityM.ExpressBean;
import com.braveno.app.android.entityM.FreightBean;
import com.braveno.app.android.entityM.GoodsActivityResponse;
import com.braveno.app.android.entityM.HMAddressListResponse;
import com.braveno.app.android.entityM.HMBillsResponse;
import com.braveno.app.android.entityM.HMCurrencyRechargeResponse;
import com.braveno.app.android.entityM.HomeImageResponse;
import com.braveno.app.android.entityM.HomeRecommendationResponse;
import com.braveno.app.android.entityM.HotSearchResponse;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.entityM.HungryDetails;
import com.braveno.app.android.entityM.IndexActivityResponse;
import com.braveno.app.android.entityM.LabelResponse;
import com.braveno.app.android.entityM.LifeServiceBean;
import com.braveno.app.android.entityM.ListGoodsResponse;
import com.braveno.app.android.entityM.LoginResponse;
import com.braveno.app.android.entityM.LogisticsCompanyList;
import com.braveno.app.android.entityM.LogisticsResponse;
import com.braveno.app.android.entityM.MallTypeResponse;
import com.braveno.app.android.entityM.MallsListResponse;
import com.braveno.app.android.entityM.MemberFamilyBean;
import com.braveno.app.android.entityM.MemberFamilyResponse;
import com.braveno.app.android.entityM.MicroAddAddressRequest;
import com.braveno.app.android.entityM.MicroApplyListResponse;
import com.braveno.app.android.entityM.MicroGoodsDetailsResponse;
import com.braveno.app.android.entityM.MicroGoodsListResponse;
import com.braveno.app.android.entityM.MicroOrderListResponse;
import com.braveno.app.android.entityM.MicroResponse;
import com.braveno.app.android.entityM.MicroShopResponse;
import com.braveno.app.android.entityM.MineInformation;
import com.braveno.app.android.entityM.MyApplyAfterSaleResponse;
import com.braveno.app.android.entityM.MyDeclareResponse;
import com.braveno.app.android.entityM.MyFollowGoodsResponse;
import com.braveno.app.android.entityM.MyFollowShopResponse;
import com.braveno.app.android.entityM.NewCartDataBean;
import com.braveno.app.android.entityM.NoticeListBeanResponse;
import com.braveno.app.android.entityM.OpeningCitiesBean;
import com.braveno.app.android.entityM.OrderDetailResponse;
import com.braveno.app.android.entityM.OrderDetailsResponse;
import com.braveno.app.android.entityM.OrderHungryRequest;
import com.braveno.app.android.entityM.OrderInfoResponse;
import com.braveno.app.android.entityM.OrderListResponse;
import com.braveno.app.android.entityM.OrderRequest;
import com.braveno.app.android.entityM.PayABCResponse;
import com.braveno.app.android.entityM.PayABC_Response;
import com.braveno.app.android.entityM.PayInfo;
import com.braveno.app.android.entityM.PayModeBean;
import com.braveno.app.android.entityM.PayResponse;
import com.braveno.app.android.entityM.PaymentRecordBean;
import com.braveno.app.android.entityM.PaymentRecordBean2;
import com.braveno.app.android.entityM.PrePayMoneyBean;
import com.braveno.app.android.entityM.PrePaymentBean;
import com.braveno.app.android.entityM.ProPaymentRequest;
import com.braveno.app.android.entityM.ProductDetailResponse;
import com.braveno.app.android.entityM.PromotionBean;
import com.braveno.app.android.entityM.PromotionOuterResponse;
import com.braveno.app.android.entityM.PromotionResponseIndex;
import com.braveno.app.android.entityM.PromotionTimeResponse;
import com.braveno.app.android.entityM.PuCodeResponse;
import com.braveno.app.android.entityM.RecommendedCategory;
import com.braveno.app.android.entityM.RecommendedCategoryResponse;
import com.braveno.app.android.entityM.RecommendedProductsResponse;
import com.braveno.app.android.entityM.RedSpotBean;
import com.braveno.app.android.entityM.RefundInitiateRequest;
import com.braveno.app.android.entityM.RefundResponse;
import com.braveno.app.android.entityM.RequestFreight;
import com.braveno.app.android.entityM.RzonDetailBean;
import com.braveno.app.android.entityM.SeckillResponse;
import com.braveno.app.android.entityM.SelfMentionBean;
import com.braveno.app.android.entityM.SellerAddressResponse;
import com.braveno.app.android.entityM.ShopDetailResponse;
import com.braveno.app.android.entityM.ShopListGoodsResponse;
import com.braveno.app.android.entityM.SpeciaInfoResponse;
import com.braveno.app.android.entityM.StoreAddress;
import com.braveno.app.android.entityM.UpBillListResponse;
import com.braveno.app.android.entityM.UpLoadFileResponse;
import com.braveno.app.android.entityM.UpLoadImageBean;
import com.braveno.app.android.entityM.UserInfo;
import com.braveno.app.android.entityM.YShengPayBean;
import com.braveno.app.android.entityM.followResponse;
import com.braveno.app.android.entityM.loginBean;
import com.braveno.app.android.entityM.referenceBean;
import com.braveno.app.android.leRuanBean.BillBean;
import com.braveno.app.android.leRuanBean.DeclareDetails;
import com.braveno.app.android.leRuanBean.HouseBeanl;
import com.braveno.app.android.leRuanBean.MyDeclareNewResponsel;
import com.braveno.app.android.leRuanBean.MyDeclareResponsel;
import com.braveno.app.android.leRuanBean.PaymentRecordBeanl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang.ObjectUtils;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

import rx.Observable;

public interface MovieService {

    @FormUrlEncoded
    @POST("/oauth/token")
    Observable<LoginResponse> login(@Field("username") String username, @Field("password") String password
            , @Field("grant_type") String grant_type, @Field("scope") String scope
            , @Header("Authorization") String Authorization);

    @POST("/oauth/token")
    Observable<LoginResponse> login(@Body HashMap<String, String> params
            , @Header("Authorization") String Authorization);

    //注册
    @POST("/api/permission/fuser/v1/register")
    Observable<HttpResult3<loginBean>> register(@Body HashMap<String, String> body);

    //登录页面发送验证码请求 参数：手机号（String）
    @GET("/api/permission/sms/sendSingInLogin/{phone}")
    Observable<HttpResult3> sendPhoneNumberByLoginVerification(@Path("phone") String phone);

    //登录页面验证码登录请求
    @POST("/api/permission/fuser/register/login")
    Observable<HttpResult3<loginBean>> sendSingInLogin(@Body HashMap<String, String> body);

    // 注册页面手机号点击发送验证码
    @GET("/api/permission/sms/sendVerifyCodeForRegister/{phoneNumber}")
    Observable<HttpResult3> sendPhoneNumberByRegister(@Path("phoneNumber") String phoneNumber);

    //微信授权及登录 参数：code（String）
    @GET("/api/permission/fuser/wechat/login/{code}")
    Observable<HttpResult3<loginBean>> weChatAuthentication(@Path("code") String code);

    //绑定手机
    @POST("/api/permission/fuser/wechat/bind")
    Observable<HttpResult3<loginBean>> bindingPhoneNext(@Body HashMap<String, String> body);

    //    获取商城id
    @POST("/api/mall/malls")
    Observable<HttpResult3<MallsListResponse>> getMallsListInfo(@Body HashMap<String, Object> body);

    //    首页Г新的组件类型
    @POST("/api/mall/service-module")
    Observable<HttpResult3<MallTypeResponse>> getUserProfileInfo();

    //    选择商城 参数：mallId（int）
    @GET("/api/mall/fMall/{mallId}")
    Observable<HttpResult5<City>> getChoiceCity(@Header("Authorization") String authorization,
                                                @Path("mallId") int mallId);

    //  混合购物 获取搜索热词
    @POST("/api/mall/hotSearch")
    Observable<HttpResult3<HotSearchResponse>> getHotSearchInfo(@Body HashMap<String, String> body);

    //1.首页(未登录状态)顶部广告样式 参数：mallId（int）、modularId（String）
    @POST("/api/mall/fAdvertisement")
    Observable<HttpResult3<AdvertisementResponse>> getAdvertisementInfo(@Body HashMap<String, Object> body);


    //1.首页顶部广告样式 参数：mallId（int）、modularId（String）
    @POST("/api/mall/fAdvertisement")
    Observable<HttpResult3<AdvertisementResponse>> getAdvertisementInfo(@Header("Authorization") String authorization,
                                                                        @Body HashMap<String, Object> body);

    //2.首页获取商品列表【优品推荐】（sku列表）导航栏第一组件 参数：mallId（int）、page（int）、size（int）
    @POST("/api/mall/fproducts")
    Observable<HttpResult3<ListGoodsResponse>> getlistgoodsInfoM(@Header("Authorization") String authorization,
                                                                 @Body HashMap<String, Object> body);

    //2.首页获取商品列表【优品推荐】（sku列表）导航栏第一组件 参数：mallId（int）、page（int）、size（int）
    @POST("/api/mall/fproducts")
    Observable<HttpResult3<ListGoodsResponse>> getlistgoodsInfoM(@Body HashMap<String, Object> body);

    //3.优品推荐（未登录状态）
    @POST("/api/mall/fproducts")
    Observable<HttpResult3<ListGoodsResponse>> getlistgoodsRecommendInfoM(@Body HashMap<String, Object> body);


    //4.一级分类 参数：limit（int）、categoryId（int）
    @POST("/api/mall/FCategory")
    Observable<HttpResult3<RecommendedProductsResponse>> getFirstCategoryInfo(@Body HashMap<String, Object> body);

    //4.二三级分类 参数：categoryId（int）、limit（int）
    @POST("/api/mall/FCategorys")
    Observable<HttpResult3<RecommendedProductsResponse>> getSecondThreeCategoryInfo(@Body HashMap<String, Object> body);

    //5.品牌馆
    @GET("/api/mall/brand-detail/{brandId}")
    Observable<HttpResult3<BrandInfoBean>> getBrandInfoInfoNext(@Path("brandId") String brandId);

    //5.品牌馆响应
    @POST("/api/mall/fBrands")
    Observable<HttpResult3<BrandResponse>> getBrandListInfo(@Body HashMap<String, Object> body);

    //9.服务超市（未登录状态）
    @POST("/api/mall/fproductSec-Android")
    Observable<HttpResult3<ProductDetailResponse>> getNoProductDetailInfo(@Body HashMap<String, Object> body);

    //9.服务超市（登录状态）
    @POST("/api/mall/fproduct-Android")
    Observable<HttpResult3<ProductDetailResponse>> getYesProductDetailInfo(@Header("Authorization") String authorization,
                                                                           @Body HashMap<String, Object> body);

    //根据商品SKU获取商品详情及抢购轮信息（商品详情）
    @POST("/api/mall/fProduct-sku-Android")
    Observable<HttpResult3<ProductDetailResponse>> getSkuProductDetailInfo(@Header("Authorization") String authorization,
                                                                           @Body HashMap<String, Object> body);

    //商品详情页关注商品列表
    @POST("/api/mall/myConcernProduct")
    Observable<HttpResult3<MyFollowGoodsResponse>> getFollowGoodListInfo(@Header("Authorization") String authorization,
                                                                         @Body HashMap<String, Object> body);

    //添加关注商品
    @POST("/api/mall/concernProduct")
    Observable<HttpResult3> getFollowCartInfo(@Header("Authorization") String authorization,
                                              @Body HashMap<String, Object> body);

    //取消关注商品
    @HTTP(path = "/api/mall/concernProduct", method = "DELETE", hasBody = true)
    Observable<HttpResult3> getCancelFollowCartInfo(@Header("Authorization") String authorization,
                                                    @Body HashMap<String, Object> body);

    //关注店铺列表
    @POST("/api/mall/shop")
    Observable<HttpResult3<MyFollowShopResponse>> getFollowShopListInfo(@Header("Authorization") String authorization,
                                                                        @Body HashMap<String, Object> body);

    //商品详情页添加关注店铺
    @POST("/api/mall/concernShop")
    Observable<HttpResult3> getFollowShopInfo(@Header("Authorization") String authorization,
                                              @Body HashMap<String, Object> body);

    //商品详情页取消关注店铺
    @HTTP(path = "/api/mall/concernShop", method = "DELETE", hasBody = true)
    Observable<HttpResult3> getCancelFollowShopInfo(@Header("Authorization") String authorization,
                                                    @Body HashMap<String, Object> body);

    //10.服务超市（未登录）
    @POST("/api/mall/fSupplierSec")
    Observable<HttpResult3<ShopDetailResponse>> getNoSupplierInfo(@Body HashMap<String, Object> body);

    //10.服务超市（登录）
    @POST("/api/mall/fSupplier")
    Observable<HttpResult3<ShopDetailResponse>> getYesSupplierInfo(@Header("Authorization") String authorization,
                                                                   @Body HashMap<String, Object> body);

    //服务超市中店铺所有商品sku列表
    @POST("/api/mall/concernShopProduct")
    Observable<HttpResult3<ShopListGoodsResponse>> getShopAllGoodsInfo(@Body HashMap<String, Object> body);

    //查询商家地址
    @GET("/api/mall/rpc/supplier/{supplierId}")
    Observable<HttpResult3<SellerAddressResponse>> getSellerAddressInfo(@Header("Authorization") String authorization,
                                                                        @Path("supplierId") String supplierId);

    //服务超市购物车加减（未登录状态）
    @POST("/api/mall/shopping-cart")
    Observable<HttpResult3> getCartGoodsNoInfo(@Body HashMap<String, String> body);

    //服务超市（登录状态）
    @POST("/api/mall/shopping-cart/loggedin")
    Observable<HttpResult3> getCartGoodsYesInfo(@Header("Authorization") String authorization,
                                                @Body HashMap<String, String> body);

    //服务超市购物车展示（未登录状态）
    @POST("/api/mall/get/shopping-cart")
    Observable<HttpResult5<NewCartDataBean>> getNewCartNoListInfo(@Body HashMap<String, String> body);

    //服务超市公购物车展示（登录状态）
    @POST("/api/mall/get/shopping-cart/loggedin")
    Observable<HttpResult5<NewCartDataBean>> getNewCartYesListInfo(@Header("Authorization") String authorization,
                                                                   @Body HashMap<String, String> body);

    //服务超市购物车删除（未登录状态）
    @POST("/api/mall/shopping-cart/delete")
    Observable<HttpResult3> deleteNewNoCartInfo(@Body HashMap<String, Object> body);

    //服务超市购物车删除（登录状态）
    @POST("/api/mall/shopping-cart/auth/delete")
    Observable<HttpResult3> deleteNewYesCartInfo(@Header("Authorization") String authorization,
                                                 @Body HashMap<String, Object> body);

    //服务超市修改购物车sku数量
    @PUT("/api/mall/shopping-cart")
    Observable<HttpResult3> EditQuantityNewNoCartInfo(@Body HashMap<String, Object> body);

    //服务超市修改购物车sku数量
    @PUT("/api/mall/shopping-cart/loggedin")
    Observable<HttpResult3> EditQuantityNewYesCartInfo(@Header("Authorization") String authorization,
                                                       @Body HashMap<String, Object> body);

    //生活超市购物车删除（未登录状态）
    @POST("/api/nearbyMall/shopping-cart/delete")
    Observable<HttpResult3> deleteHungryNoCartInfo(@Body HashMap<String, Object> body);

    //生活超市购物车删除（登录状态）
    @POST("/api/nearbyMall/shopping-cart/auth/delete")
    Observable<HttpResult3> deleteHungryYesCartInfo(@Header("Authorization") String authorization,
                                                    @Body HashMap<String, Object> body);

    //11.10_获取所有的地址接口（城市获取）
    @GET("/api/mall/fArea")
    Observable<HttpResult5<City>> getAllCity(@Header("Authorization") String authorization);

    //11.10_获取所有的地址接口（城市获取）
    @GET("/api/mall/areas/{pId}")
    Observable<HttpResult5<CityResponse>> getAllCityLinkage(@Header("Authorization") String authorization, @Path("pId") int pId);

    //历史浏览记录
    @POST("/api/mall/feedback")
    Observable<HttpResult3<ListGoodsResponse>> getMyTracksListInfo(@Header("Authorization") String authorization,
                                                                   @Body HashMap<String, Object> body);

    //12.添加浏览记录
    @GET("/api/mall/feedback/{productId}")
    Observable<HttpResult3<MyFollowGoodsResponse>> getAddTracksListInfo(@Header("Authorization") String authorization,
                                                                        @Path("productId") int productId);

    //12.我的物业 获取所有片区网络请求
    @GET("/api/property/residential-zone/zone/city")
    Observable<HttpResult5<CityBean>> getAllCityProperty(@Header("Authorization") String authorization);

    //12.1.我的物业
    // 参数：name（String）：片区名称 city（String）:城市名 lat（double）：经度 lng（float）纬度
    @POST("/api/property/residential-zone/query")
    Observable<HttpResult5<CommunityResponse>> getCityCommunityList(@Header("Authorization") String authorization,
                                                                    @Body HashMap<String, Object> body);

    //12.1.我的物业_获取用户已绑定小区列表
    @POST("/api/property/house/v1/check")
    Observable<HttpResult5<HouseBean>> getAllHouseListInfo(@Header("Authorization") String authorization,
                                                           @Body HashMap<String, Object> body);

    //12.2.我的物业_小区列表 片区选择
    @POST("/api/property/residential-zone/city/zone")
    Observable<HttpResult5<Community2>> getCityZone(@Header("Authorization") String authorization,
                                                    @Body HashMap<String, Object> body);

    //12.2.我的物业 获取小区列表
    // 参数：name（String）：片区名称 city（String）:城市名 lat（double）：经度 lng（float）纬度
    @POST("/api/property/residential-zone/query")
    Observable<HttpResult5<CommunityBean>> getCommunityList(@Body HashMap<String, String> body);

    //12.2.1物业首页_获取用户已绑定小区列表
    @POST("/api/property/house/v1/check")
    Observable<HttpResult5<HouseBean>> getHouseListInfo(@Header("Authorization") String authorization,
                                                        @Body HashMap<String, Object> body);

    //12.2.2.获取我的车位
    @GET("/api/property/parking_place/my")
    Observable<HttpResult5<CarBean>> getMyParkingLotInfo(@Header("Authorization") String authorization);

    //12.2.6.添加车位
    @POST("/api/property/parking_place/car")
    Observable<HttpResult3> getAddCarInfo(@Header("Authorization") String authorization,
                                          @Body HashMap<String, Object> body);
    //12.2.6.编辑车位
    @PUT("/api/property/parking_place/car")
    Observable<HttpResult3> geEditCarInfo(@Header("Authorization") String authorization,
                                          @Body HashMap<String, Object> body);

    //12.2.7.删除车位信息
    @DELETE("/api/property/parking_place/{parkingId}/car")
    Observable<HttpResult3> getDeleteCarInfo(@Header("Authorization") String authorization,
                                             @Path("parkingId") int parkingId);

    //12.3.获取小区详情
    @GET("/api/property/residential-zone/detail/{residentialId}")
    Observable<HttpResult3<RzonDetailBean>> getRzoneDetailInfo(@Header("Authorization") String authorization,
                                                               @Path("residentialId") String residentialId);

    //12.3.1.获取住户列表信息
    @GET("/api/property/inhabitant/query/{houseId}")
    Observable<HttpResult3<MemberFamilyResponse>> getMemberFamilyListInfo(@Header("Authorization") String authorization,
                                                                          @Path("houseId") String houseId);

    //12.3.2.住户添加
    @POST("/api/property/inhabitant/save")
    Observable<HttpResult3> getAddMemberFamilyInfo(@Header("Authorization") String authorization,
                                                   @Body MemberFamilyBean body);

    //12.3.3.编辑住户
    @PUT("/api/property/inhabitant/edit")
    Observable<HttpResult3> getEditMemberFamilyInfo(@Header("Authorization") String authorization,
                                                    @Body MemberFamilyBean body);

    //12.3.4.删除住户
    @DELETE("/api/property/inhabitant/move/{inhabitantId}")
    Observable<HttpResult3> getDeleteMemberFamilyInfo(@Header("Authorization") String authorization,
                                                      @Path("inhabitantId") String inhabitantId);

    //12.3.5.审批住户
    @POST("/api/property/check-owner/agree")
    Observable<HttpResult3> getAuditMemberFragment(@Header("Authorization") String authorization,
                                                   @Body HashMap<String, Object> body);

    //12.3.9.获取用户小区信息
    @POST("/api/property/house/v1/query")
    Observable<HttpResult3<CommunityInfoBean>> getCommunityInformation(@Header("Authorization") String authorization,
                                                                       @Body HashMap<String, Object> body);

    //添加房屋
    @POST("/api/property/check-owner/add")
    Observable<HttpResult3> getAddHouseInfo(@Header("Authorization") String authorization,
                                            @Body HouseBean body);

    //编辑房屋
    @POST("/api/property/check-owner/add")
    Observable<HttpResult3> getEditHouseInfo(@Header("Authorization") String authorization,
                                             @Body HouseBean body);


    //13.获取个人信息
    @GET("/api/property/inhabitant/get")
    Observable<HttpResult3<MineInformation>> getMinenformationNext(@Header("Authorization") String authorization);

    //14.待办事项标记已读
    @GET("/api/property/pending-list/look/{pendingListId}")
    Observable<HttpResult3> getReadingsOnNext(@Header("Authorization") String authorization,
                                              @Path("pendingListId") String pendingListId);

    //14.个人中心 红点接口
    @GET("/api/property/pending-list/query")
    Observable<HttpResult3<RedSpotBean>> BacklogRedDotOnNext(@Header("Authorization") String authorization);

    //待办事项列表
    @POST("/api/property/pending-list/page")
    Observable<HttpResult3<BacklogResponse>> getBacklogListInfo(@Header("Authorization") String authorization,
                                                                @Body HashMap<String, Object> body);

    //公告列表
    @POST("/api/property/news/page")
    Observable<HttpResult3<NoticeListBeanResponse>> getNewsPageListInfo(@Header("Authorization") String authorization,
                                                                        @Body HashMap<String, Object> body);

    //公告点赞
    @POST("/api/property/news/like/{newsId}")
    Observable<HttpResult3<NoticeListBeanResponse>> getNewsLikeInfo(@Header("Authorization") String authorization,
                                                                    @Path("newsId") int newsId);

    //公告取消点赞
    @POST("/api/property/news/unlike/{newsId}")
    Observable<HttpResult3<NoticeListBeanResponse>> getNewsUnLikeInfo(@Header("Authorization") String authorization,
                                                                      @Path("newsId") int newsId);

    //公告浏览
    @POST("/api/property/news/view/{newsId}")
    Observable<HttpResult3<NoticeListBeanResponse>> getNewsViewInfo(@Header("Authorization") String authorization,
                                                                    @Path("newsId") int newsId);

    //14.更换头像
    @POST("/api/permission/fuser/avatar")
    Observable<HttpResult3<Map<String, String>>> getHeadPortraitOnNext(@Header("Authorization") String authorization,
                                                                       @Body List<String> list);

    //15.修改用户名信息
    @PUT("/api/permission/fuser")
    Observable<HttpResult3<UserInfo>> getEditUserInfo(@Header("Authorization") String authorization,
                                                      @Body HashMap<String, String> body);
    //获取登录信息Token信息
    @GET("/api/auth/account")
    Observable<HttpResult3<UserInfo>> getUserInfo(@Header("Authorization") String authorization);

    //17.微信换绑，发送验证码
    @GET("/api/permission/sms/sendVerifyCodeForWechatRegister/{phoneNumber}")
    Observable<HttpResult3> sendVerifyBindingWeChat(@Path("phoneNumber") String phoneNumber);

    //找回密码，发送验证码
    @GET("/api/permission/sms/sendVerifyCodeForResetPassword/{phoneNumber}")
    Observable<HttpResult3> sendPhoneNumberByResetPassword(@Path("phoneNumber") String phoneNumber);

    //找回密码
    @POST("/api/permission/fuser/resetPassword")
    Observable<HttpResult3> resetPassword(@Body HashMap<String, String> body);

    //验证绑定房屋，发送验证码
    @GET("/api/permission/sms/sendAuthHouse/{phoneNumber}")
    Observable<HttpResult3> sendVerificationHouse(@Path("phoneNumber") String phoneNumber);

    //绑定房屋
    @POST("/api/property/userInhabitant/auth")
    Observable<HttpResult3> bindingHouse(@Header("Authorization") String authorization,
                                         @Body HashMap<String, Object> body);

    //收货地址列表数据
    @POST("/api/order/addresses")
    Observable<HttpResult5<HMAddressListResponse.ListBean>> getSatisfyAddressListInfo(@Header("Authorization") String authorization,
                                                                                      @Body HashMap<String, Object> body);

    //新增餐饮地址列表数据
    @POST("/api/order/addresses/page")
    Observable<HttpResult3<HMAddressListResponse>> getAddressListInfo(@Header("Authorization") String authorization,
                                                                      @Body HashMap<String, Object> body);

    //餐饮删除地址
    @DELETE("/api/order/address/{addressId}")
    Observable<HttpResult3> getDeleteAddressInfo(@Header("Authorization") String authorization,
                                                 @Path("addressId") String addressId);

    //餐饮确认修改地址
    @PUT("/api/order/address")
    Observable<HttpResult3> getEditAddressInfo(@Header("Authorization") String authorization,
                                               @Body HashMap<String, Object> body);

    //餐饮新增地址
    @POST("/api/order/address")
    Observable<HttpResult3> getAddAddressInfo(@Header("Authorization") String authorization,
                                              @Body HashMap<String, Object> body);

    //查询混币充值项目列表
    @GET("/api/order/hmcoin-items/recharge/{count}")
    Observable<HttpResult5<HMCurrencyRechargeResponse>> getHMRechargeProjectInfo(@Header("Authorization") String authorization,
                                                                                 @Path("count") int count);

    //充值混币选择充值方式接口
    @POST("/api/order/pay/recharge/{hmcoinItemId}")
    Observable<HttpResult3<String>> getHMRechargeRechargeInfo(@Header("Authorization") String authorization,
                                                              @Path("hmcoinItemId") Long hmcoinItemId);

    //商户支付方式列表（list） 商家或者消费者
    @POST("/api/order/merchantPayInfo/find/payType")
    Observable<HttpResult5<PayModeBean>> payModeListRequest(@Header("Authorization") String authorization,
                                                            @Body HashMap<String, String> body);

    //查询混币比例汇率
    @GET("/api/mall/fMall")
    Observable<HttpResult3<BasicsResponse>> GetHMCoinProportion(@Header("Authorization") String authorization);

    //根据商城Id查询混币比例汇率
    @GET("/api/mall/mall/{mallId}")
    Observable<HttpResult3<BasicsResponse>> refreshHMCoinProportion(@Header("Authorization") String authorization,
                                                                    @Path("mallId") int mallId);

    //查询混币账单中充值列表(hmcoin-items)
    @POST("/api/order/page/bills/hmcoin")
    Observable<HttpResult3<HMBillsResponse>> getHMBillInfo(@Header("Authorization") String authorization,
                                                           @Body HashMap<String, Object> body);


    //查询混币充值列表
    @POST("/api/order/card/recharge")
    Observable<HttpResult3<String>> getHMRechargeInfo(@Header("Authorization") String authorization,
                                                      @Body HashMap<String, Object> body);

    //查询订单包含的Sku
    @GET("/api/order/order/{orderId}")
    Observable<HttpResult3<OrderDetailResponse>> getOrderDetailInfo(@Header("Authorization") String authorization,
                                                                    @Path("orderId") String orderId);


    //删除商品评价sku上传文件
    @DELETE("/api/order/file/{fileId}")
    Observable<HttpResult3> deleteFile(@Header("Authorization") String authorization,
                                       @Path("fileId") long fileId);

    //上传文件
    @POST("/api/order/upload-file")
    Observable<HttpResult3<List<UpLoadImageBean>>> upLoad(@Header("Authorization") String authorization,
                                                          @Body RequestBody body);

    //上传文件
    @Multipart
    @POST("/api/order/upload-file")
    Observable<HttpResult3<List<UpLoadImageBean>>> upLoad2(@Header("Authorization") String authorization,
                                                           @PartMap Map<String, RequestBody> params,
                                                           @Part MultipartBody.Part file);

    //生活服务第三方应用列表
    @POST("/api/property/getThirdPartyApplication")
    Observable<HttpResult5<LifeServiceBean>> getLifeServiceInfo(@Body HashMap<String, String> body);

    //商品展示接口
    @POST("/api/mall/seckill/promotionList")
    Observable<HttpResult3<PromotionResponseIndex>> getPromotionNewInfo(@Body HashMap<String, Object> body);

    //发布评价
    @POST("/api/mall/ealuation")
    Observable<HttpResult3<LabelResponse>> SubmissionEvaluation(@Header("Authorization") String authorization,
                                                                @Body Comment2Request comment2Request);

    //退款退货评论申请
    @POST("/api/order/afterOrders")
    Observable<HttpResult3<String>> getSubmissionAfterSaleInfo(@Header("Authorization") String authorization,
                                                               @Body AfterSaleRequest afterSaleRequest);

    //订单列表页面列表数据
    @POST("/api/order/page/orders")
    Observable<HttpResult3<OrderListResponse>> getOrderListInfo(@Header("Authorization") String authorization,
                                                                @Body HashMap<String, String> body);

    //生活超市购物车加减（登录）
    @POST("/api/nearbyMall/editShopping-cart/loggedin")
    Observable<HttpResult3> getHungryCartYesInfo(@Header("Authorization") String authorization,
                                                 @Body HashMap<String, Object> body);

    //生活超市购物车加减（未登录）
    @POST("/api/nearbyMall/editShopping-cart")
    Observable<HttpResult3> getHungryCartNoInfo(@Body HashMap<String, Object> body);

    //生活超市购物车信息展示（登录）
    @POST("/api/nearbyMall/get/shopping-cart/loggedin")
    Observable<HttpResult5<NewCartDataBean>> getHungryCartYesListInfo(@Header("Authorization") String authorization,
                                                                      @Body HashMap<String, Object> body);

    //售后申请详情
    @GET("/api/order/afterOrders/{afterOrderId}")
    Observable<HttpResult3<ApplyAfterSaleDetailsResponse>> ApplyAfterSaleDetail(@Header("Authorization") String authorization,
                                                                                @Path("afterOrderId") String afterOrderId);

    //这个也是售后页面列表显示接口，只是筛选出售后的订单列表
    @POST("/api/order/afterOrders-list")
    Observable<HttpResult3<MyApplyAfterSaleResponse>> getAfterOrdersListInfo(@Header("Authorization") String authorization,
                                                                             @Body HashMap<String, Object> body);

    //生活超市地址去查询商品列表 type：1.最新品上面的展示商品接口
    @POST("/api/mall/promotionDate")
    Observable<HttpResult3<PromotionTimeResponse>> getPromotionTimeListInfo(@Body HashMap<String, Object> body);

    //生活超市地址去查询商品列表 type：1.时间段商品列表(相同时间不同品区)[1：今天2：明天]
    @POST("/api/mall/promotion-product")
    Observable<HttpResult3<PromotionResponseIndex>> getTimeSlotPromotionInfo(@Body HashMap<String, Object> body);

    //商品展示异常 修改接口
    @POST("/api/mall/promotionList")
    Observable<HttpResult3<PromotionOuterResponse>> getPromotionInfo(@Body HashMap<String, Object> body);

    //取消订单
    @PUT("/api/order/order-cancel/{orderId}")
    Observable<HttpResult3<AccountInformationResponse>> CancellationOrder(@Header("Authorization") String authorization,
                                                                          @Path("orderId") String orderId);

    //确认收货
    @PUT("/api/order/order-confirm/{orderId}")
    Observable<HttpResult3<AccountInformationResponse>> confirmationReceipt(@Header("Authorization") String authorization,
                                                                            @Path("orderId") String orderId);

    //确认支付
    @GET("/api/order/vaild-pay-password/{payPassword}")
    Observable<HttpResult3> VerificationPayPassWord(@Header("Authorization") String authorization,
                                                    @Path("payPassword") String payPassword);

    //获取账户信息
    @GET("/api/order/account")
    Observable<HttpResult3<AccountInformationResponse>> GetAuCoins(@Header("Authorization") String authorization);


    //设置支付密码（--加密）
    @POST("/api/order/pay-password")
    Observable<HttpResult3> setPayPassWord(@Header("Authorization") String authorization,
                                           @Body HashMap<String, String> body);

    //确认密码（--加密）
    @POST("/api/permission/account/resetssword--")
    Observable<HttpResult3> confirmPayPassWord(@Header("Authorization") String authorization,
                                               @Body HashMap<String, String> body);

    //获取售后类型数据
    @GET("/api/order/afterOrderType")
    Observable<HttpResult3<AfterSaleTypeResponse>> getAfterSaleTypeInfo();

    //混合商品去查询商品列表 sortType：1.商品评价 2.全部商品 3.销量 4.商品推荐
    @POST("/api/nearbyMall/findNearShop/page")
    Observable<HttpResult3<findNearShopResponse>> findNearShopPage(@Body HashMap<String, Object> body);

    //物业账单查询
    @POST("/api/property/property_bill/my/page")
    Observable<HttpResult3<PaymentRecordBean>> getPrePaymentRecordInfo(@Header("Authorization") String authorization,
                                                                       @Body HashMap<String, Object> body);

    //物业预缴费结算（--加密）
    @POST("/api/property/property_bill/prepayment/total_price")
    Observable<HttpResult3<PrePaymentBean>> getPrePayment(@Header("Authorization") String authorization,
                                                          @Body HashMap<String, Object> body);

    //物业账单查询详情
    @GET("/api/property/property_bill/detail/{billNumber}")
    Observable<HttpResult3<BillDetailBean>> billDetailInfo(@Header("Authorization") String auth,
                                                           @Path("billNumber") String billNumber);

    //获取餐饮订单支付
    @POST("/api/order/shopOrders")
    Observable<OrderInfoResponse> getPlaceHungryOrderInfo(@Header("Authorization") String authorization,
                                                          @Body OrderHungryRequest request);

    //商城下单
    @POST("/api/order/v1/orders")
    Observable<OrderInfoResponse> getPlaceOrderInfo(@Header("Authorization") String authorization,
                                                    @Body OrderRequest request);

    //商城下单（v2）
    @POST("/api/order/v2/orders")
    Observable<OrderInfoResponse> getPlaceOrderInfo2(@Header("Authorization") String authorization,
                                                     @Body OrderRequest request);

    //物业预缴费记录查询
    @POST("/api/property/property_bill/my/payed/page")
    Observable<HttpResult3<PaymentRecordBean2>> getPaymentRecord(@Header("Authorization") String authorization,
                                                                 @Body HashMap<String, Object> body);

    //1.提交物业预缴费申请  预缴费参考值排序，每一个元素的key都要不一样。value值应该为固定值value=0
    //2.订单提交待付款查询 卡片支付（充值物业功能） 接口是一样
    @POST("/api/property/property_bill/prepayment")
    Observable<HttpResult5<String>> submitPaymentInfo(@Header("Authorization") String authorization,
                                                      @Body ProPaymentRequest request);

    //物业预缴费结算（-加密）
    @POST("/api/property/property_bill/prepayment/price")
    Observable<HttpResult5<PrePayMoneyBean>> submitPaymentMoneyInfo(@Header("Authorization") String authorization,
                                                                    @Body ProPaymentRequest request);

    //查询欠费账单列表
    @POST("/api/property/LeRuan/noPayFee")
    Observable<HttpResult5<BillBean>> NoPayBillList(@Header("Authorization") String authorization,
                                                    @Body HashMap<String, String> body);


    //乐软 物业缴费支付宝支付
    @POST("/api/order/leRuan/pay")
    Observable<HttpResult3<String>> setLeRuanAliPayPay(@Header("Authorization") String authorization,
                                                       @Body HashMap<String, Object> hashMap);

    //乐软 物业缴费银盛支付宝支付
    @POST("/api/order/leRuan/pay")
    Observable<HttpResult3<YShengPayBean>> setLeRuanAliPayPay2(@Header("Authorization") String authorization,
                                                               @Body HashMap<String, Object> hashMap);

    //乐软 物业缴费微信支付
    @POST("/api/order/leRuan/pay")
    Observable<HttpResult3<PayResponse>> setLeRuanPay(@Header("Authorization") String authorization,
                                                      @Body HashMap<String, Object> hashMap);

    //  混合商品去查询商品列表 sortType：1.商品评价 2.全部商品 3.销量 4.商品推荐
    @POST("/api/nearbyMall/findNearShop")
    Observable<HttpResult5<findNearShopBean>> findNearShop(@Body HashMap<String, Object> body);

    //获取商品信息
    @GET("/api/nearbyMall/findShopProduct/{uniqueId}/{shopId}")
    Observable<HttpResult3<HungryDetails>> hungryDetailsNoRequest(@Path("uniqueId") String uniqueId,
                                                                  @Path("shopId") String shopId);

    //获取商品信息
    @GET("/api/nearbyMall/findShopProduct/loggind/{uniqueId}/{shopId}")
    Observable<HttpResult3<HungryDetails>> hungryDetailsYesRequest(@Header("Authorization") String authorization,
                                                                   @Path("uniqueId") String uniqueId,
                                                                   @Path("shopId") String shopId);

    //餐饮购物列表
    @POST("/api/nearbyMall/get/shopping-cart")
    Observable<HttpResult5<NewCartDataBean>> hungryListInfo (@Body HashMap<String, Object> body);

    //欢迎页获取版权信息 type：1.现是为欢迎页 2.为关于我们页面
    @POST("/api/mall/fAdvertisement-detail")
    Observable<HttpResult3<AdDetailsResponse>> getAdDetailsInfo(@Body HashMap<String, Object> body);

    // 获取社区首页滚动广播详情
    @Headers({"urlName:B2B"})
    @POST("/yswmg/index/banner")
    Observable<ResultResponse<HomePageBroadcastResponse>> homePageBroadcast(@Body HashMap<String, String> map);

    //获取地址列表
    @Headers({"urlName:B2B"})
    @POST("/yswmc/addr/list")
    Observable<ResultResponse<AddressListResponse>> addressList(@Body HashMap<String, Object> map);

    //获取社区首页结构
    @Headers({"urlName:B2B"})
    @POST("/yswmg/index/classify")
    Observable<ResultResponse<HomeRecommendationResponse>> homeClassify(@Body HashMap<String, String> map);

    //推荐分类
    @POST("/api/mall/FCategory-recommend")
    Observable<HttpResult3<RecommendedCategoryResponse>> getRecommendedCategoryInfo(@Body HashMap<String, String> body);

    //生活超市店铺类型
    @GET("/api/nearbyMall/findShopType")
    Observable<HttpResult5<RecommendedCategory>> getRecommendedCategory();

    //已开通城市列表
    @GET("/api/nearbyMall/findCityShop")
    Observable<HttpResult3<OpeningCitiesBean>> getOpeningCitiesList();

    //获取社区首页图表信息
    @Headers({"urlName:B2B"})
    @POST("/yswmg/index/grid")
    Observable<ResultResponse<HomeImageResponse>> homeImageList(@Body HashMap<String, Object> map);

    //获取社区首页商品信息
    @Headers({"urlName:B2B"})
    @POST("/yswmg/index/recommend")
    Observable<ResultResponse<HomeImageResponse>> getHomeRecommend(@Body HashMap<String, Object> map);

    //获取商店信息
    @Headers({"urlName:B2B"})
    @POST("/yswmc/store/stores")
    Observable<ResultResponse<BusinessBean>> storeInfo(@Body HashMap<String, Object> map);

    //获取sku分类信息
    @Headers({"urlName:B2B"})
    @POST("/yswmg/classify/appClassify")
    Observable<ResultResponse<CategoryClassifyBean>> findCategory(@Body HashMap<String, Object> map);

    //获取所有分类列表信息
    @Headers({"urlName:B2B"})
    @POST("/yswmg/classify/first")
    Observable<ResultResponse<CategoryClassifyBean2>> findCategoryFirst(@Body HashMap<String, Object> map);

    //加入购物车
    @Headers({"urlName:B2B"})
    @POST("/yswmg/cart/add")
    Observable<ResultResponse<CartRequest>> addCartGoodsInfo(@Header("Authorization") String authorization,
                                                             @Body HashMap<String, Object> map);

    //获取社区首页特卖信息
    @Headers({"urlName:B2B"})
    @POST("/yswmg/index/special")
    Observable<ResultResponse<PromotionBean>> getHomeSpecial(@Body HashMap<String, Object> map);

    //获取社区首页规格信息
    @Headers({"urlName:B2B"})
    @POST("/yswmg/index/specialInfo")
    Observable<ResultResponse<SpeciaInfoResponse>> getHomeSpecialInfo(@Body HashMap<String, Object> map);

    //获取有品队列
    @Headers({"urlName:B2B"})
    @POST("/yswmg/index/latelySeckill")
    Observable<ResultResponse<IndexActivityResponse>> getlatelySeckillInfo(@Body HashMap<String, Object> map);

    //获取秒杀信息
    @Headers({"urlName:B2B"})
    @POST("/yswmg/index/seckill")
    Observable<ResultResponse<SeckillResponse>> getSeckillResponse(@Body HashMap<String, Object> map);

    //获取首页秒杀信息
    @Headers({"urlName:B2B"})
    @POST("/yswmg/index/seckillIndex")
    Observable<ResultResponse<SeckillResponse>> getSeckillIndexResponse(@Body HashMap<String, Object> map);

    // 社区商品列表 根据指定条件获取sku数据列表
    @Headers({"urlName:B2B"})
    @POST("/yswmg/goods/search")
    Observable<ResultResponse<MicroGoodsListResponse>> searchGoodsList(@Body HashMap<String, Object> map);

    //获取商品一级列表数据
    @Headers({"urlName:B2B"})
    @POST("/yswmg/goods/byFristClassify")
    Observable<ResultResponse<MicroGoodsListResponse>> getGoodsByFristClassify(@Body HashMap<String, Object> map);

    //获取商品列表数据
    @Headers({"urlName:B2B"})
    @POST("/yswmg/goods/byClassify")
    Observable<ResultResponse<MicroGoodsListResponse>> getGoodsByClassify(@Body HashMap<String, Object> map);

    // 社区商品删除购物车
    @Headers({"urlName:B2B"})
    @POST("/yswmg/cart/delete")
    Observable<ResultResponse<ObjectUtils.Null>> deleteCartInfo(@Body HashMap<String, Object> map);

    // 创建订单
    @Headers({"urlName:B2B"})
    @POST("/yswmo/order/create")
    Observable<ResultResponse<MicroResponse>> createOrder(@Body CreateOrderRequest request);

    // 相证文件上传
    @Headers({"urlName:B2B"})
    @POST("/yswmu/upload/pic")
    Observable<ResultResponse<UpLoadFileResponse>> upLoad(@Body RequestBody file);

    // 社区商品详情接口
    @Headers({"urlName:B2B"})
    @POST("/yswmg/goods/info")
    Observable<ResultResponse<MicroGoodsDetailsResponse>> getGoodsDetails(@Body HashMap<String, Object> map);

    // 商品参数根据指定条件获取sku规格
    @Headers({"urlName:B2B"})
    @POST("/yswmg/goods/sku")
    Observable<ResultResponse<GoodsSkuInfo>> getGoodsSku(@Header("Authorization") String authorization,
                                                         @Body HashMap<String, Object> map);

    // 支付宝支付
    @Headers({"urlName:B2B"})
    @POST("/yswmp/alipay/app")
    Observable<ResultResponse<AliPayResponse>> aliPay(@Body HashMap<String, Object> map);

    // 微信支付api
    @Headers({"urlName:B2B"})
    @POST("/yswmp/wxpay/app")
    Observable<ResultResponse> wechatPay(@Body HashMap<String, Object> map);

    // 确认收货
    @Headers({"urlName:B2B"})
    @POST("/yswmo/order/receive")
    Observable<ResultResponse<ObjectUtils.Null>> confirmReceipt(@Header("Authorization") String authorization,
                                                                @Body HashMap<String, Object> map);

    // 产品详情
    @Headers({"urlName:B2B"})
    @POST("/yswmg/avy/info")
    Observable<ResultResponse<GoodsActivityResponse>> productDetailsActivity(@Header("Authorization") String authorization,
                                                                             @Body HashMap<String, Object> map);

    // 获取购物车信息
    @Headers({"urlName:B2B"})
    @POST("/yswmg/cart/list")
    Observable<ResultResponse<MicroShopResponse>> cartList(@Header("Authorization") String authorization,
                                                           @Body HashMap<String, Object> map);

    // 购物车商品数量修改
    @Headers({"urlName:B2B"})
    @POST("/yswmg/cart/count")
    Observable<ResultResponse<ObjectUtils.Null>> editCartInfoNum(@Body HashMap<String, Object> map);

    // 地址管理添加地址
    @Headers({"urlName:B2B"})
    @POST("/yswmc/addr/addTo")
    Observable<ResultResponse<ObjectUtils.Null>> addAddress(@Body MicroAddAddressRequest addAddressRequest);

    // 编辑地址
    @Headers({"urlName:B2B"})
    @POST("/yswmc/addr/updateTo")
    Observable<ResultResponse<ObjectUtils.Null>> editAddress(@Body MicroAddAddressRequest addAddressRequest);

    // 删除地址管理
    @Headers({"urlName:B2B"})
    @POST("/yswmc/addr/deleteTo")
    Observable<ResultResponse<ObjectUtils.Null>> deleteAddress(@Body HashMap<String, Object> map);

    // 查询地址详情
    @Headers({"urlName:B2B"})
    @POST("/yswmc/addr/info")
    Observable<ResultResponse<AddressFirstRespnse>> addressFirst(@Body HashMap<String, Object> map);

    //修改地址查找店铺信息
    @Headers({"urlName:B2B"})
    @POST("/yswmg/ssf/range")
    Observable<ResultResponse<AddressListResponse>> findStoreRange(@Body HashMap<String, Object> map);

    // 购物车客户信息
    @Headers({"urlName:B2B"})
    @POST("/yswmo/order/puCode")
    Observable<ResultResponse<PuCodeResponse>> puCode(@Body HashMap<String, Object> map);

    // 获取配送信息根据类型1+普通快递，2+同城配送，3自提
    @Headers({"urlName:B2B"})
    @POST("/yswmo/order/deliverInfo")
    Observable<ResultResponse> distributionInformation(@Body HashMap<String, Object> map);

    // 判断购物车店铺是否可以自提
    @Headers({"urlName:B2B"})
    @POST("/yswmg/ssf/isSelf")
    Observable<ResultResponse<StoreAddress>> FindStoreInfo(@Body HashMap<String, Object> map);

    // 订单列表
    @Headers({"urlName:B2B"})
    @POST("/yswmo/order/listCtm")
    Observable<ResultResponse<MicroOrderListResponse>> orderList(@Body HashMap<String, Object> map);

    // 获取订单详情信息
    @Headers({"urlName:B2B"})
    @POST("/yswmo/order/info")
    Observable<ResultResponse<OrderDetailsResponse>> orderDetails(@Body HashMap<String, Object> map);

    // 订单支付信息
    @Headers({"urlName:B2B"})
    @POST("/yswmo/order/payInfo")
    Observable<ResultResponse<PayInfo>> payInfo(@Body HashMap<String, Object> map);

    // 社区商品取消订单
    @Headers({"urlName:B2B"})
    @POST("/yswmo/order/cancel")
    Observable<ResultResponse<ObjectUtils.Null>> cancelOrder(@Header("Authorization") String authorization,
                                                             @Body HashMap<String, Object> map);

    /**
     * This binds the same deliverInfo path as distributionInformation but declares ResultResponse
     * with DeliverInfoBean, so the converter maps the reply's data into that bean.
     * distributionInformation leaves the reply untyped. The call sends no Authorization header, so
     * whatever identifies the order or the user must travel in the map body. The fixed urlName
     * header is added to the request just as on the other endpoints tagged with it.
     */
    @Headers({"urlName:B2B"})
    @POST("/yswmo/order/deliverInfo")
    Observable<ResultResponse<DeliverInfoBean>> DeliverInfo(@Body HashMap<String, Object> map);

    /**
     * This fetches the pickup details for an order as ResultResponse with SelfMentionBean. Unlike
     * DeliverInfo just above, it also sends the caller's Authorization value as a header next to
     * the map body. Like the other methods tagged with the fixed urlName header, it posts its map
     * through the body converter.
     */
    @Headers({"urlName:B2B"})
    @POST("/yswmo/order/pickupInfo")
    Observable<ResultResponse<SelfMentionBean>> OrderSelfMentionDetails(@Header("Authorization") String authorization,
                                                                        @Body HashMap<String, Object> map);

    //--------------------乐软商城---------------
    //物业申报维修
    @POST("/api/property/work-order/add")
    Observable<HttpResult3> repairNext(@Header("Authorization") String authorization,
                                       @Body HashMap<String, Object> body);

    //物业申报维修
    @POST("/api/property/work-order/my/page")
    Observable<HttpResult3<MyDeclareResponse>> repairPageNext(@Header("Authorization") String authorization,
                                                              @Body HashMap<String, Object> body);

    //物业申报维修类型
    @GET("/api/property/category/type/{categoryType}")
    Observable<HttpResult5<CategoryBean>> repairCategoryNext(@Header("Authorization") String authorization,
                                                             @Path("categoryType") String categoryType);

    //物业申报维修评价
    @POST("/api/property/work-order/staff")
    Observable<HttpResult3<MyDeclareResponse>> RepairEvaluationNext(@Header("Authorization") String authorization,
                                                                    @Body HashMap<String, Object> body);


    //物业申报维修评价
    @POST("/api/property/LeRuan/work/evaluate")
    Observable<HttpResult3<MyDeclareResponse>> RepairEvaluationLeRuanNext(@Header("Authorization") String authorization,
                                                                          @Body HashMap<String, Object> body);

    //物业申报维修录入乐软
    @POST("/api/property/LeRuan/createWorkBill")
    Observable<HttpResult3> leRuanRepairNext(@Header("Authorization") String authorization,
                                             @Body RequestBody body);

    //乐软新版申报记录
    @POST("/api/property/LeRuan/new/findWork")
    Observable<HttpResult3<MyDeclareNewResponsel>> leRuanNewRepairPageNext(@Header("Authorization") String authorization,
                                                                           @Body HashMap<String, Object> body);

    //物业申报维修录入乐软
    @POST("/api/property/LeRuan/new/createWork")
    Observable<HttpResult3> leRuanNewRepairNext(@Header("Authorization") String authorization,
                                                @Body HashMap<String, Object> body);

    //物业申报维修记录
    @POST("/api/property/LeRuan/findWorkList")
    Observable<HttpResult3<MyDeclareResponsel>> leRuanRepairPageNext(@Header("Authorization") String authorization,
                                                                     @Body HashMap<String, Object> body);

    //物业申报详情
    @GET("/api/property/work-order/details/{id}")
    Observable<HttpResult3<DeclareDetailsOurResponse>> declareDetailsOur(@Header("Authorization") String authorization,
                                                                         @Path("id") String id);

    //物业申报详情
    @GET("/api/property/LeRuan/findWorkDetail/{id}")
    Observable<HttpResult3<DeclareDetails>> declareDetails(@Header("Authorization") String authorization,
                                                           @Path("id") String id);

    //查询乐软缴费记录
    @POST("/api/property/LeRuan/payFee")
    Observable<HttpResult3<PaymentRecordBeanl>> leRuanPaymentRecord(@Header("Authorization") String authorization,
                                                                    @Body HashMap<String, Object> body);

    //录入本地系统
    @POST("/api/property/LeRuan/auth")
    Observable<HttpResult3> leRuanBinding(@Header("Authorization") String authorization,
                                          @Body HashMap<String, Object> body);

    //房屋查询
    @GET("/api/property/LeRuan/findMyHous")
    Observable<HttpResult5<HouseBeanl>> leRuanFindMyHouse(@Header("Authorization") String authorization);

    //房屋查询新版
    @GET("/api/property/LeRuan/new/findMyHous")
    Observable<HttpResult5<HouseBeanl>> mergeFindMyHouse(@Header("Authorization") String auth);

    //获取评价列表
    @POST("/api/mall/ealuation/page")
    Observable<HttpResult3<EvaluateResponse>> AcquisitionEvaluation(@Body HashMap<String, Object> body);

    //获取所有评分
    @POST("/api/mall/grage/query")
    Observable<HttpResult5<EvaluateBean>> getEvaluateLabel(@Body HashMap<String, Object> body);

    //获取商品评论标签
    @GET("/api/mall/grage-item/query/{commentCode}")
    Observable<HttpResult3<LabelResponse>> getCommentLabel(@Header("Authorization") String authorization,
                                                           @Path("commentCode") String commentCode);

    //提交生活超市评价
    @POST("/api/nearbyMall/ealuation")
    Observable<HttpResult3<LabelResponse>> SubmissionNearbyMallEvaluation(@Header("Authorization") String authorization,
                                                                          @Body Comment2Request comment2Request);

    //查询乐软欠费账单缴费结算
    @POST("/api/property/property_bill/reference")
    Observable<HttpResult3<referenceBean>> getPaymentInfo(@Header("Authorization") String authorization,
                                                          @Body HashMap<String, String> body);

    //查询缴费记录
    @POST("/api/property/property_bill/my/page")
    Observable<HttpResult3<UpBillListResponse>> pushBillInfo(@Header("Authorization") String authorization,
                                                             @Body HashMap<String, String> body);

    //查询缴费记录详情
    @POST("/api/property/property_bill/queryPaymentByOrderNumber")
    Observable<HttpResult5<BillDetailBean2>> recordDetailInfo2(@Header("Authorization") String authorization,
                                                               @Body HashMap<String, Object> body);

    //查询公益小调查信息
    @GET("/api/nearbyMall/questionnaire")
    Observable<HttpResult3<String>> questionnaireOnline();

    //查询欠费账单详情
    @GET("/api/property/property_bill/detail/{billNumber}")
    Observable<HttpResult3<BillDetailBean>> recordDetailInfo(@Header("Authorization") String authorization,
                                                             @Path("billNumber") String billNumber);

    //查询物业欠费账单详情---根据账单编码
    @GET("/api/property/property_bill/printBill/{billId}")
    Observable<HttpResult3<BillDetailBean2>> getInvoiceInfo(@Header("Authorization") String authorization,
                                                          @Path("billId") String billId);

    // 物流公司列表
    @GET("/api/order/express")
    Observable<HttpResult5<LogisticsCompanyList>> logisticsCompany (@Header("Authorization") String authorization);

    // 查询物流信息
    @POST("/api/order/express-info")
    Observable<HttpResult3<LogisticsResponse>> getLogisticsListInfo (@Header("Authorization") String authorization,
                                                                     @Body HashMap<String, Object> body);

    // 查询售后物流信息
    @POST("/api/order/afterOrders-express")
    Observable<HttpResult3<LogisticsResponse>> getAfterServiceLogisticsInfo(@Header("Authorization") String authorization,
                                                                            @Body HashMap<String, Object> body);

    // 查询是否支持快递配送
    @Headers({"urlName:B2B"})
    @POST("/yswmg/ecpt/notExpress")
    Observable<ResultResponse<ExpressBean>> getSupportExpressDelivery(@Body HashMap<String, Object> body);

    // 运费
    @Headers({"urlName:B2B"})
    @POST("/yswmg/ecpt/freight")
    Observable<ResultResponse<FreightBean>> requestFreight(@Body RequestFreight requestFreight);

    // 编辑收藏
    @Headers({"urlName:B2B"})
    @POST("/yswmg/coll/edit")
    Observable<ResultResponse<ObjectUtils.Null>> editCollection(@Header("Authorization") String authorization,
                                                                @Body HashMap<String, Object> body);

    // 收藏列表
    @Headers({"urlName:B2B"})
    @POST("/yswmg/coll/list")
    Observable<ResultResponse<CollResponse>> collectionList(@Header("Authorization") String authorization,
                                                            @Body HashMap<String, Object> body);

    // 查询收藏状态
    @Headers({"urlName:B2B"})
    @POST("/yswmg/coll/info")
    Observable<ResultResponse<followResponse>> queryCollection(@Header("Authorization") String authorization,
                                                               @Body HashMap<String, Object> body);

    // 申请退款
    @Headers({"urlName:B2B"})
    @POST("/yswmo/refund/gs")
    Observable<ResultResponse<RefundResponse>> refundGoodsState(@Body HashMap<String, Object> body);

    // 售后原因
    @Headers({"urlName:B2B"})
    @POST("/yswmo/refund/cause")
    Observable<ResultResponse<RefundResponse>> refundReason(@Body HashMap<String, Object> body);

    // 售后流程
    @Headers({"urlName:B2B"})
    @POST("/yswmo/refund/initiate")
    Observable<ResultResponse<ObjectUtils.Null>> refundInitiate(@Body RefundInitiateRequest request);

    // 售后列表
    @Headers({"urlName:B2B"})
    @POST("/yswmo/refund/list")
    Observable<ResultResponse<MicroApplyListResponse>> refundList(@Header("Authorization") String authorization,
                                                                  @Body HashMap<String, Object> body);

    // 售后详情
    @Headers({"urlName:B2B"})
    @POST("/yswmo/refund/info")
    Observable<ResultResponse<CustomerDetailsResponse>> refundInfo(@Header("Authorization") String authorization,
                                                                   @Body HashMap<String, Object> body);

    // 取消售后申请
    @Headers({"urlName:B2B"})
    @POST("/yswmo/refund/cancel")
    Observable<ResultResponse<ObjectUtils.Null>> cancelRefund(@Header("Authorization") String authorization,
                                                              @Body HashMap<String, Object> body);

    //获取支付信息
    @POST("/api/order/v1/pay")
    Observable<HttpResult3<PayABCResponse>> setABCPay(@Header("Authorization") String authorization,
                                                      @Body HashMap<String, Object> hashMap);

    //获取支付宝支付信息
    @POST("/api/order/v1/pay")
    Observable<HttpResult3<PayABC_Response>> setABC_Pay(@Header("Authorization") String authorization,
                                                        @Body HashMap<String, Object> hashMap);

    //----------------------手机壳支付-------------------------
    //获取支付宝支付信息
    @POST("/api/order/leRuan/pay")
    Observable<HttpResult3<PayABC_Response>> setABCLeRuanPay(@Header("Authorization") String authorization,
                                                        @Body HashMap<String, Object> hashMap);

    //获取支付宝支付信息
    @POST("/api/order/leRuan/pay")
    Observable<HttpResult3<PayABCResponse>> setABCWeChatLeRuanPay(@Header("Authorization") String authorization,
                                                                  @Body HashMap<String, Object> hashMap);

    //手机壳 获取wx支付信息
    @POST("/api/order/v1/pay")
    Observable<HttpResult3<String>> setPay(@Header("Authorization") String authorization,
                                           @Body HashMap<String, Object> hashMap);

    //手机壳 获取银盛支付信息
    @POST("/api/order/v1/pay")
    Observable<HttpResult3<YShengPayBean>> setPayYingSheng(@Header("Authorization") String authorization,
                                                           @Body HashMap<String, Object> hashMap);

    //手机壳 获取微信支付信息
    @POST("/api/order/v1/pay")
    Observable<HttpResult3<PayResponse>> setWeChatPay(@Header("Authorization") String authorization,
                                                      @Body HashMap<String, Object> hashMap);
}
