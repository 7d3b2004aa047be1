/*
 * Holds floating-ball data parsed by Gson. Every field defaults to null, so an absent key leaves
 * it null.
 */
package com.alibaba.android.poplayer.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON key floatingBallList fills popLayerConfigList.
 */
data class FloatingBallInfo(
    @SerializedName("currentId") val currentId: String? = null,
    @SerializedName("currentScene") var currentScene: String? = null,
    @SerializedName("floatingBallList") var popLayerConfigList: List<PopConfig>? = null
)
