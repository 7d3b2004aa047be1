package com.calteno.open.prefetcher.kotlin.export

import com.calteno.open.foundation.utils.service.IService

/**
 * 预加载服务入口
 */
interface IPreloadEntry : IService {

    /**
     * Empty defaults mean implementers need not override the IService lifecycle hooks.
     */
    override fun bind() {}

    /**
     * @param source 预加载来源
     * @param map 扩展属性
     */
    fun preload(source: String, map: Map<String, String?> = hashMapOf())

    override fun unbind() {}
}
