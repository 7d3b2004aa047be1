/*
 * Holds the constant key strings "url", "poplayer" and "params" in the companion of a
 * runtime-retained annotation.
 */
package com.alibaba.android.r.poplayer.port

@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
annotation class ActivityBundleParameters {
    companion object {
        const val URL = "url"

        const val POPLAYER = "poplayer"

        const val PARAMS = "params"
    }
}
