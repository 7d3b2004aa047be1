/*
 * Holds one enhanced description entry, a text content and an integer type, and converts it to and
 * from org.json objects, with the same keys also declared for Gson through @SerializedName.
 * parseList pulls the "enhance_desc_infos" array out of a parent object and builds one instance
 * per object element through parseFrom. serializeTo writes the two fields back under the same
 * keys, so a parsed entry round-trips. Every method first checks the $ipChange hook; when the hook
 * reports support for that method's key, the method returns the dispatched result instead of
 * running its own body.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnhanceDescInfo implements IJSONSerializable, InfoFlowJsonConstDef {
    /**
     * Static hook consulted at the top of every method; because it is static and transient, Gson
     * leaves it out of serialization.
     */
    private static transient IpChange $ipChange;
    @SerializedName("content")
    private String content;
    @SerializedName("type")
    private int type;

    public static List<EnhanceDescInfo> parseList(JSONObject jSONObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21980")) {
            return (List) change.ipc$dispatch("21980", new Object[]{jSONObject});
        }
        // The parent object must be non-null, since optJSONArray is called on it directly. A
        // missing, non-array or empty "enhance_desc_infos" gives null rather than an empty list,
        // so callers must null-check the result.
        JSONArray optJSONArray = jSONObject.optJSONArray("enhance_desc_infos");
        if (optJSONArray == null || optJSONArray.length() <= 0) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < optJSONArray.length(); i++) {
            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
            // Elements that are not JSON objects are skipped, so the list can be shorter than the
            // array: [{"content":"a","type":2}, 5] yields one entry with content "a" and type 2.
            if (optJSONObject != null) {
                EnhanceDescInfo enhanceDescInfo = new EnhanceDescInfo();
                enhanceDescInfo.parseFrom(optJSONObject);
                arrayList.add(enhanceDescInfo);
            }
        }
        return arrayList;
    }

    public String getContent() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "21831") ? (String) change.ipc$dispatch("21831", new Object[]{this}) : this.content;
    }

    public int getType() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "21923") ? (Integer) change.ipc$dispatch("21923", new Object[]{this}) : this.type;
    }

    @Override // com.calteno.open.feeds.model.api.utils.IJSONSerializable
    public void parseFrom(JSONObject jSONObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21937")) {
            change.ipc$dispatch("21937", new Object[]{this, jSONObject});
            return;
        }
        // A null input leaves both fields untouched. Otherwise a missing content becomes "" and a
        // missing or non-numeric type becomes 0, through the opt defaults.
        if (jSONObject != null) {
            this.content = jSONObject.optString("content");
            this.type = jSONObject.optInt("type");
        }
    }

    @Override // com.calteno.open.feeds.model.api.utils.IJSONSerializable
    public JSONObject serializeTo() throws JSONException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22059")) {
            return (JSONObject) change.ipc$dispatch("22059", new Object[]{this});
        }
        JSONObject jSONObject = new JSONObject();
        // If content is null, for example after setContent(null), org.json put removes the key
        // instead of writing a null value.
        jSONObject.put("content", this.content);
        jSONObject.put("type", this.type);
        return jSONObject;
    }

    public void setContent(String content) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22066")) {
            change.ipc$dispatch("22066", new Object[]{this, content});
            return;
        }
        this.content = content;
    }

    public void setType(int type) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22072")) {
            change.ipc$dispatch("22072", new Object[]{this, type});
            return;
        }
        this.type = type;
    }
}
