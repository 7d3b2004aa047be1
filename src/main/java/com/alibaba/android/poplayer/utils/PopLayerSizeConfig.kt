/*
 * Holds image aspect-ratio bounds and a maximum width, read from the JSON keys named by
 * @SerializedName, with the Kotlin defaults as fallback.
 */
package com.alibaba.android.poplayer.utils

import com.google.gson.annotations.SerializedName

data class PopLayerSizeConfig(
    @SerializedName("max_image_ratio")
    val maxImageRatio: Float = 1.78f,           // 最大图片比例 (16:9 横图)
    
    @SerializedName("min_image_ratio")
    val minImageRatio: Float = 0.56f,           // 最小图片比例 (9:16 竖图)
    
    @SerializedName("max_width")
    val maxWidth: Int = 348                     // 最大宽度
)
