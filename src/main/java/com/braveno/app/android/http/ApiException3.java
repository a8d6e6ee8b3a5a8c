/*
 * Unchecked exception carrying the server's error code as a string next to its message;
 * ResultResponseFunc throws it for any nonzero code.
 */
package com.braveno.app.android.http;

/**
 * 服务器返回失败时抛出，message 为服务器给出的提示
 */
public class ApiException3 extends RuntimeException {

    private final String errCode;

    public ApiException3(String errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public String getErrCode() {
        return errCode;
    }
}
