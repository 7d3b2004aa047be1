/*
 * Decides whether an outgoing H5 RPC call can be answered from a prefetched response instead of
 * going to the network. intercept applies a chain of early-return filters (switch, supported API,
 * h5 origin header, prefetch marker, cache control, non-empty params), then rebuilds the call as a
 * TargetRequest and asks PreFetcher for a matching prepared response. When one exists, the
 * interceptor takes over the callback and answers it asynchronously, either with cached data, with
 * an error, or by replaying the original call through retryOriginRequest. Every false return
 * leaves the call to the normal jsapi path.
 */
package com.alibaba.lightapp.runtime.webview.preload

import android.os.SystemClock
import android.text.TextUtils

import cn.alrebex.gatewaycenter.callback.ICallbackAdapter
import cn.alrebex.gatewaycenter.request.ICallInterceptor
import cn.alrebex.gatewaycenter.request.IRequestAdapter

import com.alibaba.android.dingtalkbase.rpc.RequestCallback
import com.alibaba.lightapp.runtime.plugin.internal.JsapiLwpCall
import com.google.gson.reflect.TypeToken
import com.selrovel.idl.client.model.RpcInvokeInfo
import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.foundation.utils.text.StringUtil
import com.calteno.open.prefetcher.kotlin.CacheEntry
import com.calteno.open.prefetcher.kotlin.OnCacheCallback
import com.calteno.open.prefetcher.kotlin.PreFetchMonitor
import com.calteno.open.prefetcher.kotlin.PreFetcher
import com.calteno.open.prefetcher.kotlin.PreResponse
import com.calteno.open.prefetcher.kotlin.TargetRequest
import com.calteno.open.rlog.RLog

import org.json.JSONArray

class LwpPreRequestManager : ICallInterceptor {
    override fun intercept(request: IRequestAdapter, params: Map<String, *>, callback: ICallbackAdapter): Boolean {
        // The original invoke info is needed later for the retry path, so without it nothing is
        // intercepted.
        val originReq = params["origin_request_invoke_info"] as? RpcInvokeInfo ?: return false
        if (!H5PrefSwitch.enable()) {
            return false
        }

        val prefetcher = PreFetcher.instance
        // An API qualifies if the prefetcher supports it or it is listed in LWP_PRE_APIS, and only
        // calls whose "f" header is "h5" are considered.
        if (!(prefetcher.isApiSupport(request.url()) || LWP_PRE_APIS.contains(request.url()))
                || "h5" != request.header("f")) {
            return false
        }

        // requests already issued by the prefetcher carry this header and are not intercepted again
        val ph = request.header("h5_pf")
        if (!ph.isNullOrEmpty()) {
            return false
        }

        val lwpCache = request.header("lwp_cache_control")
        if (lwpCache == "no_cache") {
            return false
        }

        if (TextUtils.isEmpty(request.params())) {
            return false
        }

        // Params arrive as a JSON array whose first element holds the call's argument object; an
        // empty array leaves nothing to match against.
        val paramsJson = JSONArray(request.params())
        if (paramsJson.length() == 0) {
            return false
        }

        // Element 0 is re-parsed through Gson into a map so it can be compared with the params of
        // a prefetched request; a parse returning null aborts interception.
        val lwpParams = GsonUtil.parse<java.util.HashMap<String, Any>>(paramsJson[0].toString(), object : TypeToken<java.util.HashMap<String, Any>>() {}.type)
                ?: return false

        val lwpHeaders = java.util.HashMap<String, String>()
        val requestHeaders = request.headers()
        // Multi-valued headers are flattened into one space-separated string per key, since
        // TargetRequest takes plain string values.
        requestHeaders.entries.forEach { (key, value) ->
            lwpHeaders[key] = StringUtil.join(value, " ")
        }
        RLog.i("h5_perf", "lwp", "pre lwp:${request.url()}")
        val target: PreFetcher = PreFetcher.instance
        val url: String = request.url()
        val targetRequest = TargetRequest(url, lwpParams, lwpHeaders)
        // Registers "dt" and "f" as black header keys on the target, the same two keys the search
        // preload registers on its PreRequest.
        targetRequest.addBlackHeaderKey("dt", "f")
        val takePreRequest: PreResponse? = target.takePreRequest(targetRequest)
        // A non-null PreResponse means a prefetched request matched; from here on this interceptor
        // owns the callback, which is why true is returned below before onReady fires.
        if (takePreRequest != null) {
            RLog.i("h5_perf", "lwp", "use pre request")
            takePreRequest.call(object : OnCacheCallback {
                override fun onReady(cacheEntry: CacheEntry?) {
                    if (cacheEntry != null && cacheEntry.isValid()) {
                        callback.onSuccess(cacheEntry.getFormatData(String::class.java))
                    } else {
                        // The error is reported directly when retrying is switched off or the
                        // entry's code is under the configured threshold; 90001 is the fallback
                        // when the code is absent or unparsable. Example: with a threshold of
                        // 60000, a code of "500" gives 500 < 60000, so onError is sent, while a
                        // null entry yields 90001 and is retried.
                        if (!H5PrefSwitch.enableRetryOriginLwp() || StringUtil.parseInt(cacheEntry?.code, 90001) < H5PrefSwitch.retryLwpAboveErrorCode()) {
                            RLog.i("h5_perf", "lwp", "pre request fail")
                            callback.onError(cacheEntry?.code ?: "", cacheEntry?.msg ?: "", null)
                            return
                        }
                        RLog.i("h5_perf", "lwp", "pre request fail and retry")
                        retryOriginRequest(originReq, callback)
                    }
                }
            })
            return true
        }
        RLog.i("h5_perf", "lwp", "use jsapi request")
        return false
    }

    /**
     * Replays the original RPC after a failed prefetch and reports the outcome and elapsed time to
     * PreFetchMonitor tagged is_retry=1.
     */
    private fun retryOriginRequest(originReq: RpcInvokeInfo, callback: ICallbackAdapter) {
        val headers = HashMap<String, String>(originReq.headers)
        // The marker header makes intercept return false for this replayed call, so it goes
        // straight to the network instead of looping back into the prefetch lookup.
        headers["h5_pf"] = "1"
        // elapsedRealtime is monotonic, so the measured duration is not affected by wall-clock
        // changes.
        val startTime = SystemClock.elapsedRealtime()
        JsapiLwpCall(originReq.uri, originReq.body, headers, originReq.timeout, object : RequestCallback<String>() {
            override fun onLoadSuccess(resp: String?) {
                RLog.i("h5_perf", "lwp", "retry pre request success")
                callback.onSuccess(resp)
                PreFetchMonitor.preRequestStatus(
                        originReq.uri, true, "200", SystemClock.elapsedRealtime() - startTime, hashMapOf("is_retry" to "1")
                )
            }

            override fun onException(code: String?, msg: String?, throwable: Throwable?) {
                RLog.i("h5_perf", "lwp", "retry pre request fail")
                callback.onError(code, msg, throwable)
                PreFetchMonitor.preRequestStatus(
                        originReq.uri, false, code
                        ?: "90001", SystemClock.elapsedRealtime() - startTime, hashMapOf("is_retry" to "1")
                )
            }
        }).execute()
    }

    companion object {
        /**
         * Paths intercepted even when the prefetcher does not report them as supported; this one
         * is the path SearchBizPreload prefetches.
         */
        val LWP_PRE_APIS = arrayListOf(
                "/r/Adaptor/AppSearch/commonSearch"
        )
    }

}
