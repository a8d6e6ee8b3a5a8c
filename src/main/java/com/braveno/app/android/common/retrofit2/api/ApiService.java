/*
 * Retrofit interface for the app's REST calls. It covers OAuth login, registration and password
 * reset; coin, order and shopping-address calls; and villages, regions, houses, customer data,
 * fees, repairs, complaints, uploads and suggestions. Each method only describes a request:
 * Retrofit turns it into a Call that can be executed once (clone it to retry). Paths starting with
 * / resolve against the base URL's host and replace any path on it. Call<String> results need a
 * String converter such as StringConverterFactory, and Call<Void> results are judged by status
 * code alone.
 */
package com.braveno.app.android.common.retrofit2.api;

import com.braveno.app.android.entity.AccountInfo;
import com.braveno.app.android.entity.AddressResponse;
import com.braveno.app.android.entity.BuildsByHouseType;
import com.braveno.app.android.entity.BuyAddressResponse;
import com.braveno.app.android.entity.Citys;
import com.braveno.app.android.entity.ComplaintResponse;
import com.braveno.app.android.entity.CustomerHouses;
import com.braveno.app.android.entity.CustomerInfo;
import com.braveno.app.android.entity.FeesBaseResponse;
import com.braveno.app.android.entity.HMBillResponse;
import com.braveno.app.android.entity.HouseType;
import com.braveno.app.android.entity.ImgFileUpload;
import com.braveno.app.android.entity.LoginBean;
import com.braveno.app.android.entity.MyOrderListResponse;
import com.braveno.app.android.entity.MyPersonOrderHistory;
import com.braveno.app.android.entity.MyPublicOrderHistory;
import com.braveno.app.android.entity.MySuggestResponse;
import com.braveno.app.android.entity.ShengShiQuResponse;
import com.braveno.app.android.entity.UniversalData;
import com.braveno.app.android.entity.UpdateCustomerResponse;
import com.braveno.app.android.entity.VillageNotiesResponse;
import com.braveno.app.android.entity.VillagesEntity;
import com.braveno.app.android.entity.VillagesInCity;
import com.braveno.app.android.entity.WeiJiaoFeiResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * RetrofitUtils 的接口：账号（OAuth 登录、注册、重置密码）、慧盟币、购物地址、订单，
 * 以及旧社区服务器的小区、房屋、缴费、报修、投诉、建议
 */
public interface ApiService {

    //==================== 账号 ====================

    // OAuth 密码登录
    @FormUrlEncoded
    @POST("/oauth/token")
    Call<LoginBean.ObjEntity> login(@Field("username") String username, @Field("password") String password,
                                    @Field("grant_type") String grantType, @Field("scope") String scope,
                                    @Header("Authorization") String authorization);

    // 注册：发送验证码，成功返回 201
    @GET("/api/register/sms/{phone}")
    Call<Void> phoneNumByRegister(@Path("phone") String phone);

    // 注册：body 为 RegisterBean 的 JSON，成功返回 201，失败返回错误码（E0001 等）
    @POST("/api/register")
    Call<Void> register(@Body RequestBody body);

    // 重置密码：发送验证码，成功返回 201
    @GET("/api/account/reset-password/sms/{phone}")
    Call<Void> phoneNumByReset(@Path("phone") String phone);

    // 重置密码
    @FormUrlEncoded
    @POST("/api/account/reset-password")
    Call<Void> resetPassword(@Field("phoneNumber") String phoneNumber, @Field("identifyingCode") String identifyingCode,
                             @Field("password") String password);

    // 当前账号信息
    @GET("/api/account")
    Call<AccountInfo> getUserInfo();

    // 员工认证：body 为 RenZhengBean 的 JSON
    @POST("/api/customer/identify-staff")
    Call<Void> identifieStaff(@Body RequestBody body);

    //==================== 慧盟币、订单、购物地址 ====================

    @GET("/api/customer/hmcoin")
    Call<String> customerHmcoin();

    /**
     * Returned as raw text for the caller to parse.
     */
    @GET("/api/hmcoin-items")
    Call<String> hmcoinList();

    /**
     * A RequestBody parameter passes through unconverted, so the caller sets its content type.
     */
    @POST("/api/hmcoin/recharge")
    Call<String> hmcoinRecharge(@Body RequestBody body);

    /**
     * The caller builds the refund body; the reply comes back as raw text.
     */
    @POST("/api/order/refund")
    Call<String> orderRefund(@Body RequestBody body);

    @GET
    Call<HMBillResponse> customerBill(@Url String url);

    /**
     * As above, the caller builds the complete URL.
     */
    @GET
    Call<MyOrderListResponse> orderList(@Url String url);

    /**
     * A JSON array of addresses, converted to a list.
     */
    @GET("/api/address")
    Call<List<BuyAddressResponse>> addressList();

    /**
     * Creates an address; the edit below uses PUT on the same path.
     */
    @POST("/api/address")
    Call<String> addressCreate(@Body RequestBody body);

    @PUT("/api/address")
    Call<String> addressEdit(@Body RequestBody body);

    /**
     * There is no id parameter, so the address to delete must be encoded in the URL the caller
     * passes.
     */
    @DELETE
    Call<String> addressDelete(@Url String url);

    //==================== 小区、城市、房屋 ====================

    @GET("/villages")
    Call<VillagesEntity> findVillagesbyLocation(@Query("city") String city);

    @GET("/cities")
    Call<Citys> findAllCitys();

    /**
     * Retrofit URL-encodes path values before substitution.
     */
    @GET("/cities/{cityCode}/villages")
    Call<VillagesInCity> findVilllagesByCity(@Path("cityCode") String cityCode);

