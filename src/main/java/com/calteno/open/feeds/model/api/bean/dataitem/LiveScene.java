/*
 * Holds one live scene read from a JSON object and writes it back. parseFrom reads the plain
 * fields and an optional nested LiveRecord. It builds a quality list from "live_qualities", or
 * from "lists" when that array is absent or empty, then sorts the list by type. The raw quality
 * arrays are kept next to the built lists so serializeTo can emit them as received, which means
 * edits to the lists or their entries are not written back.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;
import com.calteno.open.feeds.model.api.utils.LiveDataParserHelper;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveScene implements IJSONSerializable, InfoFlowJsonConstDef {

    private String description;
    private String id;
    private String liveMark;
    private int streamType;
    private String title;
    private boolean isDefault;
    /**
     * Stays null when "live_record" is absent, so callers of getLiveRecord must handle null.
     */
    private LiveRecord liveRecord;
    /**
     * The getter returns this same list, not a copy made here, so changes by callers alter the
     * scene's own state.
     */
    private ArrayList<LiveQuality> liveQualities = new ArrayList<>();
    /**
     * Filled only on the "live_qualities" path, by the same helper call that fills liveQualities,
     * and it is not sorted.
     */
    private ArrayList<LiveQuality> liveClearQualities = new ArrayList<>();
    /**
     * Raw "live_qualities" array as received; serializeTo writes this back rather than the parsed
     * lists.
     */
    private JSONArray qualityArray;
    /**
     * Raw "lists" array, read only when "live_qualities" is absent or empty, and likewise
     * re-emitted as is by serializeTo.
     */
    private JSONArray linesArray;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public ArrayList<LiveQuality> getLiveClearQualities() {
        return liveClearQualities;
    }

    public String getLiveMark() {
        return liveMark;
    }

    public ArrayList<LiveQuality> getLiveQualities() {
        return liveQualities;
    }

    public LiveRecord getLiveRecord() {
        return liveRecord;
    }

    public int getStreamType() {
        return streamType;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDefault() {
        return this.isDefault;
    }

    @Override
    public void parseFrom(JSONObject object) {
        // A null object leaves every field unchanged. Through optString a missing string key
        // becomes an empty string, a missing boolean becomes false and a missing int becomes 0.
        if (object != null) {
            id = object.optString("id");
            title = object.optString("title");
            description = object.optString("description");
            liveMark = object.optString("live_mark");

            isDefault = object.optBoolean("is_default");
            streamType = object.optInt("stream_type");

            JSONObject liverecordObj = object.optJSONObject("live_record");
            if (liverecordObj != null) {
                liveRecord = new LiveRecord();
                liveRecord.parseFrom(liverecordObj);
            }

            qualityArray = object.optJSONArray("live_qualities");
            // An empty "live_qualities" array still counts as absent here, so "lists" is read in
            // its place.
            if (qualityArray != null && qualityArray.length() > 0) {
                LiveDataParserHelper.jsonArray2List(qualityArray, liveQualities, liveClearQualities,
                        LiveQuality.class);
            } else {
                linesArray = object.optJSONArray("lists");
                if (linesArray != null && linesArray.length() > 0) {
                    DataParserHelper.jsonArray2List(linesArray, liveQualities, LiveQuality.class);
                }
                //设置默认值
                for (int i = 0; i < liveQualities.size(); i++) {
                    // Runs over the whole list even when "lists" was missing. Only an entry with
                    // type 1002 is marked default; every entry gets drm 1 and format "HLS".
                    LiveQuality mQuality = liveQualities.get(i);
                    if (1002 == mQuality.getType()) {
                        mQuality.setDefault(true);
                    } else {
                        mQuality.setDefault(false);
                    }

                    mQuality.setDrm(1);
                    mQuality.setFormat("HLS");
                }
            }
            // 全部转换完成后，对liveQualities进行排序
            if (!CollectionUtil.isEmpty(liveQualities)) {
                // Sorts on both paths, after the defaults are set, so list position has no effect
                // on which entry is default; for example, types 1003, 1001 and 1002 end up as
                // 1001, 1002, 1003.
                Collections.sort(liveQualities, new Comparator<LiveQuality>() {
                    @Override
                    public int compare(LiveQuality o1, LiveQuality o2) {
                        return o1.getType() - o2.getType();
                    }
                });
            }
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        // Each raw array that was absent from the input stays null and is left out here, as is a
        // null liveRecord, so passing the result back to parseFrom takes the same branch and
        // rebuilds the same lists.
        JSONObject ret = new JSONObject();
        ret.put("id", id);
        ret.put("title", title);
        ret.put("description", description);
        ret.put("live_mark", liveMark);
        ret.put("is_default", isDefault);
        if (liveRecord != null) {
            ret.put("live_record", liveRecord.serializeTo());
        }
        if (qualityArray != null) {
            ret.put("live_qualities", qualityArray);
        }
        if (linesArray != null) {
            ret.put("lists", linesArray);
        }
        ret.put("stream_type", streamType);
        return ret;
    }

    /**
     * Changes only the scene-level flag, not the default flags of its qualities.
     */
    public void setDefault(boolean mDefault) {
        isDefault = mDefault;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLiveMark(String liveMark) {
        this.liveMark = liveMark;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
