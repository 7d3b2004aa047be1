/*
 * Describes one stored encoding of an audio, with its url, size, bitrate, resolution and format,
 * read from and written to org.json under the same keys.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioStorageInfo implements IJSONSerializable, InfoFlowJsonConstDef {

    public String url;
    public int size;
    public int bitrate;
    public String resolution;
    public String format;

    @Override
    public void parseFrom(JSONObject json) {
        if (json == null) {
            return;
        }
        url = json.optString("url");
        // Missing size and bitrate values become 0, and missing strings become empty.
        size = json.optInt("size");
        bitrate = json.optInt("bitrate");
        resolution = json.optString("resolution");
        format = json.optString("format");
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject json = new JSONObject();
        // After a parse, all five keys are written back.
        json.put("url", url);
        json.put("size", size);
        json.put("bitrate", bitrate);
        json.put("resolution", resolution);
        json.put("format", format);
        return json;
    }
}
