/*
 * Turns a weather reply, given as JSON text or an already parsed object, into a WeatherResponse
 * with message, status and data. The String overload parses the text and then hands off to the
 * JSONObject overload, so both paths share one null check and one field mapping. Null, empty and
 * malformed text all end as null.
 */
package com.alibaba.android.uc.business.feeds.model.util;

import android.text.TextUtils;

import com.alibaba.android.uc.business.feeds.model.bean.channellist.WeatherResponse;
import com.alibaba.android.uc.business.feeds.model.bean.dataitem.WeatherData;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelWeatherJsonDataParser implements InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;

    public static WeatherResponse parseWeatherResponse(String str) {
        IpChange ipChange = $ipChange;
        JSONObject jsonObject = null;
        // When the runtime reports support for this method's key, the call goes to ipc$dispatch
        // with the same argument, and that result replaces the body below.
        if (AndroidInstantRuntime.support(ipChange, "86761")) {
            return (WeatherResponse) ipChange.ipc$dispatch("86761", new Object[]{str});
        } else if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            try {
                jsonObject = new JSONObject(str);
            } catch (JSONException e) {
                // A parse failure is only printed, and jsonObject stays null, so the overload
                // below returns null.
                e.printStackTrace();
            }
            return parseWeatherResponse(jsonObject);
        }
    }

    public static WeatherResponse parseWeatherResponse(JSONObject jsonObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86762")) {
            return (WeatherResponse) ipChange.ipc$dispatch("86762", new Object[]{jsonObject});
        } else if (jsonObject == null) {
            return null;
        } else {
            WeatherResponse weatherResponse = new WeatherResponse();
            // Missing keys take the opt defaults, "" for message and 0 for status, so
            // {"status":200} gives message "" and status 200.
            weatherResponse.setMessage(jsonObject.optString("message"));
            weatherResponse.setStatus(jsonObject.optInt("status"));
            weatherResponse.setData(WeatherData.parse(jsonObject.optString("data")));
            return weatherResponse;
        }
    }
}
