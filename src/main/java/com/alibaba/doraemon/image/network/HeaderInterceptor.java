/*
 * Adds a session header to every outgoing OkHttp request before passing it on down the chain.
 */
package com.alibaba.doraemon.image.network;

import androidx.annotation.NonNull;

import com.calteno.open.seer.service.SeerParamsUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // OkHttp requests are immutable, so a rebuilt copy carrying the extra header replaces the
        // original.
        request = request
                .newBuilder()
                .addHeader("X-XX-Session-Uni", SeerParamsUtils.getSessionId())
                .build();
        return chain.proceed(request);
    }
}
