/*
 * Stand-in for OkGo's HttpParams, repackaged by the vendor mobile key SDK under cn.veltanix.okgo:
 * form parameters of a request and the media types used for request bodies.
 */
package cn.veltanix.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;

public class HttpParams {

    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public HttpParams() {
    }

    public HttpParams(String key, String value) {
        put(key, value);
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParamsMap.put(key, value);
        }
    }

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
        }
    }

    public void remove(String key) {
        urlParamsMap.remove(key);
    }

    public void clear() {
        urlParamsMap.clear();
    }

    public Map<String, String> getParams() {
        return urlParamsMap;
    }
}
