/*
 * Preload handler for the enter_page source only: it passes the page url from the parameter map to
 * the prefetcher.
 */
package com.alibaba.lightapp.runtime.webview.preload

import com.calteno.open.prefetcher.kotlin.PreFetcher

class DynamicBizPreload : IPreloadBiz {

    override fun businessSource(): List<String> {
        return arrayListOf("enter_page")
    }

    override fun preload(source: String, map: Map<String, String?>) {
        if (source == "enter_page") {
            // A missing url reports a failure and falls back to empty, which the next check skips.
            val url = map.getAndAssertNull("url", "")
            if (url.isNotEmpty()) {
                PreFetcher.instance.onEnterWebPage(url)
            }
        }
    }

}
