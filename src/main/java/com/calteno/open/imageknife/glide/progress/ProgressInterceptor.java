/*
 * OkHttp interceptor that replaces each response body with a ProgressResponseBody keyed by the
 * request URL string, leaving the rest of the response unchanged.
 */
package com.calteno.open.imageknife.glide.progress;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 为图片下载的响应体包上进度统计，进度按请求地址上报
 */
public class ProgressInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        // Responses without a body have nothing to measure and pass through as they are.
        if (body == null) {
            return response;
        }
        return response.newBuilder()
                .body(new ProgressResponseBody(request.url().toString(), body))
                .build();
    }
}
