/*
 * Gson-mapped model of one popup configuration entry. The outer item carries identifiers, a style
 * code and a payload. The nested Config groups the page match, time window, frequency limits,
 * layer type, priority, display count and loading behaviour. Absent JSON keys leave null, an empty
 * string or the displayTimes default of 1.
 */
package com.calteno.open.base.service.popup

import com.google.gson.annotations.SerializedName

class ConfigItem {
    @SerializedName("bizType")
    var bizType: String? = null

    @SerializedName("id")
    var id: String = ""

    @SerializedName("styleType")
    var styleType: Int? = null

    @SerializedName("config")
    var config: Config? = null

    @SerializedName("payload")
    var payload: Payload? = null

    var containerId: String = "";

    // 页面+时间信息+显示配置+频控
    class Config {
        @SerializedName("page")
        var page: Page? = null

        @SerializedName("time")
        var time: Time? = null

        @SerializedName("freq")
        var freq: Freq? = null

        @SerializedName("layerType")
        var layerType: String? = null

        @SerializedName("priority")
        var priority: Int? = null

        // 展示次数限制
        @SerializedName("displayTimes")
        var displayTimes: Int? = 1

        @SerializedName("loadingConfig")
        var loadingConfig: LoadingConfig? = null

        class Page(
            @field:SerializedName("uri")
            var uri: String?,
            @field:SerializedName("uris")
            var uris: List<String>?,
            @field:SerializedName("params")
            var params: String?
        )

        class Freq(
            @field:SerializedName("freqSecs")
            var freqSecs: Int?,
            @field:SerializedName("freqMaxCount")
            var freqMaxCount: Int?
        )
        class Time(
            @field:SerializedName("beginTime")
            var beginTime: Long?,
            @field:SerializedName("endTime")
            var endTime: Long?
        )

        /**
         * Unlike the constructor-based classes above, this class has a no-arg constructor, so Gson
         * keeps the null initializers for absent keys.
         */
        class LoadingConfig {
            @field:SerializedName("autoCloseMessage")
            var autoCloseMessage: String? = null
            @field:SerializedName("autoCloseSeconds")
            var autoCloseSeconds: Int? = null
            @field:SerializedName("showLoading")
            var showLoading: Boolean? = null
        }
    }
}
