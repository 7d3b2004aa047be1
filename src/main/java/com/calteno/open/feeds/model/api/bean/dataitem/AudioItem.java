/*
 * Models one audio track of an item: its id, its length, whether the play rate can change, display
 * and storage info lists, lyrics and a cover. parseList reads the audios field into items through
 * parseFrom. parseFrom hands nested arrays and objects to DataParserHelper to convert into
 * AudioShowInfo, AudioStorageInfo, Lyric and Thumbnail values, and serializeTo converts them back
 * under the same keys.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.api.utils.IJSONSerializable;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioItem implements IJSONSerializable, InfoFlowJsonConstDef {

    public String id;

    public long playLength;

    public boolean playRateEnable;

    /**
     * The lists start empty so parseFrom can pass them to the helper as targets. A parse without
     * the matching array leaves them empty instead of null.
     */
    public List<AudioShowInfo> audioShowInfoList = new ArrayList<>();
    public List<AudioStorageInfo> audioStorageInfoList = new ArrayList<>();
    public List<Lyric> lyricList = new ArrayList<>();
    public Lyric lyric;
    public Thumbnail audioCover;

    public static List<AudioItem> parseList(JSONObject json) {
        // json must be non-null. The field is read with optString, so the helper gets text whether
        // audios comes as a JSON string or as an array, and an absent field arrives as an empty
        // string. A null or empty result returns null, and non-object entries are skipped.
        JSONArray array = DataParserHelper.toJSONArray(json.optString("audios"));
        if (array == null || array.length() <= 0) {
            return null;
        }
        List<AudioItem> audioItemList = new ArrayList<>(array.length());
        int len = array.length();
        for (int i = 0; i < len; i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                AudioItem audioItem = new AudioItem();
                audioItem.parseFrom(item);
                audioItemList.add(audioItem);
            }
        }
        return audioItemList;
    }

    @Override
    public void parseFrom(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optString("id");
        // playLength is 0 and playRateEnable is false when their keys are missing.
        playLength = json.optLong("play_length");
        playRateEnable = json.optBoolean("play_rate_enable");

        JSONArray showInfos = json.optJSONArray("show_infos");
        // Empty or missing arrays skip the helper and leave the list as it was.
        if (showInfos != null && showInfos.length() > 0) {
            DataParserHelper.jsonArray2List(showInfos, audioShowInfoList, AudioShowInfo.class);
        }

        JSONArray audioStorageInfos = json.optJSONArray("audio_storage_infos");
        if (audioStorageInfos != null && audioStorageInfos.length() > 0) {
            DataParserHelper.jsonArray2List(audioStorageInfos, audioStorageInfoList, AudioStorageInfo.class);
        }

        JSONArray lyricArray = json.optJSONArray("lyrics");
        if (lyricArray != null && lyricArray.length() > 0) {
            DataParserHelper.jsonArray2List(lyricArray, lyricList, Lyric.class);
        }

        JSONObject lyricObj = json.optJSONObject("lyric");
        if (lyricObj != null) {
            lyric = DataParserHelper.jsonObject2Obj(lyricObj, Lyric.class);
        }

        JSONObject coverObj = json.optJSONObject("cover");
        if (coverObj != null) {
            audioCover = DataParserHelper.jsonObject2Obj(coverObj, Thumbnail.class);
        }
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("play_length", playLength);
        json.put("play_rate_enable", playRateEnable);

        // The public list fields may have been set to null from outside, so each one is checked
        // before conversion. The lyric and cover are likewise written only when set.
        if (audioShowInfoList != null) {
            json.put("show_infos", DataParserHelper.toJSONArray(audioShowInfoList));
        }

        if (audioStorageInfoList != null) {
            json.put("audio_storage_infos", DataParserHelper.toJSONArray(audioStorageInfoList));
        }

        if (lyricList != null) {
            json.put("lyrics", DataParserHelper.toJSONArray(lyricList));
        }

        if (lyric != null) {
            json.put("lyric", lyric.serializeTo());
        }

        if (audioCover != null) {
            json.put("cover", audioCover.serializeTo());
        }
        return json;
    }
}
