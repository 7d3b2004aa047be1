package com.alibaba.android.poplayer.utils

import com.google.gson.annotations.SerializedName

/**
 * 悬浮球尺寸配置
 */
data class FloatingBallSizeConfig(
    
    /**
     * 图片的最大宽高比限制
     */
    @SerializedName("max_image_ratio")
    val maxImageRatio: Float = 1.78f,
    
    /**
     * 图片的最小宽高比限制
     */
    @SerializedName("min_image_ratio")
    val minImageRatio: Float = 0.56f,
    
    /**
     * 最大宽度限制
     */
    @SerializedName("max_width")
    val maxWidth: Int = 60
)
