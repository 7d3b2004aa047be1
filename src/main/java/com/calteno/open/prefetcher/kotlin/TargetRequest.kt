/*
 * Holds a request's url, params and headers and derives a key from them. Blacklisted param and
 * header keys are kept in lists. id, toSortedParams and toSortedHeaders each strip those keys from
 * copies of the maps and then sort the copies by key, so map order does not change their output.
 * Set the blacklists before calling id, since each call rebuilds the key from the current lists.
 */
package com.calteno.open.prefetcher.kotlin

import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.foundation.utils.io.Md5Utils

/**
 *@Description :预请求模型，一般是H5页面使用
 */
open class TargetRequest constructor(open val url: String, open val params: Map<String, Any?>? = null) {
    open var headers: Map<String, String>? = null
    open var attrs: MutableMap<String, String>? = null
    private var cachedId: String? = null
    private var blackParamKeyList: ArrayList<String> = ArrayList()
    private var blackHeaderKeyList: ArrayList<String> = ArrayList()

    constructor(url: String, params: Map<String, Any?>?, headers: Map<String, String>?) : this(url, params) {
        this.headers = headers
    }

    /**
     * If parsing throws, the url is returned unchanged.
     */
    val httpPathWithoutQuery: String
        get() = Utils.getUrlPathIgnoreQueryAndFragment(url)

    /**
     * Duplicates are kept, so removing the same key twice is harmless.
     */
    fun addBlackHeaderKey(vararg key: String) {
        blackHeaderKeyList.addAll(listOf(*key))
    }

    fun addBlackParamKey(vararg key: String) {
        blackParamKeyList.addAll(listOf(*key))
    }

    fun addBlackHeaderKey(keys: List<String>) {
        blackHeaderKeyList.addAll(keys)
    }

    fun addBlackParamKey(keys: List<String>) {
        blackParamKeyList.addAll(keys)
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    fun getBlackParamKeys(): List<String> {
        return blackParamKeyList
    }

    /**
     * Stores a copy, so later edits to the caller's list do not change ids.
     */
    fun setBlackParamKeys(keys: List<String>) {
        this.blackParamKeyList = ArrayList(keys)
    }

    fun getBlackHeaderKeys(): List<String> {
        return blackHeaderKeyList
    }

    fun setBlackHeaderKeys(keys: List<String>) {
        this.blackHeaderKeyList = ArrayList(keys)
    }

    /**
     * 生成唯一id<br>
     * = url + params + headers
     * @return 唯一id
     */
    fun id(): String {
        // The copy leaves the caller's params map unmodified.
        val tmpParams = mutableMapOf<String, Any?>()
        params?.let {
            tmpParams.putAll(it)
        }
        blackParamKeyList.forEach { key: String -> tmpParams.remove(key) }
        // Sorting makes {b=1, a=2} and {a=2, b=1} give the same JSON, and so the same id.
        val sortedMapParam = tmpParams.toSortedMap()
        val tmpHeaders = mutableMapOf<String, Any?>()
        headers?.let {
            tmpHeaders.putAll(it)
        }
        blackHeaderKeyList.forEach { key: String -> tmpHeaders.remove(key) }
        val sortedHeadersMap = tmpHeaders.toSortedMap()
        // The url, the params JSON and the headers JSON are concatenated before being passed to
        // Md5Utils.getMD5.
        cachedId =
            Md5Utils.getMD5(url + GsonUtil.toJson(sortedMapParam) + GsonUtil.toJson(sortedHeadersMap))
        return cachedId.toString()
    }

    fun toSortedHeaders(): Map<String, Any?> {
        val tmpHeaders = mutableMapOf<String, Any?>()
        headers?.let {
            tmpHeaders.putAll(it)
        }
        blackHeaderKeyList.forEach { key: String -> tmpHeaders.remove(key) }
        return tmpHeaders.toSortedMap()
    }

    fun toSortedParams(): Map<String, Any?> {
        val tmpParams = mutableMapOf<String, Any?>()
        params?.let {
            tmpParams.putAll(it)
        }
        blackParamKeyList.forEach { key: String -> tmpParams.remove(key) }
        return tmpParams.toSortedMap()
    }
}
