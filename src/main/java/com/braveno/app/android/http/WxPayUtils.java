/*
 * Starts WeChat login and payment through the SDK's IWXAPI, which is taken from the application
 * object. Every entry point goes through api() and checks that the WeChat app is installed,
 * showing a toast instead of sending when it is not. One pay overload signs the request locally
 * from a sorted map of its six fields. The other passes through a signature and IDs that the
 * server supplies.
 */
package com.braveno.app.android.http;

import android.app.Activity;

import com.braveno.app.android.application.SampleApplicationLike;
import com.braveno.app.android.common.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 通过微信 SDK 发起微信登录授权和微信支付。授权结果由 WXEntryActivity 接收，支付结果由 WXPayEntryActivity 接收
 */
public class WxPayUtils {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    //商户号
    public static final String PARTNER_ID = "YOUR_WECHAT_MCH_ID";

    /**
     * Registers APP_ID on every call, so callers need no separate setup step before login or pay.
     */
    private static IWXAPI api() {
        IWXAPI api = SampleApplicationLike.getInstances().getMsgApi();
        api.registerApp(APP_ID);
        return api;
    }

    /**
     * 请求微信授权登录，用户同意后微信把 code 交给 WXEntryActivity
     */
    public static void wxLogin(Activity activity) {
        IWXAPI api = api();
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShortToastSafe("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns state with its callback, so the receiver can match it against the package
        // name.
        req.state = activity.getPackageName();
        api.sendReq(req);
    }

    /**
     * 服务器只返回预支付单号时，用商户密钥在本地签名后调起微信支付
     */
    public static void pay(Activity activity, String prepayId, String nonceStr, String partnerKey) {
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = PARTNER_ID;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        // The timestamp is in Unix seconds: 1234567890123 ms becomes "1234567890".
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // TreeMap sorts the keys by name, giving appid, noncestr, package, partnerid, prepayid,
        // timestamp; the keys must stay lowercase to keep the sign input in this form.
        Map<String, String> params = new TreeMap<>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        // The signature is computed only after every field is set, because it covers each value in
        // params.
        req.sign = sign(params, partnerKey);
        send(activity, req);
    }

    /**
     * 服务器已签名时直接调起微信支付；timeStamp 为空时取当前时间
     */
    public static void pay(Activity activity, String prepayId, String nonceStr, String timeStamp, String sign,
                           String appId, String partnerId) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        // A null or empty timeStamp falls back to the current Unix seconds, in the same way as the
        // locally signed overload.
        req.timeStamp = timeStamp == null || timeStamp.isEmpty()
                ? String.valueOf(System.currentTimeMillis() / 1000) : timeStamp;
        req.sign = sign;
        send(activity, req);
    }

    private static void send(Activity activity, PayReq req) {
        IWXAPI api = api();
        // When WeChat is missing, the request is dropped after the toast and the caller gets no
        // result or callback.
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShortToastSafe("您还未安装微信客户端");
            return;
        }
        api.sendReq(req);
    }

    /**
     * 微信支付签名：参数按名称排序拼接，加上 key 后取 MD5 大写
     */
    private static String sign(Map<String, String> sortedParams, String key) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : sortedParams.entrySet()) {
            // Each pair ends with '&', so the last one runs straight into key=: for example,
            // a=1&b=2&key=K.
            s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        s.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02X pads each byte to two uppercase hex digits, and negative bytes print
                // unsigned (-1 gives FF), so the result is always 32 characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Wraps checked exceptions so that sign needs no throws clause; callers see an
            // unchecked failure instead.
            throw new IllegalStateException(e);
        }
    }
}
