package com.braveno.app.android.utils;

import android.app.Application;
import android.content.Context;

/**
 * 保存全局 Context
 */
public class Utils {
    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** 支付方式的显示名称 */
    public static String getPayStr(String payType) {
        if (payType == null) {
            return "";
        }
        switch (payType) {
            case "WX_PAY":
                return "微信支付";
            case "ALI_PAY":
            case "YS_ONLING_ALI_PAY":
                return "支付宝支付";
            case "ABC":
                return "农行支付";
            case "HMCOIN_PAY":
                return "慧盟币支付";
            default:
                return payType;
        }
    }
}
