/*
 * Gson model of one protocol link, a title and a URL.
 */
package com.calteno.open.feeds.model.innermodel.container;

import com.google.gson.annotations.SerializedName;

/**
 * Describe：协议跳转 URL
 * <p>
 */
public class PubProtocolItem {

    @SerializedName("title")
    public String title;

    @SerializedName("url")
    public String url;
}
