package com.alibaba.android.uc.business.feeds.model.bean.dataitem;

import com.google.gson.annotations.SerializedName;

/**
 * One variant of the weather card icon in the weather response: its size tag ("2x", "3x") and
 * image url.
 */
public class WeatherIconImage {
    @SerializedName("size")
    String size;
    @SerializedName("url")
    String url;

    WeatherIconImage() {
    }
}
