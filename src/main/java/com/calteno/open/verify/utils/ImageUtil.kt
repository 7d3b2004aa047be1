/*
 * Bitmap helpers of the verify module: a cheap blur made by downscaling and then upscaling, and
 * JPEG Base64 encoding. A null bitmap gives null.
 */
package com.calteno.open.verify.utils

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

object ImageUtil {
    /**
     * 模糊：按半径缩小再放大
     */
    @JvmStatic
    fun blur(context: Context?, bitmap: Bitmap?, radius: Float): Bitmap? {
        if (bitmap == null) {
            return null
        }
        // A radius below 1 counts as 1. Example: 1000x500 at radius 10 is shrunk to 100x50 and
        // then stretched back to 1000x500; each side stays at least 1 pixel.
        val scale = 1f / radius.coerceAtLeast(1f)
        val w = (bitmap.width * scale).toInt().coerceAtLeast(1)
        val h = (bitmap.height * scale).toInt().coerceAtLeast(1)
        val small = Bitmap.createScaledBitmap(bitmap, w, h, true)
        return Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, true)
    }

    /**
     * JPEG 的 Base64
     */
    @JvmStatic
    fun toBase64(bitmap: Bitmap?): String? {
        if (bitmap == null) {
            return null
        }
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
        // Quality-90 JPEG drops alpha, and NO_WRAP keeps the Base64 text on a single line.
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
    }
}
