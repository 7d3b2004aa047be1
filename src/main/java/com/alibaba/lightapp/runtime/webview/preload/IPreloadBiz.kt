/*
 * Extends the preload entry contract with the scene sources that trigger each handler, and defines
 * a search request path.
 */
package com.alibaba.lightapp.runtime.webview.preload

import com.calteno.open.prefetcher.kotlin.export.IPreloadEntry

const val SEARCH_LWP_URL = "/r/Adaptor/AppSearch/commonSearch"
/**
 * 预加载接口
 */
interface IPreloadBiz: IPreloadEntry {
    /**
     * 预加载根据场景触发
     */
    fun businessSource(): List<String>
}
