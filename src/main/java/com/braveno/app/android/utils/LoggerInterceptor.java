/*
 * Logs each request's method, URL and body before passing it on, then optionally the response's
 * status code, URL and body. All of it goes to debug level under the given tag.
 */
package com.braveno.app.android.utils;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * 打印请求和（showResponse 为 true 时）响应的日志
 */
public class LoggerInterceptor implements Interceptor {

    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, request.method() + " " + request.url() + requestBody(request));
        Response response = chain.proceed(request);
        if (showResponse) {
            // peekBody 只复制内容，响应体仍可被后续读取
            ResponseBody body = response.peekBody(1024 * 1024);
            Log.d(tag, response.code() + " " + request.url() + " " + body.string());
        }
        return response;
    }

    private String requestBody(Request request) {
        if (request.body() == null) {
            return "";
        }
        MediaType type = request.body().contentType();
        // Multipart bodies are logged only as a marker, not their parts.
        if (type != null && "multipart".equals(type.type())) {
            return " (multipart)";
        }
        try {
            Buffer buffer = new Buffer();
            // The body is written into an in-memory buffer and read back as UTF-8. On IOException,
            // nothing is added to the log line.
            request.body().writeTo(buffer);
            return " " + buffer.readUtf8();
        } catch (IOException e) {
            return "";
        }
    }
}
