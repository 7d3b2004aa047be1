/*
 * Holds the string and int constants that the audio trackers use as map keys, values, tags and
 * Seer names. Nested interfaces group biz scenes, biz types, elements, keys, modules and UMS
 * types. Because it extends UTStatConstants, any class implementing it, such as AudioTracker, also
 * sees those inherited constants.
 */
package com.alibaba.android.uc.service.audio.tracker;

import com.alibaba.android.uc.base.stastistic.ut.UTStatConstants;

public interface AudioTrackerConst extends UTStatConstants {
    /**
     * AUDIO_TAG and BIZ_TYPE_AUDIO_PLAY together label every FireEye message that AudioTracker
     * sends.
     */
    public static final String AUDIO_TAG = "Audio";
    /**
     * BACKWARD and FORWARD are the two values AudioTracker.trackSeek writes under the "type" key,
     * though trackSeek spells the forward value as a literal.
     */
    public static final String BACKWARD = "backward";
    /**
     * BIZ_TYPE, BUTTON and STATUS are the map keys AudioTracker fills for its statistic and Seer
     * events.
     */
    public static final String BIZ_TYPE = "biz_type";
    public static final String BIZ_TYPE_AUDIO_PLAY = "audio_play";
    public static final String BTN_CLOSE = "close";
    public static final String BTN_NEXT = "next";
    public static final String BTN_PAUSE = "pause";
    public static final String BTN_PLAY = "play";
    public static final String BTN_PREVIOUS = "previous";
    public static final String BTN_VIEW_ARTICLE = "view_article";
    public static final String BTN_VOICE = "voice_bar";
    public static final String BUTTON = "button";
    public static final String FORWARD = "forward";
    /**
     * Module name that AudioTracker.sendClickToSeer sets on every event it sends.
     */
    public static final String MODULE = "floating_audio";
    public static final String PAGE_FLOATING = "2";
    public static final String PAGE_NOTIFICATION = "3";
    public static final String PAGE_RADIO = "1";
    public static final String STATUS = "status";
    /**
     * Int status codes; AudioTracker.trackShowFloatingView writes any int status it receives as
     * its decimal string.
     */
    public static final int STATUS_FLOATING_COLLAPSE = 2;
    public static final int STATUS_FLOATING_EXPAND = 1;
    public static final String TYPE = "type";
    public static final String VOICE_LANGUAGE = "voice_language";

    public interface BizScene {
        public static final String BIZ_SCENE_NEWS = "news_page";
        public static final String BIZ_SCENE_OTHER = "other";
        public static final String BIZ_SCENE_SPECIAL_ARTICLE = "special_article";
    }

    public interface BizType {
        public static final String BIZ_TYPE_MUSIC = "music";
        public static final String BIZ_TYPE_RADIO = "radio";
        public static final String BIZ_TYPE_SEGMENT_VOICE = "segment_voice";
        public static final String BIZ_TYPE_VOICE = "voice";
    }

    public interface Element {
        public static final String VOICE_BIGPLAYER_CHANGE_BTN = "voice_bigplayer_change_btn";
        public static final String VOICE_LEVITATE_CHANGE_BTN = "voice_levitate_change_btn";
        public static final String VOICE_SEELCT_LANGUAGE_BTN = "voice_seelct_language_btn";
    }

    public interface Key {
        public static final String KEY_WEB_SEGMENT_VOICE_ITEM = "segment_voice_item";
        public static final String KEY_WEB_SOURCE = "web_source";
        public static final String KEY_WEB_STAT_ITEM = "stat_item";
    }

    public interface Module {
        public static final String VOICE_TOOLS_MDL = "voice_tools_mdl";
    }

    public interface UmsType {
        public static final String UMS_TYPE_AUDIO = "audio";
        public static final String UMS_TYPE_VOICE = "voice";
    }
}
