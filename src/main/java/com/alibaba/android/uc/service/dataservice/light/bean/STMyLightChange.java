/*
 * Describes a change to a user's light state: a boolean flag plus the affected ArticleItem, read
 * from and written to JSON under the keys state and lightLabel.
 */
package com.alibaba.android.uc.service.dataservice.light.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class STMyLightChange implements IJSONSerializable {
    private static transient IpChange $ipChange;
    private static final String MY_LIGHT_CHANGE_STATE = "state";
    private static final String MY_LIGHT_CHANGE_DATA = "lightLabel";

    public ArticleItem mArticleItem;
    public boolean state;

    @Override
    public void parseFrom(JSONObject object) {
        if (AndroidInstantRuntime.support($ipChange, "95432")) {
            $ipChange.ipc$dispatch("95432", new Object[]{this, object});
            return;
        }
        if (object == null) {
            return;
        }
        // optBoolean gives false when the state key is missing.
        this.state = object.optBoolean(MY_LIGHT_CHANGE_STATE);
        JSONObject data = object.optJSONObject(MY_LIGHT_CHANGE_DATA);
        // lightLabel may arrive either as a nested object or as a string holding JSON; the text
        // form is tried only when no object was found, and text that fails to parse leaves data
        // null. For example, a lightLabel whose value is the quoted text of an object takes this
        // string path.
        String text = object.optString(MY_LIGHT_CHANGE_DATA);
        if (data == null && text.length() > 0) {
            try {
                data = new JSONObject(text);
            } catch (JSONException e) {
                data = null;
            }
        }
        this.mArticleItem = ArticleItem.parse(data);
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        if (AndroidInstantRuntime.support($ipChange, "95433")) {
            return (JSONObject) $ipChange.ipc$dispatch("95433", new Object[]{this});
        }
        JSONObject object = new JSONObject();
        object.put(MY_LIGHT_CHANGE_STATE, this.state);
        // The article is stored as a JSON string, not a nested object, which is the form the
        // string branch in parseFrom reads back.
        object.put(MY_LIGHT_CHANGE_DATA, this.mArticleItem.serializeTo().toString());
        return object;
    }
}
