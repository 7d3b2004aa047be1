/*
 * Gson-mapped title, text, link and icon used when sharing a circle.
 */
package com.calteno.open.feeds.model.innermodel.circle;

import com.google.gson.annotations.SerializedName;

public class CircleShareInfo {
    @SerializedName(value = "share_title")
    public String share_title;

    @SerializedName(value = "share_content")
    public String share_content;

    @SerializedName(value = "share_url")
    public String share_url;

    @SerializedName(value = "share_icon")
    public String share_icon;
}