    @GET("/villages/{villageId}/house-types")
    Call<HouseType> findHouseType(@Path("villageId") String villageId);

    /**
     * First of three calls to the same builds endpoint. Each adds one filter: houseType, then
     * building, then unit.
     */
    @GET("/villages/{villageId}/builds")
    Call<BuildsByHouseType> findBuildsByHouseType(@Path("villageId") String villageId,
                                                  @Query("houseType") String houseType);

    /**
     * A null building is left out of the query, which makes this the same request as the call
     * above.
     */
    @GET("/villages/{villageId}/builds")
    Call<BuildsByHouseType> findUnitsByBuild(@Path("villageId") String villageId, @Query("houseType") String houseType,
                                             @Query("building") String building);

    /**
     * Narrowest of the three, filtering down to a single unit.
     */
    @GET("/villages/{villageId}/builds")
    Call<BuildsByHouseType> findDoorsByUnit(@Path("villageId") String villageId, @Query("houseType") String houseType,
                                            @Query("building") String building, @Query("unit") String unit);

    /**
     * level selects a tier of regions; their children are then fetched by parent code.
     */
    @GET("/regions")
    Call<ShengShiQuResponse> getLevelInfo(@Query("level") String level);

    @GET("/regions/{parentCode}/children")
    Call<ShengShiQuResponse> getChildrenInfo(@Path("parentCode") String parentCode);

    @POST("/houses/register")
    Call<UniversalData> registerHouse(@QueryMap Map<String, String> params);

    @GET("/villages/{villageId}/notices")
    Call<VillageNotiesResponse> findVillageNotices(@Path("villageId") String villageId);

    //==================== 个人信息 ====================

    @GET("/customer")
    Call<CustomerInfo> findCustomer();

    /**
     * The new nickname travels in the query string of the PUT.
     */
    @PUT("/customer")
    Call<UpdateCustomerResponse> updateCustomer(@Query("nickName") String nickName);

    @GET("/customer/houses")
    Call<CustomerHouses> findCustomerHouses();

    /**
     * No body; the path id is the whole request.
     */
    @PUT("/customer/houses/{houseId}/default")
    Call<UniversalData> defaultProperty(@Path("houseId") String houseId);

    @DELETE("/customer/houses/{houseId}")
    Call<UniversalData> deleteHouse(@Path("houseId") String houseId);

    @GET("/addresses")
    Call<AddressResponse> findAddresses();

    /**
     * Same pattern as houses: a PUT on .../default carrying only the path id.
     */
    @PUT("/addresses/{addressId}/default")
    Call<UniversalData> defaultAddress(@Path("addressId") String addressId);

    @DELETE("/addresses/{addressId}")
    Call<UniversalData> deleteAddress(@Path("addressId") String addressId);

    /**
     * Object values are turned into strings with toString by Retrofit's default converter;
     * query-map rules as above.
     */
    @POST("/addresses")
    Call<UniversalData> updateAddress(@QueryMap Map<String, Object> params);

    //==================== 物业缴费 ====================

    @GET("/fees/base")
    Call<FeesBaseResponse> feesBase(@Query("houseId") String houseId);

    /**
     * A null status is omitted from the query.
     */
    @GET("/fees")
    Call<WeiJiaoFeiResponse> feesList(@Query("houseId") String houseId, @Query("status") String status);

    /**
     * Shares its response type with feesList.
     */
    @GET("/fees/price")
    Call<WeiJiaoFeiResponse> findFeesPrice(@Query("houseId") String houseId, @Query("billType") String billType);

    //==================== 报修、投诉、建议 ====================

    @GET("/repairs/public")
    Call<MyPublicOrderHistory> findMyOrderHistory(@Query("villageId") String villageId, @Query("houseId") String houseId,
                                                  @Query("status") String status);

    /**
     * Same three filters as the public repairs call, applied to personal repairs.
     */
    @GET("/repairs/person")
    Call<MyPersonOrderHistory> findPersonRepairs(@Query("villageId") String villageId, @Query("houseId") String houseId,
                                                 @Query("status") String status);

    /**
     * operationType goes in the query string of the PUT.
     */
    @PUT("/repairs/{repairId}/status")
    Call<UniversalData> changeOrderStatus(@Path("repairId") String repairId, @Query("operationType") String operationType);

    /**
     * Both content and rating go in the query string and are URL-encoded there.
     */
    @POST("/repairs/public/{repairId}/comment")
    Call<UniversalData> publicRepairComment(@Path("repairId") String repairId, @Query("content") String content,
                                            @Query("rating") String rating);

    /**
     * Same shape as the public repair comment.
     */
    @POST("/repairs/person/{repairId}/comment")
    Call<UniversalData> personRepairComment(@Path("repairId") String repairId, @Query("content") String content,
                                            @Query("rating") String rating);

    @GET("/complaints")
    Call<ComplaintResponse> findWorkOrders(@Query("villageId") String villageId, @Query("houseId") String houseId,
                                           @Query("status") String status);

    /**
     * Complaint fields are sent as query parameters, with the same null rule as registerHouse.
     */
    @POST("/complaints")
    Call<UniversalData> updateWorkOrder(@QueryMap Map<String, String> params);

    /**
     * description is a form part named "description". The file part must carry its own name and
     * filename, for example one built with MultipartBody.Part.createFormData.
     */
    @Multipart
    @POST("/upload")
    Call<ImgFileUpload> upload(@Part("description") RequestBody description, @Part MultipartBody.Part file);

    /**
     * Same query-map convention, used for suggestions.
     */
    @POST("/suggestions")
    Call<UniversalData> suggestSubmit(@QueryMap Map<String, String> params);

    @GET("/suggestions")
    Call<MySuggestResponse> findSuggest(@Query("pid") String pid);
}
