/*
 * Describes one prefetch request and holds its cached result. A caller asks matchRequest whether a
 * target request can be served from it, then waits on it with waitPreResponse. When loading
 * finishes, onRequestReady stores the CacheEntry and releases every queued callback. Both methods
 * synchronize on the instance, so a callback is either queued before the entry arrives or answered
 * at once. Matching follows PreFetchType unless a custom IMatchCondition is given, and equals
 * reuses the same matching.
 */
package com.calteno.open.prefetcher.kotlin

import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.foundation.utils.io.Md5Utils
import com.calteno.open.foundation.utils.net.URLUtil
import com.calteno.open.foundation.utils.time.TimeUtil
import com.calteno.open.prefetcher.kotlin.export.IHandleResponse
import com.calteno.open.prefetcher.kotlin.export.IMatchCondition
import com.calteno.open.rlog.RLog

/**
 * priority defaults to 40 and orders requests through compareTo; maxAgaSec defaults to 10 and
 * becomes the entry's lifetime in PreloadDataHandler.
 */
class PreRequest(
        url: String, type: PreFetchType,
        params: Map<String, Any?>? = null,
        headers: Map<String, String>? = null,
        override var attrs: MutableMap<String, String>? = null,
        val priority: Int = 40, val maxAgaSec: Int = 10,
        matchCondition: IMatchCondition? = null,
        handleResponse: IHandleResponse? = null,
        md5: String? = null
) : TargetRequest(url, params, headers), Comparable<PreRequest> {

    override val url: String = url
        get() = field
    override val params: Map<String, Any?>? = params
        get() = field
    val type: PreFetchType = type
        get() = field

    private var headers2: Map<String, String>? = headers

    /**
     * Reads and writes the private headers2, which starts as the constructor's headers.
     */
    override var headers: Map<String, String>?
        get() = headers2
        set(value) {
            headers2 = value
        }

    var matchCondition = matchCondition
    var handleResponse = handleResponse
    /**
     * Stays null until onRequestReady stores the loaded entry; waitPreResponse and isInValid both
     * branch on it.
     */
    var cacheEntry: CacheEntry? = null
    var hasUse: Boolean = false
    /**
     * Callbacks queued by waitPreResponse while no entry exists; onRequestReady drains and clears
     * them.
     */
    var mPendingResponseCallbacks: ArrayList<OnCacheCallback> = ArrayList()
    /**
     * Stays 0 until startLoad records the server time.
     */
    var loadTime: Long = 0
    /**
     * Expected hex MD5 of the entry's data, checked in isInValid when non-empty.
     */
    var md5 = md5

    /**
     * Lower priority values sort first. Equal priorities give 0.
     */
    override fun compareTo(other: PreRequest): Int {
        return priority.compareTo(other.priority)
    }

    /**
     * Maps must have the same size and agree key by key.
     */
    private fun matchMaps(map1: Map<String, Any?>, map2: Map<String, Any?>): Boolean {
        if (map1.count() != map2.count()) {
            return false
        }
        for (entry in map1) {
            val key = entry.key
            var value1 = entry.value
            var value2 = map2.get(key)
            // Numbers are compared as Double, so Int 1, Long 1L and 1.0 all count as equal.
            if (value2 is Number && value1 is Number) {
                value2 = value2.toDouble()
                value1 = value1.toDouble()
            }
            // A null value1 matches only when map2 holds the key with a null value; a missing key
            // reads as null and fails here.
            if (value2 != value1 || (value2 == null && !map2.containsKey(key))) {
                return false
            }
        }
        return true
    }

    /**
     * Equality is request matching, so it depends on this request's type or custom condition, not
     * on field-by-field comparison.
     */
    override fun equals(other: Any?): Boolean {
        if (other is PreRequest) {
            if (this === other) {
                return true
            }
            return matchRequest(other)
        }
        return false
    }


    /**
     * 是否为无效的预请求
     */
    fun isInValid(): Boolean {
        // When an MD5 is set and an entry exists, a digest of the entry's data that differs from
        // md5 marks the request invalid.
        if (!this.md5.isNullOrEmpty() && cacheEntry != null) {
            val bytes = Md5Utils.getMD5(cacheEntry!!.data)
            val currentMd5 = Md5Utils.byteToHexString(bytes)
            if (currentMd5 != this.md5) {
                return true
            }
        }
        // Without a stored entry the request is never invalid; with one it is invalid if the entry
        // is not valid or not successful.
        return cacheEntry != null && !(cacheEntry!!.isValid()) || (cacheEntry != null && !cacheEntry!!.isSuccess())
    }

    /**
     * 匹配目标请求，用于带缓存的请求
     *  1、API,相同url，相同的param及header
     *  2、HTTP,相同的url
     *  3、ASSET,相同的文件名
     *  4、CUSTOM,自定义匹配
     */
    fun matchRequest(request: TargetRequest): Boolean {
        // A custom condition replaces all type-based matching below.
        if (matchCondition != null) {
            return matchCondition!!.matchRequest(this, request)
        }
        when (type) {
            PreFetchType.API -> {
                //接口请求
                if (url == request.url) {
                    // Adds this request's black-listed param and header keys to the target before
                    // the target's sorted maps are built, so the target request is changed by
                    // matching.
                    request.addBlackParamKey(getBlackParamKeys())
                    request.addBlackHeaderKey(getBlackHeaderKeys())
                    val requestParamMatch = matchMaps(toSortedParams(), request.toSortedParams())
                    // Headers are compared only after params match.
                    val requestHeaderMatch = requestParamMatch && matchMaps(toSortedHeaders(), request.toSortedHeaders())
                    if (requestParamMatch && requestHeaderMatch) {
                        return true
                    } else {
                        // A same-url request with different params or headers is reported and
                        // logged with both sides' values.
                        PreFetchMonitor.alarm("h5_pre_api_param_not_match", request.url)
                        RLog.e("prefetch", "take",
                                "not match this param:" + GsonUtil.toJson(params)
                                        + " this header:" + GsonUtil.toJson(headers)
                                        + " target param:" + GsonUtil.toJson(request.params)
                                        + " target header:" + GsonUtil.toJson(request.headers))
                        return false
                    }
                } else {
                    return false
                }

            }
            PreFetchType.HTTP -> {
                return url == request.url
            }
            PreFetchType.ASSET -> {
                //资源文件，匹配文件名
                val oldFilename = URLUtil.getFileNameFromUrl(url)
                // A null or empty file name falls through to the final false.
                if (oldFilename != null && oldFilename.isNotEmpty()) {
                    return oldFilename == URLUtil.getFileNameFromUrl(request.url)
                }
            }
            else -> {
                return false
            }
        }
        return false
    }

    override fun hashCode(): Int {
        var result: Int = url.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (params?.hashCode() ?: 0)
        result = 31 * result + (headers?.hashCode() ?: 0)
        result = 31 * result + (attrs?.hashCode() ?: 0)
        result = 31 * result + (priority)
        result = 31 * result + (maxAgaSec.hashCode())
        result = 31 * result + (matchCondition?.hashCode() ?: 0)
        result = 31 * result + (handleResponse?.hashCode() ?: 0)
        result = 31 * result + (md5?.hashCode() ?: 0)
        result = 31 * result + (cacheEntry?.hashCode() ?: 0)
        result = 31 * result + hasUse.hashCode()
        result = 31 * result + mPendingResponseCallbacks.hashCode()
        result = 31 * result + loadTime.hashCode()
        return result
    }

    /**
     * 加载完成数据
     */
    @Synchronized
    fun onRequestReady(cache: CacheEntry) {
        this.cacheEntry = cache
        if (type == PreFetchType.API) {
            RLog.i("prefetch", "request", "callback cache on ready $url size:${mPendingResponseCallbacks.size}")
        }
        // Runs inside the synchronized method, so a concurrent waitPreResponse cannot add a
        // callback that would be missed.
        for (callback in mPendingResponseCallbacks) {
            callback.onReady(this.cacheEntry)
        }
        // Clearing ensures each queued callback fires only once.
        mPendingResponseCallbacks.clear()
    }

    /**
     * 记录开始加载的时间
     */
    fun startLoad() {
        loadTime = TimeUtil.preferredServerTimeInMills();
    }

    @Synchronized
    fun waitPreResponse(callback: OnCacheCallback) {
        // The caller's callback is wrapped in UseCacheCallback, both when answered at once and
        // when queued.
        val responseCallback = UseCacheCallback(callback)
        if (this.cacheEntry != null) {
            RLog.i("prefetch", "take", "request is ready on call :$url")
            responseCallback.onReady(cacheEntry)
        } else {
            mPendingResponseCallbacks.add(responseCallback)
            RLog.i("prefetch", "take", "$url wait pre request ${mPendingResponseCallbacks.size}")
        }
    }

}
