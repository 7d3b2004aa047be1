/*
 * Builds a DistrictResponse from a district reply supplied as JSON text or as a JSONObject.
 * parseCantonResponse(String) checks and parses the text, then delegates to the JSONObject
 * overload, which maps the fields. Null, empty or unparsable text produces null rather than an
 * exception.
 */
package com.alibaba.android.uc.business.feeds.model.util;

import android.text.TextUtils;

import com.alibaba.android.uc.business.feeds.model.bean.channellist.DistrictResponse;
import com.alibaba.android.uc.business.feeds.model.bean.dataitem.DistrictData;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONException;
import org.json.JSONObject;

public class DistrictJsonDataParser implements InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;

    public static DistrictResponse parseCantonResponse(String str) {
        IpChange ipChange = $ipChange;
        JSONObject jsonObject = null;
        // If the runtime supports this key, ipc$dispatch answers instead and nothing below runs.
        if (AndroidInstantRuntime.support(ipChange, "86763")) {
            return (DistrictResponse) ipChange.ipc$dispatch("86763", new Object[]{str});
        } else if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            try {
                jsonObject = new JSONObject(str);
            } catch (JSONException e) {
                // The error is printed and swallowed, and the null object flows into the overload,
                // which returns null.
                e.printStackTrace();
            }
            return parseCantonResponse(jsonObject);
        }
    }

    public static DistrictResponse parseCantonResponse(JSONObject jsonObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86764")) {
            return (DistrictResponse) ipChange.ipc$dispatch("86764", new Object[]{jsonObject});
        } else if (jsonObject == null) {
            return null;
        } else {
            DistrictResponse districtResponse = new DistrictResponse();
            districtResponse.setMessage(jsonObject.optString("message"));
            districtResponse.setStatus(jsonObject.optInt("status"));
            // optString gives the nested "data" object to DistrictData.parse as its JSON text, and
            // gives "" when the key is absent.
            districtResponse.setData(DistrictData.parse(jsonObject.optString("data")));
            return districtResponse;
        }
    }
}
