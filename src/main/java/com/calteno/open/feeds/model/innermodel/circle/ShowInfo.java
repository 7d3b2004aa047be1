/*
 * Display data for the header of an author or media item. parseFrom fills it from an org.json
 * object, and serializeTo writes the same keys back. Nested OpMark and ImageBean objects are built
 * only when their JSON objects exist, and each delegates to its own parseFrom and serializeTo.
 * UGCAuthorInfo uses this as its show_info.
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

public class ShowInfo implements IJSONSerializable, InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;

    public String iconJumpUrl;// icon

    public OpMark opMark;
    public ImageBean iconUrl;

    public String mediaId;
    public String userMediaId;
    public String userName;
    public String mainTitle;
    public String subtitle;
    public boolean useMediaId;

    @Override
    public void parseFrom(JSONObject jsonObject) {
        // When AndroidInstantRuntime reports support for this method key, ipc$dispatch handles the
        // call and the body below is skipped.
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"43138")){
            ipChange.ipc$dispatch("43138",new Object[]{this, jsonObject});
            return;
        }
        // A null input leaves every field unchanged.
        if (jsonObject == null) {
            return;
        }
        // optString gives an empty string for a missing key, so after parsing these fields are
        // never null.
        iconJumpUrl = jsonObject.optString("icon_jump_url");
        mediaId = jsonObject.optString("media_id");
        userMediaId = jsonObject.optString("user_media_id");
        userName = jsonObject.optString("user_name");
        mainTitle = jsonObject.optString("main_title");
        subtitle = jsonObject.optString("subtitle");
        // A missing or non-boolean use_media_id reads as false.
        useMediaId = jsonObject.optBoolean("use_media_id");
        // Without op_mark_v2, opMark keeps whatever value it had before, which on a new object is
        // null.
        JSONObject opMarkJsonObject = jsonObject.optJSONObject("op_mark_v2");
        if (opMarkJsonObject != null) {
            opMark = new OpMark();
            opMark.parseFrom(opMarkJsonObject);
        }
        JSONObject iconUrlJsonObject = jsonObject.optJSONObject("icon");
        if (iconUrlJsonObject != null) {
            iconUrl = new ImageBean();
            iconUrl.parseFrom(iconUrlJsonObject);
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"43157")){
            return (JSONObject) ipChange.ipc$dispatch("43157",new Object[]{this});
        }
        // org.json drops a key whose value is null, so fields that were never parsed are left out
        // rather than written as null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("icon_jump_url", iconJumpUrl);
        jsonObject.put("media_id", mediaId);
        jsonObject.put("user_media_id", userMediaId);
        jsonObject.put("user_name", userName);
        jsonObject.put("main_title", mainTitle);
        jsonObject.put("subtitle", subtitle);
        jsonObject.put("use_media_id", useMediaId);
        // Nested objects are written only when present, which matches parseFrom skipping absent
        // ones.
        if (opMark != null) {
            jsonObject.put("op_mark_v2", opMark.serializeTo());
        }
        if (iconUrl != null) {
            jsonObject.put("icon", iconUrl.serializeTo());
        }
        return jsonObject;
    }
}
