/*
 * Holds a lyric lookup result: the parsed lyric items plus a status and message that the remote
 * source copies from the response, with status 1 marking a failed request.
 */
package com.alibaba.android.uc.service.dataservice.audio.lyric.bean;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioLyricData implements IJSONSerializable {
    private static transient IpChange $ipChange;

    private static final String LYRICS = "lyrics";

    /**
     * Starts empty, so paths that never parse, such as the error path, still hand out a list
     * rather than null.
     */
    public List<AudioLyricItem> lyricItems = new ArrayList<>();
    public int                  status;
    public String               message;

    @Override
    public void parseFrom(JSONObject jsonObject) {
        if (AndroidInstantRuntime.support($ipChange, "94603")) {
            $ipChange.ipc$dispatch("94603", new Object[]{this, jsonObject});
            return;
        }
        if (jsonObject == null) {
            return;
        }
        // The lyrics value is read as text and parsed by fastjson into AudioLyricItem objects,
        // replacing the current list.
        String lyrics = jsonObject.optString(LYRICS);
        lyricItems = JSON.parseArray(lyrics, AudioLyricItem.class);
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        if (AndroidInstantRuntime.support($ipChange, "94604")) {
            return (JSONObject) $ipChange.ipc$dispatch("94604", new Object[]{this});
        }
        return null;
    }
}
