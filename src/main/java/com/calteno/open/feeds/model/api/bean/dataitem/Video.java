/*
 * Models a playable video with its URL, duration, view count, poster, quality variants, cover and
 * display size, and converts it to and from org.json. parseFrom reads every field and passes
 * nested objects to Poster, VideoStorage and Thumbnail. serializeTo writes them back with some
 * renamed keys, such as video_id under "id" and videoCover under "cover". parseList and
 * parseSignLanguageList both go through parseListByKey and differ only in the array key they read.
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

/**
 * 视频
 */
public class Video implements IJSONSerializable, InfoFlowJsonConstDef {
    private static transient IpChange $ipChange;

    /*
        视频的URL
     */
    public String url;

    public boolean play_rate_enable;

    /*
        @Description: 视频时长
      */
    public long length;

    /*
        @Description: 观看次数
      */
    public int view_cnt;

    /*
        @Description: 视频封面
     */
    public Poster poster;

    /*
        @Description: 视频清晰度列表
     */
    public ArrayList<VideoStorage> qualities;

    public String video_id;

    public String video_size;

    /*
        @Description: 视频显示的宽度
      */
    public int videoWidth;

    /*
        @Description: 视频显示的高度
      */
    public int videoHeight;
    /*
       @Description: 视频打点
    */
    public String ums_id;

    /*
     * @Description: 视频的默认封面
     */
    public Thumbnail videoCover;

    public int vrPlay;

    public boolean disableHarddecode;

    @Override
    public void parseFrom(JSONObject jsonObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28174")) {
            change.ipc$dispatch("28174", new Object[]{this, jsonObject});
            return;
        }

        if (jsonObject == null) {
            return;
        }
        url = jsonObject.optString("url");
        play_rate_enable = jsonObject.optBoolean("play_rate_enable");
        length = jsonObject.optLong("length");
        view_cnt = jsonObject.optInt("view_cnt");

        // poster and videoCover are always replaced with new objects, even when their keys are
        // missing. In that case the nested parseFrom receives null, which leaves a Thumbnail
        // empty.
        poster = new Poster();
        poster.parseFrom(jsonObject.optJSONObject("poster"));

        JSONArray arr_qualities = jsonObject.optJSONArray("qualities");
        // When the array is missing or empty, qualities keeps its earlier value, which may be
        // null. Unlike the list parsers below, every index adds an entry even if it is not an
        // object, so an array of two items always gives two VideoStorage objects.
        if (arr_qualities != null && arr_qualities.length() > 0) {
            qualities = new ArrayList<>();
            for (int i = 0; i < arr_qualities.length(); i++) {
                VideoStorage videoStorage = new VideoStorage();
                videoStorage.parseFrom(arr_qualities.optJSONObject(i));
                qualities.add(videoStorage);
            }
        }
        video_id = jsonObject.optString("id");

        video_size = jsonObject.optString("video_size");

        ums_id = jsonObject.optString("ums_id");

        videoCover = new Thumbnail();
        videoCover.parseFrom(jsonObject.optJSONObject("cover"));

        videoWidth = jsonObject.optInt("video_width");
        videoHeight = jsonObject.optInt("video_height");
        vrPlay = jsonObject.optInt("vr_play");
        // The false default here matches what optBoolean returns anyway when the key is absent.
        disableHarddecode = jsonObject.optBoolean("disable_harddecode", false);
    }

    @Override
    public JSONObject serializeTo() throws JSONException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28290")) {
            return (JSONObject) change.ipc$dispatch("28290", new Object[]{this});
        }

        JSONObject json = new JSONObject();
        json.put("url", url);
        json.put("play_rate_enable", play_rate_enable);
        json.put("length", length);
        json.put("view_cnt", view_cnt);
        json.put("id", video_id);
        // poster is null only when set that way from outside or when parseFrom never ran on a
        // non-null object, because parseFrom always creates one.
        if (poster != null) {
            json.put("poster", poster.serializeTo());
        }
        // qualities is written only when present, so a video parsed without qualities serializes
        // without the key.
        if (qualities != null) {
            json.put("qualities", DataParserHelper.toJSONArray(qualities));
        }
        json.put("video_size", video_size);
        json.put("video_width", videoWidth);
        json.put("video_height", videoHeight);
        json.put("ums_id",ums_id);

        if(videoCover != null) {
            json.put("cover",videoCover.serializeTo());
        }
        json.put("vr_play", vrPlay);
        json.put("disable_harddecode", disableHarddecode);
        return json;
    }

    public static List<Video> parseList(JSONObject jsonObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28208")) {
            return (List) change.ipc$dispatch("28208", new Object[]{jsonObject});
        }

		return parseListByKey(jsonObject, "videos");
    }

    public static List<Video> parseSignLanguageList(JSONObject jsonObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28249")) {
            return (List) change.ipc$dispatch("28249", new Object[]{jsonObject});
        }

        return parseListByKey(jsonObject, "sign_language_videos");
    }

    /**
     * Shared by both public list parsers, and jsonObject must be non-null. It returns null for a
     * missing or empty array and skips entries that are not objects, so a key holding one object
     * and one number yields a single Video.
     */
    private static List<Video> parseListByKey(JSONObject jsonObject, String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "28273")) {
            return (List) change.ipc$dispatch("28273", new Object[]{jsonObject, key});
        }

        List<Video> videos = null;

        JSONArray arr_videos = jsonObject.optJSONArray(key);
        if (arr_videos != null && arr_videos.length() > 0) {
            videos = new ArrayList<>();
            for (int i = 0; i < arr_videos.length(); i++) {
                JSONObject videoJson = arr_videos.optJSONObject(i);
                if (videoJson != null) {
                    Video video = new Video();
                    video.parseFrom(videoJson);
                    videos.add(video);
                }
            }
        }

        return videos;
    }
}
