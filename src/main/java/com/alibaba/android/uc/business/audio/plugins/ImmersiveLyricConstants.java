/*
 * Holds the method names and argument keys shared by the lyric channel and its Flutter
 * counterpart, grouped in two nested classes. The final MethodName strings are the ones
 * onMethodCall switches on. Java allows only compile-time constants as case labels, so the names
 * declared without final cannot be used there.
 */
package com.alibaba.android.uc.business.audio.plugins;

public interface ImmersiveLyricConstants {

    /**
     * 歌词通道的方法名
     */
    class MethodName {

        /**
         * 歌词页面初始化完成
         */
        public static final String LYRIC_ON_PAGE_INIT = "onPageInit";

        /**
         * 歌词页面请求状态
         */
        public static final String LYRIC_PAGE_REQUEST_STATUS = "pageRequestStatus";

        /**
         * 获取当前音频的总时长
         */
        public static final String LYRIC_GET_CURRENT_AUDIO_DURATION = "getCurrentAudioDuration";

        /**
         * 获取当前音频播放到的时间点
         */
        public static final String LYRIC_GET_CURRENT_PLAY_TIME = "getCurrentPlayTime";

        /**
         * For this method the seek target is in milliseconds and playback starts afterwards, while
         * LYRIC_SEEK below takes seconds.
         */
        public static final String LYRIC_SEEK_ACCURATE = "seekAccurate";

        public static final String LYRIC_SEEK = "seek";

        /**
         * These fields lack final, so they are mutable statics rather than compile-time constants.
         */
        public static String BIND_ARTICLE_DATA = "bindCardData";
        public static String UNBIND_CARD = "unbindCard";
        public static String START_PLAY_TIMER = "startPlayTimer";
        public static String BIND_ARTICLE_DATA_AND_START_TIMER = "bindCardDataAndStartTimer";
        public static String STOP_PLAY_TIMER = "stopPlayTimer";

    }

    /**
     * 歌词通道的参数名
     */
    class ArgsKey {
        public static String ITEM_TYPE = "itemType";
        /**
         * Compared against the id of the current play item by ImmersiveLyricChannel.isCurrentItem.
         */
        public static String ITEM_ID = "itemId";
        public static String LYRIC_URL = "lyricUrl";
        public static String LYRIC_FORMAT = "lyricFormat";
        public static String LYRIC_CONTENT = "lyricContent";
        public static String DISABLE = "disable";

        /**
         * "getCurrentAudioDuration"需要填充的参数
         */
        public static final String LYRIC_CURRENT_AUDIO_DURATION = "currentAudioDuration";

        /**
         * "getCurrentPlayTime"需要填充的参数
         */
        public static final String LYRIC_CURRENT_PLAY_TIME = "currentPlayTime";

    }
}
