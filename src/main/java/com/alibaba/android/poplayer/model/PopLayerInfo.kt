/*
 * Holds a current id, a current scene and the PopConfig list read from the "popLayerList" key; all
 * three are nullable and default to null.
 */
package com.alibaba.android.poplayer.model

import com.google.gson.annotations.SerializedName

data class PopLayerInfo (
    @SerializedName("currentId")
    var currentId: String? = null,
    @SerializedName("currentScene")
    var currentScene: String? = null,
    @SerializedName("popLayerList")
    var popLayerConfigList: List<PopConfig>? = null
)
