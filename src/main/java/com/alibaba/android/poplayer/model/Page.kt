package com.alibaba.android.poplayer.model

import com.google.gson.annotations.SerializedName

/**
 * 弹层展示页面接口实体类
 */

data class Page(
    // 页面底bar标识
    @SerializedName("tab")
    val tab: String? = null,
    // 页面对应的tab
    @SerializedName("sub_tab")
    val subTab: String? = null
)
