/*
 * Holds shared constants for the emotion code: fixed package ids, image-type codes, the
 * favorite-emotion statistic key with its parameter names, and the trace tag. The quick-praise and
 * topic package ids are negative, apart from the custom package id 1.
 */
package com.alibaba.android.dingtalkim.mgr.emotion;

public class EmotionConts {
    public static final long CUSTOM_EMOTION_PACKAGE_ID = 1;
    public static final long CUSTOM_EMOTION_PACKAGE_TYPE = 2;
    /**
     * Numerically equal to EmotionFileStruct.EmotionType GIF (2), as NORMAL_IMAGE equals SILENT
     * (1).
     */
    public static final int GIF_IMAGE = 2;
    public static final String MSG_DYNAMIC_EMOTION = "1";
    public static final String MSG_DYNAMIC_EMOTION_ID = "0";
    public static final int NORMAL_IMAGE = 1;
    public static final long QUICK_PRAISE_EMOTION_PACKAGE_ID = -10;
    public static final String STATICS_KEY_EMOTION_FAVORITE = "dt_im_gif_favorite_emotion";
    public static final String STATICS_KEY_EMOTION_FAVORITE_PARAM_EMOTION_ID = "emotion_id";
    public static final String STATICS_KEY_EMOTION_FAVORITE_PARAM_PACKAGE_ID = "p_id";
    public static final String STATICS_KEY_EMOTION_FAVORITE_PARAM_THIRD_PARTY_ID = "dynamic_emotion_id";
    public static final String STATICS_KEY_EMOTION_FAVORITE_PARAM_TOPIC_ID = "topic_id";
    public static final long TOPIC_EMOTION_PACKAGE_ID = -11;
    public static final long TOPIC_EMOTION_SEARCH_PACKAGE_ID = -12;
    /**
     * Passed as the second argument to every TraceUtils.trace call in FileDownloaderTask.
     */
    public static final String TRACE_TAG_EMOTION = "emo";
}
