/*
 * Maps a province or location reply JSONObject to a ProvResponse, taking the data payload from the
 * "city" field of the nested "data" object and handing it to LocationItem.parse.
 */
package com.alibaba.android.uc.business.feeds.model.util;

import com.alibaba.android.uc.business.feeds.model.bean.channellist.ProvResponse;
import com.alibaba.android.uc.service.dataservice.feeds.LocationItem;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONObject;

public class ProvJsonDataParser implements STJsonConstDef {
    private static transient IpChange $ipChange;

    public static ProvResponse parseProvResponse(JSONObject jsonObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86765")) {
            return (ProvResponse) ipChange.ipc$dispatch("86765", new Object[]{jsonObject});
        } else if (jsonObject == null) {
            return null;
        } else {
            ProvResponse provResponse = new ProvResponse();
            // Message and status are set before data, so when "data" is missing or not an object,
            // optJSONObject yields null, the chained call throws, and the catch still returns them
            // with no data.
            try {
                provResponse.setMessage(jsonObject.optString("message"));
                provResponse.setStatus(jsonObject.optInt("status"));
                provResponse.setData(LocationItem.parse(jsonObject.optJSONObject("data").optString("city")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return provResponse;
        }
    }
}
