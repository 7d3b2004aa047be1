/*
 * Alternate identity (vest) shown for an author, with an id, name, icon, numeric type, description
 * and operation mark. Fields are read from keys that carry a vest_ prefix, and serializeTo writes
 * those same keys back. UGCAuthorInfo creates one only when its JSON has vest_id.
 */
package com.calteno.open.feeds.model.innermodel.circle;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.ImageBean;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONException;
import org.json.JSONObject;

public class VestInfo implements IJSONSerializable, InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;

    /**
     * Value of type that marks a school vest.
     */
    public static final int TYPE_SCHOOL = 2;

    public String id;

    public String name;

    public ImageBean icon;

    public int type;

    public String desc;
    public OpMark opMark;

    @Override
    public void parseFrom(JSONObject jsonObject) {
        IpChange ipChange = $ipChange;
        // When AndroidInstantRuntime reports support for this method key, ipc$dispatch takes the
        // call and the parsing below is skipped.
        if(AndroidInstantRuntime.support(ipChange,"43169")){
            ipChange.ipc$dispatch("43169",new Object[]{this, jsonObject});
            return;
        }
        // A null input leaves every field unchanged.
        if (jsonObject == null) {
            return;
        }
        // JSON keys carry a vest_ prefix that the field names drop. Missing strings become empty,
        // and a missing vest_type becomes 0.
        id = jsonObject.optString("vest_id");
        name = jsonObject.optString("vest_name");
        type = jsonObject.optInt("vest_type");
        desc = jsonObject.optString("vest_desc");
        JSONObject iconJsonObject = jsonObject.optJSONObject("vest_icon");
        // An icon object without url is ignored, so icon stays null.
        if (iconJsonObject != null&&iconJsonObject.has("url")) {
            ImageBean iconUrl = new ImageBean();
            iconUrl.parseFrom(iconJsonObject);
            this.icon = iconUrl;
        }
        // Without op_mark_v2, opMark keeps its prior value, which is null on a new object.
        JSONObject opMarkJsonObject = jsonObject.optJSONObject("op_mark_v2");
        if (opMarkJsonObject != null) {
            opMark = new OpMark();
            opMark.parseFrom(opMarkJsonObject);
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"43179")){
            return (JSONObject) ipChange.ipc$dispatch("43179",new Object[]{this});
        }
        // Writes the same vest_ keys that parseFrom reads, so the output parses back into equal
        // fields.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("vest_id", id);
        jsonObject.put("vest_name", name);
        jsonObject.put("vest_type", type);
        jsonObject.put("vest_desc", desc);
        // The icon and op mark are written only when set. Null strings are dropped by org.json.
        if(icon != null){
            jsonObject.put("vest_icon", icon.serializeTo());
        }
        if (opMark != null) {
            jsonObject.put("op_mark_v2", opMark.serializeTo());
        }
        return jsonObject;
    }
}
