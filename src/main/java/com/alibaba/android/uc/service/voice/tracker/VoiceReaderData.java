package com.alibaba.android.uc.service.voice.tracker;

import java.util.List;

/**
 * A flat copy of an article and its voices, built by VoiceReaderHelper.parseArticle.
 */
public class VoiceReaderData {
    public String id;       // 新闻id
    public long channelId;  // 频道id
    public long parentChannelId; // 频道上级id
    public int itemType;    // 消息类型
    public String recoid;   // 推荐id
    public String title;    // 标题
    public String url;      // 新闻url
    public String origin;   // 来源

    /**
     * Holds only voices whose first storage entry was present, and it may be empty.
     */
    public List<VoiceFileInfo> voiceFileInfoList;

    public static class VoiceFileInfo {
        public String url;      // voice url
        public String umsId;    // ums id
        public int bitrate;     // 比特率
        public long duration;   // 时长
        public String format;   // 格式
        public String resolution; // 分辨率
        public long size;           // 文件大小
        public String langType;     // 语言类型
        public String fullName;     // 全名
        public String shortName;     // 简称
        public boolean playRateEnable;   //是否支持调速

    }
}
