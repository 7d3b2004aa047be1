/*
 * Wraps the "record_video_list" array of a live item, turning its elements into Video objects via
 * DataParserHelper.jsonArray2List while keeping the raw array so serializeTo can emit exactly what
 * was received.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRecord implements IJSONSerializable, InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;

    /**
     * Raw array as parsed; it is the only source serializeTo uses, so changes made to recordVideos
     * do not show up in the output.
     */
    private JSONArray recordVideoArray;
    public List<Video> recordVideos;


    @Override
    public void parseFrom(JSONObject jsonObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25411")) {
            change.ipc$dispatch("25411" ,new Object[]{ this,jsonObject });
            return;
        }
        recordVideoArray = jsonObject.optJSONArray("record_video_list");
        // An absent or empty array leaves recordVideos unchanged, which is null on a fresh object,
        // so callers must null-check it; recordVideoArray is still overwritten, with null when the
        // key is absent.
        if (recordVideoArray != null && recordVideoArray.length() > 0) {
            recordVideos = new ArrayList<>();
            DataParserHelper.jsonArray2List(recordVideoArray, recordVideos, Video.class);
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25425")) {
            return (JSONObject) change.ipc$dispatch("25425" ,new Object[]{ this });
        }
        JSONObject jsonObject = new JSONObject();
        if (recordVideoArray != null){
            jsonObject.put("record_video_list",recordVideoArray);
        }
        return jsonObject;
    }

}
