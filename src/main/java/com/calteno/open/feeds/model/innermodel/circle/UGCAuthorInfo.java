/*
 * Author info attached to user-generated content. It names the media and user, the circle with its
 * icon, an optional vest, the scene and an optional ShowInfo. parseFrom and serializeTo use the
 * same JSON keys, so a parsed object can be written back and read again. Nested objects go through
 * their own parseFrom and serializeTo. Empty icon or vest objects are ignored on parse.
 */
package com.calteno.open.feeds.model.innermodel.circle;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.ImageBean;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONException;
import org.json.JSONObject;

public class UGCAuthorInfo implements IJSONSerializable, InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;

    /**
     * Possible values of scene: circle, square and channel.
     */
    public static final int SCENE_CIRCLE = 0;
    public static final int SCENE_SQUARE = 1;
    public static final int SCENE_CHANNEL = 2;

    public String mediaId;
    public String uidMediaId;
    public String userName;
    public String circleUrl;
    public ImageBean circleIcon;
    public String circleName;
    public VestInfo vestInfo;

    public int scene;
    public ShowInfo showInfo;

    @Override
    public void parseFrom(JSONObject jsonObject) {
        IpChange ipChange = $ipChange;
        // When AndroidInstantRuntime reports support for this method key, the call goes to
        // ipc$dispatch and parsing below is skipped.
        if(AndroidInstantRuntime.support(ipChange,"43162")){
            ipChange.ipc$dispatch("43162",new Object[]{this, jsonObject});
            return;
        }
        // A null input leaves every field unchanged.
        if (jsonObject == null) {
            return;
        }
        // Missing string keys become empty strings through optString.
        mediaId = jsonObject.optString("media_id");
        uidMediaId = jsonObject.optString("uid_media_id");
        userName = jsonObject.optString("user_name");
        circleUrl = jsonObject.optString("circle_url");
        circleName = jsonObject.optString("circle_name");
        JSONObject iconJson = jsonObject.optJSONObject("circle_icon");
        // An icon object without a url key is ignored, so circleIcon stays null instead of holding
        // an empty image.
        if(iconJson != null && iconJson.has("url")){
            circleIcon = new ImageBean();
            circleIcon.parseFrom(iconJson);
        }
        JSONObject vestJson = jsonObject.optJSONObject("vest_info");
        // Only a vest object carrying vest_id is kept. For example, {"vest_name":"x"} alone leaves
        // vestInfo null.
        if(vestJson != null && vestJson.has("vest_id")){
            vestInfo = new VestInfo();
            vestInfo.parseFrom(vestJson);
        }


        // A missing scene reads as 0, which equals SCENE_CIRCLE.
        scene = jsonObject.optInt("scene");
        JSONObject showInfoJsonObject = jsonObject.optJSONObject("show_info");
        if (showInfoJsonObject != null) {
            showInfo = new ShowInfo();
            showInfo.parseFrom(showInfoJsonObject);
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"43164")){
            return (JSONObject) ipChange.ipc$dispatch("43164",new Object[]{this});
        }
        // Null string fields are dropped by org.json. Strings set by parseFrom are at least empty,
        // so they are always written.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("media_id", mediaId);
        jsonObject.put("uid_media_id", uidMediaId);
        jsonObject.put("user_name", userName);
        jsonObject.put("circle_url", circleUrl);
        jsonObject.put("circle_name", circleName);
        // Nested objects are written only when present, so an icon or vest dropped during parsing
        // stays absent after a round trip.
        if(circleIcon != null){
            jsonObject.put("circle_icon", circleIcon.serializeTo());
        }

        if(vestInfo != null){
            jsonObject.put("vest_info", vestInfo.serializeTo());
        }
        // scene is always written, including the default 0.
        jsonObject.put("scene", scene);
        if (showInfo != null) {
            jsonObject.put("show_info", showInfo.serializeTo());
        }
        return jsonObject;
    }
}
