/*
 * Serves feed settings from remote config through a singleton that is created lazily, reads both
 * namespaces once in its constructor, and then keeps them current through registered listeners.
 * The structured config goes through applyFeedsConfig, which fills unset fields from FeedsConfig
 * defaults before publishing the object in a volatile field. The switch namespace is parsed into a
 * JSONObject that is replaced whole on each push. Getters read these fields without locking, and
 * each typed getter converts a loosely typed switch value, falling back to its default when the
 * key is absent or unreadable.
 */
package com.alibaba.android.uc.business.feeds.config;

import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.calteno.open.feeds.model.api.bean.carddata.Article;

import org.json.JSONObject;

import java.util.List;

/**
 * Feeds-wide settings read from remote config ("Agua").
 * <p>
 * Two namespaces are used: {@link #NAMESPACE_FEEDS_CONFIG} holds the structured {@link FeedsConfig}
 * (limits, refresh intervals, single channel and dark-font settings) and {@link #NAMESPACE_SWITCH}
 * holds a flat JSON object of switches and texts, one key per getter below. Both are read once on
 * first use and replaced whenever the config pushes a new value. A missing key falls back to the
 * default written next to its getter.
 */
public class STFeedsConfigHelper {

    /**
     * This namespace name is passed both to getValue and to registerListener, and the listener
     * refetches by this name instead of reading the pushed AguaInfo.
     */
    static final String NAMESPACE_FEEDS_CONFIG = "feeds_config";
    static final String NAMESPACE_SWITCH = "st_feeds_switch_config";

    /** Auto play on any network. */
    public static final int AUTO_PLAY_ALL_NETWORK = 1;
    /** Auto play only on Wi-Fi. */
    public static final int AUTO_PLAY_ONLY_WIFI = 0;
    /** Auto play turned off. */
    public static final int AUTO_PLAY_DISABLE = 2;

    /**
     * Volatile so that a config published on a listener thread is seen by getters on other
     * threads; the reference is replaced only after the new object has been patched.
     */
    private volatile FeedsConfig feedsConfig;
    /**
     * Starts as an empty object, so getters that run before any parse find no keys and return
     * their defaults; applySwitches swaps in a new object and never edits this one.
     */
    private volatile JSONObject switches = new JSONObject();

    /**
     * Holder idiom: the JVM initializes INSTANCE the first time instance() touches the interface,
     * so construction, with its config reads and listener registration, happens once and lazily.
     */
    private interface InstanceHolder {
        STFeedsConfigHelper INSTANCE = new STFeedsConfigHelper();
    }

    public static STFeedsConfigHelper instance() {
        return InstanceHolder.INSTANCE;
    }

