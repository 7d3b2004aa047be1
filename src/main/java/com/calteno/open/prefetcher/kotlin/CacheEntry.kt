/*
 * Holds one prefetch result: a status code, a payload as a byte array or a stream, headers, and an
 * absolute expiry time checked against TimeUtil.preferredServerTimeInMills(). An entry is valid
 * only when it has a payload and has not expired. getFormatData reads the payload as a String,
 * bytes or a stream. clone copies the byte arrays and the header map, but the stream stays shared.
 */
package com.calteno.open.prefetcher.kotlin

import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.foundation.utils.time.TimeUtil

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.Arrays
import java.util.HashMap

import kotlin.text.Charsets

/**
 * 缓存实体
 */
class CacheEntry : Cloneable {

    companion object {

        fun success(): CacheEntry {
            val entry = CacheEntry()
            // isSuccess accepts only the string "200". The entry has no payload and expiredTime 0,
            // so it is not valid.
            entry.code = "200"
            return entry
        }
    }

    /**
     * 是否过期 true:已过期
     */
    fun isExpired() = TimeUtil.preferredServerTimeInMills() > expiredTime

    /**
     * 是否请求成功
     */
    fun isSuccess() = code == "200"

    /**
     * 缓存是否有效
     */
    fun isValid(): Boolean {
        // An entry with only a stream and a future expiredTime counts as valid. With expiredTime
        // left at 0, it is expired for any positive server time.
        return (null != data || null != stream) && !isExpired()
    }

    /**
     * 距离过期剩余秒数
     */
    fun age() = (expiredTime - TimeUtil.preferredServerTimeInMills()) / 1000

    /**
     * age() truncates toward zero, so 5,500 ms left gives 5 and 500 ms past gives 0.
     */
    var expiredTime = 0L

    /**
     * 网络返回状态码
     */
    var code: String? = null

    /**
     * 配置中缓存时间
     */
    var configMaxAge = 0

    /**
     * 网络返回数据类型
     */
    var contentType: ContentType? = null

    /**
     * 网络返回byte数据
     */
    var data: ByteArray? = null

    var header: Map<String, List<String>> = HashMap()

    var msg: String? = null

    /**
     * 优先级
     */
    var priority = 0

    var requestType: PreFetchType? = null

    internal var source: ByteArray? = null

    var sourceType = SourceType.LOCAL

    /**
     * 网络返回流数据
     */
    var stream: InputStream? = null

    fun <T> getFormatData(clazz: Class<T>): T? {
        return when (clazz) {
            String::class.java -> {
                // Returns null when data is null; stream is never read for String.
                data?.toString(Charsets.UTF_8) as T
            }
            ByteArray::class.java -> {
                // Returns the stored array itself, not a copy.
                data as? T
            }
            InputStream::class.java -> {
                (data?.let { ByteArrayInputStream(it) } ?: stream) as T
            }
            else -> {
                // Other classes return null after AssertUtil.fail is called.
                AssertUtil.fail("$clazz not support to format")
                null
            }
        }
    }

    public override fun clone(): CacheEntry {
        val entry = super.clone() as? CacheEntry
        entry?.run {
            source = this@CacheEntry.source?.run {
                Arrays.copyOf(this, this.size)
            }
            header = HashMap(this@CacheEntry.header)
            data = this@CacheEntry.data?.run {
                Arrays.copyOf(this, this.size)
            }
        }
        // A failed cast yields a fresh empty entry instead of null.
        return entry ?: CacheEntry()
    }
}
