/*
 * Builds one shared Retrofit client and offers public methods that each wrap one or two server
 * endpoints; callers pass an RxJava Subscriber and get the result through it. Each method builds
 * the request parameters, often a HashMap plus a "mallId" list read from three SharedPreferences
 * keys. It then picks a signed-in or anonymous service call and maps the response envelope through
 * HttpResultFunc2, HttpResultFunc3 or HttpResultFunc. HttpResultFunc2 and HttpResultFunc3 throw
 * ApiException3 when the envelope reports failure, so the server's error code and message reach
 * the subscriber's onError. Every method ends in toSubscribe, which runs the network work on the
 * io scheduler and delivers results on the Android main thread.
 */
package com.braveno.app.android.http;

import android.text.TextUtils;
import android.util.Log;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.entityM.AdDetailsResponse;
import com.braveno.app.android.entityM.AfterSaleRequest;
import com.braveno.app.android.entityM.ApplyAfterSaleDetailsResponse;
import com.braveno.app.android.entityM.City;
import com.braveno.app.android.entityM.Comment2Request;
import com.braveno.app.android.entityM.CommunityInfoBean;
import com.braveno.app.android.entityM.CommunityResponse;
import com.braveno.app.android.entityM.HMAddressRequest;
import com.braveno.app.android.entityM.HMCurrencyRechargeResponse;
import com.braveno.app.android.entityM.HouseBean;
import com.braveno.app.android.entityM.InquireCommunityInformationRequest;
import com.braveno.app.android.entityM.MallTypeResponse;
import com.braveno.app.android.entityM.MemberFamilyBean;
import com.braveno.app.android.entityM.MineInformation;
import com.braveno.app.android.entityM.OrderDetailResponse;
import com.braveno.app.android.entityM.UpLoadImageBean;
import com.braveno.app.android.utils.HeaderInterceptor;
import com.braveno.app.android.utils.LoggerInterceptor;
import com.braveno.app.android.utils.SharedPrefsUtil;
import com.braveno.app.android.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Lazily created singleton reached through getInstance. All request methods share the one
 * MovieService proxy built in the private constructor, so a change to the timeout, the
 * interceptors or the base URL affects every request made through this class.
 */
public class HttpMethods5 {

    //超时时间
    private static final int DEFAULT_TIMEOUT = 25;

    //Retrofit对象
    private Retrofit retrofit;

    /**
     * Retrofit proxy for the MovieService interface; assigned only in the constructor, and every
     * request method calls through it.
     */
    private MovieService movieService;


    //构造方法私有
    private HttpMethods5() {
        //手动创建一个Client 并设置超时时间
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // Only the connect timeout is set, to DEFAULT_TIMEOUT seconds (25); read and write
        // timeouts keep OkHttp's own defaults.
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        //添加头参数
        HeaderInterceptor headerInterceptor = new HeaderInterceptor();
        // OkHttp runs application interceptors in the order they are added, so HeaderInterceptor
        // handles each request before LoggerInterceptor sees it.
        httpClientBuilder.addInterceptor(headerInterceptor);

        //添加日志拦截器
        LoggerInterceptor loggerInterceptor = new LoggerInterceptor("HttpLog5",true);
        httpClientBuilder.addInterceptor(loggerInterceptor);


        // Gson converts request bodies and JSON responses, and the RxJava call adapter lets
        // MovieService methods return Observable, which the map and toSubscribe steps below rely
        // on; relative endpoint paths resolve against HttpConstant.SERVER_URL.
        retrofit = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(HttpConstant.SERVER_URL).build();
        movieService = retrofit.create(MovieService.class);
    }

    //获取单例
    public static HttpMethods5 getInstance() {
        // SingletonHolder is initialised on its first use, so the client is built on the first
        // getInstance call; JVM class initialisation ensures only one instance is built even if
        // several threads make that first call together.
        return SingletonHolder.INSTANCE;
    }

    //在访问HttpMethods5时创建单例
    public static class SingletonHolder {
        private static final HttpMethods5 INSTANCE = new HttpMethods5();
    }

    public void getSupplierInfo(Subscriber<HttpResult3> subscriber, String supplierId) {
        HashMap<String, Object> map = new HashMap<>();

        List<Integer> mall_id=new ArrayList<>();
        // The three preference reads default to -1 when a key is absent, and -1 is skipped, so the
        // list holds only ids that are set, in the order selected mall, community, home mall.
        // Example: 3, absent, 7 gives [3, 7]; equal values are not merged, so 5, absent, 5 gives
        // [5, 5].
        int select_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        int community_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
        int home_mall = SharedPrefsUtil.getValue(Utils.getContext(), "home_mall_id22", -1);
        if (-1 != select_id) {
            mall_id.add(select_id);
        }
        if (-1 != community_id) {
            mall_id.add(community_id);
        }
        if (-1 != home_mall) {
            mall_id.add(home_mall);
        }
        map.put("supplierId", supplierId);
        map.put("mallId",mall_id);

        Observable observable ;
        // The signed-in flag from SampleApplicationLike picks the endpoint: when false, only the
        // map is sent; when true, the token goes first as the "Bearer " header value, with the
        // trailing space before the token.
        if(!SampleApplicationLike.getInstances().getLogin()){
            observable = movieService.getNoSupplierInfo(map)
                    .map(new HttpResultFunc2<HttpResult3>());
        }else {
            observable = movieService.getYesSupplierInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                    .map(new HttpResultFunc2<HttpResult3>());
        }

        toSubscribe(observable, subscriber);
    }


