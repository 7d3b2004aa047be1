/*
 * Performs the actual network call on behalf of the prefetcher by wrapping a prefetch request into
 * a JsapiLwpCall and translating its result into a Response. Params are wrapped as a one-element
 * JSON array, the same shape intercept unpacks, and every call carries the h5_pf marker.
 */
package com.alibaba.lightapp.runtime.webview.preload

import com.alibaba.android.dingtalkbase.rpc.RequestCallback
import com.alibaba.lightapp.runtime.plugin.internal.JsapiLwpCall
import com.calteno.open.prefetcher.kotlin.export.Callback
import com.calteno.open.prefetcher.kotlin.export.IRequestApiService
import com.calteno.open.prefetcher.kotlin.export.Response

import org.json.JSONArray
import org.json.JSONObject

class LwpRequestApiService : IRequestApiService {

    override fun bind() {
        super.bind()
    }

    override fun unbind() {
        super.unbind()
    }

    override fun request(
            url: String,
            params: Map<String, Any>,
            headers: Map<String, String>,
            attrs: Map<String, String>,
            callback: Callback
    ) {
        // The params object becomes element 0 of a JSON array, mirroring how intercept reads
        // paramsJson[0].
        val p = JSONArray().put(JSONObject(params)).toString()
        val h = headers.toMutableMap()
        // Marks the request as prefetch-issued so the interceptor skips it instead of trying to
        // serve it from the prefetch cache.
        h["h5_pf"] = "1"
        JsapiLwpCall(url, p, h, 5000, object : RequestCallback<String>() {
            override fun onLoadSuccess(resp: String?) {
                if (resp != null) {
                    callback.onSuccess(Response("200", "success", resp))
                } else {
                    // A successful call with a null body is still treated as a failure, with the
                    // fallback code 90001.
                    callback.onFail(Response("90001", "empty response", ""))
                }
            }

            override fun onException(code: String?, msg: String?, throwable: Throwable?) {
                callback.onFail(Response(code ?: "90001", msg ?: "error", throwable?.message ?: ""))
            }
        }).execute()
    }
}
