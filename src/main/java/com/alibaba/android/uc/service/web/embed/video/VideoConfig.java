/*
 * Holds the parameters an embedded video element passes in, read as strings from the embed
 * config's object-parameter map, plus two derived views of them. buildEmbedViewConfig fills every
 * field in one pass, defaulting type-like flags to "0" and the rest to an empty string. It then
 * parses index as an int and the ext-map value as a JSON hash map. getDuration and
 * isArticleVideoType interpret the raw duration and business-type strings through VideoEmbedUtil's
 * embed-type mapping.
 */
package com.alibaba.android.uc.service.web.embed.video;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.uc.webview.export.extension.EmbedViewConfig;

import java.util.Map;

import static com.alibaba.android.uc.service.web.embed.video.VideoEmbedConst.*;

public class VideoConfig {

    public String videoType; //视频类型：0视频 1直播视频
    public String src;       //播放源地址
    public String poster; //封面图
    public String duration; //时长
    public String autoPlay; //是否自动播放
    public String invisiblePaused; //不可见时是否暂停：0不进行处理 1暂停
    public String clearProgressCache; //是否清除缓存的进度：0 不处理 1清除
    public String articleItem; //文章item信息
    public String articleVideoInfo; //文章带有video信息
    public String videoInfo; //视频业务信息
    public String videoBusinessType; //视频业务类型
    public String enablePlayerStatis; //是否提供播放统计
    public String enableFloatPlay; //播放View是否支持浮层播放的独特逻辑
    public int index; //视频在列表中的位置
    public Map extMap; //扩展字段map信息
    public String bizArgs; //业务扩展参数
    public String pageUrl;
    public int embedViewId;

    private static String getStrFromMapOrEmpty(@NonNull Map map, @NonNull String key) {
        return getStrFromMap(map, key, "");
    }


    /**
     * Delegates the mapping of videoBusinessType to VideoEmbedUtil; isArticleVideoType treats a
     * result of 2 as an article video.
     */
    private int getEmbedType() {
        return VideoEmbedUtil.getVideoEmbedType(videoBusinessType);
    }

    /**
     * 解析embed传来的map参数
     *
     * @param config EmbedViewConfig
     * @return VideoConfig
     */
    public static VideoConfig buildEmbedViewConfig(String pageUrl, @NonNull EmbedViewConfig config) {
        VideoConfig videoConfig = new VideoConfig();
        // The embed view ID comes from the config itself, not from the parameter map.
        videoConfig.embedViewId = config.mEmbedViewID;
        videoConfig.pageUrl = pageUrl;
        videoConfig.videoType = getStrFromMap(config.mObjectParam, VIDEO_TYPE, "0");
        videoConfig.src = getStrFromMapOrEmpty(config.mObjectParam, SRC);
        videoConfig.poster = getStrFromMapOrEmpty(config.mObjectParam, POSTER);
        videoConfig.duration = getStrFromMapOrEmpty(config.mObjectParam, DURATION);
        videoConfig.autoPlay = getStrFromMapOrEmpty(config.mObjectParam, AUTO_PLAY);
        videoConfig.invisiblePaused = getStrFromMap(config.mObjectParam, INVISIBLE_PAUSED, "0");
        videoConfig.clearProgressCache = getStrFromMap(config.mObjectParam, CLEAR_PROGRESS_CACHE, "0");
        videoConfig.articleItem = getStrFromMapOrEmpty(config.mObjectParam, ARTICLE_ITEM);
        videoConfig.videoInfo = getStrFromMapOrEmpty(config.mObjectParam, VIDEO_INFO);
        videoConfig.articleVideoInfo = getStrFromMapOrEmpty(config.mObjectParam, ARTICLE_VIDEO_INFO);
        videoConfig.videoBusinessType = getStrFromMap(config.mObjectParam, VIDEO_BUSINESS_TYPE, "0");
        videoConfig.enablePlayerStatis = getStrFromMapOrEmpty(config.mObjectParam, ENABLE_PLAYER_STATIS);
        videoConfig.enableFloatPlay = getStrFromMap(config.mObjectParam, VIDEO_ENABLE_FLOAT_PLAY, "0");
        // The index string defaults to "0" when the key is absent, before parsing.
        videoConfig.index = StringUtil.parseInt(getStrFromMap(config.mObjectParam, INDEX, "0"));
        // A missing ext-map key hands an empty string to the JSON parser.
        videoConfig.extMap = GsonUtil.parseHashMap(getStrFromMapOrEmpty(config.mObjectParam, EXT_MAP));
        videoConfig.bizArgs = getStrFromMapOrEmpty(config.mObjectParam, VIDEO_INFO_BIZ_ARGS);
        return videoConfig;

    }

    /**
     * A missing key yields defValue. A value that is not a String fails the cast and also yields
     * defValue. A key present with a null value returns null, not the default.
     */
    public static String getStrFromMap(@NonNull Map map, @NonNull String key, @NonNull String defValue) {
        String value;
        if (!map.containsKey(key)) {
            value = defValue;
        } else {
            try {
                value = (String) map.get(key);
            } catch (Exception e) {
                value = defValue;
            }
        }
        return value;
    }

    public long getDuration() {
        // Empty or unparseable duration text becomes 0.
        long lDuration = NumberUtil.toLong(duration, 0);
        if (isArticleVideoType()) {
            // Only article videos are scaled: "90" returns 90000 for an article video and 90 for
            // any other type.
            lDuration *= 1000;
        }
        return lDuration;
    }

    public boolean isArticleVideoType() {
        return getEmbedType() == 2;
    }

    @Override
    public String toString() {
        // Lists only a subset of the fields; autoPlay, videoInfo, extMap, bizArgs and the rest are
        // left out.
        return "VideoConfig{" +
                "videoType='" + videoType + '\'' +
                ", src='" + src + '\'' +
                ", poster='" + poster + '\'' +
                ", duration='" + duration + '\'' +
                ", invisiblePaused='" + invisiblePaused + '\'' +
                ", clearProgressCache='" + clearProgressCache + '\'' +
                ", articleItem='" + articleItem + '\'' +
                ", enablePlayerStatis='" + enablePlayerStatis + '\'' +
                '}';
    }
}
