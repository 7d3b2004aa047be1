/*
 * Builds and queues the prefetch for the search results API when the search_api source fires. The
 * page URL comes from the map, its query supplies the search terms, and the resulting PreRequest
 * is added to PreFetcher with fixed paging and format params plus headers derived from the URL.
 * Missing inputs are flagged through AssertUtil.fail but still fall back to empty strings, so only
 * a missing or empty URL stops the prefetch.
 */
package com.alibaba.lightapp.runtime.webview.preload

import com.alibaba.android.dingtalkbase.tools.AndTools
import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.foundation.utils.net.URLUtil
import com.calteno.open.foundation.utils.system.VersionUtil
import com.calteno.open.prefetcher.kotlin.PreFetchType
import com.calteno.open.prefetcher.kotlin.PreFetcher
import com.calteno.open.prefetcher.kotlin.PreRequest

import java.net.URI

class SearchBizPreload : IPreloadBiz {
    override fun bind() {
        super.bind()
    }

    override fun businessSource(): List<String> {
        return arrayListOf(
                PreloadEntry.SEARCH_API
        )
    }

    override fun preload(source: String, map: Map<String, String?>) {
        when (source) {
            PreloadEntry.SEARCH_API -> {
                // A null URL is flagged and then treated as empty, which ends the preload on the
                // next check.
                var url = map["url"]
                if (url == null) {
                    AssertUtil.fail("url not exist!")
                    url = ""
                }
                if (url.isEmpty()) return

                // URI.create throws IllegalArgumentException for a malformed URL, and nothing here
                // catches it.
                val url2 = URI.create(url)
                val query = URLUtil.getQueryParams(url2.query)
                val prefetcher = PreFetcher.instance
                // The path matches the entry in LWP_PRE_APIS, so the page's later call to it can
                // reach the interceptor.
                prefetcher.addTask(PreRequest(
                        "/r/Adaptor/AppSearch/commonSearch",
                        PreFetchType.API,
                        linkedMapOf(
                                "_t" to AndTools.getLwpOrSystemTime(),
                                "hid" to (query["hid"] ?: "".also { AssertUtil.fail("hid not exist!") }),
                                "query" to (query["query"] ?: "".also { AssertUtil.fail("query not exist!") }),
                                "wordsSource" to (query["wordsSource"] ?: "".also { AssertUtil.fail("wordsSource not exist!") }),
                                "termType" to (query["termType"] ?: "".also { AssertUtil.fail("termType not exist!") }),
                                "phid" to (query["phid"] ?: "".also { AssertUtil.fail("phid not exist!") }),
                                "page" to 1,
                                "c_v" to "android:${VersionUtil.getCurrentVersionName()}",
                                "format" to "json",
                                "pull_type" to 0,
                                "tab_name_one" to "all",
                                "tab_name_two" to "",
                                "client" to "",
                                "word_type" to (query["termType"] ?: "".also { AssertUtil.fail("termType not exist!") }),
                                "client_t" to AndTools.getLwpOrSystemTime(),
                                "biz_page" to "search_result_list"
                        ),
                        hashMapOf(
                                "referer" to url.substringBefore("?"),
                                "gray-scene" to "search-fe-h5"
                        ),
                        maxAgaSec = H5PrefSwitch.maxAgeFromSource(source, 10)
                ).apply {
                    addBlackHeaderKey("dt", "f", "c-i-p", "gray-scene")
                    // The two time-stamped params are registered as black param keys, together
                    // with four black header keys.
                    addBlackParamKey("_t", "client_t")
                })
            }
        }
    }

    override fun unbind() {
        super.unbind()
    }
}
