/*
 * Collects timing and quality figures for one playback session of a video view and reports them to
 * the Seer monitor tracker, plus a statistics event when the session ended in an error. Callers
 * drive it through the monitor methods in player-event order. monitorStart and monitorPrepared
 * open a session. Buffer, seek, pause and first-frame events then add to the counters kept in the
 * instance fields. monitorStop or monitorError report the session and then reset it. Every
 * timestamp comes from SystemClock.uptimeMillis, and a timestamp field holding 0 means nothing is
 * running. Downgrade and live-downgrade figures are reported on their own, at first frame or on
 * error, and each pending value is consumed once. Nothing is synchronized, so all fields are plain
 * shared state between the calls.
 */
package com.alibaba.android.uc.service.video.mediaplayer.player.videoview.stat;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.statistics.port.IStatistics;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.util.VideoPreloadAguaCheckUtils;
import com.alibaba.android.uc.service.video.videocache.IPreloadService;
import com.alibaba.android.uc.service.video.videocache.stat.PreloadPlayEvent;
import com.alibaba.android.uc.service.video.videocache.VideoType;
import com.calteno.httpdns.DnsManager;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.AbstractMediaPlayer;
import com.calteno.open.mediacore.ErrorInfo;
import com.calteno.open.mediacore.bean.MediaSource;
import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.video.VideoView;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.util.VideoAguaConfigHelper;
import com.calteno.open.video.videocache.PreloadManager;

import java.net.URL;
import java.util.Map;

/***
 * 视频统计信息
 */
public class VideoCoreStatHelper {

    /**
     * Supplies the URLs, duration, extras and player type for every report, and owns the error
     * info that resetStatus clears.
     */
    private IVideoView videoView;

    /**
     * Set by monitorPrepared; monitorFirstFrameRender turns it into firstFrameRenderTime and
     * refuses to run while it is 0.
     */
    private long prepareTime = 0;   // 准备播放的开始时间，ms
    private long startTime = 0;     // 点击播放的开始时间，ms
    private long firstFrameRenderTime = 0;   // 首帧渲染时间，ms
    private long userFirstFrameTime = 0;     // 点击播放 -》 首帧画面的总耗时
    private long playerFirstFrameTime = 0;   // 最近一次开始播放 -》首帧画面的耗时
    private long bufferStartTime = 0;   // 开始缓冲的时间，ms
    private long bufferingCount = 0L;   // 缓冲累计次数
    private long bufferingTotalTime = 0L;   // 缓冲累计总时长，ms
    private long liveDowngradeStartTime = 0;   // 开始直播降级缓冲的时间，ms
    private long pauseStartTime = 0;    // 记录开始播放时的时间，暂停后清零
    private long playTime = 0;   // 连续播放的时长，ms
    /**
     * 0 means no error. A nonzero value lets reportPlayStat report even when startTime is 0, and
     * it triggers the extra PreloadPlayEvent.
     */
    private int errorCode = 0;
    /**
     * 0 means no live downgrade is waiting to be reported; reportLiveDowngrade sets it back to 0
     * after reporting, and resetStatus leaves it alone.
     */
    private int liveDowngradeCode = 0;
    /**
     * Only monitorSeek sets this, and only after the first frame. While it is set, the next buffer
     * end counts as seek loading instead of a stall.
     */
    private boolean seeking = false;
    private boolean firstFrameRendered = false;   // 是否渲染过首帧画面

    /**
     * Passed through VideoStatUtil.getBusiness for the report; isLiveBusiness also checks it to
     * decide whether a business scene is added.
     */
    private String business = "unknown";
    private boolean autoRetry = false;
    /**
     * -1 means no live downgrade happened in this session. Any larger value makes both reports
     * mark the session as live-downgraded, and resetStatus sets it back to -1.
     */
    private int liveDowngradeCount = -1;
    private int coreLogLevel = 0;
    /**
     * -1 means no downgrade is pending. resetStatus does not clear it; only a successful
     * reportDowngrade does.
     */
    private int downgradeCode = -1;
    private boolean downgradeSuccess = false;
    /**
     * Kept across sessions because resetStatus does not touch it; setCdnIp ignores empty values.
     */
    private String cdnIp;   // 播放的cdn ip


    /**
     * Seek stamp and running totals for seek-caused buffering. resetSeekStats clears them per
     * session, and they are reported separately from the stall counters.
     */
    private long seekStartTime = 0;
    private long seekLoadingCount = 0;
    private long seekLoadingTotalTime = 0;

