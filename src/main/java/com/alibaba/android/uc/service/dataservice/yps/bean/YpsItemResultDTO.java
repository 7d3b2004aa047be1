/*
 * Parses one item's JSON into an item id and a list of videos, each with meta settings and a list
 * of storage entries. Parsing runs top-down: YpsItemResultDTO.parseFrom creates one YpsVideo per
 * array entry, and each YpsVideo builds a VideoMetaSettings and one VideoStorageInfo per storage
 * entry. Every class reads its own keys with the org.json opt methods, so missing keys give empty
 * strings or 0 rather than exceptions. Each parseFrom returns at once on null input without
 * clearing fields already set.
 */
package com.alibaba.android.uc.service.dataservice.yps.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class YpsItemResultDTO {

    private static transient IpChange $ipChange;

    public String itemId;
    public List<YpsVideo> videos;

    public void parseFrom(JSONObject jsonObject){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95758")) {
            change.ipc$dispatch("95758", new Object[]{this, jsonObject});
            return;
        }
        // Null input keeps any earlier field values.
        if (jsonObject == null){
            return;
        }

        // A missing itemId key gives an empty string.
        itemId = jsonObject.optString("itemId");

        JSONArray vidoesJsonArr = jsonObject.optJSONArray("videos");
        // If the array is missing or empty, no list is created and videos keeps its earlier value,
        // which is null on a fresh instance.
        if (vidoesJsonArr != null && vidoesJsonArr.length() > 0){
            videos = new ArrayList<YpsVideo>();
            YpsVideo video = null;
            JSONObject videoJson = null;
            for (int i=0; i<vidoesJsonArr.length(); i++){
                video = new YpsVideo();
                // A non-object entry gives null here, and video.parseFrom then returns early. An
                // empty YpsVideo is still added, so the list length always equals the array
                // length; for example, an array of one object and the number 5 yields two videos,
                // the second with null fields.
                videoJson = vidoesJsonArr.optJSONObject(i);
                video.parseFrom(videoJson);
                videos.add(video);
            }
        }
    }

    /**
     * One video's meta settings and storage entries, each filled only when its key is present in
     * the JSON.
     */
    public static class YpsVideo {

        private static transient IpChange $ipChange;

        public VideoMetaSettings videoMetaSettings;
        public List<VideoStorageInfo> videoStorageInfo;

        public void parseFrom(JSONObject jsonObject){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "95757")) {
                change.ipc$dispatch("95757", new Object[]{this, jsonObject});
                return;
            }
            if (jsonObject == null){
                return;
            }

            JSONObject videoMetaSettingsJson = jsonObject.optJSONObject("videoMetaSettings");
            // videoMetaSettings stays unset when the key is missing or its value is not an object.
            if (videoMetaSettingsJson != null){
                videoMetaSettings = new VideoMetaSettings();
                videoMetaSettings.parseFrom(videoMetaSettingsJson);
            }

            JSONArray videoStorageInfoJsonArr = jsonObject.optJSONArray("videoStorageInfo");
            // As with videos, a missing or empty array creates no list.
            if (videoStorageInfoJsonArr != null && videoStorageInfoJsonArr.length() > 0){
                videoStorageInfo = new ArrayList<VideoStorageInfo>();
                VideoStorageInfo info = null;
                JSONObject infoJson = null;
                for (int i=0; i<videoStorageInfoJsonArr.length(); i++){
                    info = new VideoStorageInfo();
                    // A non-object entry still adds an empty VideoStorageInfo, because its
                    // parseFrom returns early on null.
                    infoJson = videoStorageInfoJsonArr.optJSONObject(i);
                    info.parseFrom(infoJson);
                    videoStorageInfo.add(info);
                }
            }
        }
    }

    /**
     * Playback settings for a video; numeric fields read 0 and string fields read empty when their
     * keys are absent.
     */
    public static class VideoMetaSettings {

        private static transient IpChange $ipChange;

        public int playLength;
        public int freeTime;
        public int tryType;
        public String perm;
        public Map<String ,String> keys;
        public String authTimeout;
        public int playTimeout;
        public int playRetryCount;

        public void parseFrom(JSONObject jsonObject){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "95755")) {
                change.ipc$dispatch("95755", new Object[]{this, jsonObject});
                return;
            }
            if (jsonObject == null){
                return;
            }

            playLength = jsonObject.optInt("playLength");
            freeTime = jsonObject.optInt("freeTime");
            tryType = jsonObject.optInt("tryType");
            perm = jsonObject.optString("perm");

            JSONObject keysJson = jsonObject.optJSONObject("keys");
            // keys is built only when a keys object exists. Each entry maps a key id to its value
            // read as a string, so a numeric value 5 is stored as "5".
            if (keysJson != null){
                keys = new HashMap<String, String>();
                Iterator<String> it = keysJson.keys();
                while (it.hasNext()) {
                    String keyId = it.next();// key
                    String decruptKey = keysJson.optString(keyId);
                    keys.put(keyId,decruptKey);
                }
            }

            authTimeout = jsonObject.optString("authTimeout");
            playTimeout = jsonObject.optInt("playTimeout");
            playRetryCount = jsonObject.optInt("playRetryCount");
        }
    }

    /**
     * One storage entry with url, resolution and type, as read from the JSON.
     */
    public static class VideoStorageInfo {

        private static transient IpChange $ipChange;

        public String url;
        public String resolution;
        public int type;


        public void parseFrom(JSONObject jsonObject){
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "95756")) {
                change.ipc$dispatch("95756", new Object[]{this, jsonObject});
                return;
            }
            if (jsonObject == null){
                return;
            }

            url = jsonObject.optString("url");
            resolution = jsonObject.optString("resolution");
            // A missing or non-numeric type reads as 0.
            type = jsonObject.optInt("type");
        }
    }
}
