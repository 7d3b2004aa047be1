/*
 * A runtime-retained annotation whose companion holds the close name constant.
 */
package com.alibaba.android.r.poplayer.port

import kotlin.annotation.AnnotationRetention.RUNTIME

@Retention(RUNTIME)
annotation class PopLayerDrawable {
    companion object {
        const val CLOSE = "close"
    }
}
