package com.alibaba.android.uc.service.audio.flutter.model;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * DESCRIPTION: 播放列表项 Model
 */
@Keep
public class AudioPlayItemFlutterModel {

    // PlayItem ID
    public String itemId;

    // 音频封面
    public String coverUrl;

    // 播放地址
    public String playUrl;

    // 歌词文件 URL
    public String lyricUrl;

    // 文章 URL
    public String articleUrl;

    // 音频标题
    public String title;

    // 作者
    public String subTitle;

    // 时长
    public long duration;

    // 关联人
    public String performers;

    // showInfo
    public String showInfo;

    // 业务场景
    public String businessIdentifier;

    public int itemType;

    /**
     * Arbitrary values; they serialise according to their runtime types.
     */
    public Map<String, Object> extendInfo;

    public String audioExtraInfoStr;

    public String playShareInfoStr;

    /**
     * 播放列表控制信息
     */
    public AudioPlayItemControlInfo audioPlayItemControlInfo;

    /**
     * 播放速度是否可用
     */
    public boolean speedEnable;

    /**
     * The nested flags are kept too, because they are serialised as part of the item and their
     * field names must stay as declared.
     */
    @Keep
    public static class AudioPlayItemControlInfo {

        /**
         * 播放列表项是否是显示 loading 状态
         */
        public boolean isNeedShowLoading;

        /**
         * 切换播放列表项时是否需要更新音频基本信息 - title、封面、labels 等
         */
        public boolean isNeedUpdateAudioInfo;

        /**
         * 切换语言按钮是否可用
         * */
        public boolean isSwitchLanguageEnabled;

        /**
         * 播放模式是否可用
         */
        public boolean isPlayModeEnabled;

        /**
         * 播放列表按钮是否可用
         */
        public boolean isPlayListEnabled;
    }

}
