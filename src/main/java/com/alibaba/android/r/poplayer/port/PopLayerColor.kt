/*
 * Marks color names with a runtime annotation, and its companion holds the single name used with
 * IFaceAdapter.getColor.
 */
package com.alibaba.android.r.poplayer.port

@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
annotation class PopLayerColor {
    companion object {
        const val IMAGE_VIEW_BACKGROUND_MASK = "image_view_background_mask"
    }
}
