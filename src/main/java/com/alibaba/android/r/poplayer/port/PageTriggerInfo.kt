/*
 * Holds a mutable page name paired with its parameters as one string.
 */
package com.alibaba.android.r.poplayer.port

data class PageTriggerInfo(
    var pageName: String,
    var pageParams: String
)
