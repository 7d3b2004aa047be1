/*
 * Handles the end of a web resource load: for an HTTPS URL whose file name ends in .html and whose
 * host passes UrlUtil.isRealXuexiHost, it cancels RetryHelper retries and then, on the UI thread,
 * broadcasts an onHttpRequestError event carrying the URL and a scene of RESET_ERROR on success or
 * CONTINUE_ERROR on failure.
 */
package com.alibaba.lightapp.runtime.net

import com.alibaba.lightapp.runtime.util.UrlUtil
import com.alibaba.lightapp.runtime.webview.RetryHelper
import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.foundation.utils.net.URLUtil
import com.calteno.open.service.hub.ServiceHub
import com.calteno.open.service.hub.notify.NotifyData

class DiagnosisHelper {

    companion object {
        fun onWebResourceLoadFinished(url: String, success: Boolean) {
            if (url.startsWith("https")) {
                val urlFileName = URLUtil.getFileNameFromUrl(url)
                // A null file name fails here too, since null != true, so URLs without a file name
                // return early.
                if (urlFileName?.endsWith(".html") != true) {
                    return
                }
                if (!UrlUtil.isRealXuexiHost(url)) {
                    return
                }
                RetryHelper.cancelRetry(true)
                val eventData: MutableMap<String, String> = HashMap()

                eventData["url"] = url

                eventData["scene"] = if (success) "RESET_ERROR" else "CONTINUE_ERROR"

                ThreadManager.runOnUiThread {
                    ServiceHub.getNotifyService().notifyEvent(NotifyData.Builder()
                            .setService("internal.broadcast")
                            .setMethod("onHttpRequestError")
                            .setEvent(eventData).build())
                }
            }
        }
    }
}
