/*
 * Holds one pop-layer configuration read by Gson through its SerializedName keys, and decides
 * whether that layer may appear at a given moment and on a given page. isInTimeRange parses the
 * optional start and end strings with a per-thread formatter kept in the companion. matchesUri
 * checks a page name against showUris. Names starting with a digit and ending in "_list" are
 * tab-channel pages and match on their first two underscore segments. Any other name must equal a
 * tab whose subTab is empty. currentMatchPage splits page names the same way to build a Page.
 */
package com.alibaba.android.poplayer.model

import android.util.Log
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 弹层配置数据类
 * 
 * 该数据类包含了弹层的所有配置信息，包括类型、样式、显示时间、内容等。
 * 同时提供了时间范围判断和页面匹配功能。
 * 
 * @property id 弹层唯一标识
 * @property type 弹层类型
 * @property style 模版类型
 * @property startTime 生效开始时间，格式为 "yyyy-MM-dd HH:mm:ss"，为空表示不限制开始时间
 * @property endTime 生效结束时间，格式为 "yyyy-MM-dd HH:mm:ss"，为空表示不限制结束时间
 * @property showUris 生效页面列表，用于限定弹层在哪些页面显示，为空表示全局页面可用
 * @property resource 静态资源配置信息
 * @property url 页面链接地址
 * @property widget 组件配置信息
 * @property freq 弹层频控信息配置
 * @property closeVisible 是否显示关闭按钮
 */
data class PopConfig(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("style")
    val style: Int = 0,

    @SerializedName("start_time")
    val startTime: String = "",
    @SerializedName("end_time")
    val endTime: String = "",
    @SerializedName("show_uris")
    val showUris: List<Page> = emptyList(),
    @SerializedName("resource")
    val resource: Resource = Resource(),
    @SerializedName("url")
    val url: String = "",
    @SerializedName("widget")
    val widget: Widget? = null,
    @SerializedName("times")
    val times: Int = 0,
    @SerializedName("freq")
    val freq: FreqConfig = FreqConfig(),
    @SerializedName("close_visible")
    val closeVisible: Boolean = true,

    @SerializedName("param_contains")
    val paramContains: String = "",
    @SerializedName("appear")
    var appear: Boolean = false,
    @SerializedName("enable_mask_dismiss")
    val enableMaskDismiss: Boolean = false,
    @SerializedName("mask_color")
    val maskColor: String = "#80000000"
) {
    // 由类型和 id 组成的唯一标识
    val uuid: String
        get() = "${type}_${id}"

    companion object {
        /**
         * 图片弹窗类型
         * 该常量用于标识图片样式的弹窗
         */
        const val TYPE_IMAGE = 0
        
        /**
         * 自定义弹窗类型
         * 该常量用于标识自定义样式的弹窗
         */
        const val TYPE_CUSTOM = 1
        
        /**
         * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance.
         * Locale.US keeps parsing independent of the device locale.
         */
        private val DATE_FORMAT: ThreadLocal<SimpleDateFormat> =
            object : ThreadLocal<SimpleDateFormat>() {
                override fun initialValue(): SimpleDateFormat {
                    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                }
            }

        /**
         * Builds the Page that showUris entries are compared with. "3_list" yields Page("3",
         * "list"), "3_news_list" yields Page("3", "news"), and "home" yields Page("home", "").
         */
        fun currentMatchPage(pageUri: String): Page {
            val parts = pageUri.split("_")
            val tab = parts.firstOrNull().orEmpty()      // 一级Tab（可能为空）
            val subTab = parts.getOrNull(1).orEmpty()    // 二级Tab（可能为空）
            val match = if (isTabChannelPageName(pageUri)) {
                Page(tab, subTab)
            } else {
                Page(pageUri, "")
            }
            return match
        }

        /**
         * True only for non-empty names that end in "_list" and start with a digit: "12_news_list"
         * passes, but "news_list" and "12_news" do not.
         */
        fun isTabChannelPageName(pageName: String?): Boolean {
            if (pageName.isNullOrEmpty()) {
                return false
            }
            if (!pageName!!.endsWith("_list")) {
                return false
            }
            val firstChar = pageName.first()
            return firstChar in '0'..'9'
        }
    }

    /**
     * 判断当前时间是否在弹层允许显示的范围内
     * @param currentTime 当前时间戳（毫秒）
     * @return 是否在允许显示的时间范围内
     */
    fun isInTimeRange(currentTime: Long): Boolean {
        // 如果开始时间和结束时间都为空，则表示不限制时间
        if (startTime.isEmpty() && endTime.isEmpty()) return true
        
        // A string that does not fit the pattern lands in the catch and returns false, so a
        // malformed range hides the layer.
        return try {
            // 获取日期格式化器
            val dateFormat = DATE_FORMAT.get() ?: run {
                Log.e("PopConfig", "isInTimeRange DATE_FORMAT.get() returned null")
                return false
            }
            
            // 解析开始时间
            var startTimeMillis = 0L
            // A missing start leaves 0 and a missing end leaves Long.MAX_VALUE, so a one-sided
            // range stays open on the other side; both bounds are inclusive.
            if (startTime.isNotEmpty()) {
                val startDate = dateFormat.parse(startTime) ?: return false
                startTimeMillis = startDate.time
            }
            
            // 解析结束时间
            var endTimeMillis = Long.MAX_VALUE
            if (endTime.isNotEmpty()) {
                val endDate = dateFormat.parse(endTime) ?: return false
                endTimeMillis = endDate.time
            }
            
            // 判断当前时间是否在允许的时间范围内
            currentTime in startTimeMillis..endTimeMillis
        } catch (e: Exception) {
            // 捕获异常并记录日志
            Log.e("PopConfig", "isInTimeRange 时间解析失败", e)
            false
        }
    }

    /**
     * 判断弹层是否可以在指定页面显示
     * @param pageUri 目标页面URL
     * @return 是否可以在该页面显示弹层
     */
    fun matchesUri(pageUri: String): Boolean {
        // 如果显示页面列表为空，则表示全局页面可用
        if (showUris.isEmpty()) return true

        // 解析传入的页面URI，提取主Tab和子Tab
        val parts = pageUri.split("_")
        // For "5_sports_list" the target is tab "5", subTab "sports". An exact entry wins;
        // otherwise an entry like Page("5", "") covers every subTab of that channel.
        val targetMainTab = parts.firstOrNull().orEmpty()  // 目标页面的主Tab
        val targetSubTab = parts.getOrNull(1).orEmpty()    // 目标页面的子Tab

        // 处理标签频道页面的匹配逻辑
        if (isTabChannelPageName(pageUri)) {
            // 尝试精确匹配主Tab和子Tab
            return if (showUris.any { it.tab == targetMainTab && it.subTab == targetSubTab }) {
                true  // 找到精确匹配项
            } else {
                // 尝试匹配仅主Tab的配置项（子Tab为空）
                showUris.any { it.tab == targetMainTab && it.subTab.isNullOrEmpty() }
            }
        }

        // 处理非标签频道页面的匹配逻辑
        // 生效页面的子Tab为空 且 主Tab与当前页面相同
        return showUris.any {
            // Non-channel pages compare the whole name with tab, so "home" matches Page("home",
            // ""), while any entry with a subTab never matches here.
            it.subTab.isNullOrEmpty() && it.tab == pageUri
        }
    }
}
