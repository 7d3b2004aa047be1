/*
 * Returns the address unchanged. HttpUrlSource uses this injector when it is given none.
 */
package com.calteno.open.video.videocache.http.headers;

import androidx.annotation.Nullable;

import com.calteno.open.video.bean.VideoPreloadBusinessData;

/**
 * 原样使用请求地址
 */
public class EmptyHttpSourceInjector implements HttpSourceInjector {
    @Override
    public String injectUrl(String url, @Nullable VideoPreloadBusinessData businessData) {
        return url;
    }
}
