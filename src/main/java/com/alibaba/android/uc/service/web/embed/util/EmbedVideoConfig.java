/*
 * Holds the tuning values for an embedded video's floating and full-screen view, read as JSON from
 * the remote config namespace below, plus two runtime fields that callers set and reset. The first
 * call to getEmbedVideoConfig parses the current value and registers a change listener. Each later
 * change that parses to a non-null object replaces the shared instance as a whole. A replacement
 * instance starts with its runtime fields at their defaults.
 */
package com.alibaba.android.uc.service.web.embed.util;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.state.PlayerStateData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 描述: AG图文混排配置相关
 */
public class EmbedVideoConfig {

    /**
     * Key used both to read the current config value and to subscribe to its changes.
     */
    public static final String NAME_SPACE = "article_mix_video";

    private static final String LOG_TAG = "EmbedVideoConfig";

    /**
     * Makes sure that only the first getEmbedVideoConfig call reads the config and registers the
     * listener.
     */
    @NonNull
    private static final AtomicBoolean sInitialized = new AtomicBoolean(false);

    /**
     * Shared instance. It starts with the field defaults and is swapped out whenever a config
     * value parses successfully.
     */
    @NonNull
    static EmbedVideoConfig sInstance = new EmbedVideoConfig();

    /**
     * 视频view保留的面积，0为小窗口播放，1为全屏播放，之间的比例来定义view的大小
     */
    @SerializedName("switch_ratio")
    @FloatRange(from = 0.0f, to = 1.0f)
    float mSwitchRatio = 1;

    /**
     * 最大浮窗面积
     */
    @SerializedName("max_suspend_size")
    int mMaxSuspendSize = 208;

    /**
     * 边距
     */
    @SerializedName("suspend_margin")
    int mSuspendMargin = 8;

    /**
     * 设置重合广告视频时间打散拦截参数, 上次隐藏时间和展示时间差值小于该参数, 则不展示。
     */
    @SerializedName("intercept_time_duration")
    int mInterceptTimeDuration = 0;

    /**
     * 控制是否进行全屏上报
     */
    @SerializedName("enable_record_full_screen_point")
    boolean mEnableRecordFullScreenPoint = true;

    /**
     * 图文混排动画控制
     */
    @SerializedName("suspend_view_add_decor_view")
    boolean mSuspendViewAddDecorView = false;

    /**
     * 视频播放时autoAvoid区域
     */
    private int mSuspendVideoAvoidArea = 0;

    /**
     * 视频播放状态
     */
    public PlayerStateData.PlayStatus videoPlayStatus = PlayerStateData.PlayStatus.Idle;

    /**
     * Reads the current value before registering, so the instance reflects it even if no change
     * event ever arrives.
     */
    private static synchronized void initConfig() {
        parseConfig(AguaEntry.getInstance().getValue(NAME_SPACE));
        AguaEntry.getInstance().registerListener(EmbedVideoConfig::onConfigChanged, NAME_SPACE);
    }

    /**
     * Change events with no info object are ignored.
     */
    private static void onConfigChanged(AguaInfo nsInfo) {
        if (nsInfo != null) {
            parseConfig(nsInfo.getData());
        }
    }

    /**
     * A null or empty value leaves the current instance in place, and so does a parse that returns
     * null.
     */
    private static void parseConfig(@Nullable String value) {
        if (StringUtil.isEmpty(value)) {
            return;
        }
        Logger.d(LOG_TAG, "parseValue..." + value);
        EmbedVideoConfig config = GsonUtil.parse(value, EmbedVideoConfig.class);
        if (config != null) {
            sInstance = config;
        }
    }

    @NonNull
    public static EmbedVideoConfig getEmbedVideoConfig() {
        // compareAndSet lets exactly one caller run initConfig. Other callers that arrive during
        // that run can still get the default instance.
        if (sInitialized.compareAndSet(false, true)) {
            initConfig();
        }
        return sInstance;
    }

    public int getInterceptTimeDuration() {
        return mInterceptTimeDuration;
    }

    public int getMaxSuspendSize() {
        return mMaxSuspendSize;
    }

    public int getSuspendMargin() {
        return mSuspendMargin;
    }

    public int getSuspendVideoAvoidArea() {
        return mSuspendVideoAvoidArea;
    }

    public float getSwitchRatio() {
        return mSwitchRatio;
    }

    public boolean isEnableRecordFullScreenPoint() {
        return mEnableRecordFullScreenPoint;
    }

    public boolean isSuspendViewAddDecorView() {
        return mSuspendViewAddDecorView;
    }

    /**
     * Resets only the runtime avoid area and play status. The config values from the last parse
     * are kept.
     */
    public void release() {
        mSuspendVideoAvoidArea = 0;
        videoPlayStatus = PlayerStateData.PlayStatus.Idle;
    }
    public void setSuspendVideoAvoidArea(int suspendVideoAvoidArea) {
        mSuspendVideoAvoidArea = suspendVideoAvoidArea;
    }
}
