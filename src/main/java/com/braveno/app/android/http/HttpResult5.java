/*
 * Read-only holder for list replies from the main server; getData returns the stored list itself
 * rather than a copy, so all callers share it.
 */
package com.braveno.app.android.http;

import java.util.List;

/**
 * 主服务器返回列表数据的报文：与 HttpResult3 相同，data 为列表
 */
public class HttpResult5<T> {

    private boolean result;
    private String errCode;
    private String message;
    private List<T> data;

    public boolean isResult() {
        return result;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getData() {
        return data;
    }
}
