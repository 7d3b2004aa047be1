/*
 * Carries the URL, headers and params that DataBean resolves for one page.
 */
package com.calteno.open.prefetcher.kotlin.manifest

data class DynamicRequest(
    val url: String,
    val headers: Map<String, String>,
    val params: Map<String, Any>
)
