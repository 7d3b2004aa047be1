package com.alibaba.android.poplayer.utils

import com.google.gson.annotations.SerializedName

/**
 * AGUA 配置数据类
 */
data class PopLayerAguaData(
    @SerializedName("poplayer_enable")
    val poplayerEnable: Boolean = true,

    @SerializedName("floating_ball_enable")
    val floatingBallEnable: Boolean = true,

    @SerializedName("poplayer_size_config")
    val popLayerSizeConfig: PopLayerSizeConfig = PopLayerSizeConfig(),

    @SerializedName("floatingball_size_config")
    val floatingBallSizeConfig: FloatingBallSizeConfig = FloatingBallSizeConfig(),

    @SerializedName("disabled_poplayer_uris")
    val disabledPoplayerUris: List<PageData> = emptyList(),

    @SerializedName("disable_floating_ball_uris")
    val disabledFloatingBallUris: List<PageData> = emptyList()
)
