/*
 * Rewrites each response's Cache-Control to the max age tagged on its request and keeps the
 * server's value under Origin-Cache-Control for HttpPreLoader to restore. A request without an Int
 * tag gets max-age=0. For example, a tag of 600 with a server no-store gives max-age=600 and an
 * origin of no-store.
 */
package com.calteno.open.prefetcher.kotlin.loader

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

internal class NetCacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Replace the server's Cache-Control with the max age tagged on the request, keeping the original aside
        val originRequest = chain.request()
        val requestHttpCacheControl = CacheControl.Builder()
            .maxAge(originRequest.tag(Int::class.javaObjectType) ?: 0, TimeUnit.SECONDS)
            .build()
        val response = chain.proceed(originRequest)
        val originHttpCacheControl = response.header("Cache-Control") ?: ""
        return response.newBuilder()
            .removeHeader("Cache-Control")
            .header("Cache-Control", requestHttpCacheControl.toString())
            .header("Origin-Cache-Control", originHttpCacheControl)
            .build()
    }
}
