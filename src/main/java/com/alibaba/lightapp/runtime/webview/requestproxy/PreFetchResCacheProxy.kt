/*
 * Answers webview resource requests from prefetched data. shouldInterceptRequest builds a lookup
 * key from the resource URL without its query, plus the page URL when known. It takes a pending
 * request from PreFetcher and runs it, and wraps the result in a WebResourceResponse only if it
 * has a stream. Multi-value headers are comma-joined by joinHeaders. A Content-Type header
 * overrides the MIME type guessed from the URL and supplies the charset. When nothing matches, the
 * wrapper comes back with no response.
 */
package com.alibaba.lightapp.runtime.webview.requestproxy

import android.text.TextUtils
import com.alibaba.android.dingtalkbase.utils.CollectionUtil
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.performance.DDStringBuilderProxy
import com.alibaba.lightapp.runtime.webview.WebResponseWrapper
import com.calteno.open.foundation.utils.net.mime.MimeUtil
import com.calteno.open.prefetcher.kotlin.PreFetcher
import com.calteno.open.prefetcher.kotlin.TargetRequest
import com.calteno.open.rlog.RLog
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebResourceResponse
import com.uc.webview.export.WebView

/**
 * 请求预下载缓存代理
 */
class PreFetchResCacheProxy : IWebViewRequestProxy {

    /**
     * For each proxy instance, the context hash is logged at most once, and only outside release
     * mode.
     */
    private var hashLogged = false

    /**
     * Joins the values, then drops the trailing comma, so ["gzip","br"] gives "gzip,br". A null or
     * empty list gives "".
     */
    private fun joinHeaders(headerList: List<String>?): String {
        if (CollectionUtil.isEmpty(headerList)) {
            return ""
        }
        val sb = DDStringBuilderProxy.getDDStringBuilder()
        headerList?.forEach {
            sb.append(it).append(',')
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1)
        }
        return sb.toString()
    }

    override fun shouldInterceptRequest(
        pageUrl: String?,
        resUrl: String?,
        webView: WebView?,
        webResourceRequest: WebResourceRequest?
    ): WebResponseWrapper {
        val wrapper = WebResponseWrapper()
        // With a null resource URL there is nothing to look up, so the empty wrapper is returned.
        if (resUrl == null) {
            return wrapper
        }
        val req =
            TargetRequest(resUrl.substringBefore("?"))
        if (pageUrl != null) {
            req.attrs = hashMapOf("page" to pageUrl)
        }
        PreFetcher.instance.takePreRequest(req)?.let {
            // An entry without a stream leaves the wrapper empty, as if nothing were cached.
            it.call()?.takeIf { refer -> refer.stream != null }?.also { entry ->
                RLog.i("h5_perf", "http", "use cache $resUrl")
                if (!hashLogged && Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                    hashLogged = true
                    RLog.i(
                        "prefetch", "take",
                        "hash:${webView?.context?.hashCode()}"
                    )
                }
                // This URL-based guess is only a default. A Content-Type header replaces it below.
                var mime = MimeUtil.getInstance().getMimeTypeFromUrl(resUrl)
                var charset = ""
                val res: WebResourceResponse = WebResourceResponse(mime, "", entry.stream)
                val headers = HashMap<String, String>(entry.header.size)
                entry.header.entries.forEach { map ->
                    val value = joinHeaders(map.value)
                    headers[map.key] = value
                    if ("Content-Type".equals(map.key, true) && !TextUtils.isEmpty(value)) {
                        // For example, "text/html; charset=utf-8" gives mime "text/html" and
                        // charset "utf-8", which is the text after the first "=" in the second
                        // part.
                        val strings = value.split(";")
                        if (strings.isNotEmpty()) {
                            mime = strings[0]
                        }
                        if (strings.size > 1) {
                            charset =
                                strings[1].substring(strings[1].indexOf("=") + 1)
                        }
                    }
                }
                res.setResponseHeaders(headers)
                res.mimeType = mime
                res.encoding = charset
                wrapper.res = res
                // Marks the response as served from prefetch rather than from the network.
                wrapper.fromType = "prefetch"
            }
        }
        return wrapper
    }

}
