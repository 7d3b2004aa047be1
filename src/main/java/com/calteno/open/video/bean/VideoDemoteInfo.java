/*
 * Holds one demotion entry (auth url, origin url, retry count, timeout and a seconds timestamp)
 * and converts it to and from org.json objects. parseList builds entries from an array by calling
 * parseFrom on each object, and serializeTo writes the same keys back. getTimestamp turns the
 * stored seconds string into milliseconds.
 */
package com.calteno.open.video.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDemoteInfo {
    /**
     * The key names are per-instance fields shared by parseFrom and serializeTo, so both
     * directions use the same JSON names.
     */
    String authUrlKey = "authUrl";
    String originUrlKey = "originUrl";
    String playRetryCountKey = "playRetryCount";
    String playTimeoutKey = "playTimeout";
    String timestampKey = "timestamp";

    // 鉴权地址
    private String authUrl;
    // 当前播放地址
    private String originUrl;
    // 重试次数
    private int playRetryCount;
    // 请求超时长度
    private int playTimeout;
    // 时间戳，服务端返回的是秒，本地换成毫秒
    private String timestamp;

    public static List<VideoDemoteInfo> parseList(JSONArray jsonArray) {
        // A null or empty array yields null rather than an empty list. An array holding no objects
        // yields an empty list, since non-object entries are skipped.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }

        List<VideoDemoteInfo> infos = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            VideoDemoteInfo info = new VideoDemoteInfo();
            JSONObject json = jsonArray.optJSONObject(i);
            if (json != null) {
                info.parseFrom(json);
                infos.add(info);
            }
        }

        return infos;
    }

    public VideoDemoteInfo() {}

    public VideoDemoteInfo(String authUrl, String originUrl, int playRetryCount, int playTimeout, String timestamp) {
        this.authUrl = authUrl;
        this.originUrl = originUrl;
        this.playRetryCount = playRetryCount;
        this.playTimeout = playTimeout;
        this.timestamp = timestamp;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public int getPlayRetryCount() {
        return playRetryCount;
    }

    public int getPlayTimeout() {
        return playTimeout;
    }

    public long getTimestamp() {
        long time = 0L;
        try {
            time = Long.parseLong(timestamp);
        } catch (Exception e) {}
        // Example: "12" gives 12000; a null or non-numeric string leaves time at 0 and returns 0.
        return time * 1000; // 换成毫秒
    }

    public void parseFrom(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Missing keys become empty strings or 0 rather than null, so a partly filled object
            // raises no exception here.
            authUrl = jsonObject.optString(authUrlKey);
            originUrl = jsonObject.optString(originUrlKey);
            playRetryCount = jsonObject.optInt(playRetryCountKey);
            playTimeout = jsonObject.optInt(playTimeoutKey);
            timestamp = jsonObject.optString(timestampKey);
        }
    }

    public JSONObject serializeTo() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put(authUrlKey, authUrl);
        jsonObject.put(originUrlKey, originUrl);
        jsonObject.put(playRetryCountKey, playRetryCount);
        jsonObject.put(playTimeoutKey, playTimeout);
        // The timestamp goes back as the raw seconds string, not the millisecond value that
        // getTimestamp returns.
        jsonObject.put(timestampKey, timestamp);

        return jsonObject;
    }
}
