/*
 * Gson-mapped widget texts read from snake_case JSON keys; any missing key falls back to an empty
 * string.
 */
package com.alibaba.android.poplayer.model

import com.google.gson.annotations.SerializedName

data class Widget(
    @SerializedName("title")
    val title: String = "",

    @SerializedName("sub_title")
    val subTitle: String = "",

    @SerializedName("goto_look_btn_text")
    val gotoLookBtnText: String = "",
)
