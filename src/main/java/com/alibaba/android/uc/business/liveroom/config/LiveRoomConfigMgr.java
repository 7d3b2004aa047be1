/*
 * Reads live-room settings from the AguaEntry dictionary, supplying a hard-coded default for each
 * key, mostly from the "broadcast_room_config" and "live_config" groups. The static methods and
 * most instance methods are independent one-call lookups with no shared state. Comment settings
 * are the exception: getAndRegisterConfigChangeObserver hands the caller the current
 * CommentConfig, then registers a listener that turns every later AguaInfo update into a fresh
 * CommentConfig for the same callback, until unregister removes it. convertToCommentConfig is the
 * single place where the raw CommentAguaConfigItem becomes a CommentConfig, and both the first
 * delivery and the updates go through it.
 */
package com.alibaba.android.uc.business.liveroom.config;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.ucfeeds.R;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.comment.adapter.CommentConfig;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

public class LiveRoomConfigMgr {
    /**
     * Holds one callback only; a second call to getAndRegisterConfigChangeObserver replaces it, so
     * updates then go to the newest caller alone.
     */
    private IDataCallback<CommentConfig> configCallback;
    private IDataCallback<AguaInfo> aguaDataListener = new IDataCallback<AguaInfo>(){
        @Override
        public void onDataReceived(AguaInfo aguaInfo) {
            // Rebuilds the whole CommentConfig from the update's CommentAguaConfigItem data rather
            // than patching the previous one, so sections missing from the update fall back as
            // described in convertToCommentConfig.
            LiveRoomConfigMgr.this.configCallback.onDataReceived(LiveRoomConfigMgr.this.convertToCommentConfig(aguaInfo.getData(CommentAguaConfigItem.class)));
        }
    };

    public static boolean disableCommentSuccessToast(int commentType) {
        boolean z;
        // The setting is a JSON array of strings; with nothing configured the array ["1","2","4"]
        // is used.
        List<String> dis = (List) GsonUtil.parse(AguaEntry.getInstance().getDictValue("broadcast_room_config", "disable_comment_success_toast_types", "[\"1\",\"2\",\"4\"]"), new TypeToken<List<String>>() {
        }.getType());
        // An empty list means no comment type suppresses the toast.
        if (CollectionUtil.isEmpty(dis)) {
            z = false;
        } else {
            // Matching is by the decimal text of the type: with the default list, type 2 becomes
            // "2" and is found, so the result is true; type 3 becomes "3", is not found and gives
            // false.
            z = dis.indexOf(String.valueOf(commentType)) >= 0;
        }
        return z;
    }

