/*
 * Builds and caches Retrofit ApiService instances that all point at HttpConstant.SERVER_URL and
 * differ in their converter and in whether the request header interceptor was present when they
 * were built. Every factory method takes its client from one shared static OkHttpClient.Builder
 * through getHttpClient, which adds the header interceptor once an access token exists. Each
 * service is created on its first call and then reused until clearServices nulls it. The expected
 * order is to log in, set the token, clear the services, and let later calls rebuild them with the
 * header.
 */
package com.braveno.app.android.common.retrofit2;

import com.braveno.app.android.common.constant.HttpConstant;
import com.braveno.app.android.common.retrofit2.api.ApiService;
import com.braveno.app.android.common.retrofit2.converter.StringConverterFactory;
import com.braveno.app.android.common.retrofit2.interceptor.InterceptorAddHeader;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    private static ApiService apiService;
    private static ApiService registerService;
    private static ApiService registerServiceReturnGson;
    private static ApiService loginServiceOAuth;
    private static ApiService loginServiceOAuthWithToken;
    private static ApiService spareService1;
    private static ApiService spareService2;

    /**
     * Shared by every service: interceptors added to it or cleared from it affect only clients
     * built afterwards, because each build() takes a snapshot of the list.
     */
    private static final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    public static <S> ApiService createService() {
        if (null == apiService) {
            // Uses the Gson converter, with connect and write timeouts of 10 seconds and a read
            // timeout of 30; every factory here sets these same values.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(HttpConstant.SERVER_URL)
                    .addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit = builder
                    .client(getHttpClient().
                            connectTimeout(10, TimeUnit.SECONDS).
                            writeTimeout(10, TimeUnit.SECONDS).
                            readTimeout(30, TimeUnit.SECONDS).build())
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    public static <S> ApiService createRegisterService() {
        if (null == registerService) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(HttpConstant.SERVER_URL)
                    .addConverterFactory(StringConverterFactory.create());
            Retrofit retrofit = builder
                    .client(getHttpClient().
                            connectTimeout(10, TimeUnit.SECONDS).
                            writeTimeout(10, TimeUnit.SECONDS).
                            readTimeout(30, TimeUnit.SECONDS).build())
                    .build();
            registerService = retrofit.create(ApiService.class);
        }
        return registerService;
    }

    public static <S> ApiService createLoginServiceOAuth() {
        // Login requests go out without the auth header interceptor
        httpClient.interceptors().clear();

        if (null == loginServiceOAuth) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(HttpConstant.SERVER_URL)
                    .addConverterFactory(GsonConverterFactory.create());
            // If a token already exists, getHttpClient adds the header interceptor back here, so
            // the login service lacks it only when it is first built with no token.
            Retrofit retrofit = builder
                    .client(getHttpClient().
                            connectTimeout(10, TimeUnit.SECONDS).
                            writeTimeout(10, TimeUnit.SECONDS).
                            readTimeout(30, TimeUnit.SECONDS).build())
                    .build();
            loginServiceOAuth = retrofit.create(ApiService.class);
        }
        return loginServiceOAuth;
    }

    /**
     * Same setup as createService but cached in its own field, so the two can differ in whether
     * they carry the header.
     */
    public static <S> ApiService createRegisterServiceReturnGson() {
        if (null == registerServiceReturnGson) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(HttpConstant.SERVER_URL)
                    .addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit = builder
                    .client(getHttpClient().
                            connectTimeout(10, TimeUnit.SECONDS).
                            writeTimeout(10, TimeUnit.SECONDS).
                            readTimeout(30, TimeUnit.SECONDS).build())
                    .build();
            registerServiceReturnGson = retrofit.create(ApiService.class);
        }
        return registerServiceReturnGson;
    }

    /**
     * Whether this service carries the token header depends only on whether a token existed when
     * it was first built.
     */
    public static <S> ApiService createLoginServiceOAuthWithToken() {
        if (null == loginServiceOAuthWithToken) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(HttpConstant.SERVER_URL)
                    .addConverterFactory(GsonConverterFactory.create());
            Retrofit retrofit = builder
                    .client(getHttpClient().
                            connectTimeout(10, TimeUnit.SECONDS).
                            writeTimeout(10, TimeUnit.SECONDS).
                            readTimeout(30, TimeUnit.SECONDS).build())
                    .build();
            loginServiceOAuthWithToken = retrofit.create(ApiService.class);
        }
        return loginServiceOAuthWithToken;
    }

    // Services built before the login have no header interceptor (see getHttpClient): after a
    // login they are built again
    public static void clearServices() {
        // loginServiceOAuth is not reset here and keeps the client it was first built with.
        apiService = null;
        registerService = null;
        registerServiceReturnGson = null;
        loginServiceOAuthWithToken = null;
    }

    // Adds the request header interceptor once, after an access token exists
    private static OkHttpClient.Builder getHttpClient() {
        if (HttpConstant.GET_ACCESS_TOKEN == null) {
            return httpClient;
        } else {
            // The size check stops the interceptor from being added twice over repeated calls; if
            // any other interceptor were in the list, the header one would not be added.
            if (httpClient.interceptors().size() == 0) {
                httpClient.interceptors().clear();
                httpClient.interceptors().add(InterceptorAddHeader.getRequestHeader());
            }
            return httpClient;
        }
    }
}
