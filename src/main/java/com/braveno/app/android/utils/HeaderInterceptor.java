/*
 * OkHttp interceptor that adds an "Authorization: Bearer" header when a non-empty "token"
 * preference exists, and otherwise passes the request on unchanged.
 */
package com.braveno.app.android.utils;

import com.ta.utdid2.android.utils.StringUtils;
import com.braveno.app.android.application.SampleApplicationLike;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // The check reads the preference, but the header value comes from
        // SampleApplicationLike.getToken(), so both must hold the same token; a null from getToken
        // produces "Bearer null".
        if (StringUtils.isEmpty(SharedPrefsUtil.getValue(Utils.getContext(), "token", ""))) {
            Request original = chain.request();

            Request.Builder requestBuilder = original.newBuilder();

            Request request = requestBuilder.build();
            return chain.proceed(request);

        } else {
            Request original = chain.request();

            Request.Builder requestBuilder = original.newBuilder()
                    .header("Authorization", "Bearer " + SampleApplicationLike.getInstances().getToken());

            Request request = requestBuilder.build();
            return chain.proceed(request);
        }

    }
}