    /**
     * Equals the not-found result of String.indexOf, which getUrlWithoutQuery relies on.
     */
    public static final int INVALID_INDEX = -1;

    public VideoCoreStatHelper(IVideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * Seeks made before the first frame are ignored, so the initial load is never counted as seek
     * loading.
     */
    public void monitorSeek() {
        if (firstFrameRendered) {
            seekStartTime = SystemClock.uptimeMillis();
            this.seeking = true;
        }
    }

    /**
     * Only the first start of a session resets the state and stamps startTime; a resume only opens
     * a new play segment. For example, start at 1000, pause at 4000 (playTime 3000), resume at
     * 6000 and stop at 8000 give playTime 5000. This reset also zeroes prepareTime, so
     * monitorPrepared must follow the first monitorStart of a session or first-frame figures are
     * skipped.
     */
    public void monitorStart() {
        if (startTime <= 0) {
            resetStatus();
            startTime = SystemClock.uptimeMillis();
        }
        pauseStartTime = SystemClock.uptimeMillis();
    }

    /**
     * Closes the open play segment, reports the session, then resets it. Because of the reset, the
     * next monitorStart begins a new session.
     */
    public void monitorStop() {
        if (pauseStartTime > 0) {
            playTime += SystemClock.uptimeMillis() - pauseStartTime;
        }

        reportPlayStat();

        resetStatus();
    }

    /**
     * Clearing pauseStartTime makes a repeated pause, or a stop after a pause, add no extra play
     * time.
     */
    public void monitorPause() {
        if (pauseStartTime > 0) {
            playTime += SystemClock.uptimeMillis() - pauseStartTime;

            pauseStartTime = 0;
        }
    }

    /**
     * Records the code and forces downgradeSuccess to false before the two downgrade reports, so
     * both carry a failure. monitorStop then reports with a nonzero errorCode, which passes the
     * reportPlayStat check even if playback never started.
     */
    public void monitorError(int code) {
        this.errorCode = code;
        this.downgradeSuccess = false;

        reportLiveDowngrade(false);     // 收集直播降级信息
        reportDowngrade();   // 上报降级信息
        monitorStop();
    }

    /**
     * Reported as the auto-retry flag; reportPlayStat also sets it when it adopts the player's
     * recorded error code, and resetStatus clears it.
     */
    public void monitorRetry() {
        this.autoRetry = true;
    }

    public void monitorPrepared() {
        prepareTime = SystemClock.uptimeMillis();
    }

    /**
     * The live-downgrade stamp measures from this buffer start until reportLiveDowngrade runs at
     * first frame or on error; each later buffer start moves it forward.
     */
    public void monitorBufferStart() {
        bufferStartTime = SystemClock.uptimeMillis();
        liveDowngradeStartTime = SystemClock.uptimeMillis();
    }

    /**
     * Buffer ends with no matching start, or before the first frame, are dropped, so startup
     * loading never counts as a stall.
     */
    public void monitorBufferEnd() {
        if (bufferStartTime <= 0) {
            bufferStartTime = 0;
            return;
        }

        if (!firstFrameRendered) {
            bufferStartTime = 0;
            return;
        }

        // Seek loading is added before the seeking flag is cleared. For example, a seek at 10000
        // with a buffer end at 10800 adds 1 seek load of 800 ms and leaves the stall counters
        // unchanged.
        accumulateSeekLoading();

        if (seeking) {
            seeking = false;    // seek引起的缓冲，不计入卡顿
        } else {
            bufferingCount++;
            bufferingTotalTime += (SystemClock.uptimeMillis() - bufferStartTime);
        }
        bufferStartTime = 0;
    }

    /**
     * If buffering is in progress, the flag is left for monitorBufferEnd to consume. seekStartTime
     * is not cleared here, but accumulateSeekLoading only counts it while seeking is true.
     */
    public void monitorSeekEnd() {
        if (bufferStartTime <= 0) {
            // 没有进入到buffering状态，清除seek标记
            seeking = false;
        }
    }

    /**
     * Stays pending until reportDowngrade runs at the next first frame or error.
     */
    public void monitorDowngrade(int code) {
        this.downgradeCode = code;
    }

    /***
     *
     * @param liveDowngradeCount 第几次直播降级，从0开始
     * @param code 降级的错误码
     */
    public void monitorLiveDowngrade(int liveDowngradeCount, int code) {
        // Stored zero-based; the live-downgrade report sends it plus one.
        this.liveDowngradeCount = liveDowngradeCount;
        this.liveDowngradeCode = code;
    }

    /**
     * Needs both the start and prepare stamps. Without them firstFrameRendered stays false, so
     * later seeks and buffer ends are not counted in this session.
     */
    public void monitorFirstFrameRender() {
        if (startTime <= 0 || prepareTime <= 0) {
            return;
        }

        // 更新DNS缓存
        try {
            // Refreshes the DNS cache for the host of the raw URL, resolved from a preload proxy
            // address. Any failure, including a malformed URL, is swallowed.
            URL url = new URL(resolveRawUrl(videoView.getVideoUrl()));
            String host = url.getHost();
            DnsManager.getInstance().updateDnsCache(host, false);
        } catch (Throwable e) {
            Log.getStackTraceString(e);
        }

        firstFrameRendered = true;

        long now = SystemClock.uptimeMillis();

        // Worked example: start at 1000, prepared at 1200, last resume at 1000 and first frame at
        // 1900 give a user time of 900, a render time of 700 and a player time of 900. A pause and
        // resume before the first frame moves only the player measure.
        userFirstFrameTime = now - startTime;

        firstFrameRenderTime = now - prepareTime;

        playerFirstFrameTime = now - pauseStartTime;

        // 收集降级信息
        reportDowngrade();

        // 收集直播降级信息
        reportLiveDowngrade(true);
    }

    /**
     * Any nonzero code counts as an error, including negative ones.
     */
    private boolean hasError(int code) {
        return code != 0;
    }

    /**
     * seekStartTime is always zeroed, so each seek stamp is counted at most once.
     */
    private void accumulateSeekLoading() {
        if (seeking && seekStartTime > 0) {
            seekLoadingCount++;
            seekLoadingTotalTime += (SystemClock.uptimeMillis() - seekStartTime);
        }
        seekStartTime = 0;
    }

    /**
     * Reads the definition extra from a VideoSource and turns any value into text with toString;
     * it returns "" for views that are not an IPlayerEnv or sources that are not a VideoSource.
     */
    private String getClarityType(IVideoView videoView) {
        String clarityType = "";
        if (videoView instanceof IPlayerEnv) {
            MediaSource mediaSource = ((IPlayerEnv) videoView).getMediaSource();
            Map<String, Object> extras = null;
            if (mediaSource instanceof VideoSource) {
                extras = ((VideoSource) mediaSource).getExtra();
            }
            if (extras != null && extras.containsKey("video_definition_extra_int")){
                clarityType = extras.get("video_definition_extra_int").toString();
            }
        }
        return clarityType;
    }

    /***
     * 获取播放器记录的错误码
     *
     * @return
     */
    private String getErrorCode() {
        // VideoView is checked before AbstractMediaPlayer. It returns "" when there is no error
        // info or when the lookup throws, which AssertUtil.fail receives.
        ErrorInfo errorInfo = null;
        try {
            if (videoView instanceof VideoView) {
                errorInfo = ((VideoView) videoView).getPlayerData_2().getErrorInfo();
            } else if (videoView instanceof AbstractMediaPlayer) {
                errorInfo = ((AbstractMediaPlayer) videoView).getPlayerData().getErrorInfo();
            }
            if (errorInfo != null) {
                return String.valueOf(errorInfo.getCode());
            }
        } catch (Throwable t) {
            AssertUtil.fail(t);
        }
        return "";
    }


    /***
     * 获取视频数据id
     * @return
     */
    private String getContentId() {
        // Only a String content id is returned; other value types, missing extras, and a source
        // that is not a VideoSource (its cast failure is caught) all give "".
        Map<String, Object> extras = null;
        try {
            if (videoView instanceof VideoView) {
                extras = ((VideoView) videoView).getMediaSource_2().getExtra();
            } else if (videoView instanceof AbstractMediaPlayer) {
                extras = ((VideoSource) ((AbstractMediaPlayer) videoView).getMediaSource()).getExtra();
            }

            if (extras == null) {
                return "";
            }
            Object contentIdObj = extras.get("content_id");
            if (contentIdObj == null) {
                return "";
            }
            if (contentIdObj instanceof String) {
                return (String) contentIdObj;
            }
        } catch (Throwable t) {
            AssertUtil.fail(t);
        }
        return "";
    }

    /**
     * Same lookup as getContentId, for the item type extra, with the same "" results.
     */
    private String getItemType() {
        Map<String, Object> extras = null;

        try {
            if (videoView instanceof VideoView) {
                extras = ((VideoView) videoView).getMediaSource_2().getExtra();
            } else if (videoView instanceof AbstractMediaPlayer) {
                extras = ((VideoSource) ((AbstractMediaPlayer) videoView).getMediaSource()).getExtra();
            }

            if (extras == null) {
                return "";
            }

            Object itemTypeObj = extras.get("video_item_type");
            if (itemTypeObj == null) {
                return "";
            }
            if (itemTypeObj instanceof String) {
                return (String) itemTypeObj;
            }
        } catch (Throwable t) {
            AssertUtil.fail(t);
        }
        return "";
    }

    /**
     * Clears the per-session figures only. business, coreLogLevel, downgradeCode,
     * downgradeSuccess, liveDowngradeCode and cdnIp keep their values into the next session.
     */
    private void resetStatus() {
        prepareTime = 0;
        startTime = 0;
        firstFrameRenderTime = 0;
        userFirstFrameTime = 0;
        playerFirstFrameTime = 0;
        bufferStartTime = 0;
        bufferingCount = 0;
        bufferingTotalTime = 0;
        liveDowngradeStartTime = 0;
        pauseStartTime = 0;
        playTime = 0;
        errorCode = 0;
        this.seeking = false;
        this.firstFrameRendered = false;
        this.autoRetry = false;
        this.liveDowngradeCount = -1;
        resetSeekStats();
        // Clearing the player's error info keeps the next session's reportPlayStat from adopting
        // an old error code through getErrorCode.
        clearErrorInfo();
    }

    private void clearErrorInfo() {
        try {
            if (videoView instanceof VideoView) {
                ((VideoView) videoView).getPlayerData_2().setErrorInfo(null);
            } else if (videoView instanceof  AbstractMediaPlayer) {
                ((AbstractMediaPlayer) videoView).getPlayerData().setErrorInfo(null);
            }
        } catch (Throwable t) {
            AssertUtil.fail(t);
        }
    }

    private void resetSeekStats() {
        seekStartTime = 0;
        seekLoadingCount = 0;
        seekLoadingTotalTime = 0;
    }

    /**
     * Compares the lowercased source URL's ending with each type name in the order M3U8, MP4, MP3;
     * a null or empty URL, or no match, gives UNKNOWN.
     */
    private String getMediaType() {
        String sourceUrl = getSourceUrl2();
        if (StringUtil.isNotEmpty(sourceUrl)) {
            if (sourceUrl.toLowerCase().endsWith(VideoType.M3U8.getName())) {
                return VideoType.M3U8.getName();
            } else if (sourceUrl.toLowerCase().endsWith(VideoType.MP4.getName())) {
                return VideoType.MP4.getName();
            } else if (sourceUrl.toLowerCase().endsWith(VideoType.MP3.getName())) {
                return VideoType.MP3.getName();
            }
        }
        return VideoType.UNKNOWN.getName();
    }

    private boolean isNetworkReachable() {
        return NetworkUtil.isNetworkConnected();
    }

    /**
     * 获取播放源地址
     *
     * @return
     */
    private String getSourceUrl2() {
        // Can return null, for other view types or after a caught failure; callers handle null.
        String sourceUrl = null;
        try {
            if (videoView instanceof VideoView) {
                sourceUrl = ((VideoView) videoView).getMediaSource_2().getSourceUrl();
            } else if (videoView instanceof AbstractMediaPlayer) {
                sourceUrl = ((VideoSource) ((AbstractMediaPlayer) videoView).getMediaSource()).getSourceUrl();
            }
        } catch (Throwable t) {
            AssertUtil.fail(t);
        }
        return sourceUrl;
    }

    // 0 预加载开启，播放的是代理地址
    // 1 预加载开启，播放的不是代理地址
    // 2 预加载未开启
    private int getPreloadStatus() {
        boolean containsUrl = Services.get(IPreloadService.class).isProxyUrl(videoView.getVideoUrl());
        // A disabled preload returns 2 whatever the proxy check found; isProxyUrl is still called
        // first.
        if (!Services.get(IPreloadService.class).isPreloadEnable()) {
            return 2;
        } else {
            if (containsUrl) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    // 如果是预加载的视频，取原始地址
    private String resolveRawUrl(String videoUrl) {
        // Falls back to the given URL when the preload service has no raw URL for it.
        String rawUrl = Services.get(IPreloadService.class).getRawUrl(videoUrl);
        return TextUtils.isEmpty(rawUrl) ? videoUrl : rawUrl;
    }


    /**
     * Starts from "", but returns whatever the source gives, which may be null.
     */
    private String getVideoTitle2() {
        String videoTitle = "";
        try {
            if (videoView instanceof VideoView) {
                videoTitle = ((VideoView) videoView).getMediaSource_2().getVideoTitle();
            } else if (videoView instanceof AbstractMediaPlayer) {
                videoTitle = ((VideoSource) ((AbstractMediaPlayer) videoView).getMediaSource()).getVideoTitle();
            }

        } catch (Throwable t) {
            AssertUtil.fail(t);

        }
        return videoTitle;
    }

    /***
     * 获取不带query参数的链接
     * @return
     */
    private String getUrlWithoutQuery() {
        String url = null;
        try {
            if (videoView instanceof VideoView) {
                url = videoView.getVideoUrl();
            } else if (videoView instanceof AbstractMediaPlayer) {
                url = videoView.getVideoUrl();
            }

            if (!TextUtils.isEmpty(url)) {
                int index = url.indexOf("?");
                return index == INVALID_INDEX ? url : url.substring(0, index);
            }

        } catch (Throwable t) {
            AssertUtil.fail(t);
        }
        return url;
    }

    /**
     * Returns "0" unless the config switch is on and the VideoSource extras hold the
     * auto-retry-start key; in that case the value is turned into text.
     */
    private String getAutoRetryStart(IVideoView videoView) {
        String isAutoRePlay = "0";
        if (VideoAguaConfigHelper.enableStatErrorAutoRetry() && videoView instanceof IPlayerEnv) {
            MediaSource mediaSource = ((IPlayerEnv) videoView).getMediaSource();
            Map<String, Object> extras = null;
            if (mediaSource instanceof VideoSource) {
                extras = ((VideoSource) mediaSource).getExtra();
                if (extras != null && extras.containsKey("is_auto_retry_start")) {
                    isAutoRePlay = extras.get("is_auto_retry_start").toString();
                }
            }
        }
        return isAutoRePlay;
    }

    /***
     * 收集降级信息
     */
    private void reportDowngrade() {
        // Needs a pending code and a session that either started or errored.
        if (downgradeCode == -1) {
            return;
        }

        if (startTime <= 0 && errorCode == 0) {
            return;
        }

        try {
            VideoDowngradeMonitorProxy monitorProxy = VideoDowngradeMonitorProxy.Builder.create()
                    .setDowngradeCode(downgradeCode)
                    .setIsDowngradeSuccess(downgradeSuccess ? 1.0 : 0.0)
                    .build();

            Seer.getMonitorTracker().monitor(monitorProxy);

            // 上报完成之后
            downgradeCode = -1;
            // Cleared only after the monitor call returns; if building or monitoring throws, the
            // code stays pending for the next first frame or error.
            downgradeSuccess = false;
        } catch (Throwable t) {
            AssertUtil.fail(t);
        }
    }

    /***
     * 收集直播降级信息
     */
    private void reportLiveDowngrade(boolean success) {
        // Reports only when a live downgrade happened this session, a buffer start was stamped,
        // and a nonzero code is pending.
        if (liveDowngradeCount == -1) {
            return;
        }

        if (liveDowngradeStartTime > 0 && liveDowngradeCode != 0) {
            long downgradeTime = (SystemClock.uptimeMillis() - liveDowngradeStartTime);
            // The stamp is cleared before reporting, so each buffer start produces at most one
            // report. A zero-based count of 0 is sent as 1.
            liveDowngradeStartTime = 0;  // 收集完之后重置

            VideoLiveDowngradeMonitorProxy proxy = VideoLiveDowngradeMonitorProxy.Builder.create()
                    .setDowngradeCode(String.valueOf(liveDowngradeCode))
                    .setDowngradeCount(liveDowngradeCount + 1)  // 降级次数从0开始
                    .setIsDowngradeSuccess(success ? "1" : "0")
                    .setDowngradeOriginUrl(getUrlWithoutQuery())
                    .setOriginUrl(getSourceUrl2())
                    .setItemTitle(getVideoTitle2())
                    .setDowngradeTime(downgradeTime)
                    .build();
            Seer.getMonitorTracker().monitor(proxy);

            // 上报完成之后
            liveDowngradeCode = 0;
        }
    }


    private void reportPlayStat() {
        // Skipped for sessions that neither started nor errored; for example, a stop with no prior
        // start is dropped.
        if (startTime <= 0 && errorCode == 0) {
            return;
        }

        int isPreload = getPreloadStatus();
        String mediaType = getMediaType();

        String rawUrl = resolveRawUrl(videoView.getVideoUrl());
        String sourceUrl = getSourceUrl2();

        boolean netReachable = isNetworkReachable();

        String codingStandard = null;
        String controlType = null;
        String isDynamicBuffer = null;
        String urlHost = null;
        Map<String, String> extraData = videoView.getExtraData();
        if (extraData != null) {
            codingStandard = extraData.get("coding_standard");
            isDynamicBuffer = extraData.get("dynamic_buffer");
            controlType = extraData.get("control_type");
            urlHost = extraData.get("url_host");
            // If the host or the control type is missing, both are replaced from the preload
            // manager's info for the source URL, even one that was present. This only happens when
            // the view supplied extra data.
            if ((StringUtil.isEmptyWithNull(urlHost) || StringUtil.isEmptyWithNull(controlType))) {
                Map<String, String> preloadInfoMap = PreloadManager.getInstance().getPreloadExtraInfo(sourceUrl);
                if (!CollectionUtil.isEmpty(preloadInfoMap)) {
                    controlType = preloadInfoMap.get("control_type");
                    urlHost = preloadInfoMap.get("url_host");
                }
            }
        }


        // 没有错误码时，取播放器记录的错误码
        if (errorCode == 0 && VideoAguaConfigHelper.validateLiveDowngradeMonitor()) {
            // An empty or non-numeric recorded code parses to -1 and is ignored. An adopted code
            // also marks the session as auto-retried and later triggers the error event.
            String liveErrorCode = getErrorCode();
            int code = NumberUtil.toInt(liveErrorCode, -1);
            if (code != -1) {
                errorCode = code;
                monitorRetry();
            }

        }

        Logger.d("VideoCoreStatHelper", "control_type=" + controlType + "**** urlHost=" + urlHost);

        try {

            // Empty control type and host default to "0" and "", and the httpdns field defaults to
            // "NONE" when the preference is unset. Any exception while building or monitoring goes
            // to AssertUtil.fail and does not stop the error event below.
            VideoMonitorProxy.Builder proxy = VideoMonitorProxy.Builder.create()
                    .setPlayerType(videoView.getType())
                    .setSdkVer(videoView.getVersion())
                    .setMediaType(mediaType)
                    .setMediaUrl(videoView.getVideoUrl())
                    .setBusiness(VideoStatUtil.getBusiness(business, videoView))
                    .setClarityTypeV2(getClarityType(videoView))
                    .setIsPreload(String.valueOf(isPreload))
                    .setErrorCode(String.valueOf(errorCode))
                    .setIsAutoRetry(String.valueOf(autoRetry ? 1 : 0))
                    .setIsLiveDowngrade(String.valueOf(liveDowngradeCount > -1 ? 1 : 0))
                    .setNetReachable(String.valueOf(netReachable ? 1 : 0))
                    .setFirstPlayedStatus(String.valueOf(firstFrameRendered ? 1 : 0))
                    .setVideoDuration(videoView.getDuration())
                    .setAbnormalCount(bufferingCount)
                    .setAbnormalTotalTime(bufferingTotalTime)
                    .setUserFirstFrameTime(userFirstFrameTime)
                    .setPlayerFirstFrameTime(playerFirstFrameTime)
                    .setUserFirstFrameTimeV2(userFirstFrameTime)    // 点击到首帧渲染的时间
                    .setFirstFrameRenderingTime(firstFrameRenderTime)
                    .setPlayTime(playTime)
                    .setMediaUrlIp(cdnIp == null ? "" : cdnIp)
                    .setDecodeType(String.valueOf(videoView.isHardwareDecoder() ? 1 : 0))
                    .setCodingStandard(StringUtil.isEmpty(codingStandard) ? "H.264" : codingStandard)    // 默认H264
                    .setIsDynamicBuffer(StringUtil.isEmpty(isDynamicBuffer) ? "0" : isDynamicBuffer)  // 默认0
                    .setPreloadRangeEnable(String.valueOf(VideoPreloadAguaCheckUtils.checkConfigRangeValid() ? 1 : 0))
                    .setSeekLoadingCount(seekLoadingCount)
                    .setSeekLoadingTotalTime(seekLoadingTotalTime)
                    .setSeekAccurateEnable(String.valueOf(videoView.isSeekAccurate() ? 1 : 0))
                    .setOriginUrl(sourceUrl == null ? "" : sourceUrl)
                    .setIsFromCardData(getVideoDataFromCard(videoView))
                    .setItemId(getContentId())
                    .setItemType(getItemType())
                    .setVideoTitle(getVideoTitle2())
                    .setIsAutoRetryV2(getAutoRetryStart(videoView))
                    .setHttpdns(PreferencesUtils.getGlobalInstance().getString("httpdns_config", "NONE"))
                    .setControlType(StringUtil.isEmptyWithNull(controlType) ? "0" : controlType)
                    .setUrlHost(StringUtil.isEmptyWithNull(urlHost) ? "" : urlHost);

            // The business scene is added only for live businesses.
            if (VideoStatUtil.isLiveBusiness(business)) {
                proxy.setBusinessScene(VideoStatUtil.getLiveBusinessScene(videoView));
            }
            Seer.getMonitorTracker().monitor(proxy.build());

        } catch (Throwable t) {
            // 监控上报容错
            AssertUtil.fail(t);
        }

        // The extra statistics event is sent only for errored sessions. Its play id is the start
        // stamp as text, which is "0" when the error came before any start.
        if (hasError(errorCode)) {
            try {
                PreloadPlayEvent event = new PreloadPlayEvent();
                event.playId = String.valueOf(startTime);
                event.mediaUrl = rawUrl;
                event.isPreload = isPreload;
                event.mBufferingCount = bufferingCount;
                event.mFirstRenderTime = firstFrameRenderTime;
                event.mUserFirstFrameTime = userFirstFrameTime;
                event.duration = videoView.getDuration();
                event.playDuration = playTime;
                event.mLastErrorCode = errorCode;
                event.playerType = videoView.getType();
                event.mediaType = mediaType;
                event.sdkVer = videoView.getVersion();
                event.mFirstFrameRender = String.valueOf(firstFrameRendered ? 1 : 0);
                event.mIsRetry = String.valueOf(autoRetry ? 1 : 0);
                event.mIsLiveDowngrade = String.valueOf(liveDowngradeCount > -1 ? 1 : 0);
                event.mNetEnable = String.valueOf(netReachable ? 1 : 0);
                event.mPlayerCoreLogLevel = String.valueOf(coreLogLevel);
                event.mMediaUrlIp = cdnIp;
                event.mBusbiness = business;
                InterfaceFactory.getInstance().getInterface(IStatistics.class).statCommonEvent(event);
            } catch (Throwable t) {
                // 监控上报容错
                AssertUtil.fail(t);
            }
        }
    }

    /**
     * Used only in the error event's log-level field.
     */
    public void setCoreLogLevel(int coreLogLevel) {
        this.coreLogLevel = coreLogLevel;
    }

    /**
     * Read by reportDowngrade; monitorError overrides it to false before reporting.
     */
    public void setDowngradeSuccess(boolean downgradeSuccess) {
        this.downgradeSuccess = downgradeSuccess;
    }

    /**
     * Empty values are ignored, so the last non-empty IP stays in use.
     */
    public void setCdnIp(String cdnIp) {
        if (!StringUtil.isEmpty(cdnIp)) {
            this.cdnIp = cdnIp;
        }
    }

    /**
     * Not reset between sessions.
     */
    public void setBusiness(String business) {
        this.business = business;
    }

    /***
     * 获取视频数据是否来自卡片
     * @param videoView
     * @return
     */
    private String getVideoDataFromCard(IVideoView videoView) {
        // Same lookup as getClarityType, for the card-origin extra; it returns "" when the view,
        // source or key is missing.
        String isDataFromCard = "";
        if (videoView instanceof IPlayerEnv) {
            MediaSource mediaSource = ((IPlayerEnv) videoView).getMediaSource();
            Map<String, Object> extras = null;
            if (mediaSource instanceof VideoSource) {
                extras = ((VideoSource) mediaSource).getExtra();
            }
            if (extras != null && extras.containsKey("video_data_from_card")){
                isDataFromCard = extras.get("video_data_from_card").toString();
            }
        }
        return isDataFromCard;
    }
}
