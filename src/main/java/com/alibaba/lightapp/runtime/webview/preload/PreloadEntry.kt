/*
 * Entry point the prefetcher calls with a source name; it checks the global and per-source
 * switches and then hands the call to every registered business preload that declares that source.
 */
package com.alibaba.lightapp.runtime.webview.preload

import com.calteno.open.prefetcher.kotlin.export.IPreloadEntry
import com.calteno.open.rlog.RLog

class PreloadEntry : IPreloadEntry {

    private val bizPreloads = arrayListOf<IPreloadBiz>(
            SearchBizPreload(),
            DynamicBizPreload()
    )

    override fun bind() {
        super.bind()
    }

    override fun preload(source: String, map: Map<String, String?>) {
        if (!H5PrefSwitch.enable() || !H5PrefSwitch.enableSource(source)) {
            RLog.i("prefetch", "config", "disable $source")
            return
        }

        // Sources are not exclusive: each biz whose businessSource list contains the source runs,
        // so several may preload for one call.
        bizPreloads.forEach {
            if (it.businessSource().contains(source)) {
                it.preload(source, map)
            }
        }

    }

    override fun unbind() {
        super.unbind()
    }

    companion object {
        /**
         * Source names matched against businessSource lists and per-source switches.
         */
        const val ENTER_PAGE = "enter_page"
        const val SEARCH_API = "search_api"
    }

}
