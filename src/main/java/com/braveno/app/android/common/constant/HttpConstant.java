package com.braveno.app.android.common.constant;

public class HttpConstant {
    /** 当前登录的 access token，未登录为 null */
    public static String GET_ACCESS_TOKEN;
}
