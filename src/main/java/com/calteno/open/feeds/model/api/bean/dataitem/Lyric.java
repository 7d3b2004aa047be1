/*
 * Carries one lyric entry, made of a url, a numeric format and inline content, which parseFrom
 * reads and serializeTo writes back under the same three keys.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import org.json.JSONException;
import org.json.JSONObject;

public class Lyric implements IJSONSerializable, InfoFlowJsonConstDef {

    public String url;//歌词地址
    public int format;//歌词类型
    public String content;//歌词

    @Override
    public void parseFrom(JSONObject object) {
        // A null object leaves the fields as they were; missing keys give empty strings and a
        // format of 0.
        if (object == null) {
            return;
        }
        url = object.optString("url");
        format = object.optInt("format");
        content = object.optString("content");
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put("url", url);
        ret.put("format", format);
        ret.put("content", content);
        return ret;
    }

}
