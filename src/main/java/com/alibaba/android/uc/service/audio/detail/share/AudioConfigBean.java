/*
 * Holds the audio settings read from the "audio_config" Agua entry; each JSON key maps to a field
 * through @JsonField, and field initializers fill in keys that are missing. Two business-type
 * lists gate features per item: the current player item's business is mapped to a list tag and
 * then looked up in the list. getDefault builds the fallback used when no config data is
 * available. It differs from the initializers by turning both interaction flags off.
 */
package com.alibaba.android.uc.service.audio.detail.share;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.eason.JsonField;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.Arrays;
import java.util.List;

public class AudioConfigBean {
    /**
     * 默认值：audio config 是否有效：true 有效，false 无效
     */
    public static final boolean ENABLE_DEFAULT = true;
    /**
     * 浮窗展示时长，单位为秒
     */
    public static final int FLOATING_DURATION = 10;
    /**
     * 请求 article 列表的间隔时间（毫秒）
     */
    public static final int GET_ARTICLE_DELAY_MS = 500;
    /**
     * 单集声音离线默认文案
     */
    public static final String SINGLE_AUDIO_OFF_LINE_CONTENT = ResHelper.getString(R.string.st_feeds_content_offline);

    /**
     * 专辑页：分享功能是否可用
     */
    @JsonField(name = "album_share_enable")
    public boolean albumShareEnable = ENABLE_DEFAULT;

    /**
     * 播放页：分享功能是否可用
     */
    @JsonField(name = "player_share_enable")
    public boolean playerShareEnable = ENABLE_DEFAULT;

    /**
     * 浮窗展示时长，单位为秒
     * 默认 10 秒
     */
    @JsonField(name = "floating_duration")
    int floatingDuration = FLOATING_DURATION;

    /**
     * 请求 article 列表的间隔时间（毫秒）
     */
    @JsonField(name = "article_request_interval")
    public int articleDelayMs = GET_ARTICLE_DELAY_MS;

    /**
     * 专辑页功能互动相关是否可用
     */
    @JsonField(name = "album_interaction_enable")
    public boolean albumInteractionEnable = ENABLE_DEFAULT;

    /**
     * Audio 播放页功能互动相关是否可用
     */
    @JsonField(name = "audio_interaction_enable")
    public boolean audioInteractionEnable = ENABLE_DEFAULT;

    /**
     * 单集声音 已下线 内容
     */
    @JsonField(name = "single_audio_content_offline_text")
    public String singleAudioOfflineContent = SINGLE_AUDIO_OFF_LINE_CONTENT;

    /**
     * 三星生命周期监听的匹配规则
     */
    @JsonField(name = "open_samsung_lifecycle_listener")
    public List<String> audioLifecycleMatchRuler = Arrays.asList("samsung_34");

    /**
     * 是否启用新的音频详情页:
     * @see #getAudioDetailFlutterEnable
     */
    @JsonField(name = "is_new_audio_detail_page_enabled_biz")
    private List<String> audioDetailFlutterBizTypeList = Arrays.asList("sound", "voice", "radio");

    /**
     * 是否启用播放器精准seek:
     * @see #isAccurateSeekEnable
     */
    @JsonField(name = "is_accurate_seek_enabled_biz")
    private List<String> audioAccurateSeekBizTypeList = Arrays.asList("sound", "voice", "radio");

    /**
     * Maps the current play item's business to a tag in audioDetailFlutterBizTypeList: MUSIC to
     * "sound", RADIO to "radio", ARTICLE to "voice"; any other business gives false. With the
     * default list, all three mapped businesses are enabled.
     */
    private boolean isAudioDetailFlutterBizEnabled() {
        // A list that is empty in the config turns the feature off for every business.
        if (CollectionUtil.isEmpty(audioDetailFlutterBizTypeList)) {
            return false;
        }

        // With no current play item, the "sound" entry decides, the same as for MUSIC.
        if (AudioHelper.getCurPlayItemFromPlayer() == null) {
            return audioDetailFlutterBizTypeList.contains("sound");
        }

        Business business = AudioHelper.getCurPlayItemFromPlayer().business;
        if (business == Business.MUSIC) {
            return audioDetailFlutterBizTypeList.contains("sound");

        } else if (business == Business.RADIO) {
            return audioDetailFlutterBizTypeList.contains("radio");
        } else if (business == Business.ARTICLE) {
            return audioDetailFlutterBizTypeList.contains("voice");
        }

        return false;
    }

    //--------------------------------- 公用方法

    public static AudioConfigBean getDefault() {
        // The fallback leaves audioLifecycleMatchRuler at its field initializer, the single entry
        // "samsung_34".
        AudioConfigBean result = new AudioConfigBean();
        result.albumShareEnable = true;
        result.playerShareEnable = true;
        result.floatingDuration = FLOATING_DURATION;
        result.articleDelayMs = GET_ARTICLE_DELAY_MS;
        // The field initializers set both interaction flags to true, but the fallback sets them to
        // false.
        result.albumInteractionEnable = false;
        result.audioInteractionEnable = false;
        result.singleAudioOfflineContent = SINGLE_AUDIO_OFF_LINE_CONTENT;
        result.audioDetailFlutterBizTypeList = Arrays.asList("sound", "voice", "radio");
        result.audioAccurateSeekBizTypeList = Arrays.asList("sound", "voice", "radio");
        return result;
    }

    /**
     * The page is enabled only when both checks pass: the Agua dictionary switch, which is read
     * with a default of true, and the per-business list check.
     */
    public boolean getAudioDetailFlutterEnable() {
        boolean bool = AguaEntry.getInstance().getDictValue("audio_config", "is_new_audio_detail_page_enabled", Boolean.TRUE).booleanValue();
        return bool && isAudioDetailFlutterBizEnabled();
    }

    public int getFloatingDuration() {
        // Values of zero or below fall back to 10 seconds and are written back into the field; for
        // example, 0 becomes 10 and returns 10000 ms, while 15 returns 15000 ms.
        floatingDuration = floatingDuration > 0 ? floatingDuration : FLOATING_DURATION;
        return floatingDuration * 1000;
    }

    /**
     * Uses the same business-to-tag mapping as isAudioDetailFlutterBizEnabled, applied to
     * audioAccurateSeekBizTypeList; an empty list or an unmapped business gives false.
     */
    public boolean isAccurateSeekEnable() {
        if (CollectionUtil.isEmpty(audioAccurateSeekBizTypeList)) {
            return false;
        }

        if (AudioHelper.getCurPlayItemFromPlayer() == null) {
            return audioAccurateSeekBizTypeList.contains("sound");
        }

        Business business = AudioHelper.getCurPlayItemFromPlayer().business;
        if (business == Business.MUSIC) {
            return audioAccurateSeekBizTypeList.contains("sound");
        } else if (business == Business.RADIO) {
            return audioAccurateSeekBizTypeList.contains("radio");
        } else if (business == Business.ARTICLE) {
            return audioAccurateSeekBizTypeList.contains("voice");
        }

        return false;
    }
}
