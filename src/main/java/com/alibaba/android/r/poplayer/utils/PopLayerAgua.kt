/*
 * Gson model of the poplayer config, with SerializedName mapping the snake_case JSON keys. Because
 * every field has an initializer, the class has a no-arg constructor, so keys missing from the
 * JSON keep these defaults.
 */
package com.alibaba.android.r.poplayer.utils

import com.google.gson.annotations.SerializedName

class PopLayerAgua {

    @SerializedName("feature_setting")
    val featureSetting: FeatureSetting = FeatureSetting()


    class FeatureSetting {
        @SerializedName("enable")
        val enable: Boolean = true

        @SerializedName("enable_inner_stat")
        val enableInnerStat: Boolean = true

        @SerializedName("enable_inner_trace")
        val enableInnerTrace: Boolean = true

        @SerializedName("disabled_style_type")
        val disabledStyleType: Array<String> = arrayOf()

        @SerializedName("disabled_urls")
        val disabledUrls: Array<String> = arrayOf()

        @SerializedName("hit_web_errors")
        val hitWebErrors: Array<Int> = arrayOf()
    }
}
