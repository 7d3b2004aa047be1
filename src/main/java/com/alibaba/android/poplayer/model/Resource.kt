/*
 * Gson-mapped description of a resource by url, width and height; every field has a default, and
 * the retry count defaults to one.
 */
package com.alibaba.android.poplayer.model

import com.google.gson.annotations.SerializedName

data class Resource(
    @SerializedName("url")
    val url: String = "",

    @SerializedName("width")
    val width: Int = 0,

    @SerializedName("height")
    val height: Int = 0,

    val retryDownloadCount: Int = 1,
)
