package com.alipay.antgraphic.misc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One trace record of the canvas engine: its type ("error", "perf", ...), name, payload values and
 * extra config info. The engine hands records over as JSON objects with these four keys.
 */
public class CanvasDataTrack {
    public String type;
    public String name;
    public Map<String, Object> payload;
    public Map<String, Object> configExtraInfo;

    /** The record in data (JSON); an empty record for empty or malformed text. */
    public static CanvasDataTrack deserializeNative(String data) {
        CanvasDataTrack track = new CanvasDataTrack();
        if (data == null || data.length() == 0) {
            return track;
        }
        try {
            JSONObject json = JSON.parseObject(data);
            if (json == null) {
                return track;
            }
            track.type = json.getString("type");
            track.name = json.getString("name");
            JSONObject payload = json.getJSONObject("payload");
            if (payload != null) {
                track.payload = new HashMap<String, Object>(payload);
            }
            JSONObject extra = json.getJSONObject("configExtraInfo");
            if (extra != null) {
                track.configExtraInfo = new HashMap<String, Object>(extra);
            }
        } catch (Exception ignored) {
            // malformed: empty record
        }
        return track;
    }

    @Override
    public String toString() {
        return "CanvasDataTrack{type=" + type + ", name=" + name + ", payload=" + payload + "}";
    }
}
