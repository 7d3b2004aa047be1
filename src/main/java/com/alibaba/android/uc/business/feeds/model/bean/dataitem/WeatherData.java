/*
 * Carries the current weather for one city: its administrative code, weather text, temperature
 * string, details page URL, an item type and an Images block. Gson maps these from the adcode,
 * weather, temperature, city_weather_info_url, item_type and images keys. The static parse method
 * builds an instance from a JSON string through GsonUtil, and getIconUrl delegates to Images to
 * choose the icon size. The class offers getters only, and each one checks AndroidInstantRuntime
 * for its key on $ipChange and hands the call to ipc$dispatch when it is supported.
 */
package com.alibaba.android.uc.business.feeds.model.bean.dataitem;

import android.text.TextUtils;

import com.alibaba.android.uc.utils.GsonUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class WeatherData implements InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;
    @SerializedName("adcode")
    private String adCode; // 城市行政编码
    @SerializedName("weather")
    private String weather; // 当前天气
    @SerializedName("temperature")
    private String temperature; // 当前温度
    @SerializedName("city_weather_info_url")
    private String cityWeatherInfoUrl; // 天气详情页
    @SerializedName("item_type")
    private String itemType;
    @SerializedName("images")
    private Images images;

    /**
     * Returns null for a null or empty string. A parse exception is passed to AssertUtil.fail and
     * its stack trace is printed. If those calls return, the method yields the still-null result,
     * so callers see null for both empty and malformed input.
     */
    public static WeatherData parse(String str) {
        if (AndroidInstantRuntime.support($ipChange, "86604")) {
            return (WeatherData) $ipChange.ipc$dispatch("86604", new Object[]{str});
        } else if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            WeatherData data = null;
            try {
                data = GsonUtil.parse(str, WeatherData.class);
            } catch (Exception e) {
                AssertUtil.fail(e);
                e.printStackTrace();
            }
            return data;
        }
    }

    public String getAdCode() {
        String str;
        if (AndroidInstantRuntime.support($ipChange, "86597")) {
            return (String) $ipChange.ipc$dispatch("86597", new Object[]{this});
        }
        str = this.adCode;
        return str;
    }

    public String getIconUrl() {
        String weatherIconUrl;
        if (AndroidInstantRuntime.support($ipChange, "86598")) {
            return (String) $ipChange.ipc$dispatch("86598", new Object[]{this});
        }
        // Without an images block there is no icon. Otherwise Images tries 3x and then 2x, and it
        // may still return null.
        if (this.images != null) {
            weatherIconUrl = this.images.getWeatherIconUrl();
        } else {
            weatherIconUrl = null;
        }
        return weatherIconUrl;
    }

    public Images getImages() {
        Images images2;
        if (AndroidInstantRuntime.support($ipChange, "86599")) {
            return (Images) $ipChange.ipc$dispatch("86599", new Object[]{this});
        }
        images2 = this.images;
        return images2;
    }

    public String getItemType() {
        String str;
        if (AndroidInstantRuntime.support($ipChange, "86600")) {
            return (String) $ipChange.ipc$dispatch("86600", new Object[]{this});
        }
        str = this.itemType;
        return str;
    }

    public String getTemperature() {
        String str;
        if (AndroidInstantRuntime.support($ipChange, "86601")) {
            return (String) $ipChange.ipc$dispatch("86601", new Object[]{this});
        }
        // The temperature is kept as the raw JSON string, with no numeric conversion here.
        str = this.temperature;
        return str;
    }

    public String getWeather() {
        String str;
        if (AndroidInstantRuntime.support($ipChange, "86602")) {
            return (String) $ipChange.ipc$dispatch("86602", new Object[]{this});
        }
        str = this.weather;
        return str;
    }

    public String getWeatherInfoUrl() {
        String str;
        if (AndroidInstantRuntime.support($ipChange, "86603")) {
            return (String) $ipChange.ipc$dispatch("86603", new Object[]{this});
        }
        // The getter's name differs from the field it reads, cityWeatherInfoUrl, which holds the
        // value from the city_weather_info_url key.
        str = this.cityWeatherInfoUrl;
        return str;
    }
}
