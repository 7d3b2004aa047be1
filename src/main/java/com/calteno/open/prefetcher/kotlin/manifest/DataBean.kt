/*
 * Describes one data prefetch entry: it decides whether a page URL and an API string belong to it,
 * and turns it into a PreRequest for that page. toPreRequest calls buildDynamicRequest, which
 * either passes the stored api, headers and params through unchanged or, when api_build_type is 1,
 * fills their EL placeholders from the page URL's query through ELMather. matchApi resolves the
 * api the same way before comparing, so matching and building agree for a given page URL.
 */
package com.calteno.open.prefetcher.kotlin.manifest

import android.net.Uri
import androidx.annotation.Keep
import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.prefetcher.kotlin.PreFetchType
import com.calteno.open.prefetcher.kotlin.PreRequest
import com.calteno.open.prefetcher.kotlin.Priority
import com.calteno.open.prefetcher.kotlin.Utils

/**
 * The prefetch_type, priority, v and max_age values read by toPreRequest come from PrefetchBean.
 */
@Keep
class DataBean : PrefetchBean() {
    
    /**
     * 0:直接使用api，1:解析EL表达式
     */
    var api_build_type: Int = 0
        private set
    
    /**
     * 0:匹配去掉Query、Fragment的URL，1:匹配去掉Query但保留Fragment的URL
     */
    var page_match_type: Int = 0
        private set
    
    val api: String = ""
    
    val page: String = ""
    
    private val params: HashMap<String, Any> = hashMapOf()
    
    private val headers: HashMap<String, String> = hashMapOf()
    
    val id_black_param_keys: ArrayList<String> = arrayListOf()
    val id_black_header_keys: ArrayList<String> = arrayListOf()
    
    /**
     * Returns null for any api_build_type other than 0 or 1. ELMather yields an empty string when
     * an expression cannot be resolved, so a failed substitution shows up as an empty URL or
     * value, not as null.
     */
    fun buildDynamicRequest(pageUrl: String): DynamicRequest? {
        return when (api_build_type) {
            0 -> {
                // Type 0 hands the bean's own header and param maps to the request without copying
                // them.
                DynamicRequest(this.api, this.headers, this.params)
            }
            1 -> {
                // Type 1 works on copies, so the bean's maps keep their unresolved expressions for
                // later pages.
                val buildParams = this.params.toMutableMap()
                val buildHeaders = this.headers.toMutableMap()
                val buildURL = ELMather.buildELExpression(pageUrl, this.api)
                this.params.forEach { param ->
                    if (param.value is String) {
                        buildParams[param.key] =
                            ELMather.buildELExpression(pageUrl, param.value as String)
                    } else {
                        buildParams[param.key] = param.value
                    }
                }
                this.headers.forEach { header ->
                    buildHeaders[header.key] =
                        ELMather.buildELExpression(pageUrl, header.value)
                }
                DynamicRequest(buildURL, buildHeaders, buildParams)
            }
            else -> {
                null
            }
        }
    }
    
    fun matchApi(api: String, pageUrl: String): Boolean {
        return when (this.api_build_type) {
            0 -> {
                this.api == api
            }
            1 -> {
                ELMather.buildELExpression(pageUrl, this.api) == api
            }
            else -> {
                false
            }
        }
    }
    
    fun matchPage(pageUrl: String): Boolean {
        return when (this.page_match_type) {
            0 -> {
                this.page == Utils.getUrlPathIgnoreQueryAndFragment(pageUrl)
            }
            1 -> {
                try {
                    val uri = Uri.parse(pageUrl)
                    val page = Uri.Builder()
                        .scheme(uri.scheme)
                        .encodedAuthority(uri.encodedAuthority)
                        .encodedPath(uri.encodedPath)
                        .encodedFragment(uri.encodedFragment)
                        .build()
                        .toString()
                    this.page == page
                } catch (e: Exception) {
                    // A parse or build failure is reported and counts as no match.
                    AssertUtil.fail(e)
                    false
                }
            }
            else -> {
                false
            }
        }
    }
    
    fun toPreRequest(pageUrl: String): PreRequest? {
        val request = this.buildDynamicRequest(pageUrl)
        // The enum lookups throw if prefetch_type, upper-cased, or priority does not name a
        // constant of PreFetchType or Priority.
        return if (request != null) {
            PreRequest(
                request.url,
                PreFetchType.valueOf(this.prefetch_type.uppercase()),
                request.params,
                request.headers,
                hashMapOf(
                    "update_type" to "click",
                    "page" to this.page,
                    "version" to this.v,
                    "force_network" to "1"
                ),
                Priority.valueOf(this.priority),
                this.max_age
            ).also { preRequest ->
                preRequest.setBlackParamKeys(this.id_black_param_keys)
                preRequest.setBlackHeaderKeys(this.id_black_header_keys)
            }
        } else {
            null
        }
    }
}
