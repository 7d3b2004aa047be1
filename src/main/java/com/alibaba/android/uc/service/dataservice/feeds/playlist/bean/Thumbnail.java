/*
 * Holds a thumbnail's url, width, height and type, and converts it to and from a JSONObject under
 * four fixed keys; parse creates an instance and fills it through parseFrom, and serializeTo
 * writes the same keys back.
 */
package com.alibaba.android.uc.service.dataservice.feeds.playlist.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频封面信息流模型
 */
public class Thumbnail implements IJSONSerializable {
    private static transient IpChange $ipChange;
    private static final String URL = "url";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String TYPE = "type";

    public String url;
    public int width;
    public int height;
    public String type;

    /**
     * 将JSONObject解析成 {@link Thumbnail} model
     */
    public static Thumbnail parse(JSONObject jsonObject) {
        IpChange change = $ipChange;
        // If support reports true for this id, the body is skipped and the call is forwarded to
        // $ipChange with the arguments packed in an Object array.
        if (!AndroidInstantRuntime.support(change, "95363")) {
            Thumbnail model = new Thumbnail();
            // A null argument still yields a non-null Thumbnail, with null strings and zero sizes.
            if (jsonObject != null) {
                model.parseFrom(jsonObject);
            }
            return model;
        } else {
            return (Thumbnail) change.ipc$dispatch("95363", new Object[]{jsonObject});
        }

    }

    @Override
    public void parseFrom(JSONObject res) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95364")) {
            change.ipc$dispatch("95364", new Object[]{this, res});
        } else if (res == null) {
            return;
        } else {
            // Missing keys become an empty string or 0, so any earlier value in these fields is
            // overwritten.
            this.url = res.optString(URL);
            this.width = res.optInt(WIDTH);
            this.height = res.optInt(HEIGHT);
            this.type = res.optString(TYPE);
        }

    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        IpChange change = $ipChange;
        if (!AndroidInstantRuntime.support(change, "95365")) {
            JSONObject res = new JSONObject();
            // put with a null value removes the key, so a null url is left out of the JSON and
            // parses back as an empty string.
            res.put(URL, this.url);
            res.put(WIDTH, this.width);
            res.put(HEIGHT, this.height);
            res.put(TYPE, this.type);
            return res;
        } else {
            return (JSONObject) change.ipc$dispatch("95365", new Object[]{this});
        }
    }

}
