/*
 * Rewrites the source address before a request. HttpUrlSource uses the original address when the
 * result is empty or null.
 */
package com.calteno.open.video.videocache.http.headers;

import androidx.annotation.Nullable;

import com.calteno.open.video.bean.VideoPreloadBusinessData;

/**
 * 回源前改写请求地址（如追加鉴权参数）
 */
public interface HttpSourceInjector {
    String injectUrl(String url, @Nullable VideoPreloadBusinessData businessData);
}
