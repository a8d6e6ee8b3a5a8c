/*
 * A lazily created singleton that wraps one Retrofit MovieService, built on OkHttp with a header
 * interceptor, a logging interceptor and a 25-second connect timeout. Each public method builds a
 * request body, usually a fresh HashMap, calls the matching MovieService method, and maps the
 * response through a result function. It then hands the Observable and the caller's Subscriber to
 * toSubscribe from HttpMethods5, so results and errors reach callers only through that subscriber.
 * Authenticated calls pass auth(), which is rebuilt from the application's current token on every
 * call. Cart calls choose an anonymous or an authenticated endpoint from the login flag, and every
 * B2B call maps through ResultResponseFunc.
 */
package com.braveno.app.android.http;

import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.entity.CreateOrderRequest;
import com.braveno.app.android.entityM.GoodsRequestBean;
import com.braveno.app.android.entityM.IndexActivityResponse;
import com.braveno.app.android.entityM.MicroAddAddressRequest;
import com.braveno.app.android.entityM.OrderHungryRequest;
import com.braveno.app.android.entityM.OrderInfoResponse;
import com.braveno.app.android.entityM.OrderRequest;
import com.braveno.app.android.entityM.ProPaymentRequest;
import com.braveno.app.android.entityM.RefundInitiateRequest;
import com.braveno.app.android.entityM.RequestFreight;
import com.braveno.app.android.http.HttpMethods5.HttpResultFunc;
import com.braveno.app.android.http.HttpMethods5.HttpResultFunc2;
import com.braveno.app.android.http.HttpMethods5.HttpResultFunc3;
import com.braveno.app.android.utils.HeaderInterceptor;
import com.braveno.app.android.utils.LoggerInterceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
import rx.functions.Func1;

import static com.braveno.app.android.http.HttpMethods5.toSubscribe;

/**
 * MovieService 的第二组请求：账户、物业账单与支付、报修详情、购物车，以及微商城（B2B，
 * 标有 urlName:B2B 的接口，与主服务器同一地址 HttpConstant.SERVER_URL）
 */
public class HttpMethods3 {

    //超时时间
    private static final int DEFAULT_TIMEOUT = 25;

    /**
     * A single proxy built in the constructor and reused by every request method; all endpoints,
     * the B2B ones included, resolve against HttpConstant.SERVER_URL.
     */
    private MovieService movieService;

    //构造方法私有
    private HttpMethods3() {
        // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults, so a
        // server that accepts the connection but answers slowly is not limited to 25 seconds.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        //添加头参数
        httpClientBuilder.addInterceptor(new HeaderInterceptor());
        //添加日志拦截器
        httpClientBuilder.addInterceptor(new LoggerInterceptor("HttpLog3", true));

        // Interceptors run in the order they were added, so the logging interceptor sees each
        // request after HeaderInterceptor has handled it. The Gson converter parses JSON bodies,
        // and the RxJava adapter lets MovieService methods return Observables, which the map and
        // toSubscribe steps below need.
        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(HttpConstant.SERVER_URL).build();
        movieService = retrofit.create(MovieService.class);
    }

    //获取单例
    public static HttpMethods3 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    //在访问HttpMethods3时创建单例
    public static class SingletonHolder {
        /**
         * The JVM initialises this holder the first time getInstance reads it. The client and
         * Retrofit are therefore built lazily and only once, and concurrent first callers still
         * share the same instance.
         */
        private static final HttpMethods3 INSTANCE = new HttpMethods3();
    }

    /**
     * The value is read fresh on each call, so a token stored at login, as
     * VerificationLoginFragment does, is used by the very next request without rebuilding the
     * client.
     */
    private String auth() {
        return "Bearer " + SampleApplicationLike.getInstances().getToken();
    }

    /**
     * Read on every cart call, so a login or logout during a session changes which endpoint the
     * next cart request goes to.
     */
    private boolean isLogin() {
        return SampleApplicationLike.getInstances().getLogin();
    }

    //==================== 账户 ====================

