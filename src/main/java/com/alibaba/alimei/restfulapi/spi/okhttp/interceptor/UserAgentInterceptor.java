/*
 * An OkHttp interceptor that adds the app's custom user agent to each outgoing request's
 * User-Agent header before passing it down the chain; while AlimeiResfulApi holds no custom value,
 * requests pass through unchanged.
 */
package com.alibaba.alimei.restfulapi.spi.okhttp.interceptor;

import android.text.TextUtils;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Appends the app's custom user agent (set through AlimeiResfulApi.setUserAgentFetcher) to the
 * User-Agent header of every request.
 */
public class UserAgentInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String custom = AlimeiResfulApi.getCustomUserAgent();
        if (TextUtils.isEmpty(custom)) {
            return chain.proceed(request);
        }
        String current = request.header("User-Agent");
        // With header "A" and custom " B " the result is "A B". Only the custom part is trimmed,
        // and when there is no existing header the trimmed custom value is used alone.
        String userAgent = TextUtils.isEmpty(current) ? custom.trim() : current + " " + custom.trim();
        return chain.proceed(request.newBuilder().header("User-Agent", userAgent).build());
    }
}
