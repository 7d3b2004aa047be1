package com.alibaba.android.poplayer.utils

import com.google.gson.annotations.SerializedName

/**
 * page数据类，用于管理页面配置
 */
data class PageData(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("tab")
    val tab: String = "",

    @SerializedName("sub_tab")
    val subTab: String = ""
)
