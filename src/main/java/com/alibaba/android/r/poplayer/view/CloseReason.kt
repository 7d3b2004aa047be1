/*
 * String constants naming why a pop-layer view closed. INVALID_DATA is recorded as a failed close,
 * and the others as normal closes.
 */
package com.alibaba.android.r.poplayer.view

@Retention(AnnotationRetention.RUNTIME)
annotation class CloseReason {
    companion object {
        const val CLICK_ICON = "click_icon"
        const val PAGE_SWITCH = "page_switch"
        const val INVALID_DATA = "invalid_data"
        const val JS_ERROR = "js_error"
        const val CLICK_BLANK = "click_blank"
    }
}