    private STFeedsConfigHelper() {
        final AguaEntry entry = AguaEntry.getInstance();
        // Reads the current values synchronously, so the getters have data before any push
        // arrives.
        applyFeedsConfig(readFeedsConfig(entry));
        applySwitches(entry.getValue(NAMESPACE_SWITCH));
        entry.registerListener(new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo data) {
                // A null push resets everything to defaults; otherwise the typed value is fetched
                // again from the entry by namespace, and the pushed object itself is not parsed.
                applyFeedsConfig(data == null ? null : readFeedsConfig(entry));
            }
        }, NAMESPACE_FEEDS_CONFIG);
        entry.registerListener(new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo data) {
                // Switches, in contrast, are parsed from the pushed data string; a null push
                // leaves an empty object, so every switch falls back to its default.
                applySwitches(data == null ? null : data.getData());
            }
        }, NAMESPACE_SWITCH);
    }

    private static FeedsConfig readFeedsConfig(AguaEntry entry) {
        try {
            // Any RuntimeException from the lookup or the conversion yields null, which
            // applyFeedsConfig turns into a full default config.
            return entry.getValue(NAMESPACE_FEEDS_CONFIG, FeedsConfig.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Fills the fields a pushed config left unset with the defaults, so the getters never see a
     * zero limit, a zero interval or a null list.
     */
    private void applyFeedsConfig(FeedsConfig config) {
        // Defaults are built first because both the null branch and the per-field patches below
        // draw from them.
        FeedsConfig defaults = FeedsConfig.createDefault();
        if (config == null) {
            feedsConfig = defaults;
            return;
        }
        // Zero or negative counts as unset: a pushed limit of 0 or -5 becomes the default limit,
        // and the two intervals below follow the same rule.
        if (config.feedsLimit <= 0) {
            config.feedsLimit = defaults.feedsLimit;
        }
        if (config.refreshInterval <= 0) {
            config.refreshInterval = defaults.refreshInterval;
        }
        if (config.mediaChannelRefreshInterval <= 0) {
            config.mediaChannelRefreshInterval = defaults.mediaChannelRefreshInterval;
        }
        // A partly given single channel config keeps its own fields and only receives the shared
        // default black list when its list is missing.
        if (config.singleChannelConfig == null) {
            config.singleChannelConfig = defaults.singleChannelConfig;
        } else if (config.singleChannelConfig.blackList == null) {
            config.singleChannelConfig.blackList = SingleChannelConfig.DEFAULT_BLACK_LIST;
        }
        if (config.darkAdaptBlackList == null) {
            config.darkAdaptBlackList = defaults.darkAdaptBlackList;
        }
        if (config.feedsLazyLoad == null) {
            config.feedsLazyLoad = defaults.feedsLazyLoad;
        }
        // Published only after all patches are applied.
        feedsConfig = config;
    }

    private void applySwitches(String raw) {
        JSONObject parsed = null;
        // Null or empty text skips parsing, and bad JSON is caught below; in both cases switches
        // becomes an empty object, which drops earlier values instead of keeping them.
        if (!TextUtils.isEmpty(raw)) {
            try {
                parsed = new JSONObject(raw);
            } catch (Exception e) {
                parsed = null;
            }
        }
        switches = parsed != null ? parsed : new JSONObject();
    }

    private FeedsConfig config() {
        // The volatile field is read once into a local, so the null check and the return see the
        // same object; a null is replaced by a full default config.
        FeedsConfig config = feedsConfig;
        if (config == null) {
            applyFeedsConfig(null);
            config = feedsConfig;
        }
        return config;
    }

    /**
     * Accepts booleans, numbers and the strings "1", "0", "true" and "false" in any case with
     * surrounding spaces. A nonzero number is true, so 2 or -1 give true while 0.5 truncates to 0
     * and gives false. JSON null and any other text, such as "yes", give the default.
     */
    private boolean getBoolean(String key, boolean defaultValue) {
        Object value = switches.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String text = String.valueOf(value).trim();
        if ("1".equals(text) || "true".equalsIgnoreCase(text)) {
            return true;
        }
        if ("0".equals(text) || "false".equalsIgnoreCase(text)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * Numbers are truncated by intValue, so 3.9 gives 3. Strings are parsed after trimming, so "
     * 42 " gives 42. Booleans, other objects and text that does not parse give the default.
     */
    private int getInt(String key, int defaultValue) {
        Object value = switches.opt(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Same conversions as getInt, but with long range and longValue truncation.
     */
    private long getLong(String key, long defaultValue) {
        Object value = switches.opt(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    private String getString(String key, String defaultValue) {
        // optString with a null fallback gives null for a missing key; empty text also falls back,
        // so a config cannot blank out a message with an empty value.
        String value = switches.optString(key, null);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * The jump URL of the anchor of the given type (see AnchorInfo: 0 whole card, 1 title, 2 cover).
     * When that type has no URL, the whole-card anchor is used. Gives "" for a null article.
     */
    public static String getAnchorUrl(Article article, int anchorType) {
        if (article == null) {
            return "";
        }
        SparseArray<String> anchors = article.getAnchorUrlArray();
        String url = anchors.get(anchorType);
        // An empty URL counts as missing too, so a blank title URL falls through to the whole-card
        // URL; type 0 has nothing further to fall back to.
        if (TextUtils.isEmpty(url) && anchorType != 0) {
            url = anchors.get(0);
        }
        return url == null ? "" : url;
    }

    // ---- structured feeds config ----

    public int getFeedsLimit() {
        // A pushed value of 0 or below has already been replaced by the default before it reaches
        // this getter.
        return config().feedsLimit;
    }

    /** Seconds between two refreshes of a channel. */
    public long getRefreshInterval() {
        return config().refreshInterval;
    }

    /** Seconds between two refreshes of a media channel. */
    public long getMediaChannelRefreshInterval() {
        return config().mediaChannelRefreshInterval;
    }

    public SingleChannelConfig getSingleChannelConfig() {
        return config().singleChannelConfig;
    }

    public boolean isTabLazyLoad() {
        // Only the exact string "1" turns lazy loading on; "true" or " 1" do not, unlike the
        // looser switch getters.
        return "1".equals(config().feedsLazyLoad);
    }

    /**
     * True when dark-font adaptation of the system must be left alone: either the config turns it
     * off, or this device's brand is on the black list.
     */
    public boolean closeSysDarkAdapt() {
        FeedsConfig config = config();
        if (config.closeDarkAdapt) {
            return true;
        }
        List<String> blackList = config.darkAdaptBlackList;
        if (blackList != null) {
            for (String brand : blackList) {
                // Compared case-insensitively against both Build.BRAND and Build.MODEL, so an
                // entry can name either a brand or a single model; null entries are skipped.
                if (brand != null && (brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MODEL))) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- channel list updates, in seconds ----

    public long getChannelVersionExpiredInterval() {
        // Two days in seconds, 2 * 24 * 60 * 60 = 172800; the three update intervals below default
        // to one hour, 3600 seconds.
        return getLong("channel_version_expired_interval", 2 * 24 * 60 * 60);
    }

    public long getChannelUpdateIntervalOfColdStart() {
        return getLong("channel_update_interval_cold_start", 60 * 60);
    }

    public long getChannelUpdateIntervalOfBackFore() {
        return getLong("channel_update_interval_back_fore", 60 * 60);
    }

    public long getChannelUpdateIntervalOfTabChange() {
        return getLong("channel_update_interval_tab_change", 60 * 60);
    }

    public boolean needIgnoreVersionWhenChannelUpdateColdStart() {
        return getBoolean("ignore_version_channel_update_cold_start", false);
    }

    public boolean needSaveSubChannelChange() {
        return getBoolean("save_sub_channel_change", true);
    }

    /**
     * The footer text shown when a channel has no more items. A text configured for the channel
     * id ("no_more_data_text_<id>") wins over the general one.
     */
    public String getChannelListNoMoreDataText(String channelId) {
        String general = getString("no_more_data_text", "没有更多内容了");
        if (TextUtils.isEmpty(channelId)) {
            return general;
        }
        // With channel id 12, the key no_more_data_text_12 is tried first; if it is absent or
        // empty, the result falls back to the general text, which is itself configurable.
        return getString("no_more_data_text_" + channelId, general);
    }

    public String getChannelListNoMoreDataText(long channelId) {
        // The numeric id is turned into text, so 0 looks up no_more_data_text_0 instead of going
        // straight to the general text.
        return getChannelListNoMoreDataText(String.valueOf(channelId));
    }

    // ---- video ----

    /** 0: only on Wi-Fi, 1: on any network, 2: off. */
    public int autoPlayEnable() {
        // Returned as configured, so a value outside 0..2 passes through unchanged; callers
        // compare it against the AUTO_PLAY constants.
        return getInt("auto_play_enable", AUTO_PLAY_ONLY_WIFI);
    }

    /** Same values as {@link #autoPlayEnable()}, for videos embedded in web pages. */
    public int autoEmbedPlayEnable() {
        return getInt("auto_embed_play_enable", AUTO_PLAY_ONLY_WIFI);
    }

    public boolean needsExitFullScreenOnTrimMemory() {
        return getBoolean("exit_full_screen_on_trim_memory", true);
    }

    public boolean needFixVideoLandingPlayStat() {
        return getBoolean("fix_video_landing_play_stat", true);
    }

    public boolean supportVideoCoverFillBlackBg() {
        return getBoolean("video_cover_fill_black_bg", true);
    }

    public boolean needsSupportVideoSlideTitleFix() {
        return getBoolean("video_slide_title_fix", true);
    }

    public boolean needImmersivePreloadNextFix() {
        return getBoolean("immersive_preload_next_fix", true);
    }

    public boolean needBaiLingItemDeleteAnimation() {
        return getBoolean("bailing_item_delete_animation", true);
    }

    public boolean needMediaInterruptedTrace() {
        return getBoolean("media_interrupted_trace", true);
    }

    public boolean needHeadsetInterruptMedia() {
        return getBoolean("headset_interrupt_media", true);
    }

    public boolean needVoicePlaySceneFix() {
        return getBoolean("voice_play_scene_fix", true);
    }

    public String getVideoDislikeToastMessage() {
        return getString("video_dislike_toast", "将减少此类内容推荐");
    }

    public String getVrMarkTitle() {
        return getString("vr_mark_title", "VR");
    }

    // ---- cards and lists ----

    public boolean needSupportTopic() {
        return getBoolean("support_topic", true);
    }

    public boolean needsSupportSwitchLocalChannelFix() {
        return getBoolean("switch_local_channel_fix", true);
    }

    public boolean needTransmitCidForWebLinkClick() {
        return getBoolean("transmit_cid_web_link_click", true);
    }

    public boolean needFixFeedCardTextBlink() {
        return getBoolean("fix_feed_card_text_blink", true);
    }

    public boolean needExpandListVoiceBtnRegion() {
        return getBoolean("expand_list_voice_btn_region", true);
    }

    public boolean enableRecyclerItemRealExpose() {
        return getBoolean("recycler_item_real_expose", true);
    }

    public boolean enableAbacusItemShared() {
        return getBoolean("abacus_item_shared", false);
    }

    public boolean filterNetResponseTraceEnable() {
        return getBoolean("filter_net_response_trace", true);
    }

    public boolean jmSupportVersionCheck() {
        return getBoolean("jm_support_version_check", true);
    }

    public boolean isPermissionStatEnabled() {
        return getBoolean("permission_stat_enable", false);
    }

    public boolean weMediaAuthorInfoJsapiSkipCache() {
        return getBoolean("we_media_author_jsapi_skip_cache", false);
    }

    public String getPresenter() {
        return getString("topic_presenter_label", "主持人");
    }

    public String getDefaultShareTitle() {
        return getString("default_share_title", "分享");
    }

    // ---- circles ----

    public String getCirclePlaceHolder() {
        return getString("circle_placeholder", "校友圈");
    }

    public boolean getCircleHasCustomImgBrowserAnim() {
        return getBoolean("circle_custom_img_browser_anim", true);
    }

    // ---- comments ----

    public int getCommentLengthLimit() {
        int limit = getInt("comment_length_limit", 500);
        // A configured 0 or a negative limit is treated like a missing one and gives 500, the same
        // as the default.
        return limit > 0 ? limit : 500;
    }

    public String getCommentRequestFailTips() {
        return getString("comment_request_fail_tips", "网络异常，请稍后重试");
    }

    public String getUnAuditCommentBottomTipMessage() {
        return getString("unaudit_comment_tips", "评论已提交，审核通过后将展示");
    }

    public String getCommentBottomContentText() {
        return getString("comment_bottom_content_text", "已显示全部评论");
    }

    public String getUgcCommentBottomContentText() {
        // Falls back to the general comment footer text, which is itself configurable, so setting
        // only comment_bottom_content_text changes both footers.
        return getString("ugc_comment_bottom_content_text", getCommentBottomContentText());
    }
}
