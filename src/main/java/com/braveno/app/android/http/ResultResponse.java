/*
 * Read-only holder for mall-server replies, which use an int code and msg instead of HttpResult3's
 * boolean flag.
 */
package com.braveno.app.android.http;

/**
 * 微商城（B2B）服务器的返回报文：code 为 0 表示成功，否则 msg 说明原因
 */
public class ResultResponse<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
