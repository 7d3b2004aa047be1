package com.calteno.open.prefetcher.kotlin.export

/**
 * 预加载完成回调实体类
 *
 * @property code    业务状态码
 * @property msg     状态信息
 * @property data    请求结果
 */
data class Response(val code: String, val msg: String, val data: String)
