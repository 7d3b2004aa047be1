/*
 * OkHttp interceptor that rebuilds each outgoing request with the current session id from
 * SeerParamsUtils as an extra header and passes it on down the chain.
 */
package com.calteno.open.prefetcher.kotlin.loader;

import androidx.annotation.NonNull;

import com.calteno.open.seer.service.SeerParamsUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        // addHeader appends, so a header of the same name already on the request is kept
        // alongside.
        Request request = chain.request().newBuilder().addHeader("X-XX-Session-Uni", SeerParamsUtils.getSessionId()).build();
        return chain.proceed(request);
    }
}