    //根据电话号码发送注册或登录验证码H
    public void sendPhoneNumberByRegister(Subscriber<HttpResult3> subscriber,
                                          String phoneNumber) {

        // The phone number goes to the service unchanged and no token is attached.
        Observable observable = movieService.sendPhoneNumberByRegister(phoneNumber)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }
    //根据电话号码发送注册或登录验证码H 登录SMS
    public void sendPhoneNumberByLoginVerification(Subscriber<HttpResult3> subscriber,
                                          String phoneNumber) {

        // Same shape as sendPhoneNumberByRegister but a different endpoint; a failed envelope
        // reaches onError as ApiException3 through HttpResultFunc2.
        Observable observable = movieService.sendPhoneNumberByLoginVerification(phoneNumber)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //验证绑定微信信息H
    public void sendVerifyBindingWeChat(Subscriber<HttpResult3> subscriber,
                                          String openId) {

        // openId is passed as given, with no token header.
        Observable observable = movieService.sendVerifyBindingWeChat(openId)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //微信认证H
    public void weChatAuthentication(Subscriber<HttpResult3> subscriber,
                                        String code) {

        // Unlike its neighbours this maps through HttpResultFunc, which returns its input
        // unchanged. The subscriber therefore gets the whole HttpResult3 envelope, a failed result
        // is not turned into ApiException3, and the subscriber has to read isResult itself.
        Observable observable = movieService.weChatAuthentication(code)
                .map(new HttpResultFunc<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //注册H
    public void register(Subscriber<HttpResult3> subscriber,
                         String login,String identifyingCode,String password) {
        // The keys are the server's field names; renaming one here changes the request body the
        // server sees, and every value is sent as the caller's string.
        HashMap<String,String> map=new HashMap<>();
        map.put("login",login);
        map.put("identifyingCode",identifyingCode);
        map.put("password",password);
        Observable observable = movieService.register(map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //根据电话号码发送验证码，用于重置密码H
    public void sendPhoneNumberByResetPassword(Subscriber<HttpResult3> subscriber,
                                               String phoneNumber) {

        Observable observable = movieService.sendPhoneNumberByResetPassword(phoneNumber)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }


    //重置密码H
    public void resetPassword(Subscriber<HttpResult3> subscriber,
                              String phoneNumber, String identifyingCode,
                              String password) {
        // Keyed by "phoneNumber" where register uses "login"; the code and the new password travel
        // together in one body.
        HashMap<String,String> map=new HashMap<>();
        map.put("phoneNumber",phoneNumber);
        map.put("identifyingCode",identifyingCode);
        map.put("password",password);
        Observable observable = movieService.resetPassword(map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //第二次绑定微信H
    public void bindingPhoneNext(Subscriber<HttpResult3> subscriber,
                                 String login, String identifyingCode,
                                 String unoinid) {
        // The key "unoinid" is sent exactly as written, carrying the unoinid argument alongside
        // login and the verification code.
        HashMap<String,String> map=new HashMap<>();
        map.put("login",login);
        map.put("identifyingCode",identifyingCode);
        map.put("unoinid",unoinid);
        Observable observable = movieService.bindingPhoneNext(map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }


    public void getShopAllGoodsInfo(Subscriber<HttpResult3> subscriber, int supplierId,
                                    String productName,String sortField,String sortType, int page,
                                    int size) {
        HashMap<String, Object> map = new HashMap<>();
        // supplierId, page and size are turned into strings before they go in the map, while
        // mallId stays a List<Integer>, which is why the map holds Object values.
        map.put("supplierId",String.valueOf(supplierId));
        // productName is added only when non-empty, so a blank search sends no productName key at
        // all.
        if(!StringUtils.isEmpty(productName)){
            map.put("productName",productName);
        }
        // Same mall list rule as getSupplierInfo: all three preference keys, with unset (-1)
        // entries skipped.
        List<Integer> mall_id = new ArrayList<>();
        int select_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        int community_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
        int home_mall = SharedPrefsUtil.getValue(Utils.getContext(), "home_mall_id22", -1);
        if (-1 != select_id) {
            mall_id.add(select_id);
        }
        if (-1 != community_id) {
            mall_id.add(community_id);
        }
        if (-1 != home_mall) {
            mall_id.add(home_mall);
        }
        map.put("mallId", mall_id);

        // sortField and sortType are always put, even when null or empty, unlike productName
        // above.
        map.put("sortField",sortField);
        map.put("sortType",sortType);
        map.put("page", String.valueOf(page));
        map.put("size", String.valueOf(size));
        Observable observable = movieService.getShopAllGoodsInfo(map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }


    public void getFollowGoodListInfo(Subscriber<HttpResult3> subscriber, int page,
                                    int size) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("size", String.valueOf(size));
        // Always sends the token header, with no signed-in check; page and size are stringified,
        // e.g. page 1 and size 20 become "1" and "20".
        Observable observable = movieService.getFollowGoodListInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getMyAfterSaleListInfo(Subscriber<HttpResult3> subscriber, int page,
                                    int size) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("size", String.valueOf(size));
        // Fills the after-sale list through the getAfterOrdersListInfo endpoint, with the same
        // stringified page and size as the followed-goods list.
        Observable observable = movieService.getAfterOrdersListInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }
    public void getMyTracksListInfo(Subscriber<HttpResult3> subscriber, int page,
                                    int size) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("size", String.valueOf(size));
        // Browsing history is filtered by the same three-key mall list as the goods queries; -1
        // entries are dropped.
        List<Integer> mall_id = new ArrayList<>();
        int select_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        int community_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
        int home_mall = SharedPrefsUtil.getValue(Utils.getContext(), "home_mall_id22", -1);
        if (-1 != select_id) {
            mall_id.add(select_id);
        }
        if (-1 != community_id) {
            mall_id.add(community_id);
        }
        if (-1 != home_mall) {
            mall_id.add(home_mall);
        }
        map.put("mallId",mall_id);
        Observable observable = movieService.getMyTracksListInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getAddTracksListInfo(Subscriber<HttpResult3> subscriber, int productID) {

        // The product id goes straight to the service as an int argument, not in a map; the token
        // header is always sent.
        Observable observable = movieService.getAddTracksListInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),productID)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void AcquisitionEvaluation(Subscriber<HttpResult3> subscriber,
                                      int page, int size,
                                      List<Integer> grades, int grage_item_id,
                                      int referenceId,String referenceType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("size", String.valueOf(size));
        // The grade list goes under the key "grages", and only when non-null and non-empty, so an
        // empty list means no grade filter.
        if(grades!=null && grades.size()>0){
            map.put("grages",grades);
        }
        // grageItemId is added only when positive; 0 or a negative value leaves the item filter
        // out.
        if(grage_item_id>0){
            map.put("grageItemId",grage_item_id);
        }
        // referenceId and referenceType are always sent; referenceId stays an int here, whereas
        // page and size above are strings.
        map.put("referenceId",referenceId);
        map.put("referenceType",referenceType);

        Observable observable = movieService.AcquisitionEvaluation(map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getProductDetailInfo(Subscriber<HttpResult3> subscriber, String productId,Boolean home_mall,
                                     int mall_assign) {
        HashMap<String, Object> map = new HashMap<>();
        List<Integer> mall_id=new ArrayList<>();

        // Precedence: a non-zero mall_assign is the only id sent. Otherwise a true home_mall sends
        // home_mall_id22 even when absent, so it can send [-1], and false sends the set ids of the
        // selected mall and community. home_mall is unboxed, so null throws NullPointerException
        // when mall_assign is 0. Example: mall_assign 0, home_mall false, select 4, community 9
        // gives [4, 9].
        if (mall_assign != 0) {
            mall_id.add(mall_assign);
        } else {
           if(home_mall){
               mall_id.add(SharedPrefsUtil.getValue(Utils.getContext(), "home_mall_id22", -1));
           }else{
               int select_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
               int community_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
               if (-1 != select_id) {
                   mall_id.add(select_id);
               }
               if (-1 != community_id) {
                   mall_id.add(community_id);
               }
           }
        }

        map.put("mallId",mall_id);
        map.put("productId",productId);



        Observable observable;
        // The signed-in flag picks the anonymous or the token-bearing product detail endpoint;
        // both receive the same map.
        if(!SampleApplicationLike.getInstances().getLogin()){
            observable = movieService.getNoProductDetailInfo(map)
                    .map(new HttpResultFunc2<HttpResult3>());
        }else {
            observable = movieService.getYesProductDetailInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                    .map(new HttpResultFunc2<HttpResult3>());
        }

        toSubscribe(observable, subscriber);
    }

    public void getSkuProductDetailInfo(Subscriber<HttpResult3> subscriber, String skuProductId) {
        HashMap<String,Object> map=new HashMap<>();
        List<Integer> mall_id=new ArrayList<>();
        int select_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        int community_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
        int home_mall = SharedPrefsUtil.getValue(Utils.getContext(), "home_mall_id22", -1);
        if (-1 != select_id) {
            mall_id.add(select_id);
        }
        if (-1 != community_id) {
            mall_id.add(community_id);
        }
        if (-1 != home_mall) {
            mall_id.add(home_mall);
        }
        map.put("mallId",mall_id);
        map.put("skuProductId",skuProductId);

        // The token header is always attached here with no signed-in check, and the mall list uses
        // all three keys with -1 entries skipped.
        Observable observable = movieService.getSkuProductDetailInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }


    public void getGoodsListInfoM(Subscriber<HttpResult3> subscriber,
                                  long categoryId, String categoryName,
                                  String mall_type, String brandId,
                                  String productName, String productNumber,
                                  String sortField, String sortType,
                                  int page, int size,
                                  Boolean home_mall) {
        HashMap<String,Object> map=new HashMap<>();
        // categoryId is included only when positive, so 0 or a negative value asks for no category
        // filter.
        if (categoryId > 0) {
            map.put("categoryId", categoryId);
        }
        List<Integer> mall_id=new ArrayList<>();
        // home_mall is unboxed, so null throws NullPointerException; when true the home mall id is
        // sent even if it reads -1.
        if(home_mall){
            mall_id.add(SharedPrefsUtil.getValue(Utils.getContext(), "home_mall_id22", -1));
        }else{
            if (!StringUtils.isEmpty(mall_type)) {
                int select_id=-1;
                // "SERVICE" and "COMMUNITY_SHOP" read the community id and "HM_MALL" reads the
                // selected mall id. Example: mall_type "HM_MALL" with select_malls_id22 = 12 sends
                // [12].
                switch (mall_type) {
                    case "SERVICE":
                    case "COMMUNITY_SHOP":
                        select_id =  SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
                        break;
                    case "HM_MALL":
                        select_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
                        break;
                }
                // The id is added without the -1 check, so an unrecognised mall_type, or an unset
                // preference, sends [-1].
                mall_id.add(select_id);
            } else {
                // With no mall_type the selected mall and community ids are combined, skipping
                // unset ones; the home mall is not included on this path.
                int select_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
                int community_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
                if (-1 != select_id) {
                    mall_id.add(select_id);
                }
                if (-1 != community_id) {
                    mall_id.add(community_id);
                }
            }
        }
        map.put("mallId", mall_id);
        if(!StringUtils.isEmpty(brandId)){
            map.put("brandId",brandId);
        }

        if(!StringUtils.isEmpty(productName)){
            map.put("productName",productName);
        }
        if(!StringUtils.isEmpty(productNumber)){
            map.put("productNumber",productNumber);
        }
        // sortField is always sent, while sortType, brandId, productName, productNumber and
        // categoryName are sent only when non-empty.
        map.put("sortField", sortField);
        if(!StringUtils.isEmpty(sortType)){
            map.put("sortType",sortType);
        }
        if (!StringUtils.isEmpty(categoryName)) {
            map.put("categoryName", categoryName);
        }
        map.put("page",String.valueOf(page));
        map.put("size",String.valueOf(size));

        Observable observable;
        // Two overloads of getlistgoodsInfoM serve the signed-in case, with the "Bearer " header,
        // and the anonymous case, with the map only.
        if(SampleApplicationLike.getInstances().getLogin()){
            observable = movieService.getlistgoodsInfoM("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                    .map(new HttpResultFunc2<HttpResult3>());
        }else{
            observable = movieService.getlistgoodsInfoM(map)
                    .map(new HttpResultFunc2<HttpResult3>());
        }

        toSubscribe(observable, subscriber);
    }

    public void getlistgoodsRecommendInfoM(Subscriber<HttpResult3> subscriber,
                                           int page, int size) {
        HashMap<String,Object> map=new HashMap<>();

        List<Integer> mall_id=new ArrayList<>();
        int select_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        // The selected mall id is added unconditionally, so an unset preference sends [-1];
        // isRecommend goes as a boolean true, not a string.
        mall_id.add(select_id);

        map.put("mallId",mall_id);
        map.put("isRecommend",true);
        map.put("page",String.valueOf(page));
        map.put("size",String.valueOf(size));

        Observable observable = movieService.getlistgoodsRecommendInfoM(map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getFollowShopListInfo(Subscriber<HttpResult3> subscriber, int page,
                                      int size) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("size", String.valueOf(size));
        // Followed-shops list; always sends the token, with page and size stringified.
        Observable observable = movieService.getFollowShopListInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getFollowCartInfo(Subscriber<HttpResult3> subscriber, String productId,double attentionPrice,boolean follow) {
        Observable observable;
        HashMap<String, Object> map = new HashMap<>();
        map.put("productId", productId);
        map.put("favoriteType","PRODUCT");
        // Following sends the map with attentionPrice to the follow endpoint. Unfollowing sends
        // productId and favoriteType only, since attentionPrice is never put on that path, to the
        // cancel endpoint.
        if(follow){
            map.put("attentionPrice",attentionPrice);
            observable = movieService.getFollowCartInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                    .map(new HttpResultFunc2<HttpResult3>());
        }else{

            observable = movieService.getCancelFollowCartInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                    .map(new HttpResultFunc2<HttpResult3>());
        }

        toSubscribe(observable, subscriber);
    }

    public void getFollowShopInfo(Subscriber<HttpResult3> subscriber, String shopId,boolean follow) {
        Observable observable;
        HashMap<String, Object> map = new HashMap<>();
        // The shop id goes under "supplierId" with favoriteType "SHOP", and the same map serves
        // both the follow and the cancel endpoint.
        map.put("supplierId", shopId);
        map.put("favoriteType","SHOP");
        if(follow){
            observable = movieService.getFollowShopInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                    .map(new HttpResultFunc2<HttpResult3>());
        }else{

            observable = movieService.getCancelFollowShopInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                    .map(new HttpResultFunc2<HttpResult3>());
        }

        toSubscribe(observable, subscriber);
    }

    public void getAdvertisementInfo(Subscriber<HttpResult3> subscriber,
                                     String code,int select) {

        HashMap<String,Object> map=new HashMap<>();
        map.put("code",code);
        List<Integer> mall_id=new ArrayList<>();
        int select_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        int community_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
        int home_mall= SharedPrefsUtil.getValue(Utils.getContext(), "home_mall_id22", -1);
        // select picks which stored ids are sent: 0 gives selected mall plus community, 1 selected
        // mall only, 2 to 4 community only, 5 home mall only. Any other value leaves the list
        // empty, and unset (-1) ids are always skipped. Example: select 3 with community 8 sends
        // [8].
        switch (select){
            case 0:
                if (-1 != select_id) {
                    mall_id.add(select_id);
                }
                if (-1 != community_id) {
                    mall_id.add(community_id);
                }
                break;
            case 1://select_id
                if (-1 != select_id) {
                    mall_id.add(select_id);
                }
                break;
            case 2://community_id
            case 3:
            case 4:
                if (-1 != community_id) {
                    mall_id.add(community_id);
                }
                break;
            case 5://home_mall
                if (-1 != home_mall) {
                    mall_id.add(home_mall);
                }
                break;

        }
        map.put("mallId",mall_id);
        // The endpoint choice depends on the stored "token" preference being non-empty, while the
        // header value itself comes from SampleApplicationLike.getToken().
        String token = SharedPrefsUtil.getValue(Utils.getContext(), "token", "");
        Observable observable;
        if(StringUtils.isEmpty(token)){
            observable = movieService.getAdvertisementInfo(map)
                    .map(new HttpResultFunc2<HttpResult3>());
        }else {
            observable = movieService.getAdvertisementInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                    .map(new HttpResultFunc2<HttpResult3>());
        }

        toSubscribe(observable, subscriber);
    }

    public void getAdDetailsInfo(Subscriber<AdDetailsResponse> subscriber,
                                 String advertisementId,int select) {
        HashMap<String,Object> map=new HashMap<>();
        map.put("advertisementId",advertisementId);
        List<Integer> mall_id=new ArrayList<>();
        int select_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        int community_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
        int home_mall= SharedPrefsUtil.getValue(Utils.getContext(), "home_mall_id22", -1);
        // Same select-to-mall mapping as getAdvertisementInfo; this detail request carries no
        // token header.
        switch (select){
            case 0:
                if (-1 != select_id) {
                    mall_id.add(select_id);
                }
                if (-1 != community_id) {
                    mall_id.add(community_id);
                }
                break;
            case 1://select_id
                if (-1 != select_id) {
                    mall_id.add(select_id);
                }
                break;
            case 2://community_id
            case 3:
            case 4:
                if (-1 != community_id) {
                    mall_id.add(community_id);
                }
                break;
            case 5://home_mall
                if (-1 != home_mall) {
                    mall_id.add(home_mall);
                }
                break;

        }
        map.put("mallId",mall_id);
        Observable observable = movieService.getAdDetailsInfo(map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getMallsListInfo(Subscriber<HttpResult3> subscriber, String merchantType, String city,
                                 String page, String size, String mall_id,boolean defaulted,String userId) {

        HashMap<String,Object> map=new HashMap<>();
        // merchantType is sent under the key "serviceModule".
        map.put("serviceModule",merchantType);
        if(!StringUtils.isEmpty(city)){
            map.put("city",city);
        }
        // page is always put, even when null or empty, while size, city, mallId and userId are
        // sent only when non-empty.
        map.put("page",page);
        if(!StringUtils.isEmpty(size)){
            map.put("size",size);
        }
        // defaulted is sent only when true; false omits the key rather than sending false.
        if(defaulted){
            map.put("defaulted",defaulted);
        }
        // mallId here is the caller's single string, not the List<Integer> built by the other
        // methods.
        if(!StringUtils.isEmpty(mall_id)){
            map.put("mallId",mall_id);
        }

        if(!StringUtils.isEmpty(userId)){
            map.put("userId",userId);
        }

        Observable observable = movieService.getMallsListInfo(map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getCommunityList(Subscriber<HttpResult5> subscriber, String city) {
        HashMap<String, String> map = new HashMap<>();
        map.put("city", city);
        // HttpResultFunc3 unwraps an HttpResult5 envelope and hands the subscriber its data as a
        // list.
        Observable observable = movieService.getCommunityList(map)
                .map(new HttpResultFunc3<HttpResult5>());
        toSubscribe(observable, subscriber);
    }
    public void getOpeningCitiesList(Subscriber<HttpResult3> subscriber) {

        // No parameters and no token; the response is unwrapped by HttpResultFunc2.
        Observable observable = movieService.getOpeningCitiesList()
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }
    public void getAfterSaleTypeInfo(Subscriber<HttpResult3> subscriber) {

        // Fetches the after-sale type list with no parameters and no token.
        Observable observable = movieService.getAfterSaleTypeInfo()
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getPromotionTimeListInfo(Subscriber<HttpResult3> subscriber, String promotionType) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("promotionType",promotionType);
        // Promotion queries use only the selected mall and community ids; the home mall id is not
        // read here.
        List<Integer> mall_id=new ArrayList<>();
        int select_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        int community_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);

        if (-1 != select_id) {
            mall_id.add(select_id);
        }
        if (-1 != community_id) {
            mall_id.add(community_id);
        }
        map.put("mallId",mall_id);

        Observable observable = movieService.getPromotionTimeListInfo(map)
                .map(new HttpResultFunc2<HttpResult3>());

        toSubscribe(observable, subscriber);
    }

    public void getPromotionInfo(Subscriber<HttpResult3> subscriber, int page, int size,String promotionType) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("page",String.valueOf(page));

        map.put("size",String.valueOf(size));

        map.put("promotionType",promotionType);

        // Same two-key mall list as getPromotionTimeListInfo, with unset ids skipped; page and
        // size are stringified.
        List<Integer> mall_id=new ArrayList<>();
        int select_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        int community_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);

        if (-1 != select_id) {
            mall_id.add(select_id);
        }
        if (-1 != community_id) {
            mall_id.add(community_id);
        }
        map.put("mallId",mall_id);

        Observable observable = movieService.getPromotionInfo(map)
                .map(new HttpResultFunc2<HttpResult3>());

        toSubscribe(observable, subscriber);
    }
    public void getPromotionNewInfo(Subscriber<HttpResult3> subscriber, int page, int size,String promotionType) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("page",String.valueOf(page));

        map.put("size",String.valueOf(size));

        map.put("promotionType",promotionType);

        // Identical parameters to getPromotionInfo but sent to the getPromotionNewInfo endpoint.
        List<Integer> mall_id=new ArrayList<>();
        int select_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        int community_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);

        if (-1 != select_id) {
            mall_id.add(select_id);
        }
        if (-1 != community_id) {
            mall_id.add(community_id);
        }
        map.put("mallId",mall_id);

        Observable observable = movieService.getPromotionNewInfo(map)
                .map(new HttpResultFunc2<HttpResult3>());

        toSubscribe(observable, subscriber);
    }


    public void getHotSearchInfo(Subscriber<HttpResult3> subscriber, String keyWord) {
        HashMap<String, String> map = new HashMap<>();
        map.put("keyWord",keyWord);
        // keyWord goes in a String-valued map with no token and is sent even when null or empty.
        Observable observable = movieService.getHotSearchInfo(map)
                .map(new HttpResultFunc2<HttpResult3>());

        toSubscribe(observable, subscriber);
    }

    public void getEvaluateLabel(Subscriber<HttpResult5> subscriber,
                                  String grageItemCode,int productId) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("grageItemCode",grageItemCode);

        // productId stays an int in the map, next to the grageItemCode string.
        map.put("productId",productId);

        Observable observable = movieService.getEvaluateLabel(map)
                .map(new HttpResultFunc3<HttpResult5>());
        toSubscribe(observable, subscriber);
    }

    public void getTimeSlotPromotionInfo(Subscriber<HttpResult3> subscriber,
                                         int page, int size,String promotionType,
                                         String promotionStartDate) {
        HashMap<String, Object> map = new HashMap<>();

        map.put("page",String.valueOf(page));

        map.put("size",String.valueOf(size));

        map.put("promotionType",promotionType);

        // promotionStartDate is passed through as the caller's string with no parsing; the mall
        // list again uses only the selected mall and community.
        map.put("promotionStartDate",promotionStartDate);

        List<Integer> mall_id=new ArrayList<>();
        int select_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        int community_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);

        if (-1 != select_id) {
            mall_id.add(select_id);
        }
        if (-1 != community_id) {
            mall_id.add(community_id);
        }
        map.put("mallId",mall_id);

        Observable observable = movieService.getTimeSlotPromotionInfo(map)
                .map(new HttpResultFunc2<HttpResult3>());

        toSubscribe(observable, subscriber);
    }


    public void getMallTypeInfo(Subscriber<MallTypeResponse> subscriber) {

        // Uses the getUserProfileInfo endpoint, and HttpResultFunc2 casts the envelope's data to
        // MallTypeResponse.
        Observable observable = movieService.getUserProfileInfo()
                .map(new  HttpResultFunc2<MallTypeResponse>());
        toSubscribe(observable, subscriber);
    }

    public void getFirstCategoryInfo(Subscriber<HttpResult3> subscriber, String mallType) {
        List<Integer> mall_id=new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        // A switch on a null String throws NullPointerException, so mallType must not be null.
        // Only "COMMUNITY_SHOP" and "HM_MALL" add an id, even if it reads -1; any other value,
        // "SERVICE" included, sends an empty list.
        switch (mallType) {
            case "COMMUNITY_SHOP":
                mall_id.add(SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1));
                break;
            case "HM_MALL":
                mall_id.add(SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1));
                break;
            default:
                break;
        }

        map.put("mallId",mall_id);

        Observable observable = movieService.getFirstCategoryInfo(map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getSecondThreeCategoryInfo(Subscriber<HttpResult3> subscriber,
                                           String mallType,
                                           String parentId) {
        HashMap<String, Object> map = new HashMap<>();
        List<Integer> mall_id=new ArrayList<>();
        // mallId is put only when mallType is non-empty. A recognised type sends one id and an
        // unrecognised type sends [-1], because select_id keeps its -1 start value.
        if(!StringUtils.isEmpty(mallType)){
            int select_id = -1;
            switch (mallType) {
                case "SERVICE":
                case "COMMUNITY_SHOP":
                    select_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
                    break;
                case "HM_MALL":
                    select_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
                    break;
                default:
                    break;
            }
            mall_id.add(select_id);
            map.put("mallId",mall_id);

        }
        map.put("parentId",parentId);
        Observable observable = movieService.getSecondThreeCategoryInfo(map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getRecommendedCategoryInfo(Subscriber<HttpResult3> subscriber, String size,
                                           String serviceModule) {
        HashMap<String, String> map = new HashMap<>();
        // page is fixed at "1", so this always fetches the first page of the given size for the
        // service module.
        map.put("page","1");
        map.put("size",size);
        map.put("serviceModule",serviceModule);
        Observable observable = movieService.getRecommendedCategoryInfo(map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }
    public void getRecommendedCategory(Subscriber<HttpResult5> subscriber) {

        // No parameters and no token; the list is unwrapped by HttpResultFunc3.
        Observable observable = movieService.getRecommendedCategory()
                .map(new HttpResultFunc3<HttpResult5>());
        toSubscribe(observable, subscriber);
    }

    public void hungryDetailsRequest(Subscriber<HttpResult3> subscriber, String mobile_token, String shop_id) {
        Observable observable;
        String token = SharedPrefsUtil.getValue(Utils.getContext(), "token", "");

        // With no stored token the anonymous call is made; note the argument order is shop_id then
        // mobile_token for both variants.
        if (StringUtils.isEmpty(token)) {
            observable = movieService.hungryDetailsNoRequest(shop_id,mobile_token)
                    .map(new HttpResultFunc2<HttpResult3>());
        } else {
            observable = movieService.hungryDetailsYesRequest("Bearer " + SampleApplicationLike.getInstances().getToken(), shop_id, mobile_token)
                    .map(new HttpResultFunc2<HttpResult3>());
        }
        toSubscribe(observable, subscriber);
    }

    public void hungryListInfo(Subscriber<HttpResult5> subscriber, String mobile_token, String shop_id) {
        Observable observable;
        String token = SharedPrefsUtil.getValue(Utils.getContext(), "token", "");
        HashMap<String, Object> map = new HashMap<>();
        // uniqueId carries mobile_token in both branches; the stored "token" preference decides
        // whether the signed-in variant with the "Bearer " header is used.
        map.put("uniqueId", mobile_token);
        map.put("shopId", shop_id);
        if (StringUtils.isEmpty(token)) {
            observable = movieService.hungryListInfo(map)
                    .map(new HttpResultFunc3<HttpResult5>());
        } else {
            observable = movieService.getHungryCartYesListInfo("Bearer " + SampleApplicationLike.getInstances().getToken(), map)
                    .map(new HttpResultFunc3<HttpResult5>());
        }
        toSubscribe(observable, subscriber);
    }
    public void EditQuantityHungryListInfo(Subscriber<HttpResult3> subscriber, String mobile_token, int quantity,
                                   String product_id) {
        Observable observable;
        String token = SharedPrefsUtil.getValue(Utils.getContext(), "token", "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("uniqueId", mobile_token);
        // quantity goes as an int and the product id under "skuProductId"; the signed-in choice
        // follows the same stored-token rule.
        map.put("quantity", quantity);
        map.put("skuProductId", product_id);
        if (StringUtils.isEmpty(token)) {
            observable = movieService.EditQuantityNewNoCartInfo(map)
                    .map(new HttpResultFunc2<HttpResult3>());
        } else {
            observable = movieService.EditQuantityNewYesCartInfo("Bearer " + SampleApplicationLike.getInstances().getToken(), map)
                    .map(new  HttpResultFunc2<HttpResult3>());
        }
        toSubscribe(observable, subscriber);
    }

    public void hungryCartAdd(Subscriber<HttpResult3> subscriber, String mobile_token, String product_id,String quantity) {
        Observable observable;
        String token = SharedPrefsUtil.getValue(Utils.getContext(), "token", "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("uniqueId", mobile_token);
        map.put("skuProductId", product_id);
        // quantity is a String here, while EditQuantityHungryListInfo puts an int, so the two
        // requests serialise that field as different JSON types.
        map.put("quantity", quantity);
        if (StringUtils.isEmpty(token)) {
            observable = movieService.getHungryCartNoInfo(map)
                    .map(new HttpResultFunc2<HttpResult3>());
        } else {
            observable = movieService.getHungryCartYesInfo("Bearer " + SampleApplicationLike.getInstances().getToken(), map)
                    .map(new HttpResultFunc2<HttpResult3>());
        }
        toSubscribe(observable, subscriber);
    }

    public void deleteCartNewInfo(Subscriber<HttpResult3> subscriber,String mobile_token,
                                  List<Integer> product_id) {
        Observable observable;
        String token = SharedPrefsUtil.getValue(Utils.getContext(), "token", "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("uniqueId", mobile_token);
        // The whole id list goes under "skuProductIds", so several cart lines are removed in one
        // request.
        map.put("skuProductIds", product_id);
        if (StringUtils.isEmpty(token)) {
            observable = movieService.deleteHungryNoCartInfo(map)
                    .map(new HttpResultFunc2<HttpResult3>());
        } else {
            observable = movieService.deleteHungryYesCartInfo("Bearer " + SampleApplicationLike.getInstances().getToken(), map)
                    .map(new HttpResultFunc2<HttpResult3>());
        }
        toSubscribe(observable, subscriber);
    }


    public void findNearShop(Subscriber<HttpResult5> subscriber, String city, Double long_latitude,
                             Double lat_longitude,int type_id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("city", city);
        // long_latitude goes under "longitude" and lat_longitude under "latitude". A value of
        // exactly 0 omits the key, and a null Double throws NullPointerException when unboxed for
        // the comparison.
        if(long_latitude!=0){
            map.put("longitude", long_latitude);
        }
        if(lat_longitude!=0){
            map.put("latitude", lat_longitude);
        }
        // typeID is omitted when 0.
        if(type_id!=0){
            map.put("typeID", type_id);
        }
        Observable observable = movieService.findNearShop(map)
                .map(new HttpResultFunc3<HttpResult5>());
        toSubscribe(observable, subscriber);
    }

    public void findNearShopPage(Subscriber<HttpResult5> subscriber,
                                 String city, Double long_lat,
                                 Double lat_long, int typeID, int page) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("city", city);
        if(long_lat!=0){
            map.put("longitude", long_lat);
        }
        if(lat_long!=0){
            map.put("latitude", lat_long);
        }
        // Here typeID is kept when 0 or more and only negative values are omitted, unlike
        // findNearShop, which drops 0.
        if(typeID>=0){
            map.put("typeID", typeID);
        }

        // shopClass is fixed to "NEARBY_SHOP" and the page size to 15, so paging a result of 40
        // shops takes pages for 15, 15 and 10.
        map.put("shopClass", "NEARBY_SHOP");
        map.put("page", page);
        map.put("size", 15);
        Observable observable = movieService.findNearShopPage(map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getBrandListInfo(Subscriber<HttpResult3> subscriber, String categoryId, String page, String size) {
        HashMap<String, Object> map = new HashMap<>();
        // categoryId, page and size are sent as the caller's strings with no conversion, and no
        // token header is attached.
        map.put("categoryId", categoryId);
        map.put("page", page);
        map.put("size", size);
        List<Integer> mall_id=new ArrayList<>();
        int select_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_malls_id22", -1);
        int community_id = SharedPrefsUtil.getValue(Utils.getContext(), "select_community_purchase_id22", -1);
        int home_mall = SharedPrefsUtil.getValue(Utils.getContext(), "home_mall_id22", -1);
        if (-1 != select_id) {
            mall_id.add(select_id);
        }
        if (-1 != community_id) {
            mall_id.add(community_id);
        }
        if (-1 != home_mall) {
            mall_id.add(home_mall);
        }
        Observable observable = movieService.getBrandListInfo(map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getChoiceCity(Subscriber<City> subscriber,int city_id) {
        // The city id goes as an int argument with the token, and HttpResultFunc3 delivers a list
        // of City.
        Observable observable = movieService.getChoiceCity("Bearer "+SampleApplicationLike.getInstances().getToken(),city_id)
                .map(new HttpResultFunc3<City>());
        toSubscribe(observable, subscriber);
    }

    public void getAllCity(Subscriber<City> subscriber) {
        // Requests all cities with the token and no other parameters.
        Observable observable = movieService.getAllCity("Bearer "+SampleApplicationLike.getInstances().getToken())
                .map(new HttpResultFunc3<City>());
        toSubscribe(observable, subscriber);
    }

    public void getMinenformationNext(Subscriber<MineInformation> subscriber) {
        // The signed-in user's own profile request; the only input is the token.
        Observable observable = movieService.getMinenformationNext("Bearer "+SampleApplicationLike.getInstances().getToken())
                .map(new HttpResultFunc2<MineInformation>());
        toSubscribe(observable, subscriber);
    }
    public void getCommunityInformation(Subscriber<CommunityInfoBean> subscriber, InquireCommunityInformationRequest request,
                                        int flag) {
        HashMap<String, Object> map = new HashMap<>();
        // flag 1 sends rzoneId and houseType, flag 2 adds buildingCode, and any other flag sends
        // an empty map. Each field is sent only when non-empty, and a null request throws
        // NullPointerException for flags 1 and 2.
        switch (flag){
            case 1:
                if(!StringUtils.isEmpty(request.getZoonId())){
                    map.put("rzoneId",request.getZoonId());
                }
                if(!StringUtils.isEmpty(request.getHouseType())){
                    map.put("houseType",request.getHouseType());
                }
                break;
            case 2:
                if(!StringUtils.isEmpty(request.getZoonId())){
                    map.put("rzoneId",request.getZoonId());
                }
                if(!StringUtils.isEmpty(request.getHouseType())){
                    map.put("houseType",request.getHouseType());
                }
                if(!StringUtils.isEmpty(request.getBuildingCode())){
                    map.put("buildingCode",request.getBuildingCode());
                }
                break;
        }

        Observable observable = movieService.getCommunityInformation("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<CommunityInfoBean>());
        toSubscribe(observable, subscriber);
    }

    public void getCityCommunityList(Subscriber<CommunityResponse> subscriber, String city) {
        HashMap<String, Object> map = new HashMap<>();
        // city is sent as given, and HttpResultFunc3 delivers a list of CommunityResponse.
        map.put("city",city);

        Observable observable = movieService.getCityCommunityList("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc3<CommunityResponse>());
        toSubscribe(observable, subscriber);
    }

    public void getHMBillInfo(Subscriber<HttpResult3> subscriber, int page, int size) {
        HashMap<String, Object> map = new HashMap<>();
        // page and size are stringified for the bill list, e.g. page 2 and size 10 become "2" and
        // "10".
        map.put("page",String.valueOf(page));
        map.put("size",String.valueOf(size));
        Observable observable = movieService.getHMBillInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getHMRechargeProjectInfo(Subscriber<HttpResult5<HMCurrencyRechargeResponse>> subscriber, int page) {
        // page is passed straight through as an int argument, and HttpResultFunc3 returns the
        // recharge options as a list.
        Observable observable = movieService.getHMRechargeProjectInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),page)
                .map(new HttpResultFunc3<HttpResult5<HMCurrencyRechargeResponse>>());
        toSubscribe(observable, subscriber);
    }

    public void getHMRechargePayInfo(Subscriber<HttpResult3<Integer>> subscriber, Long rechargeCardC) {
        // rechargeCardC is passed to the getHMRechargeRechargeInfo endpoint, and the subscriber
        // receives the unwrapped data.
        Observable observable = movieService.getHMRechargeRechargeInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),rechargeCardC)
                .map(new HttpResultFunc2<HttpResult3<Integer>>());
        toSubscribe(observable, subscriber);
    }

    public void getOrderDetailInfo(Subscriber<HttpResult3<OrderDetailResponse>> subscriber, String order_id) {
        // order_id is passed as is; a failed envelope reaches onError as ApiException3.
        Observable observable = movieService.getOrderDetailInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),order_id)
                .map(new HttpResultFunc2<HttpResult3<OrderDetailResponse>>());
        toSubscribe(observable, subscriber);
    }
    public void getApplyAfterSaleDetailInfo(Subscriber<HttpResult3<ApplyAfterSaleDetailsResponse>> subscriber, String id) {
        // The after-sale detail id goes straight to the ApplyAfterSaleDetail endpoint with the
        // token.
        Observable observable = movieService.ApplyAfterSaleDetail("Bearer "+SampleApplicationLike.getInstances().getToken(),id)
                .map(new HttpResultFunc2<HttpResult3<ApplyAfterSaleDetailsResponse>>());
        toSubscribe(observable, subscriber);
    }

    public void getHMRechargeInfo(Subscriber<HttpResult3> subscriber, String code, String pwd) {
        HashMap<String, Object> map = new HashMap<>();
        // The code argument goes under "cardNumber" and pwd under "password".
        map.put("cardNumber",code);
        map.put("password",pwd);
        Observable observable = movieService.getHMRechargeInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getAddressListInfo(Subscriber<HttpResult3> subscriber, int page, int size) {
        HashMap<String, Object> map = new HashMap<>();
        // Address list paging; page and size are stringified.
        map.put("page",String.valueOf(page));
        map.put("size",String.valueOf(size));
        Observable observable = movieService.getAddressListInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getHouseListInfo(Subscriber<HttpResult5> subscriber, String mall_id, Boolean showAll) {
        HashMap<String, Object> map = new HashMap<>();
        // The mall_id argument is sent under the key "houseId", and only when non-empty.
        if(!StringUtils.isEmpty(mall_id)){
            map.put("houseId",mall_id);
        }
        // showAll is put as a Boolean object, so it is not unboxed here, and a null is stored as a
        // null entry.
        map.put("showAll",showAll);

        Observable observable = movieService.getHouseListInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc3<HttpResult5>());
        toSubscribe(observable, subscriber);
    }

    public void getBacklogListInfo(Subscriber<HttpResult3> subscriber, int page, int size) {
        HashMap<String, Object> map = new HashMap<>();
        // Unlike most list calls here, page and size go as raw ints, not strings.
        map.put("page",page);
        map.put("size",size);

        Observable observable = movieService.getBacklogListInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getAllHouseListInfo(Subscriber<HttpResult3> subscriber, String mall_id) {
        HashMap<String, Object> map = new HashMap<>();
        // Same houseId rule as getHouseListInfo but without showAll.
        if(!StringUtils.isEmpty(mall_id)){
            map.put("houseId",mall_id);
        }


        Observable observable = movieService.getAllHouseListInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc3<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getPaymentRecordInfo(Subscriber<HttpResult3> subscriber, String mall_id,
                                     String service_id, String service_type, int page, int size) {
        HashMap<String, Object> map = new HashMap<>();
        if(!StringUtils.isEmpty(service_id)){
            map.put("referenceId",service_id);
        }
        // Paid records only. mall_id is sent as "billType", and results are sorted by "pay_date"
        // descending. This uses the same endpoint as getPrePaymentRecordInfo and differs from it
        // only by the sort keys.
        map.put("billStatus","PAYED");
        map.put("billType",mall_id);
        map.put("referenceType",service_type);
        map.put("page",page);
        map.put("size",size);
        map.put("sortField","pay_date");
        map.put("sortType","DESC");
        Observable observable = movieService.getPrePaymentRecordInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getPaymentRecord(Subscriber<HttpResult3> subscriber, String service_id, int page, int size) {
        HashMap<String, Object> map = new HashMap<>();
        if(!StringUtils.isEmpty(service_id)){
            map.put("referenceId",service_id);
        }
        // referenceType is fixed to "HOUSE", and referenceId is sent only when non-empty.
        map.put("referenceType","HOUSE");
        map.put("page",page);
        map.put("size",size);

        Observable observable = movieService.getPaymentRecord("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getPrePaymentRecordInfo(Subscriber<HttpResult3> subscriber, String mall_id,
                                        String service_id, String service_type, int page, int size) {
        HashMap<String, Object> map = new HashMap<>();
        if(!StringUtils.isEmpty(service_id)){
            map.put("referenceId",service_id);
        }
        // Same body as getPaymentRecordInfo apart from the two sort keys, so the server's own
        // ordering applies.
        map.put("billStatus","PAYED");
        map.put("billType",mall_id);
        map.put("referenceType",service_type);
        map.put("page",page);
        map.put("size",size);

        Observable observable = movieService.getPrePaymentRecordInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getNewPagesListInfo(Subscriber<HttpResult3> subscriber, int page, int size,
                                    String service_id,String msg_type,
                                    String service_type,String municipal_id) {
        HashMap<String, Object> map = new HashMap<>();
        // Only published news ("PUBLISH") of the given type is requested; page and size stay ints.
        map.put("newsStatus","PUBLISH");
        map.put("newsType",msg_type);
        map.put("page",page);
        map.put("size",size);
        if(!StringUtils.isEmpty(service_id)){
            // With a non-empty service_id: "LER" or "LER_NEW" sends it as pkProject, and "HUIM"
            // sends it as rzoneId plus municipal_id as houseId. Any other type sends neither, and
            // a null service_type throws NullPointerException in the switch. Example: service_type
            // "HUIM", service_id "15", municipal_id "3" adds rzoneId "15" and houseId "3".
            switch (service_type){
                case "LER":
                case "LER_NEW":
                    map.put("pkProject",service_id);
                    break;
                case "HUIM":
                    map.put("rzoneId",service_id);
                    map.put("houseId",municipal_id);
                    break;
            }
        }else{
            // With no service_id, every type except "HUIM" sends rzoneId 0; "HUIM" sends no
            // rzoneId.
            if(!"HUIM".equals(service_type)){
                map.put("rzoneId", 0);
            }
        }


        Observable observable = movieService.getNewsPageListInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getLifeServiceInfo(Subscriber<HttpResult5> subscriber, String prject_key,String service_type) {
        HashMap<String, String> map = new HashMap<>();
        // prject_key goes under "id" and service_type under "rzoneType", each only when non-empty;
        // no token is attached.
        if(!StringUtils.isEmpty(prject_key)){
            map.put("id",prject_key);
        }

        if(!StringUtils.isEmpty(service_type)){
            map.put("rzoneType",service_type);
        }
        Observable observable = movieService.getLifeServiceInfo(map)
                .map(new HttpResultFunc3<HttpResult5>());
        toSubscribe(observable, subscriber);
    }

    public void getRzoneDetailInfo(Subscriber<HttpResult3> subscriber,String rzone_id) {
        // rzone_id is passed straight through with the token.
        Observable observable = movieService.getRzoneDetailInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),rzone_id)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void questionnaireOnline(Subscriber<HttpResult3> subscriber){
        // No parameters and no token header.
        Observable observable = movieService.questionnaireOnline()
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }


    public void getNewsViewInfo(Subscriber<HttpResult3> subscriber,int rzone_id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("newsId",rzone_id);
        // The id is passed directly as the call's argument.
        Observable observable = movieService.getNewsViewInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),rzone_id)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }
    public void getNewsLikeInfo(Subscriber<HttpResult3> subscriber,int rzone_id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("newsId",rzone_id);
        // Same id handling as getNewsViewInfo, with the like endpoint.
        Observable observable = movieService.getNewsLikeInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),rzone_id)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }
    public void getNewsUnLikeInfo(Subscriber<HttpResult3> subscriber,int rzone_id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("newsId",rzone_id);
        // Same id handling as getNewsLikeInfo, with the unlike endpoint.
        Observable observable = movieService.getNewsUnLikeInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),rzone_id)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getMyParkingLotInfo(Subscriber<HttpResult5> subscriber) {
        // Only the token is sent; the list is unwrapped by HttpResultFunc3.
        Observable observable = movieService.getMyParkingLotInfo("Bearer "+SampleApplicationLike.getInstances().getToken())
                .map(new HttpResultFunc3<HttpResult5>());
        toSubscribe(observable, subscriber);
    }

    public void getAllCityProperty(Subscriber<HttpResult5> subscriber) {
        // Only the token is sent; HttpResultFunc3 unwraps the list.
        Observable observable = movieService.getAllCityProperty("Bearer "+SampleApplicationLike.getInstances().getToken())
                .map(new HttpResultFunc3<HttpResult5>());
        toSubscribe(observable, subscriber);
    }
    public void getCityZone(Subscriber<HttpResult5> subscriber, String city_id) {
        HashMap<String, Object> map = new HashMap<>();
        // city_id goes under the key "city".
        map.put("city",city_id);
        Observable observable = movieService.getCityZone("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc3<HttpResult5>());
        toSubscribe(observable, subscriber);
    }

    public void bindingHouse(Subscriber<HttpResult3> subscriber, String households, String rzoneId) {
        HashMap<String, Object> map = new HashMap<>();
        // Both values go in as the caller's strings under "households" and "rzoneId".
        map.put("households",households);
        map.put("rzoneId",rzoneId);
        Observable observable = movieService.bindingHouse("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getMemberFamilyListInfo(Subscriber<HttpResult3> subscriber, String mall_id) {
        // The id is passed as a bare argument, not in a map.
        Observable observable = movieService.getMemberFamilyListInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),mall_id)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }
    public void getLogisticsListInfo(Subscriber<HttpResult3> subscriber, String mall_id,
                                     String service_id,String portrait_id) {
        HashMap<String, Object> map = new HashMap<>();
        // mall_id is sent as "companyCode" and service_id as "expressNo". receiverPhone is added
        // only when TextUtils.isEmpty is false, i.e. when it is neither null nor zero-length.
        map.put("companyCode",mall_id);
        map.put("expressNo",service_id);
        if(!TextUtils.isEmpty(portrait_id)){
            map.put("receiverPhone",portrait_id);
        }

        Observable observable = movieService.getLogisticsListInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }
    public void getSellerAddressInfo(Subscriber<HttpResult3> subscriber, String mall_id) {
        // The id is passed as a bare argument with the token.
        Observable observable = movieService.getSellerAddressInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),mall_id)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getAfterServiceLogisticsInfo(Subscriber<HttpResult3> subscriber, String mall_id,
                                             String service_id, String portrait_id,String order_id) {
        HashMap<String, Object> map = new HashMap<>();
        // Argument-to-key mapping: service_id goes to expressNumber, mall_id to
        // expressCompanyName, portrait_id to expressCompanyCode and order_id to afterSaleOrderId.
        map.put("expressNumber",service_id);
        map.put("expressCompanyName",mall_id);
        map.put("expressCompanyCode",portrait_id);
        map.put("afterSaleOrderId",order_id);
        Observable observable = movieService.getAfterServiceLogisticsInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getSatisfyAddressListInfo(Subscriber<HttpResult5> subscriber, String mall_id) {
        HashMap<String, Object> map = new HashMap<>();
        // mall_id is sent as "area", and showAll is fixed to true.
        map.put("area",mall_id);
        map.put("showAll",true);
        Observable observable = movieService.getSatisfyAddressListInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc3<HttpResult5>());
        toSubscribe(observable, subscriber);
    }

    public void getDeleteMemberFragment(Subscriber<HttpResult3> subscriber, String mall_id) {
        // The member id is passed as a bare argument to the delete endpoint.
        Observable observable = movieService.getDeleteMemberFamilyInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),mall_id)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getHeadPortraitOnNext(Subscriber<Map<String,String>> subscriber, List<String> lists) {

        // The string list is handed to the service as is, and HttpResultFunc2 casts the data to a
        // Map<String,String>.
        Observable observable = movieService.getHeadPortraitOnNext("Bearer "+SampleApplicationLike.getInstances().getToken(),lists)
                .map(new HttpResultFunc2<Map<String,String>>());
        toSubscribe(observable, subscriber);
    }

    public void getReadingsNext(Subscriber<HttpResult3> subscriber, String barcode) {

        // The barcode string goes straight to the readings endpoint with the token.
        Observable observable = movieService.getReadingsOnNext("Bearer "+SampleApplicationLike.getInstances().getToken(),barcode)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getAuditMemberFragment(Subscriber<HttpResult3> subscriber, String mall_id,Boolean agree) {
        HashMap<String, Object> map = new HashMap<>();
        List<Integer> lists=new ArrayList<>();
        if(!StringUtils.isEmpty(mall_id)){
            // A non-empty id must be numeric, because Integer.parseInt throws
            // NumberFormatException otherwise. It is sent as a one-element list under "id", e.g.
            // "42" becomes [42]; an empty id omits the key.
            lists.add(Integer.parseInt(mall_id));
            map.put("id",lists);
        }

        // agree is put as a Boolean object, so a null goes in without unboxing.
        map.put("agree",agree);
        Observable observable = movieService.getAuditMemberFragment("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }
    public void getAddAddressInfo(Subscriber<HttpResult3> subscriber, HMAddressRequest hmAddressRequest,boolean style) {
        HashMap<String, Object> map = new HashMap<>();
        // The same eight fields are copied for both add and edit, so the request object must not
        // be null; isDefaulted is read into "defaulted".
        map.put("address",hmAddressRequest.getAddress());
        map.put("city",hmAddressRequest.getCity());
        map.put("county",hmAddressRequest.getCounty());
        map.put("defaulted",hmAddressRequest.isDefaulted());
        map.put("id",hmAddressRequest.getId());
        map.put("province",hmAddressRequest.getProvince());
        map.put("recipientName",hmAddressRequest.getRecipientName());
        map.put("recipientPhoneNumber",hmAddressRequest.getRecipientPhoneNumber());
        Observable observable;
                // style true calls the add endpoint and false calls the edit endpoint, both with
                // the same map.
                if(style){
                    observable = movieService.getAddAddressInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                            .map(new HttpResultFunc2<HttpResult3>());
                }else{
                    observable = movieService.getEditAddressInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                            .map(new HttpResultFunc2<HttpResult3>());
                }
        toSubscribe(observable, subscriber);
    }


    public void getBrandInfoInfoNext(Subscriber<HttpResult3> subscriber, String brandId) {

        // brandId is passed directly and no token is attached.
        Observable observable =movieService.getBrandInfoInfoNext(brandId)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getDeleteCarInfo(Subscriber<HttpResult3> subscriber, int plateID) {
        // plateID goes to the delete endpoint as an int argument.
        Observable observable = movieService.getDeleteCarInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),plateID)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);

    }

    public void getAddHouseInfo(Subscriber<HttpResult3> subscriber, HouseBean homeInfoBean, boolean style) {
        Observable observable;
        // The HouseBean is passed whole to the service; style true adds and false edits.
        if(style){
            observable= movieService.getAddHouseInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),homeInfoBean)
                    .map(new HttpResultFunc2<HttpResult3>());
        }else{
            observable= movieService.getEditHouseInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),homeInfoBean)
                    .map(new HttpResultFunc2<HttpResult3>());
        }
        toSubscribe(observable, subscriber);
    }

    public void getDeleteAddressInfo(Subscriber<HttpResult3> subscriber, String addressID) {
        // addressID is passed as a bare argument to the delete endpoint.
        Observable observable = movieService.getDeleteAddressInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),addressID)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getAddMemberFamilyInfo(Subscriber<HttpResult3> subscriber, MemberFamilyBean memberFamilyBean, boolean style) {
        Observable observable;
        // The MemberFamilyBean is passed whole; style picks add (true) or edit (false).
        if(style){
            observable = movieService.getAddMemberFamilyInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),memberFamilyBean)
                    .map(new HttpResultFunc2<HttpResult3>());
        }else{
            observable = movieService.getEditMemberFamilyInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),memberFamilyBean)
                    .map(new HttpResultFunc2<HttpResult3>());
        }
        toSubscribe(observable, subscriber);
    }

    public void getAddCarInfo(Subscriber<HttpResult3> subscriber, String car_id, int mark_number,
                              String edit_mobile, boolean style) {
        HashMap<String, Object> map = new HashMap<>();

        // edit_mobile is sent as "plateNumber" in both branches.
        map.put("plateNumber",edit_mobile);
        Observable observable;
        // Adding sends mark_number as "parkingId" to the add endpoint; editing instead sends
        // car_id as "carId" to geEditCarInfo, so each request carries exactly one of the two ids.
        if(style){
            map.put("parkingId",mark_number);

            observable = movieService.getAddCarInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                    .map(new HttpResultFunc2<HttpResult3>());
        }else {

            map.put("carId",car_id);
            observable = movieService.geEditCarInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                    .map(new HttpResultFunc2<HttpResult3>());
        }
        toSubscribe(observable, subscriber);
    }

    public void getPrePayment(Subscriber<HttpResult3> subscriber, String referenceId, String rzone_type) {
        HashMap<String, Object> map = new HashMap<>();
        // Both values go in as given under referenceId and referenceType.
        map.put("referenceId",referenceId);
        map.put("referenceType",rzone_type);
        Observable observable = movieService.getPrePayment("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getBacklogRedDotOnNext(Subscriber<HttpResult3> subscriber) {

        // Only the token is sent.
        Observable observable = movieService.BacklogRedDotOnNext("Bearer "+SampleApplicationLike.getInstances().getToken())
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void submitRepairNext(Subscriber<HttpResult3> subscriber, int select_type_id, String phone, String repairMark, List<Long> lists,
                                 String rzone_id,String category_type,String houseId) {
        HashMap<String, Object> map = new HashMap<>();
        // The body carries categoryType, content, origin fixed to "CUSTOMER", rzoneId, houseId
        // and, only when non-empty, the picture id list.
        map.put("categoryType",category_type);
        map.put("content",repairMark);
        map.put("origin","CUSTOMER");
        if(lists!=null&&lists.size()>0){
            map.put("picture",lists);
        }
        map.put("rzoneId",rzone_id);
        map.put("houseId",houseId);
        Observable observable;
                observable= movieService.repairNext("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                        .map(new HttpResultFunc2<HttpResult3>());

        toSubscribe(observable, subscriber);

    }

    public void RepairPageNext(Subscriber<HttpResult3> subscriber, int page, int size,
                               String category_type,String houseId) {
        HashMap<String, Object> map = new HashMap<>();
        // page and size stay ints; categoryType and houseId filter the repair list.
        map.put("page",page);
        map.put("size",size);
        map.put("categoryType",category_type);
        map.put("houseId",houseId);

        Observable observable;
        observable= movieService.repairPageNext("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());

        toSubscribe(observable, subscriber);
    }

    public void RepairEvaluationNext(Subscriber<HttpResult3> subscriber, String comment,
                                     int Timely, int startCount, int startCountOne,
                                     String work_id, List<Long> imgs) {
        HashMap<String, Object> map = new HashMap<>();
        // Note the crossover: startCountOne is sent as professionalLevel and startCount as
        // serviceAttitude. Timely goes under isTimelyLevel, and workOrderStatus is fixed to
        // "EVALUATE".
        map.put("content",comment);
        map.put("isTimelyLevel",Timely);
        map.put("professionalLevel",startCountOne);
        map.put("serviceAttitude",startCount);
        map.put("workId",work_id);
        map.put("workOrderStatus","EVALUATE");
        if(imgs!=null&&imgs.size()>0){
            // imgs is added only when the list is non-null and non-empty.
            map.put("imgs",imgs);
        }

        Observable observable;
        observable= movieService.RepairEvaluationNext("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());

        toSubscribe(observable, subscriber);
    }

    public void RepairEvaluationLeRuanNext(Subscriber<HttpResult3> subscriber, String comment,
                                           int Timely, String client_id,
                                           int startCounOne, int startCount,
                                           String work_id) {
        HashMap<String, Object> map = new HashMap<>();
        // The comment text is sent as "clientSelectOpinion". Timely goes as isTimely, client_id as
        // pkClient, startCounOne as professionalLevel and startCount as serviceAttitude.
        map.put("clientSelectOpinion",comment);
        map.put("isTimely",Timely);
        map.put("pkClient",client_id);
        map.put("professionalLevel",startCounOne);
        map.put("serviceAttitude",startCount);
        map.put("workId",work_id);


        Observable observable;
        observable= movieService.RepairEvaluationLeRuanNext("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());

        toSubscribe(observable, subscriber);
    }

    public void getRepairCategory(Subscriber<HttpResult5> subscriber,
                                  String service_id) {

        // service_id is passed as a bare argument, and the categories come back as a list through
        // HttpResultFunc3.
        Observable observable = movieService.repairCategoryNext("Bearer "+SampleApplicationLike.getInstances().getToken(),service_id)
                .map(new HttpResultFunc3<HttpResult5>());
        toSubscribe(observable, subscriber);
    }
    public void getCommentLabel(Subscriber<HttpResult3> subscriber,
                                String shop_type) {

        // shop_type is passed as a bare argument with the token.
        Observable observable = movieService.getCommentLabel("Bearer "+SampleApplicationLike.getInstances().getToken(),shop_type)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void SubmissionEvaluation(Subscriber<HttpResult3> subscriber,
                                     Comment2Request commentRequest, Boolean nearby_mall) {
        Observable observable;
        // nearby_mall is unboxed, so null throws NullPointerException; false posts to the general
        // endpoint and true to the nearby-mall one, with the same request object.
        if(!nearby_mall){
            observable  = movieService.SubmissionEvaluation("Bearer "+SampleApplicationLike.getInstances().getToken(),commentRequest)
                    .map(new HttpResultFunc2<HttpResult3>());
        }else{
            observable  = movieService.SubmissionNearbyMallEvaluation("Bearer "+SampleApplicationLike.getInstances().getToken(),
                    commentRequest).map(new HttpResultFunc2<HttpResult3>());
        }

        toSubscribe(observable, subscriber);
    }

    public void SubmissionAfterSale(Subscriber<HttpResult3> subscriber,
                                     AfterSaleRequest commentRequest) {
        Observable observable;
            // The AfterSaleRequest is passed whole with the token.
            observable  = movieService.getSubmissionAfterSaleInfo("Bearer "+SampleApplicationLike.getInstances().getToken(),commentRequest)
                    .map(new HttpResultFunc2<HttpResult3>());

        toSubscribe(observable, subscriber);
    }



    public void leRuanBinding(Subscriber<HttpResult3> subscriber, String phone, String register_code) {
        HashMap<String, Object> map = new HashMap<>();
        // register_code is sent under the key "code".
        map.put("phone",phone);
        map.put("code",register_code);
        Observable observable = movieService.leRuanBinding("Bearer "+SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void leRuanFindMyHouse(Subscriber<HttpResult5> subscriber) {
        // Only the token is sent; the houses come back as a list.
        Observable observable = movieService.leRuanFindMyHouse("Bearer "+SampleApplicationLike.getInstances().getToken())
                .map(new HttpResultFunc3<HttpResult5>());
        toSubscribe(observable, subscriber);
    }
    public void mergeFindMyHouse(Subscriber<HttpResult5> subscriber) {
        // Same shape as leRuanFindMyHouse but a different endpoint.
        Observable observable = movieService.mergeFindMyHouse("Bearer "+SampleApplicationLike.getInstances().getToken())
                .map(new HttpResultFunc3<HttpResult5>());
        toSubscribe(observable, subscriber);
    }

    public void leRuansubmitRepair(Subscriber<HttpResult3> subscriber, String select_type, String phone,
                                   String houseId, String repariMark, List<File> list,String doorCode) {
        // Builds a multipart form rather than a JSON map. phone is sent under "clientid" and
        // houseId under the lowercase key "houseid".
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        builder.addFormDataPart("workType", select_type);
        builder.addFormDataPart("clientid", phone);
        builder.addFormDataPart("houseid", houseId);
        builder.addFormDataPart("doorCode", doorCode);
        builder.addFormDataPart("content", repariMark);
        if(list!=null&&list.size()>0){
            Log.e("43434343434343","-----------5");
            // Each file adds one more part under the same name "imgs", carrying the file's own
            // name and declared as multipart/form-data. Three files give three "imgs" parts; a
            // null or empty list adds none.
            for (File file : list) {
                //使用RequestBody包装文件
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                //将文件填入请求中
                builder.addFormDataPart("imgs", file.getName(), body);
            }
        }

        Observable observable;
            observable = movieService.leRuanRepairNext("Bearer " + SampleApplicationLike.getInstances().getToken(), builder.build())
                    .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void leRuanNewRepairNext(Subscriber<HttpResult3> subscriber, String select_type,
                                  String houseId, String repariMark) {

        HashMap<String, Object> map = new HashMap<>();
        // JSON counterpart of leRuansubmitRepair with camel-case "houseId" and no client id,
        // doorCode or images.
        map.put("workType", select_type);
        map.put("houseId",houseId);
        map.put("content", repariMark);
        Observable observable;
        observable = movieService.leRuanNewRepairNext("Bearer " + SampleApplicationLike.getInstances().getToken(), map)
                    .map(new HttpResultFunc2<HttpResult3>());

        toSubscribe(observable, subscriber);
    }

    public void leRuanRepairPageNext(Subscriber<HttpResult3> subscriber, String phone,
                                     String houseId, String page, String leRuanWork) {
        HashMap<String, Object> map = new HashMap<>();
        // phone is sent as "clientid", houseId as "houseid" and leRuanWork as "leruanWork", and
        // page stays the caller's string.
        map.put("clientid",phone);
        map.put("houseid",houseId);
        map.put("page",page);
        map.put("leruanWork",leRuanWork);

        Observable observable;
        observable = movieService.leRuanRepairPageNext("Bearer " + SampleApplicationLike.getInstances().getToken(), map)
                .map(new HttpResultFunc2<HttpResult3>());

        toSubscribe(observable, subscriber);
    }

    public void leRuanNewRepairPageNext(Subscriber<HttpResult3> subscriber, String houseId, String leRuanWork, int page) {
        HashMap<String, Object> map = new HashMap<>();

        // houseId is sent under "unitId" and the page index under "pageIndex".
        map.put("unitId",houseId);

        map.put("workType",leRuanWork);

        map.put("pageIndex",page);
        // pageSize is fixed at 10000, so each request asks for up to 10000 items at once.
        map.put("pageSize",10000);

        Observable observable;
        observable = movieService.leRuanNewRepairPageNext("Bearer " + SampleApplicationLike.getInstances().getToken(), map)
                .map(new HttpResultFunc2<HttpResult3>());

        toSubscribe(observable, subscriber);
    }

    public void sendVerificationHouse(Subscriber<HttpResult3> subscriber,
                                      String doorCode) {
        // doorCode is passed as is and no token is attached.
        Observable observable = movieService.sendVerificationHouse(doorCode)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }
    public void leRuanPaymentRecord(Subscriber<HttpResult3> subscriber, String client_id,
                                      String house_id, int page,int size) {
        HashMap<String,Object> map=new HashMap<>();
        map.put("pkClient",client_id);
        map.put("pkHouse",house_id);
        // billType is fixed to "NORMAL"; client_id and house_id go as pkClient and pkHouse.
        map.put("billType","NORMAL");
        map.put("page",page);
        map.put("size",size);
        Observable observable = movieService.leRuanPaymentRecord("Bearer " + SampleApplicationLike.getInstances().getToken(),map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }


    public void getUpLoadInfo(Subscriber<UpLoadImageBean> subscriber, File file) {
        // Two form parts: a fixed "name" field whose value is the literal "name", and the file
        // under "file" with its own file name.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", "name")
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .build();
        Observable observable = movieService.upLoad("Bearer " + SampleApplicationLike.getInstances().getToken(),body)
                .map(new HttpResultFunc2<UpLoadImageBean>());
        toSubscribe(observable, subscriber);
    }

    public void getUpLoadInfo(Subscriber<UpLoadImageBean> subscriber,
                              List<File> files) {
        // Same form as the single-file overload, but every file becomes another "file" part. An
        // empty list sends only the "name" field, and a null list throws NullPointerException in
        // the loop.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("name", "name");
        for (File file : files) {
            //使用RequestBody包装文件
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            //将文件填入请求中
            builder.addFormDataPart("file", file.getName(), body);
        }

        Observable observable = movieService.upLoad("Bearer "+SampleApplicationLike.getInstances().getToken(),
                builder.build())
                .map(new HttpResultFunc2<UpLoadImageBean>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 用于对Observable进行简单设置并订阅
     * @param o
     * @param s
     * @param <T>
     */
    static <T> void toSubscribe(Observable<T> o, Subscriber<T> s) {
        // subscribeOn(io) runs the HTTP call off the main thread, and unsubscribeOn(io) keeps
        // teardown there too. observeOn(mainThread) delivers onNext, onError and onCompleted on
        // the UI thread, so subscribers may touch views. Nothing is returned, so the caller keeps
        // the Subscriber to unsubscribe.
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }


    // 输入为原始类型 HttpResult3，才能用于各种 HttpResult3<X> 的 Observable
    static class HttpResultFunc2<T> implements Func1<HttpResult3, T> {


        @Override
        @SuppressWarnings("unchecked")
        public T call(HttpResult3 httpResult3) {
            // A false isResult throws ApiException3 carrying the server's error code and message;
            // RxJava's map catches it and passes it to the subscriber's onError.
            if (!httpResult3.isResult()) {
                throw new ApiException3(httpResult3.getErrCode(),httpResult3.getMessage());
            }
            // The cast is unchecked because of erasure, so a mismatch between the data and T is
            // not caught here; it shows up as a ClassCastException where the subscriber uses the
            // value.
            return (T) httpResult3.getData();
        }
    }
    /**
     * Counterpart of HttpResultFunc2 for the HttpResult5 envelope, whose data is handed on as a
     * List<T>.
     */
    static class HttpResultFunc3<T> implements Func1<HttpResult5, List<T>> {


        @Override
        @SuppressWarnings("unchecked")
        public List<T> call(HttpResult5 httpResult5) {
            // Same failure rule as HttpResultFunc2: a false isResult becomes ApiException3 with
            // the envelope's code and message.
            if (!httpResult5.isResult()) {
                throw new ApiException3(httpResult5.getErrCode(),httpResult5.getMessage());
            }
            // Unchecked cast as well; the list's element types are not checked until the
            // subscriber reads them.
            return (List<T>) httpResult5.getData();
        }
    }
    /**
     * Identity mapping: the value passes through unchanged with no result check.
     * weChatAuthentication relies on this to give its subscriber the whole envelope.
     */
    static class HttpResultFunc<T> implements Func1<T, T> {


        @Override
        public T call(T t) {
            return t;
        }
    }

}
