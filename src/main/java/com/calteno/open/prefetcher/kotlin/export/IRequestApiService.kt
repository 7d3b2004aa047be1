/*
 * Service contract for HTTP requests. request returns nothing, so the outcome arrives through
 * Callback's onSuccess or onFail.
 */
package com.calteno.open.prefetcher.kotlin.export

import com.calteno.open.foundation.utils.service.IService

/**
 * Http 请求接口
 */
interface IRequestApiService : IService {

    /**
     * Defaults to a no-op, as does unbind.
     */
    override fun bind() {}

    fun request(url: String, params: Map<String, Any>, headers: Map<String, String>, attrs: Map<String, String>, callback: Callback)

    override fun unbind() {}
}
