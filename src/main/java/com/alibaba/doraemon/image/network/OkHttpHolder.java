/*
 * Lazily builds one shared OkHttpClient.Builder with the tracing listener and the HttpDNS
 * resolver, and adds the session header interceptor only when the remote switch allows it.
 */
package com.alibaba.doraemon.image.network;

import com.alibaba.android.agua.export.AguaEntry;

import okhttp3.OkHttpClient;

public class OkHttpHolder {
    private static volatile OkHttpClient.Builder sBuilder;
    private static Boolean enable_cdn_header;

    /**
     * 获取OkHttp 的 Builder
     */
    public static OkHttpClient.Builder obtain() {
        // Double-checked locking on the volatile field builds the builder once; every caller then
        // receives, and can modify, the same instance.
        if (sBuilder == null) {
            synchronized (OkHttpHolder.class) {
                if (sBuilder == null) {
                    if (enable_cdn_header == null) {
                        enable_cdn_header = AguaEntry.getInstance().getDictValue("cdn_trace_config", "enable_header", true);
                    }
                    sBuilder = new OkHttpClient
                            .Builder()
                            .eventListener(new OkHttpEventListener())
                            .dns(new OkHttpDns());
                    if (enable_cdn_header) {
                        sBuilder.addInterceptor(new HeaderInterceptor());
                    }
                }
            }
        }
        return sBuilder;
    }
}
