/*
 * Holds a resource URL, an optional cover image and an options string, and reads and writes them
 * as org.json objects. parseFrom builds the cover as an ImageBean through that class's own
 * parseFrom. serializeTo nests cover.serializeTo() under "cover" only when a cover exists.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveComponent implements IJSONSerializable, InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;
    private String resourceUrl;
    private ImageBean cover;
    private String options;

    public LiveComponent() {
    }

    public ImageBean getCover() {
        if (AndroidInstantRuntime.support($ipChange, "24544")) {
            return (ImageBean) $ipChange.ipc$dispatch("24544", new Object[]{this});
        } else {
            return cover;
        }
    }

    /**
     * Returns null when no cover has been parsed, instead of throwing on the missing ImageBean.
     */
    public String getCoverUrl() {
        if (AndroidInstantRuntime.support($ipChange, "24555")) {
            return (String) $ipChange.ipc$dispatch("24555", new Object[]{this});
        } else {
            return cover == null ? null : cover.getUrl();
        }
    }

    public String getOptions() {
        if (AndroidInstantRuntime.support($ipChange, "24583")) {
            return (String) $ipChange.ipc$dispatch("24583", new Object[]{this});
        } else {
            return options;
        }
    }

    public String getResourceUrl() {
        if (AndroidInstantRuntime.support($ipChange, "24589")) {
            return (String) $ipChange.ipc$dispatch("24589", new Object[]{this});
        } else {
            return resourceUrl;
        }
    }

    @Override
    public void parseFrom(JSONObject object) {
        if (AndroidInstantRuntime.support($ipChange, "24595")) {
            $ipChange.ipc$dispatch("24595", new Object[]{this, object});
        } else if (object != null) {
            resourceUrl = object.optString("resource_url");
            // cover is replaced only when "cover" holds a JSON object. Otherwise it keeps its
            // previous value, which is null on a new instance, so parsing again without a cover
            // does not clear an earlier one.
            JSONObject coverObject = object.optJSONObject("cover");
            if (coverObject != null) {
                cover = new ImageBean();
                cover.parseFrom(coverObject);
            }
            options = object.optString("options");
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        if (AndroidInstantRuntime.support($ipChange, "24651")) {
            return (JSONObject) $ipChange.ipc$dispatch("24651", new Object[]{this});
        } else {
            // resource_url goes through putOpt and options through put. In both cases a null value
            // leaves the key out, and a null cover leaves out "cover".
            JSONObject object = new JSONObject();
            object.putOpt("resource_url", resourceUrl);
            if (cover != null) {
                object.put("cover", cover.serializeTo());
            }
            object.put("options", options);
            return object;
        }
    }
}
