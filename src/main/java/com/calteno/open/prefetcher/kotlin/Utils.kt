/*
 * URL helpers that rebuild a parsed Uri without its query, or without its query and fragment. Any
 * failure is swallowed and the input is returned unchanged.
 */
package com.calteno.open.prefetcher.kotlin

import android.net.Uri

/**
 *@Description :预请求工具类
 */
object Utils {

    fun getUrlPathIgnoreQuery(url: String): String{
        var result = url
        try {
            result = Uri.parse(url).buildUpon().clearQuery().build().toString()
        } catch (e: Throwable) {
        }

        return result
    }

    fun getUrlPathIgnoreQueryAndFragment(url: String): String{
        var result = url
        try {
            result = Uri.parse(url).buildUpon().clearQuery().fragment(null).build().toString()
        } catch (e: Throwable) {
        }

        return result
    }
}
