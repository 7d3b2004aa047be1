/*
 * Picks the weather card icon URL from the weather_card_icon list, trying the 3x size first and
 * falling back to 2x. WeatherData.getIconUrl reaches it through its images field.
 */
package com.alibaba.android.uc.business.feeds.model.bean.dataitem;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.List;

public class Images {
    private static transient IpChange $ipChange;
    @SerializedName("weather_card_icon")
    List<WeatherIconImage> weatherCardIcon;

    /**
     * A package-private no-argument constructor, which Gson can use to create instances.
     */
    Images() {}

    public String getWeatherIconUrl() {
        String findIconUrl;
        if (AndroidInstantRuntime.support($ipChange, "86590")) {
            return (String) $ipChange.ipc$dispatch("86590", new Object[]{this});
        }
        findIconUrl = findIconUrl("3x");
        // TextUtils.isEmpty treats both null and an empty string as missing, so an empty 3x URL
        // also falls back to 2x; if neither size is found the result is null.
        return TextUtils.isEmpty(findIconUrl) ? findIconUrl("2x") : findIconUrl;
    }

    /**
     * Returns the URL of the first entry whose size equals the request ignoring case. For example,
     * entries sized 2x and 3X with a request of 3x give the second entry's URL. Returns null when
     * the list is empty or nothing matches.
     */
    private String findIconUrl(String str) {
        if (AndroidInstantRuntime.support($ipChange, "86591")) {
            return (String) $ipChange.ipc$dispatch("86591", new Object[]{this, str});
        }
        if (!CollectionUtil.isEmpty(this.weatherCardIcon)) {
            for (WeatherIconImage weatherIconImage : this.weatherCardIcon) {
                if (str.equalsIgnoreCase(weatherIconImage.size)) {
                    return weatherIconImage.url;
                }
            }
        }
        return null;
    }
}
