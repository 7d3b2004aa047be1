/*
 * Holds the "auth_info" array of a live room: parseFrom converts its elements into AuthInfoItem
 * objects through DataParserHelper.jsonArray2List, and serializeTo writes the raw array back under
 * the same key.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomExt implements IJSONSerializable, InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;

    private JSONArray authInfoArrays;
    public List<AuthInfoItem> authInfoItems;

    @Override
    public void parseFrom(JSONObject jsonObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25766")) {
            change.ipc$dispatch("25766" ,new Object[]{ this,jsonObject });
            return;
        }
        // A null object changes nothing. An absent "auth_info" sets authInfoArrays to null, and an
        // absent or empty array leaves authInfoItems as it was, which is null on a fresh object.
        if (jsonObject != null) {
            authInfoArrays = jsonObject.optJSONArray("auth_info");
            if (authInfoArrays != null && authInfoArrays.length() > 0) {
                authInfoItems = new ArrayList<>();
                DataParserHelper.jsonArray2List(authInfoArrays, authInfoItems, AuthInfoItem.class);
            }
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25777")) {
            return (JSONObject) change.ipc$dispatch("25777" ,new Object[]{ this });
        }
        JSONObject jsonObject = new JSONObject();
        // Without a parsed array the result is an empty object; edits made to authInfoItems never
        // reach this output.
        if (authInfoArrays != null){
            jsonObject.put("auth_info",authInfoArrays);
        }
        return jsonObject;
    }
}
