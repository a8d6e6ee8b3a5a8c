/*
 * Read-only holder for a single-object reply from the main server, with a success flag, an error
 * code and message, and a typed payload.
 */
package com.braveno.app.android.http;

/**
 * 主服务器的返回报文：result 为 false 时 errCode、message 说明原因，否则 data 为数据
 */
public class HttpResult3<T> {

    private boolean result;
    private String errCode;
    private String message;
    private T data;

    public boolean isResult() {
        return result;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
