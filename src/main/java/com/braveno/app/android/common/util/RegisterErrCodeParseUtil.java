/*
 * Turns server error responses into Chinese messages. errorBodyText reads the raw text of a failed
 * Retrofit response. getErrMsgFromCode maps a code from "E0000" to "E0017" onto a fixed message.
 * The codes cover registration, verification, recharge cards, goods, orders, refunds and accounts.
 */
package com.braveno.app.android.common.util;

import java.io.IOException;

import retrofit2.Response;

public class RegisterErrCodeParseUtil {
    /**
     * The text of a failed response's error body, the code this class parses; "" when there is
     * no error body or it can't be read.
     */
    public static String errorBodyText(Response<?> response) {
        // errorBody() is null when the response succeeded or carried no body.
        // ResponseBody.string() reads the stream to its end and closes it, so read the text once
        // per response and keep the result.
        try {
            return response.errorBody() == null ? "" : response.errorBody().string();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Uses the same two-step lookup: a string-to-index switch, then an index-to-message switch.
     * The index equals the code's number, so "E0003" becomes 3, which becomes "手机号码没有注册".
     */
    public static String getErrMsgFromCode(String errCode){
        String errMsg=null;
        int i=-1;
        // Matching is exact and case-sensitive: "e0003" or "E3" fall through, leave i at -1 and
        // yield null. A null code throws NullPointerException here.
        switch (errCode){
            case "E0000":
                i=0;
                break;
            case "E0001":
                i=1;
                break;
            case "E0002":
                i=2;
                break;
            case "E0003":
                i=3;
                break;
            case "E0004":
                i=4;
                break;
            case "E0005":
                i=5;
                break;
            case "E0006":
                i=6;
                break;
            case "E0007":
                i=7;
                break;
            case "E0008":
                i=8;
                break;
            case "E0009":
                i=9;
                break;
            case "E0010":
                i=10;
                break;
            case "E0011":
                i=11;
                break;
            case "E0012":
                i=12;
                break;
            case "E0013":
                i=13;
                break;
            case "E0014":
                i=14;
                break;
            case "E0015":
                i=15;
                break;
            case "E0016":
                i=16;
                break;
            case "E0017":
                i=17;
                break;
        }
        switch (i){
            case 0:
                errMsg="未知错误";
                break;
            case 1:
                errMsg="手机号码已经注册";
                break;
            case 2:
                errMsg="验证码不正确";
                break;
            case 3:
                errMsg="手机号码没有注册";
                break;
            case 4:
                errMsg="密码不符合要求";
                break;
            case 5:
                errMsg="充值卡未激活";
                break;
            case 6:
                errMsg="充值卡已经充值";
                break;
            case 7:
                errMsg="充值卡已过期";
                break;
            case 8:
                errMsg="认证信息不匹配";
                break;
            case 9:
                errMsg="商品不存在";
                break;
            case 10:
                errMsg="退款的订单项不存在";
                break;
            case 11:
                errMsg="该订单项正在退款中不能重复申请退款";
                break;
            case 12:
                errMsg="该订单项已经支付成功无法再次支付";
                break;
            case 13:
                errMsg="该退订单不存在";
                break;
            case 14:
                errMsg="该退订单数据错误，其中不包含账单信息 ";
                break;
            case 15:
                errMsg="退款单不存在";
                break;
            case 16:
                errMsg="账户不存";
                break;
            case 17:
                errMsg="充值卡卡号或密码错误";
                break;
        }
        return errMsg;
    }
}
