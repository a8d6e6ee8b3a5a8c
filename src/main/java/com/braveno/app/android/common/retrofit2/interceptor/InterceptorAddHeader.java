/*
 * OkHttp interceptor factory that stamps the current token on outgoing requests as a bearer
 * Authorization header.
 */
package com.braveno.app.android.common.retrofit2.interceptor;

import com.braveno.app.android.common.constant.HttpConstant;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给请求加上当前登录的 access token
 */
public class InterceptorAddHeader {

    public static Interceptor getRequestHeader() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The token is read on every request, so setting or clearing it takes effect on
                // the next call.
                Request original = chain.request();
                // 退出登录后 GET_ACCESS_TOKEN 为 null，请求原样发出
                if (HttpConstant.GET_ACCESS_TOKEN == null) {
                    return chain.proceed(original);
                }
                // header() replaces any existing Authorization whenever a token is set, including
                // one passed through @Header, such as the OAuth login's.
                Request request = original.newBuilder()
                        .header("Authorization", "Bearer " + HttpConstant.GET_ACCESS_TOKEN)
                        .build();
                return chain.proceed(request);
            }
        };
    }
}
