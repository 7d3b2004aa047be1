/*
 * Models one hyperlink attached to a feed item, with url, title, icon, description and an integer
 * type, and converts it to and from org.json objects. parseList gathers the "hyperlinks" array of
 * a parent object into instances through parseFrom. checkValid tells whether the required text
 * fields are present, and serializeTo writes the five fields back under the keys they were read
 * from. Setters let callers build or patch a link by hand before validating or serializing it.
 * Each method consults the $ipChange hook first and uses its dispatched result when the hook
 * reports support for that method's key.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HyperLink implements IJSONSerializable, InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;
    private String desc;
    private String icon;
    private String title;
    private int type;
    private String url;

    public static List<HyperLink> parseList(JSONObject jSONObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22535")) {
            return (List) change.ipc$dispatch("22535", new Object[]{jSONObject});
        }
        // The parent must be non-null. A missing, non-array or empty hyperlinks array yields null,
        // not an empty list.
        JSONArray optJSONArray = jSONObject.optJSONArray("hyperlinks");
        if (optJSONArray == null || optJSONArray.length() <= 0) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < optJSONArray.length(); i++) {
            // An instance is created for each index, but non-object elements are skipped, so the
            // result can be shorter than the array. For example, [{"url":"u","title":"t"}, "x"]
            // gives one link whose icon and desc are "".
            HyperLink hyperLink = new HyperLink();
            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
            if (optJSONObject != null) {
                hyperLink.parseFrom(optJSONObject);
                arrayList.add(hyperLink);
            }
        }
        return arrayList;
    }

    /**
     * A link is valid when url and title are non-empty, and also icon and desc when the matching
     * flag is set; TextUtils.isEmpty treats null and "" alike. For url "u", title "t", icon "" and
     * desc "d", checkValid(false, true) is true and checkValid(true, true) is false.
     */
    public boolean checkValid(boolean requireIcon, boolean requireDesc) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22427")) {
            return (Boolean) change.ipc$dispatch("22427", new Object[]{this, requireIcon, requireDesc});
        }
        boolean valid = (TextUtils.isEmpty(this.url) || TextUtils.isEmpty(this.title)) ? false : true;
        if (requireIcon) {
            valid &= !TextUtils.isEmpty(this.icon);
        }
        return requireDesc ? valid & (TextUtils.isEmpty(this.desc) ? false : true) : valid;
    }

    public String getDesc() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "22435") ? (String) change.ipc$dispatch("22435", new Object[]{this}) : this.desc;
    }

    public String getIcon() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "22466") ? (String) change.ipc$dispatch("22466", new Object[]{this}) : this.icon;
    }

    public String getTitle() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "22478") ? (String) change.ipc$dispatch("22478", new Object[]{this}) : this.title;
    }

    public int getType() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "22510") ? (Integer) change.ipc$dispatch("22510", new Object[]{this}) : this.type;
    }

    public String getUrl() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "22518") ? (String) change.ipc$dispatch("22518", new Object[]{this}) : this.url;
    }

    @Override // com.calteno.open.feeds.model.api.utils.IJSONSerializable
    public void parseFrom(JSONObject jSONObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22525")) {
            change.ipc$dispatch("22525", new Object[]{this, jSONObject});
            return;
        }
        // A null input leaves every field unchanged. Otherwise absent strings become "" and an
        // absent or non-numeric type becomes 0.
        if (jSONObject != null) {
            this.url = jSONObject.optString("url");
            this.title = jSONObject.optString("title");
            this.icon = jSONObject.optString("icon");
            this.desc = jSONObject.optString("desc");
            this.type = jSONObject.optInt("type");
        }
    }

    @Override // com.calteno.open.feeds.model.api.utils.IJSONSerializable
    public JSONObject serializeTo() throws JSONException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22542")) {
            return (JSONObject) change.ipc$dispatch("22542", new Object[]{this});
        }
        JSONObject jSONObject = new JSONObject();
        // A string field can be null after a setter is called with null, or on an unparsed
        // instance; put drops such fields rather than writing null.
        jSONObject.put("url", this.url);
        jSONObject.put("title", this.title);
        jSONObject.put("icon", this.icon);
        jSONObject.put("desc", this.desc);
        jSONObject.put("type", this.type);
        return jSONObject;
    }

    public void setDesc(String desc) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22550")) {
            change.ipc$dispatch("22550", new Object[]{this, desc});
            return;
        }
        this.desc = desc;
    }

    public void setIcon(String icon) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22556")) {
            change.ipc$dispatch("22556", new Object[]{this, icon});
            return;
        }
        this.icon = icon;
    }

    public void setTitle(String title) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22640")) {
            change.ipc$dispatch("22640", new Object[]{this, title});
            return;
        }
        this.title = title;
    }

    public void setType(int type) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22662")) {
            change.ipc$dispatch("22662", new Object[]{this, type});
            return;
        }
        this.type = type;
    }

    public void setUrl(String url) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22675")) {
            change.ipc$dispatch("22675", new Object[]{this, url});
            return;
        }
        this.url = url;
    }
}