    /**
     * How live status messages are taken: 2 means the status service is switched off and every
     * message is dropped; other values process them.
     */
    public static int liveStatusChannelMode() {
        // With nothing configured the mode is 1, so messages are processed.
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "live_status_channel_mode", Integer.valueOf(1)).intValue();
    }

    /**
     * Whether an end status is passed on after a random delay within the room's end-delay range,
     * so that not every viewer reacts at the same moment.
     */
    public static boolean needDelayCallEndStatus() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "need_delay_call_end_status", Boolean.TRUE).booleanValue();
    }

    public static boolean enableCheckLiveRoomStatus() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "live_check_live_room_status_enable", Boolean.TRUE).booleanValue();
    }

    public static boolean enableFloatingVideo() {
        // Floating video is on by default here, while the system-level floating initialisation
        // below defaults to off.
        return AguaEntry.getInstance().getDictValue("live_config", "live_floating_enable", Boolean.TRUE).booleanValue();
    }

    public static boolean enableGiftDurConfig() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "enable_gift_dur_config", Boolean.TRUE).booleanValue();
    }

    public static boolean enableImmersiveLiveWindow() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "enable_immersive_live_window", Boolean.TRUE).booleanValue();
    }

    public static boolean enableInitSystemFloatingVideo() {
        return AguaEntry.getInstance().getDictValue("live_config", "system_floating_init_enable", Boolean.FALSE).booleanValue();
    }

    public static boolean enableLandscapeImmersiveLiveWindow() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "enable_landscape_immersive_live_window", Boolean.TRUE).booleanValue();
    }

    public static boolean enableLiveScrollEnd() {
        return AguaEntry.getInstance().getDictValue("live_config", "live_video_comment_scroll_end", Boolean.TRUE).booleanValue();
    }

    public static boolean enableLiveSecondInfo() {
        return AguaEntry.getInstance().getDictValue("live_config", "live_second_info_enable", Boolean.TRUE).booleanValue();
    }

    public static boolean enableLocalThumb7Resource() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "like_resource_use_preset_resource", Boolean.TRUE).booleanValue();
    }

    public static boolean enablePreUnregisterCommentPowerPush() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "enable_pre_unregister_comment_power_push", Boolean.TRUE).booleanValue();
    }

    public static int getDownloadThumbViewRandomInterval() {
        // Default interval of 10 when retrying a failed like-resource download; the unit is
        // decided by the caller.
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "like_resource_download_retry_interval", 10).intValue();
    }

    public static int getDownloadThumbViewRetryCount() {
        // By default a failed download is retried once.
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "like_resource_download_retry_times", 1).intValue();
    }

    public static int getEffectNoticeWaitShowListMaxCount() {
        // Caps the queue of effect notices waiting to be shown; default 100.
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "effect_notice_wait_show_list_max_count", 100).intValue();
    }

    public static int getFavorCurveDuration() {
        // The default duration of 3000 differs from the portrait variant, which defaults to 1700.
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "favor_curve_duration", 3000).intValue();
    }

    public static int getFavorDefaultViewAddSpeed() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "favor_default_view_add_speed", 700).intValue();
    }

    public static float getFavorDefaultViewAlpha() {
        // The value is stored as a double and narrowed to float, so a configured 0.3 comes back as
        // the nearest float.
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "favor_default_view_alpha", Double.valueOf(1.0d)).floatValue();
    }

    public static boolean getFixLockScreenEnable() {
        return AguaEntry.getInstance().getDictValue("live_config", "quick_lock_screen_fix_enable", Boolean.FALSE).booleanValue();
    }

    public static String getLiveCommentPlaceBtnTips() {
        // The fallback text comes from a string resource, looked up again on every call.
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "live_comment_place_btn_tips", ResHelper.getString(R.string.live_comment_place_btn_tips_default));
    }

    public static String getLiveRoomStatusCancelTips() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "st_live_room_status_cancel_tips", ResHelper.getString(R.string.st_live_room_status_cancel));
    }

    public static String getLiveRoomStatusNotStartedTips() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "st_live_room_status_not_started_tips", ResHelper.getString(R.string.st_live_room_status_not_started));
    }

    public static String getLiveRoomStatusOfflineTips() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "st_live_room_status_offline_tips", ResHelper.getString(R.string.st_lark_live_status_change_tips_offline));
    }

    public static String getStLiveRoomStatusFinishTips() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "st_live_room_status_finish_tips", ResHelper.getString(R.string.st_live_room_status_finish));
    }

    public static boolean getLiveSubscribeEnable() {
        return AguaEntry.getInstance().getDictValue("live_config", "live_subscribe_enable", Boolean.TRUE).booleanValue();
    }

    public static double getPortraitAspectRatio() {
        // Defaults to a ratio of 1.0 when not configured.
        return AguaEntry.getInstance().getDictValue("live_config", "portrait_aspect_ratio", Double.valueOf(1.0d)).doubleValue();
    }

    public static float getPortraitAspectRatioTopResize() {
        // Defaults to 100.0 when not configured.
        double topValue = AguaEntry.getInstance().getDictValue("live_config", "portrait_aspect_ratio_top_resize", Double.valueOf(100.0d)).doubleValue();
        float remainValue = 0.0f;
        // Negative values are clamped to zero: -5.0 gives 0.0f, while 80.0 gives 80.0f and zero
        // stays zero.
        if (!(topValue < 0.0d)) {
            remainValue = (float) topValue;
        }
        return remainValue;
    }

    public static int getPortraitFavorCurveDuration() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "portrait_favor_curve_duration", 1700).intValue();
    }

    public static int getPortraitFavorDefaultViewAddSpeed() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "portrait_favor_default_view_add_speed", 700).intValue();
    }

    public static float getPortraitFavorDefaultViewAlpha() {
        // Portrait views default to half opacity, against full opacity in the other orientation.
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "portrait_favor_default_view_alpha", Double.valueOf(0.5d)).floatValue();
    }

    public static long getResumePlayDelay() {
        // Default resume delay of 100, read as a long.
        return AguaEntry.getInstance().getDictValue("live_config", "live_resume_delay", 100L).longValue();
    }

    public static boolean getResumePlayEnable() {
        return AguaEntry.getInstance().getDictValue("live_config", "resume_play_enable", Boolean.TRUE).booleanValue();
    }

    public static boolean ignoreForceDarkForRedTheme() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "ignore_force_dark_for_red_theme", Boolean.TRUE).booleanValue();
    }

    public static boolean isClearPlayIdWhenLiveRoomExit() {
        return AguaEntry.getInstance().getDictValue("live_config", "live_video_stop_clear_playid", Boolean.TRUE).booleanValue();
    }

    public static boolean isLiveFloatingEnableDefault() {
        return AguaEntry.getInstance().getDictValue("live_config", "is_live_floating_enable_default", Boolean.TRUE).booleanValue();
    }

    public static boolean isOldCheckNoticeEnabled() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "live_speech_notice_use_old_message_enabled", Boolean.TRUE).booleanValue();
    }

    public static boolean isResetPlayIdWhenVideoStart() {
        return AguaEntry.getInstance().getDictValue("live_config", "live_video_playid_clear_when_video_start", Boolean.TRUE).booleanValue();
    }

    /**
     * Unlike the static lookups above, this and the following readers need an instance, though
     * they share no state with it.
     */
    public boolean fixCommentListNoContentEnable() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "live_comment_fix_no_content_enable", Boolean.TRUE).booleanValue();
    }

    public void getAndRegisterConfigChangeObserver(IDataCallback<CommentConfig> callback) {
        // The callback is stored before the listener is registered, so the listener never sees an
        // unset callback once registration has happened.
        this.configCallback = callback;
        // The caller gets the current configuration synchronously, before any update can arrive.
        callback.onDataReceived(getCommentConfig());
        // Registration comes last; updates arriving after this point reach configCallback through
        // aguaDataListener.
        AguaEntry.getInstance().registerListener(this.aguaDataListener);
    }

    public CommentConfig getCommentConfig() {
        // The whole group is read as one CommentAguaConfigItem; if nothing is found the converter
        // still returns a usable config with the 30-second start delay.
        return convertToCommentConfig(AguaEntry.getInstance().getValue("broadcast_room_config", CommentAguaConfigItem.class));
    }

    public int getMaxDynamicIconListSize() {
        int result = AguaEntry.getInstance().getDictValue("broadcast_room_config", "max_dynamic_list_size", 20).intValue();
        // Zero or negative values fall back to 20: a configured 0 or -3 gives 20, while 15 is
        // kept.
        return result > 0 ? result : 20;
    }

    public int getPollRefreshLikeCountInterval() {
        int result = AguaEntry.getInstance().getDictValue("broadcast_room_config", "refresh_like_count_interval", 60000).intValue();
        // Same guard as above with a fallback of 60000: a configured 0 gives 60000, while 30000 is
        // kept.
        return result > 0 ? result : 60000;
    }

    public boolean getUpdateLikeCountImmediatelyEnable() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "like_count_update_immediately_active", Boolean.TRUE).booleanValue();
    }

    public boolean supportAggregationClickEnable() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "enable_do_like_aggregation", Boolean.TRUE).booleanValue();
    }

    public boolean supportDoLikeShockEnable() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "enable_do_like_vibrate", Boolean.TRUE).booleanValue();
    }

    public boolean supportPollLikeCountEnable() {
        return AguaEntry.getInstance().getDictValue("broadcast_room_config", "enable_loop_get_like_count", Boolean.TRUE).booleanValue();
    }

    public void unregister() {
        // Stops further updates; configCallback stays referenced, but nothing calls it until the
        // listener is registered again.
        AguaEntry.getInstance().unregisterListener(this.aguaDataListener);
    }

    @NonNull
    private CommentConfig convertToCommentConfig(CommentAguaConfigItem item) {
        CommentConfig config = new CommentConfig();
        // Request values are copied as given, with no check on their range, unlike the buffer
        // section below.
        if (!(item == null || item.requestConfig == null)) {
            CommentConfig.RequestConfig newConfig = new CommentConfig.RequestConfig();
            newConfig.setRequestCount(item.requestConfig.pageCount);
            newConfig.setTimerInterval(item.requestConfig.timerInterval);
            newConfig.setTimerEnable(item.requestConfig.timerEnable);
            config.setRequestConfig(newConfig);
        }
        if (!(item == null || item.queueConfig == null)) {
            // Only the queue capacity is taken from the item's queueSize.
            CommentConfig.QueueConfig newConfig2 = new CommentConfig.QueueConfig();
            newConfig2.setCapacity(item.queueConfig.queueSize);
            config.setQueueConfig(newConfig2);
        }
        if (!(item == null || item.bufferConfig == null)) {
            // Starts from the library's default buffer settings and overrides only fields that are
            // positive, so a configured 0 keeps the default while 50 replaces it.
            CommentConfig.BufferConfig newConfig3 = CommentConfig.BufferConfig.getDefault();
            if (item.bufferConfig.maxBufferSize > 0) {
                newConfig3.setMaxBufferSize(item.bufferConfig.maxBufferSize);
            }
            if (item.bufferConfig.flushInterval > 0) {
                newConfig3.setFlushInterval(item.bufferConfig.flushInterval);
            }
            if (item.bufferConfig.bufferFetchSeedDelta > 0) {
                newConfig3.setBufferFetchSeedDelta(item.bufferConfig.bufferFetchSeedDelta);
            }
            if (item.bufferConfig.bufferFetchSeed > 0) {
                newConfig3.setBufferFetchSeed(item.bufferConfig.bufferFetchSeed);
            }
            // The cleanup ratio is a double, so any value above 0.0 such as 0.25 overrides the
            // default.
            if (item.bufferConfig.cleanupRatio > 0.0d) {
                newConfig3.setCleanupRatio(item.bufferConfig.cleanupRatio);
            }
            if (item.bufferConfig.commentBuffer > 0) {
                newConfig3.setCommentBuffer(item.bufferConfig.commentBuffer);
            }
            config.setBufferConfig(newConfig3);
        }
        // When an item exists its start delay is copied even if it is zero or unset; the 30-second
        // fallback applies only when the item itself is null.
        if (item != null) {
            config.setCommentStartMaxDelay(item.commentStartMaxDelaySeconds);
        } else {
            config.setCommentStartMaxDelay(30);
        }
        return config;
    }
}
