/*
 * Parses the optional "pull_down_hint" object of a response into a desc string and an optional
 * Thumbnail image, then stores the result on the given Data through setPull_down_hint. It has no
 * parseFrom or serializeTo; the static parse method builds and attaches the instance in one call.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONObject;

public class PullDownHint implements InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;
    /**
     * desc comes from optString, so it is empty rather than null when the key is absent.
     */
    private String    desc;
    private Thumbnail image;


    /**
     * Both parent and data must be non-null. When the key is missing or not an object, data is
     * left untouched, so any hint set on it earlier stays in place.
     */
    public static void parse(JSONObject parent, Data data) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27098")) {
            localIpChange.ipc$dispatch("27098", new Object[]{parent, data});
            return;
        }
        JSONObject child = parent.optJSONObject("pull_down_hint");
        if (child == null) {
            return;
        }
        PullDownHint hint = new PullDownHint();
        hint.setDesc(child.optString("desc"));
        // The image is optional: without an "image" object, the hint is still attached, with a
        // null image, so callers of getImage must null-check.
        JSONObject imageJson = child.optJSONObject("image");
        if (imageJson != null) {
            Thumbnail thumbnail = new Thumbnail();
            thumbnail.parseFrom(imageJson);
            hint.setImage(thumbnail);
        }
        data.setPull_down_hint(hint);
    }

    public String getDesc() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27084")) {
            return ((String) localIpChange.ipc$dispatch("27084", new Object[]{this}));
        }
        return this.desc;
    }

    public Thumbnail getImage() {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27092")) {
            return ((Thumbnail) localIpChange.ipc$dispatch("27092", new Object[]{this}));
        }
        return this.image;
    }

    public void setDesc(String desc) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27121")) {
            localIpChange.ipc$dispatch("27121", new Object[]{this, desc});
            return;
        }
        this.desc = desc;
    }

    public void setImage(Thumbnail image) {
        IpChange localIpChange = $ipChange;
        if (AndroidInstantRuntime
                .support(localIpChange, "27125")) {
            localIpChange.ipc$dispatch("27125", new Object[]{this, image});
            return;
        }
        this.image = image;
    }
}
