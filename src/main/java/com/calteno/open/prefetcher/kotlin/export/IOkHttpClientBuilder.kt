/*
 * Service contract through which an implementation supplies an okhttp3 Dns resolver.
 */
package com.calteno.open.prefetcher.kotlin.export

import com.calteno.open.foundation.utils.service.IService

import okhttp3.Dns

/**
 * OkHttpClient 的建造者，提供 Dns
 */
interface IOkHttpClientBuilder : IService {

    fun dns(): Dns
}
