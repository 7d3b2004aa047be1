package com.calteno.open.prefetcher.kotlin.export

/**
 * 预加载请求回调接口
 */
interface Callback {

    /**
     * 预加载成功后会回调该接口
     */
    fun onSuccess(resp: Response)

    /**
     * 预加载失败后会回调该接口
     */
    fun onFail(resp: Response)
}
