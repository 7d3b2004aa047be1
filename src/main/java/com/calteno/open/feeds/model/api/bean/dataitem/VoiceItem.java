/*
 * Models the spoken-audio versions of an article. Each VoiceItem holds the default voice and its
 * gender, the article language, a list of audio files as VoiceStorageInfoBean and a list of
 * integer segment values. VoiceItem.parseList builds one VoiceItem per object under "voices", and
 * each parseFrom in turn calls VoiceStorageInfoBean.parseList for its "voice_storage_info" array.
 * serializeTo on both types writes the same keys that parseFrom reads.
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

public class VoiceItem implements IJSONSerializable, InfoFlowJsonConstDef {

    public String voicePeopleName; // 默认发声人name

    public String voicePeopleGender; // 默认发声人性别

    public String langType;//文章语言类型

    public String name; // 文章语言名称
    public String shortName; // 文章语言简短名称

    public List<VoiceStorageInfoBean> voiceStorageInfo;
    public List<Integer> voiceSegments;

    public boolean playRateEnable;// 播放倍速是否可用

    public String umsId;

    public static List<VoiceItem> parseList(JSONObject contentJson) {
        // The voices entry is read with optString and handed to DataParserHelper.toJSONArray, so
        // it is taken as text rather than as a nested array. contentJson must be non-null, since
        // optString is called on it directly.
        JSONArray voiceJson = DataParserHelper.toJSONArray(contentJson.optString("voices"));
        // An absent or empty list gives null rather than an empty list, so callers must check for
        // null.
        if (voiceJson == null || voiceJson.length() <= 0) {
            return null;
        }
        int count = voiceJson.length();
        List<VoiceItem> result = new ArrayList<>(count);
        JSONObject voiceItem;
        for (int i = 0; i < count; i++) {
            voiceItem = voiceJson.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so for [{...}, 5, {...}] the result
            // holds 2 items although count is 3.
            if (voiceItem != null) {
                VoiceItem item = new VoiceItem();
                item.parseFrom(voiceItem);
                result.add(item);
            }
        }
        return result;
    }

    /**
     * json must be non-null, since every field is read from it directly; missing string keys
     * become empty strings.
     */
    @Override
    public void parseFrom(JSONObject json) {
        // 默认发声人name
        voicePeopleName = json.optString("voice_people_name");
        // 默认发声人性别
        voicePeopleGender = json.optString("voice_people_gender");
        // 发声数据
        voiceStorageInfo = VoiceStorageInfoBean.parseList(json);
        // 获取分段信息
        voiceSegments = DataParserHelper.fromIntJsonArray(json.optJSONArray("voice_segments"));
        // 文章语言类型
        langType = json.optString("language_type");
        // 文章语言名称
        name = json.optString("language_name");
        // 文章语言简短名称
        shortName = json.optString("language_simple_name");
        umsId = json.optString("ums_id");
        // 播放倍速是否可用
        playRateEnable = json.optBoolean("play_rate_enable",true);
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("voice_people_name", voicePeopleName);
        jsonObject.put("voice_people_gender", voicePeopleGender);
        // A null list is left out, matching VoiceStorageInfoBean.parseList, which yields null for
        // a missing or empty voice_storage_info array.
        if (voiceStorageInfo != null) {
            jsonObject.put("voice_storage_info", DataParserHelper.toJSONArray(voiceStorageInfo));
        }
        if (voiceSegments != null) {
            jsonObject.put("voice_segments", DataParserHelper.toIntJSONArray(voiceSegments));
        }
        jsonObject.put("language_type", langType);
        jsonObject.put("language_name", name);
        jsonObject.put("language_simple_name", shortName);
        jsonObject.put("ums_id", umsId);
        // playRateEnable is always written, so a false value survives a round trip even though
        // parseFrom treats a missing key as true.
        jsonObject.put("play_rate_enable", playRateEnable);
        return jsonObject;
    }

    public static class VoiceStorageInfoBean implements IJSONSerializable, InfoFlowJsonConstDef {
        // 播放地址
        public String url;
        // 播放长度
        public long playLength;
        // 文件大小
        public long size;
        // 格式
        public String format;
        // 码率
        public int bitrate;
        // 分辨率
        public String resolution;

        /**
         * Reads the voice_storage_info array directly with optJSONArray, unlike
         * VoiceItem.parseList, which reads voices as text. Returns null for a missing or empty
         * array and skips entries that are not objects.
         */
        public static List<VoiceStorageInfoBean> parseList(JSONObject json) {
            JSONArray array = json.optJSONArray("voice_storage_info");
            if (array == null || array.length() <= 0) {
                return null;
            }
            int count = array.length();
            List<VoiceStorageInfoBean> result = new ArrayList<>(count);
            JSONObject voiceItem;
            for (int i = 0; i < count; i++) {
                voiceItem = array.optJSONObject(i);
                if (voiceItem != null) {
                    VoiceStorageInfoBean item = new VoiceStorageInfoBean();
                    item.parseFrom(voiceItem);
                    result.add(item);
                }
            }
            return result;
        }

        @Override
        public void parseFrom(JSONObject json) {
            url = json.optString("url");
            playLength = json.optLong("play_length");
            size = json.optLong("size");
            format = json.optString("format");
            bitrate = json.optInt("bitrate");
            resolution = json.optString("resolution");
        }

        @Override
        public JSONObject serializeTo() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", url);
            jsonObject.put("play_length", playLength);
            jsonObject.put("size", size);
            jsonObject.put("format", format);
            jsonObject.put("bitrate", bitrate);
            jsonObject.put("resolution", resolution);
            return jsonObject;
        }
    }
}
