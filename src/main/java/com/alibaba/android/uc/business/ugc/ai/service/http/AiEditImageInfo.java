/*
 * Gson model binding the JSON keys width, height, oss_object_url and format; missing keys leave 0
 * or null.
 */
package com.alibaba.android.uc.business.ugc.ai.service.http;

import com.google.gson.annotations.SerializedName;

/**
 * 图片信息
 */
public class AiEditImageInfo {

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("oss_object_url")
    public String ossObjectUrl;

    @SerializedName("format")
    public String format;
}
