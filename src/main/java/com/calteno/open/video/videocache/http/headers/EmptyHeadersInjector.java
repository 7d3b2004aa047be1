/*
 * Adds no headers; a new empty mutable map is returned on each call.
 */
package com.calteno.open.video.videocache.http.headers;

import java.util.HashMap;
import java.util.Map;

/**
 * 不追加请求头
 */
public class EmptyHeadersInjector implements HeaderInjector {
    @Override
    public Map<String, String> addHeaders(String url) {
        return new HashMap<>();
    }
}
