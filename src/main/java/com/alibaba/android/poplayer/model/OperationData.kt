/*
 * Groups the current scene, pop-layer info and floating-ball info from one Gson payload. Any of
 * these may be null.
 */
package com.alibaba.android.poplayer.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON key floatingBallInfo maps to floatingBall.
 */
data class OperationData(
    @SerializedName("currentScene")
    var currentScene: String? = null,
    @SerializedName("popLayerInfo")
    var popLayerInfo: PopLayerInfo? = null,
    @SerializedName("floatingBallInfo")
    var floatingBall: FloatingBallInfo? = null
)
