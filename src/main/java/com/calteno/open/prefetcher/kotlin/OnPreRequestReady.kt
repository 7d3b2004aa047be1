package com.calteno.open.prefetcher.kotlin

/**
 * PreRequest创建完成回调
 */
interface OnPreRequestReady {

    /**
     * PreRequest准备完成回调
     */
    fun onReady(preRequest: PreRequest)
}
