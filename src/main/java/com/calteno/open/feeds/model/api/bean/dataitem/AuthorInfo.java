/*
 * Maps an author's display name, avatar and immersion-mode tip between JSON and public fields;
 * parseFrom and serializeTo use the same three keys, so a parsed object serializes back under the
 * names it was read from.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorInfo implements IJSONSerializable, InfoFlowJsonConstDef {
    // 沉浸态展示提示
    public String immersionShowTips;

    // 作者名称
    public String name;

    // 作者头像
    public String avatar;

    @Override
    public void parseFrom(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.immersionShowTips = jsonObject.optString("immersion_show_tips");
            this.name = jsonObject.optString("name");
            // The avatar is stored under the key "avator" on both read and write, and any change
            // must be made in both places to keep the round trip.
            this.avatar = jsonObject.optString("avator");
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("immersion_show_tips", this.immersionShowTips);
        jsonObject.put("name", this.name);
        jsonObject.put("avator", this.avatar);

        return jsonObject;
    }
}