    //验证码登录（未注册的手机号同时注册）
    public void sendSingInLogin(Subscriber<HttpResult3> subscriber, String login, String identifyingCode) {
        // auth() is not passed because the caller has no token yet. The phone goes under login and
        // the SMS code under identifyingCode.
        HashMap<String, String> map = new HashMap<>();
        map.put("login", login);
        map.put("identifyingCode", identifyingCode);
        Observable observable = movieService.sendSingInLogin(map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //用户信息
    //修改用户信息（昵称）
    public void getEditUserInfo(Subscriber<HttpResult3> subscriber, HashMap<String, String> body) {
        // The caller's map is forwarded unchanged, so its keys must already match the server's
        // field names.
        Observable observable = movieService.getEditUserInfo(auth(), body)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getUserInfo(Subscriber<HttpResult3> subscriber) {
        Observable observable = movieService.getUserInfo(auth())
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //慧盟币账户
    public void GetAuCoins(Subscriber<HttpResult3> subscriber) {
        Observable observable = movieService.GetAuCoins(auth())
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //校验支付密码
    public void VerificationPayPassWord(Subscriber<HttpResult3> subscriber, String payPassword) {
        // The pay password is passed as its own argument, not in a map, and is forwarded exactly
        // as given.
        Observable observable = movieService.VerificationPayPassWord(auth(), payPassword)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //设置或修改支付密码
    public void setPayPassWord(Subscriber<HttpResult3> subscriber, String oldPassword, String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("oldPassword", oldPassword);
        map.put("password", password);
        Observable observable = movieService.setPayPassWord(auth(), map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //忘记支付密码：短信验证
    public void confirmPayPassWord(Subscriber<HttpResult3> subscriber, String phoneNumber, String identifyingCode) {
        // The phone and its SMS code travel together in one map, along with auth().
        HashMap<String, String> map = new HashMap<>();
        map.put("phoneNumber", phoneNumber);
        map.put("identifyingCode", identifyingCode);
        Observable observable = movieService.confirmPayPassWord(auth(), map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //商城慧盟币比例
    public void GetHMCoinProportion(Subscriber<HttpResult3> subscriber) {
        Observable observable = movieService.GetHMCoinProportion(auth())
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void refreshHMCoinProportion(Subscriber<HttpResult3> subscriber, int mallId) {
        // Same mapping as GetHMCoinProportion, but limited to one mall by mallId.
        Observable observable = movieService.refreshHMCoinProportion(auth(), mallId)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //==================== 物业账单 ====================

    //待缴账单
    public void pushBillInfo(Subscriber<HttpResult3> subscriber, String houseId) {
        // The house id goes out as referenceId, with referenceType fixed to HOUSE and billStatus
        // fixed to UNPAID. This call can therefore only ask for unpaid bills of a house.
        HashMap<String, String> map = new HashMap<>();
        map.put("referenceId", houseId);
        map.put("referenceType", "HOUSE");
        map.put("billStatus", "UNPAID");
        Observable observable = movieService.pushBillInfo(auth(), map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void billDetailInfo(Subscriber<HttpResult3> subscriber, String billNumber) {
        Observable observable = movieService.billDetailInfo(auth(), billNumber)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void recordDetailInfo(Subscriber<HttpResult3> subscriber, String billNumber) {
        Observable observable = movieService.recordDetailInfo(auth(), billNumber)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void recordDetailInfo2(Subscriber<HttpResult3> subscriber, String rzoneId, String orderNumber) {
        // Unlike recordDetailInfo, the record is picked by rzoneId plus orderNumber in a map, and
        // the response goes through HttpResultFunc3 like the HttpResult5 calls.
        HashMap<String, Object> map = new HashMap<>();
        map.put("rzoneId", rzoneId);
        map.put("orderNumber", orderNumber);
        Observable observable = movieService.recordDetailInfo2(auth(), map)
                .map(new HttpResultFunc3<HttpResult5>());
        toSubscribe(observable, subscriber);
    }

    //收据发票
    public void getInvoiceInfo(Subscriber<HttpResult3> subscriber, String orderNumber) {
        Observable observable = movieService.getInvoiceInfo(auth(), orderNumber)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //预缴：房屋或车位的缴费规则
    public void getPaymentInfo(Subscriber<HttpResult3> subscriber, String referenceId, String referenceType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("referenceId", referenceId);
        map.put("referenceType", referenceType);
        Observable observable = movieService.getPaymentInfo(auth(), map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //预缴：生成账单，返回订单号
    public void submitPaymentInfo(Subscriber<HttpResult5> subscriber, ProPaymentRequest request) {
        // The same ProPaymentRequest type is also posted to a separate endpoint by
        // submitPaymentMoneyInfo, so one request object can be sent to both.
        Observable observable = movieService.submitPaymentInfo(auth(), request)
                .map(new HttpResultFunc3<HttpResult5>());
        toSubscribe(observable, subscriber);
    }

    //预缴：计算金额
    public void submitPaymentMoneyInfo(Subscriber<HttpResult5> subscriber, ProPaymentRequest request) {
        Observable observable = movieService.submitPaymentMoneyInfo(auth(), request)
                .map(new HttpResultFunc3<HttpResult5>());
        toSubscribe(observable, subscriber);
    }

    //乐软：未缴账单
    public void NoPayBillList(Subscriber<HttpResult5> subscriber, String clientid, String houseid) {
        // Both ids are sent under the lower-case keys clientid and houseid, the same pair that
        // leRuanPayMap adds to the LeRuan payment bodies.
        HashMap<String, String> map = new HashMap<>();
        map.put("clientid", clientid);
        map.put("houseid", houseid);
        Observable observable = movieService.NoPayBillList(auth(), map)
                .map(new HttpResultFunc3<HttpResult5>());
        toSubscribe(observable, subscriber);
    }

    //==================== 报修 ====================

    public void declareDetailsOur(Subscriber<HttpResult3> subscriber, String workId) {
        // declareDetailsOur and declareDetails take the same work id and mapping but call
        // different MovieService endpoints.
        Observable observable = movieService.declareDetailsOur(auth(), workId)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void declareDetails(Subscriber<HttpResult3> subscriber, String workId) {
        Observable observable = movieService.declareDetails(auth(), workId)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //==================== 商城购物车、订单 ====================

    //加入购物车（登录与未登录）
    public void getCartGoodsInfo(Subscriber<HttpResult3> subscriber, String uniqueId, String skuProductId,
                                 String quantity, int mallId) {
        // Every value is sent as a string, so mallId 3 becomes "3". When the application reports
        // no login, the anonymous endpoint is called without auth() and uniqueId is the only thing
        // identifying the cart. Otherwise the authenticated endpoint also gets auth(). uniqueId is
        // included either way.
        HashMap<String, String> map = new HashMap<>();
        map.put("uniqueId", uniqueId);
        map.put("skuProductId", skuProductId);
        map.put("quantity", quantity);
        map.put("mallId", String.valueOf(mallId));
        Observable observable;
        if (!isLogin()) {
            observable = movieService.getCartGoodsNoInfo(map)
                    .map(new HttpResultFunc2<HttpResult3>());
        } else {
            observable = movieService.getCartGoodsYesInfo(auth(), map)
                    .map(new HttpResultFunc2<HttpResult3>());
        }
        toSubscribe(observable, subscriber);
    }

    //购物车列表（登录与未登录）
    public void getCartListInfo(Subscriber<HttpResult5> subscriber, String uniqueId, int mallId) {
        // Same login split as getCartGoodsInfo, but the response goes through HttpResultFunc3 and
        // reaches the subscriber as HttpResult5.
        HashMap<String, String> map = new HashMap<>();
        map.put("uniqueId", uniqueId);
        map.put("mallId", String.valueOf(mallId));
        Observable observable;
        if (!isLogin()) {
            observable = movieService.getNewCartNoListInfo(map)
                    .map(new HttpResultFunc3<HttpResult5>());
        } else {
            observable = movieService.getNewCartYesListInfo(auth(), map)
                    .map(new HttpResultFunc3<HttpResult5>());
        }
        toSubscribe(observable, subscriber);
    }

    //修改购物车数量（登录与未登录）
    public void EditQuantityCartNewInfo(Subscriber<HttpResult3> subscriber, String uniqueId, int quantity,
                                        int skuProductId, int mallId) {
        // The map is Object-valued here, so quantity, skuProductId and mallId stay Integers
        // instead of being turned into strings as in getCartGoodsInfo.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uniqueId", uniqueId);
        map.put("quantity", quantity);
        map.put("skuProductId", skuProductId);
        map.put("mallId", mallId);
        Observable observable;
        if (!isLogin()) {
            observable = movieService.EditQuantityNewNoCartInfo(map)
                    .map(new HttpResultFunc2<HttpResult3>());
        } else {
            observable = movieService.EditQuantityNewYesCartInfo(auth(), map)
                    .map(new HttpResultFunc2<HttpResult3>());
        }
        toSubscribe(observable, subscriber);
    }

    //删除购物车中的商品（登录与未登录）
    public void deleteCartNewInfo(Subscriber<HttpResult3> subscriber, String uniqueId, List<Integer> cartItemIds) {
        // The whole id list is stored as one map value, not one entry per id, and uniqueId is sent
        // to both endpoints.
        HashMap<String, Object> map = new HashMap<>();
        map.put("uniqueId", uniqueId);
        map.put("cartItemIds", cartItemIds);
        Observable observable;
        if (!isLogin()) {
            observable = movieService.deleteNewNoCartInfo(map)
                    .map(new HttpResultFunc2<HttpResult3>());
        } else {
            observable = movieService.deleteNewYesCartInfo(auth(), map)
                    .map(new HttpResultFunc2<HttpResult3>());
        }
        toSubscribe(observable, subscriber);
    }

    //订单列表
    public void getHMBillInfo(Subscriber<HttpResult3> subscriber, int page, int size, String orderStatus,
                              String serviceModule) {
        // page and size become strings, so page 2 and size 10 go out as "2" and "10". orderStatus
        // is always added, even when null. serviceModule is skipped when null or empty, so those
        // cases send no key at all rather than a blank one.
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("size", String.valueOf(size));
        map.put("orderStatus", orderStatus);
        if (serviceModule != null && !serviceModule.isEmpty()) {
            map.put("serviceModule", serviceModule);
        }
        Observable observable = movieService.getOrderListInfo(auth(), map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //确认收货
    public void confirmationReceipt(Subscriber<HttpResult3> subscriber, String orderId) {
        Observable observable = movieService.confirmationReceipt(auth(), orderId)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //合并下单：返回报文本身，由调用者判断 result
    //购物车结算下单（v1）：返回报文本身
    public void getPlaceOrderInfo(Subscriber<OrderInfoResponse> subscriber, OrderRequest request) {
        // Mapped through HttpResultFunc rather than HttpResultFunc2, so the subscriber receives an
        // OrderInfoResponse.
        Observable observable = movieService.getPlaceOrderInfo(auth(), request)
                .map(new HttpResultFunc<OrderInfoResponse>());
        toSubscribe(observable, subscriber);
    }

    //取消待付款订单
    public void CancellationOrder(Subscriber<HttpResult3> subscriber, String orderId) {
        Observable observable = movieService.CancellationOrder(auth(), orderId)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    public void getPlaceOrderInfo2(Subscriber<OrderInfoResponse> subscriber, OrderRequest request) {
        // Same request type and mapping as getPlaceOrderInfo, sent to the getPlaceOrderInfo2
        // endpoint instead.
        Observable observable = movieService.getPlaceOrderInfo2(auth(), request)
                .map(new HttpResultFunc<OrderInfoResponse>());
        toSubscribe(observable, subscriber);
    }

    //附近商家下单：返回报文本身
    public void getHungryPlaceOrderInfo(Subscriber<OrderInfoResponse> subscriber, OrderHungryRequest request) {
        // Takes an OrderHungryRequest in place of an OrderRequest; the mapping matches the other
        // order-placing calls.
        Observable observable = movieService.getPlaceHungryOrderInfo(auth(), request)
                .map(new HttpResultFunc<OrderInfoResponse>());
        toSubscribe(observable, subscriber);
    }

    //物流公司
    public void logisticsCompany(Subscriber<HttpResult5> subscriber) {
        Observable observable = movieService.logisticsCompany(auth())
                .map(new HttpResultFunc3<HttpResult5>());
        toSubscribe(observable, subscriber);
    }

    //==================== 支付 ====================

    private HashMap<String, Object> payMap(String payType, ArrayList<String> orderIds, String referenceType) {
        // Builds the three keys shared by every non-B2B payment body. A new map is returned on
        // each call, so the extra keys a caller adds, such as platform, payMode or channel, never
        // carry over into another request.
        HashMap<String, Object> map = new HashMap<>();
        map.put("payType", payType);
        map.put("orderIds", orderIds);
        map.put("referenceType", referenceType);
        return map;
    }

    private HashMap<String, Object> leRuanPayMap(String payType, ArrayList<String> orderIds, String referenceType,
                                                 String clientid, String houseid) {
        // Starts from payMap and adds clientid and houseid, so every LeRuan body holds five keys
        // before any method-specific ones.
        HashMap<String, Object> map = payMap(payType, orderIds, referenceType);
        map.put("clientid", clientid);
        map.put("houseid", houseid);
        return map;
    }

    //可用的支付方式
    public void payModeListRequest(Subscriber<HttpResult5> subscriber, String referenceId, String rzoneType) {
        // Both values are sent as strings, and the list comes back through HttpResultFunc3 as
        // HttpResult5.
        HashMap<String, String> map = new HashMap<>();
        map.put("referenceId", referenceId);
        map.put("rzoneType", rzoneType);
        Observable observable = movieService.payModeListRequest(auth(), map)
                .map(new HttpResultFunc3<HttpResult5>());
        toSubscribe(observable, subscriber);
    }

    //微信支付
    public void setWeChatPay(Subscriber<HttpResult3> subscriber, String payType, ArrayList<String> orderIds,
                             String referenceType, String platform) {
        HashMap<String, Object> map = payMap(payType, orderIds, referenceType);
        // platform is the only key added to payMap's three, giving four keys in all.
        map.put("platform", platform);
        Observable observable = movieService.setWeChatPay(auth(), map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //支付宝支付，返回支付宝的订单信息
    public void setAliPay(Subscriber<HttpResult3> subscriber, String payType, ArrayList<String> orderIds,
                          String referenceType) {
        // The body is exactly payMap's three keys, posted to the shared setPay endpoint.
        Observable observable = movieService.setPay(auth(), payMap(payType, orderIds, referenceType))
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //慧盟币支付
    public void setHMPay(Subscriber<HttpResult3> subscriber, String payType, ArrayList<String> orderIds,
                         String referenceType) {
        // Same body, endpoint and mapping as setAliPay, so the payType the caller passes is the
        // only thing that tells a coin payment from an Alipay one.
        Observable observable = movieService.setPay(auth(), payMap(payType, orderIds, referenceType))
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //银盛支付
    public void setAliPayYingSheng(Subscriber<HttpResult3> subscriber, String payType, ArrayList<String> orderIds,
                                   String referenceType) {
        // Same three-key body as setAliPay, posted to setPayYingSheng instead of setPay.
        Observable observable = movieService.setPayYingSheng(auth(), payMap(payType, orderIds, referenceType))
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //农行 H5 支付
    public void setABCH5Pay(Subscriber<HttpResult3> subscriber, String payType, ArrayList<String> orderIds,
                            String referenceType) {
        HashMap<String, Object> map = payMap(payType, orderIds, referenceType);
        // payMode is WEB here and WX_PAY in setABCWeChatPay, and the two also call different
        // endpoints, setABC_Pay and setABCPay. Adding another ABC mode means picking both the
        // right payMode and the right MovieService method.
        map.put("payMode", "WEB");
        Observable observable = movieService.setABC_Pay(auth(), map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //农行微信支付
    public void setABCWeChatPay(Subscriber<HttpResult3> subscriber, String payType, ArrayList<String> orderIds,
                                String referenceType, String channel) {
        HashMap<String, Object> map = payMap(payType, orderIds, referenceType);
        map.put("payMode", "WX_PAY");
        // channel is added only for the WeChat variant and is forwarded exactly as given.
        map.put("channel", channel);
        Observable observable = movieService.setABCPay(auth(), map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //乐软：农行 H5 支付
    public void setABCH5LeRuanPay(Subscriber<HttpResult3> subscriber, String payType, ArrayList<String> orderIds,
                                  String referenceType, String clientid, String houseid) {
        // The LeRuan counterpart of setABCH5Pay: the five-key LeRuan body plus payMode WEB, sent
        // to setABCLeRuanPay.
        HashMap<String, Object> map = leRuanPayMap(payType, orderIds, referenceType, clientid, houseid);
        map.put("payMode", "WEB");
        Observable observable = movieService.setABCLeRuanPay(auth(), map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //乐软：农行微信支付
    public void setLeRuanABCWeChatPay(Subscriber<HttpResult3> subscriber, String payType, ArrayList<String> orderIds,
                                      String referenceType, String clientid, String houseid, String channel) {
        // The LeRuan body plus payMode WX_PAY and channel, seven keys in total.
        HashMap<String, Object> map = leRuanPayMap(payType, orderIds, referenceType, clientid, houseid);
        map.put("payMode", "WX_PAY");
        map.put("channel", channel);
        Observable observable = movieService.setABCWeChatLeRuanPay(auth(), map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //乐软：支付宝支付
    public void setLeRuanAliPayPay(Subscriber<HttpResult3> subscriber, String payType, ArrayList<String> orderIds,
                                   String referenceType, String clientid, String houseid) {
        Observable observable = movieService.setLeRuanAliPayPay(auth(),
                leRuanPayMap(payType, orderIds, referenceType, clientid, houseid))
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //乐软：银盛支付
    public void setLeRuanAliPayPay2(Subscriber<HttpResult3> subscriber, String payType, ArrayList<String> orderIds,
                                    String referenceType, String clientid, String houseid) {
        // Sends the identical five-key body as setLeRuanAliPayPay; the two methods differ only in
        // the endpoint they call.
        Observable observable = movieService.setLeRuanAliPayPay2(auth(),
                leRuanPayMap(payType, orderIds, referenceType, clientid, houseid))
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //乐软：微信支付
    public void setLeRuanWeChatPay(Subscriber<HttpResult3> subscriber, String payType, ArrayList<String> orderIds,
                                   String referenceType, String clientid, String houseid, String platform) {
        // The LeRuan body plus platform; this is the LeRuan counterpart of setWeChatPay.
        HashMap<String, Object> map = leRuanPayMap(payType, orderIds, referenceType, clientid, houseid);
        map.put("platform", platform);
        Observable observable = movieService.setLeRuanPay(auth(), map)
                .map(new HttpResultFunc2<HttpResult3>());
        toSubscribe(observable, subscriber);
    }

    //==================== 微商城（B2B） ====================

    public void homePageBroadcast(Subscriber<ResultResponse> subscriber) {
        // From here on, the B2B calls pass auth() only where they name it explicitly, and the
        // listing calls post an empty map. Every B2B call maps through ResultResponseFunc, so a
        // nonzero code becomes ApiException3.
        Observable observable = movieService.homePageBroadcast(new HashMap<String, String>())
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void homeClassify(Subscriber<ResultResponse> subscriber) {
        Observable observable = movieService.homeClassify(new HashMap<String, String>())
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void getHomeImageList(Subscriber<ResultResponse> subscriber) {
        Observable observable = movieService.homeImageList(new HashMap<String, Object>())
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void getHomeRecommend(Subscriber<ResultResponse> subscriber) {
        Observable observable = movieService.getHomeRecommend(new HashMap<String, Object>())
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void getHomeSpecial(Subscriber<ResultResponse> subscriber) {
        Observable observable = movieService.getHomeSpecial(new HashMap<String, Object>())
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void getHomeSpecialInfo(Subscriber<ResultResponse> subscriber) {
        Observable observable = movieService.getHomeSpecialInfo(new HashMap<String, Object>())
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    //最近的秒杀活动
    public void getlatelySeckillInfo(Subscriber<IndexActivityResponse> subscriber) {
        // The subscriber expects an IndexActivityResponse, so the data that ResultResponseFunc
        // casts without a check must really be that type. Any mismatch appears as a
        // ClassCastException only where the value is used.
        Observable observable = movieService.getlatelySeckillInfo(new HashMap<String, Object>())
                .map(new ResultResponseFunc<IndexActivityResponse>());
        toSubscribe(observable, subscriber);
    }

    public void getSeckillIndexResponse(Subscriber<ResultResponse> subscriber) {
        Observable observable = movieService.getSeckillIndexResponse(new HashMap<String, Object>())
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void getSeckillResponse(Subscriber<ResultResponse> subscriber, int page, int pageSize, String actId) {
        // B2B keys are snake_case, so pageSize goes out as page_size and actId as act_id; the
        // numbers stay Integers in the Object map.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("page_size", pageSize);
        map.put("act_id", actId);
        Observable observable = movieService.getSeckillResponse(map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void findCategoryFirst(Subscriber<ResultResponse> subscriber) {
        Observable observable = movieService.findCategoryFirst(new HashMap<String, Object>())
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void getGoodsByFristClassify(Subscriber<ResultResponse> subscriber, String classifyId, int page, int pageSize) {
        HashMap<String, Object> map = new HashMap<>();
        // The category id is sent as c_id here but as classify_id in getGoodsByClassify, so the
        // two calls are not interchangeable even with the same arguments.
        map.put("c_id", classifyId);
        map.put("page", page);
        map.put("page_size", pageSize);
        Observable observable = movieService.getGoodsByFristClassify(map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void getGoodsByClassify(Subscriber<ResultResponse> subscriber, String classifyId, int page, int pageSize) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("classify_id", classifyId);
        map.put("page", page);
        map.put("page_size", pageSize);
        Observable observable = movieService.getGoodsByClassify(map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void searchGoodsList(Subscriber<ResultResponse> subscriber, String name, int page) {
        // Only name and page are sent; with no page_size key, the page length is left to the
        // server.
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("page", page);
        Observable observable = movieService.searchGoodsList(map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void getGoodsDetails(Subscriber<ResultResponse> subscriber, String productId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", productId);
        Observable observable = movieService.getGoodsDetails(map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void getGoodsSku(Subscriber<ResultResponse> subscriber, String productId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", productId);
        // Same single-id map as getGoodsDetails, but this call also passes auth().
        Observable observable = movieService.getGoodsSku(auth(), map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    //商品参与的活动
    public void productDetailsActivity(Subscriber<ResultResponse> subscriber, String productId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", productId);
        // Also keyed by id alone and sent with auth().
        Observable observable = movieService.productDetailsActivity(auth(), map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void getStoreInfo(Subscriber<ResultResponse> subscriber, String storeId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("store_id", storeId);
        Observable observable = movieService.storeInfo(map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    //商品的自提门店
    public void FindStoreInfo(Subscriber<ResultResponse> subscriber, List<String> goodsIds, String longitude,
                              String latitude) {
        HashMap<String, Object> map = new HashMap<>();
        // The goods id list goes in as one value under goods_ids; longitude and latitude stay
        // strings exactly as passed.
        map.put("goods_ids", goodsIds);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        Observable observable = movieService.FindStoreInfo(map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void findStoreRange(Subscriber<ResultResponse> subscriber, String province, String city, String district,
                               String longitude, String latitude) {
        // All five location values are strings, and each is put even when null.
        HashMap<String, Object> map = new HashMap<>();
        map.put("province", province);
        map.put("city", city);
        map.put("district", district);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        Observable observable = movieService.findStoreRange(map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    //不支持快递的商品
    public void getSupportExpressDelivery(Subscriber<ResultResponse> subscriber, List<GoodsRequestBean> goods,
                                          String city, String province) {
        HashMap<String, Object> map = new HashMap<>();
        // The goods list is stored as one value next to city and province.
        map.put("goods", goods);
        map.put("city", city);
        map.put("province", province);
        Observable observable = movieService.getSupportExpressDelivery(map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void requestFreight(Subscriber<ResultResponse> subscriber, RequestFreight request) {
        // The RequestFreight object itself is the body, with no map and no auth().
        Observable observable = movieService.requestFreight(request)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    //收藏
    public void queryCollection(Subscriber<ResultResponse> subscriber, String productId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", productId);
        Observable observable = movieService.queryCollection(auth(), map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    //type：1 收藏，2 取消收藏
    public void editCollection(Subscriber<ResultResponse> subscriber, int type, String goodsIds) {
        HashMap<String, Object> map = new HashMap<>();
        // type goes out as an Integer, and goodsIds is a single string under goods_ids, not a
        // list.
        map.put("type", type);
        map.put("goods_ids", goodsIds);
        Observable observable = movieService.editCollection(auth(), map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void collectionList(Subscriber<ResultResponse> subscriber, int page, int pageSize) {
        HashMap<String, Object> map = new HashMap<>();
        // Authenticated paging with the page and page_size keys used across the B2B calls.
        map.put("page", page);
        map.put("page_size", pageSize);
        Observable observable = movieService.collectionList(auth(), map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    //购物车
    public void addCartGoodsInfo(Subscriber<ResultResponse> subscriber, String productId, int quantity,
                                 String skuProductId, String storeId, String actId, String befBuy) {
        HashMap<String, Object> map = new HashMap<>();
        // Arguments are renamed on the way out: productId becomes g_id, quantity becomes count,
        // skuProductId becomes spu_id, and storeId, actId and befBuy go under store_id, act_id and
        // bef_buy. All six keys are put even when a value is null.
        map.put("g_id", productId);
        map.put("count", quantity);
        map.put("spu_id", skuProductId);
        map.put("store_id", storeId);
        map.put("act_id", actId);
        map.put("bef_buy", befBuy);
        Observable observable = movieService.addCartGoodsInfo(auth(), map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    //cartIds 为 null 时返回整个购物车
    public void cartList(Subscriber<ResultResponse> subscriber, String cartIds) {
        HashMap<String, Object> map = new HashMap<>();
        // Only null skips the ids key; an empty string is still sent as ids.
        if (cartIds != null) {
            map.put("ids", cartIds);
        }
        Observable observable = movieService.cartList(auth(), map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void editCartInfoNum(Subscriber<ResultResponse> subscriber, String cartId, int count) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", cartId);
        map.put("count", count);
        // Unlike cartList and addCartGoodsInfo, quantity edits and deletes do not pass auth(), and
        // the cart item is picked by id alone.
        Observable observable = movieService.editCartInfoNum(map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void deleteCartInfo(Subscriber<ResultResponse> subscriber, String cartIds) {
        HashMap<String, Object> map = new HashMap<>();
        // cartIds is sent as one string under ids, the same key cartList uses.
        map.put("ids", cartIds);
        Observable observable = movieService.deleteCartInfo(map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    //收货地址
    public void addressFirst(Subscriber<ResultResponse> subscriber) {
        Observable observable = movieService.addressFirst(new HashMap<String, Object>())
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void addressList(Subscriber<ResultResponse> subscriber) {
        Observable observable = movieService.addressList(new HashMap<String, Object>())
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void addAddress(Subscriber<ResultResponse> subscriber, MicroAddAddressRequest request) {
        // The MicroAddAddressRequest object itself is the body, with no map and no auth().
        Observable observable = movieService.addAddress(request)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void deleteAddress(Subscriber<ResultResponse> subscriber, String addressId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", addressId);
        Observable observable = movieService.deleteAddress(map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    //订单
    public void createOrder(Subscriber<ResultResponse> subscriber, CreateOrderRequest request) {
        Observable observable = movieService.createOrder(request)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void orderList(Subscriber<ResultResponse> subscriber, int page, int pageSize, int snState, String snStates,
                          int delivery) {
        // Both sn_state, an int, and sn_states, a string, are always put, so a caller filtering by
        // one of them still sends the other.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("page_size", pageSize);
        map.put("sn_state", snState);
        map.put("sn_states", snStates);
        map.put("delivery", delivery);
        Observable observable = movieService.orderList(map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void orderDetails(Subscriber<ResultResponse> subscriber, String orderId) {
        // orderDetails, payInfo and DeliverInfo send only snMap's sn key without auth(); the
        // self-pickup, receipt and cancel calls below send the same body with auth().
        Observable observable = movieService.orderDetails(snMap(orderId))
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void payInfo(Subscriber<ResultResponse> subscriber, String orderId) {
        Observable observable = movieService.payInfo(snMap(orderId))
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void DeliverInfo(Subscriber<ResultResponse> subscriber, String orderId) {
        Observable observable = movieService.DeliverInfo(snMap(orderId))
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void OrderSelfMentionDetails(Subscriber<ResultResponse> subscriber, String orderId) {
        Observable observable = movieService.OrderSelfMentionDetails(auth(), snMap(orderId))
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void confirmReceipt(Subscriber<ResultResponse> subscriber, String orderId) {
        Observable observable = movieService.confirmReceipt(auth(), snMap(orderId))
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    //微商城取消订单
    public void cancelOrder(Subscriber<ResultResponse> subscriber, String orderId) {
        Observable observable = movieService.cancelOrder(auth(), snMap(orderId))
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    //自提码
    public void puCode(Subscriber<ResultResponse> subscriber, String sn, String storeId) {
        // Starts from snMap and adds store_id, which is why snMap returns a fresh, mutable map.
        HashMap<String, Object> map = snMap(sn);
        map.put("store_id", storeId);
        Observable observable = movieService.puCode(map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    private HashMap<String, Object> snMap(String sn) {
        // Returns a new HashMap on each call, holding the order number under sn.
        HashMap<String, Object> map = new HashMap<>();
        map.put("sn", sn);
        return map;
    }

    //微商城支付
    public void wechatPay(Subscriber<ResultResponse> subscriber, ArrayList<String> orderIds) {
        HashMap<String, Object> map = new HashMap<>();
        // The order numbers go under sns as one list; B2BaliPay sends the same body to the aliPay
        // endpoint.
        map.put("sns", orderIds);
        Observable observable = movieService.wechatPay(map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void B2BaliPay(Subscriber<ResultResponse> subscriber, ArrayList<String> orderIds) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sns", orderIds);
        Observable observable = movieService.aliPay(map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    //售后
    public void refundGoodsState(Subscriber<ResultResponse> subscriber) {
        Observable observable = movieService.refundGoodsState(new HashMap<String, Object>())
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void refundReason(Subscriber<ResultResponse> subscriber) {
        Observable observable = movieService.refundReason(new HashMap<String, Object>())
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void refundInitiate(Subscriber<ResultResponse> subscriber, RefundInitiateRequest request) {
        // The RefundInitiateRequest itself is the body, posted without auth().
        Observable observable = movieService.refundInitiate(request)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void refundInfo(Subscriber<ResultResponse> subscriber, String rsn) {
        HashMap<String, Object> map = new HashMap<>();
        // The after-sale number goes under rsn, the same key cancelRefund uses.
        map.put("rsn", rsn);
        Observable observable = movieService.refundInfo(auth(), map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    //售后列表，state 为逗号分隔的售后状态
    public void refundList(Subscriber<ResultResponse> subscriber, int page, int pageSize, String state) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("page_size", pageSize);
        // state is forwarded as one string next to page and page_size.
        map.put("state", state);
        Observable observable = movieService.refundList(auth(), map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    public void cancelRefund(Subscriber<ResultResponse> subscriber, String rsn) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("rsn", rsn);
        Observable observable = movieService.cancelRefund(auth(), map)
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    //上传售后凭证图片
    public void upLoad(Subscriber<ResultResponse> subscriber, List<File> files) {
        // Each file becomes one form part named file, carrying its own file name and the declared
        // type multipart/form-data, so three files give three parts under the same field. An empty
        // list leaves the builder with no parts, and OkHttp's build() throws IllegalStateException
        // before any request is made; a null list throws NullPointerException in the loop.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            builder.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("multipart/form-data"), file));
        }
        Observable observable = movieService.upLoad(builder.build())
                .map(new ResultResponseFunc<ResultResponse>());
        toSubscribe(observable, subscriber);
    }

    /**
     * Unwraps the B2B response envelope. Code 0 returns the data payload; any other code, for
     * example 401, throws ApiException3("401", msg). Because it is thrown inside RxJava's map, it
     * ends the stream through onError instead of reaching onNext.
     */
    private class ResultResponseFunc<T> implements Func1<ResultResponse, T> {
        @Override
        @SuppressWarnings("unchecked")
        public T call(ResultResponse resultResponse) {
            if (resultResponse.getCode() != 0) {
                throw new ApiException3(String.valueOf(resultResponse.getCode()), resultResponse.getMsg());
            }
            // The cast is unchecked because generics are erased, so the payload is never tested
            // against T here, and a wrong type fails only where the subscriber uses it.
            return (T) resultResponse.getData();
        }
    }
}
