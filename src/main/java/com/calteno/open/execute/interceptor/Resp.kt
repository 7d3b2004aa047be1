/*
 * Immutable value holding an interception decision and its reason text.
 */
package com.calteno.open.execute.interceptor

data class Resp(

    /**
     * 是否拦截
     */
    val intercept: Boolean,

    /**
     * 拦截原因
     */
    val reason: String

)
