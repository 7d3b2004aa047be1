/*
 * Supplies extra headers for source requests. HttpUrlSource treats a null map as no headers.
 */
package com.calteno.open.video.videocache.http.headers;

import java.util.Map;

/**
 * 为回源请求追加请求头
 */
public interface HeaderInjector {
    Map<String, String> addHeaders(String url);
}
