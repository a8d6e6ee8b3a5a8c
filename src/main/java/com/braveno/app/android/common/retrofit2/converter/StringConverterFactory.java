/*
 * Retrofit converter factory that maps String parameters and String return types straight to and
 * from HTTP bodies. It declines every other type so another factory can handle it.
 */
package com.braveno.app.android.common.retrofit2.converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 以原始字符串收发报文，由调用者自行解析
 */
public class StringConverterFactory extends Converter.Factory {

    /**
     * Content type attached to every String request body.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null hands the type to the next registered factory. Retrofit uses the first
        // non-null answer, so this factory must come before any JSON converter that also accepts
        // String.
        if (type != String.class) {
            return null;
        }
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws IOException {
                try {
                    // Reads the whole body and decodes it with the response's charset, or UTF-8 if
                    // none is given.
                    return value.string();
                } finally {
                    // The finally block releases the connection even when reading throws.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type != String.class) {
            return null;
        }
        return new Converter<String, RequestBody>() {
            @Override
            public RequestBody convert(String value) {
                // The text is sent exactly as given, for example a JSON string, labelled
                // text/plain.
                return RequestBody.create(MEDIA_TYPE, value);
            }
        };
    }
}
