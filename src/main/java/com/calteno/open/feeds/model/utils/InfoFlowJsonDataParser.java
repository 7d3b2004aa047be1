/*
 * Turns feed API JSON into ChannelList and ChannelResponse models, passing the nested data object
 * to ChannelList.parseFrom or Data.parse. Parse errors are printed and swallowed, so callers get a
 * partly filled model instead of an exception.
 */
package com.calteno.open.feeds.model.utils;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.ChannelResponse;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelList;
import com.calteno.open.feeds.model.api.bean.dataitem.Data;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONObject;

public class InfoFlowJsonDataParser implements InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;

    /**
     * Replaces whatever Data the response held with one parsed from the given data object.
     */
    private static void fillResponseData(JSONObject jsonObject, ChannelResponse channelResponse) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43475")) {
            ipChange.ipc$dispatch("43475", new Object[]{jsonObject, channelResponse});
            return;
        }
        channelResponse.setData(Data.parse(jsonObject));
    }

    /**
     * Returns null for a null or empty string. Returns an empty ChannelList when the JSON has no
     * data object. Otherwise returns whatever parseFrom filled in before any exception, which is
     * only printed.
     */
    public static ChannelList parseChannelListFromHardCode(String json) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43479")) {
            return (ChannelList) ipChange.ipc$dispatch("43479", new Object[]{json});
        } else if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            ChannelList channelList = new ChannelList();
            try {
                JSONObject dataObject = new JSONObject(json).optJSONObject("data");
                if (dataObject == null) {
                    return channelList;
                }
                channelList.parseFrom(dataObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return channelList;
        }
    }

    public static ChannelResponse parseChannelResponse(JSONObject jsonObject, boolean unusedFlag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43491")) {
            return (ChannelResponse) ipChange.ipc$dispatch("43491", new Object[]{jsonObject, Boolean.valueOf(unusedFlag)});
        }
        // A null input yields a response with nothing set. A missing data key leaves message and
        // status set but no Data. optString and optInt give an empty string and 0 for absent keys.
        ChannelResponse channelResponse = new ChannelResponse();
        if (jsonObject == null) {
            return channelResponse;
        }
        try {
            channelResponse.setMessage(jsonObject.optString("message"));
            channelResponse.setStatus(jsonObject.optInt("status"));
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject == null) {
                return channelResponse;
            }
            fillResponseData(dataObject, channelResponse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelResponse;
    }
}
