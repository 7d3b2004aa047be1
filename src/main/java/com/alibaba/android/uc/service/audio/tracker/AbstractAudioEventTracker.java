/*
 * Collects playback statistics for the current audio item by timing player info events, emitting
 * play events per listening segment and sending one quality report per item. Player events arrive
 * through onInfo, and lifecycle callbacks arrive through onEnterBackground and onEnterForeground.
 * Scene and page changes and speed changes go through sceneChange, bizSceneChanged and
 * trackAudioSpeed. A segment is open while trackStartTime is nonzero: startTracking opens it and
 * arms the TrackerHandler timer, and track reports it through reportPlayEvent and then closes it
 * through resetState. reportPlayExperience sends the per-item timings to MediaTracker and Seer,
 * then clears them. Subclasses supply getBusiness, combine and combineArgs.
 */
package com.alibaba.android.uc.service.audio.tracker;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.base.stastistic.seer.EventArgs;
import com.alibaba.android.uc.business.audio.tracker.AudioFireTrace;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.alibaba.android.uc.business.tracker.MediaTracker;
import com.alibaba.android.uc.service.audio.detail.share.AudioConfigBean;
import com.alibaba.android.uc.service.audio.detail.share.AudioConfigHelper;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.voice.IVoiceReaderService;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.config.CycleMode;
import com.calteno.open.audio.interfaces.IAudioInfoWrapper;
import com.calteno.open.audio.interfaces.IAudioPlayer;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.audio.playlist.PlaylistManager;
import com.calteno.open.audio.util.AudioAguaHelper;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.PlayEvent;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public abstract class AbstractAudioEventTracker<T> implements IAudioInfoWrapper, APPStateListener {
    /**
     * Maps the playlist cycle mode to a number by comparing mode names: AllCycle gives 1,
     * SingleCycle gives 2, Random gives 3, and a null config or any other mode gives 0; convert
     * also keeps the config it was given in lastConfig.
     */
    public static class PlayModeConverter {
        AudioConfig lastConfig;

        /**
         * 将播放配置转换为播放模式值
         */
        public int convert(AudioConfig audioConfig) {
            this.lastConfig = audioConfig;
            return onConvert(audioConfig);
        }

        public int onConvert(AudioConfig audioConfig) {
            if (audioConfig == null) {
                return 0;
            }
            if (CycleMode.AllCycle.modeName.equals(audioConfig.cycleMode.modeName)) {
                return 1;
            } else if (CycleMode.SingleCycle.modeName.equals(audioConfig.cycleMode.modeName)) {
                return 2;
            } else if (CycleMode.Random.modeName.equals(audioConfig.cycleMode.modeName)) {
                return 3;
            } else {
                return 0;
            }
        }
    }

    /**
     * Drives the periodic report: each MSG_WHAT_STAT message calls track with the TIMER trigger,
     * then startTracking, which re-arms the timer, so an open segment is reported once per
     * interval; the tracker is held weakly, and once it has been collected, any pending message
     * just cancels the timer.
     */
    public static class TrackerHandler extends Handler {
        private WeakReference<AbstractAudioEventTracker> trackerRef;

        TrackerHandler(AbstractAudioEventTracker<?> trackHelper) {
            this.trackerRef = new WeakReference<>(trackHelper);
        }

        void cancelTimer() {
            AbstractAudioEventTracker tracker = this.trackerRef.get();

            AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("audio_play")
                .setInvokeInfo("cancelTrack")
                .addInvokeArgs("trigger", tracker == null ? "" : String.valueOf(tracker.trigger))
                .setMsg("停止定时器")
                .build());

            // Passing null removes every pending message and callback on this handler, which both
            // stops the periodic report and keeps startTimer from ever leaving two stat messages
            // queued.
            removeCallbacksAndMessages(null);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AbstractAudioEventTracker tracker = trackerRef.get();
            // The tracker is gone, so nothing can be reported; clearing the queue stops the timer
            // from firing again.
            if (tracker == null) {
                cancelTimer();
                return;
            }

            switch (msg.what) {
                case MSG_WHAT_STAT:
                    tracker.track(EventArgs.MediaTrigger.TIMER.getValue());
                    // Reopens the segment right after reporting it, because track closed it and
                    // cancelled the timer through resetState.
                    tracker.startTracking();
                    break;
            }

        }

        void startTimer() {
            // Cancels first so that restarting the timer replaces the pending message instead of
            // adding a second one.
            cancelTimer();
            boolean isBackground = false;
            long interval;
            AbstractAudioEventTracker tracker = trackerRef.get();
            // The interval is chosen when the timer is armed, so a timer armed in the foreground
            // keeps the foreground interval until something restarts it.
            if (AppLifeCycleMonitor.isBackground()) {
                isBackground = true;
                // The configured interval is in seconds and the message delay is in milliseconds,
                // so a value of 30 becomes a 30000 ms delay.
                interval = AudioStatAguaConfigHelper.getBackgroundUploadInterval() * 1000;
            } else {
                interval = AudioStatAguaConfigHelper.getForegroundUploadInterval() * 1000;
            }

            // The handler comes from the no-argument Handler constructor in a field initializer,
            // so it binds to the Looper of the thread that constructs the tracker, and timer
            // reports run on that thread.
            sendEmptyMessageDelayed(MSG_WHAT_STAT, interval);
            AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("audio_play")
                .setInvokeInfo("startTrack").addInvokeArgs("isBackground", String.valueOf(isBackground))
                .addInvokeArgs("uploadInterval", String.valueOf(interval))
                .addInvokeArgs("trigger", tracker == null ? "" : String.valueOf(tracker.trigger))
                .setMsg("开启定时器")
                .build());
        }
    }

    private static final int MSG_WHAT_STAT = 100;

    /**
     * Threshold in milliseconds: sceneChange and bizSceneChanged report the open segment only when
     * it has lasted longer than this.
     */
    public static final int MIN_RECORD_DURATION = 500;

    /**
     * Scene values used by sceneChange and mapped to media forms by convertMediaForm;
     * SCENE_BACKGROUND is never stored as lastForegroundScene.
     */
    public static final int SCENE_MINI_PLAYER = 201;

    public static final int SCENE_PLAYER = 202;

    public static final int SCENE_BACKGROUND = 203;

    public static final String STAT_AUDIO_AUTH_RETRY = "STAudioAuthRetry";

    public static final String STAT_AUDIO_MONITOR = "Page_Audio";

    public static final String STAT_AUDIO_POINT = "STAudioPlayExperience";

    public static final String STAT_AUDIO_POINT2 = "STAudioPlayExperience2";

    /**
     * Uptime in ms when the current buffering started, or 0 when not buffering; the buffering-done
     * events add the span to bufferTotalTime.
     */
    private long bufferStartTime;

    private long bufferTotalTime;

    /**
     * Business scene name; convertPlayScene turns "news_page" into NEW_PAGE and every other value
     * into OTHER.
     */
    protected String mBizScene = "other";

    protected T mData;

    /**
     * Milliseconds from preparing to the first start event for this item; while it is nonzero,
     * later start events skip the first-frame report until resetTimings clears it.
     */
    private long firstFrameTime;

    /**
     * Milliseconds from preparing to the first prepared event; reportPlayExperience skips the
     * report while this is 0.
     */
    private long firstPreparedCost;

    protected int mAuto;

    protected PlayItem mPlayItem;

    protected int mErrorCode;

    protected String mExtendBizArgs;

    protected int mErrorType;

    /**
     * Length of the segment being reported, set by track and cleared by resetState.
     */
    protected long mPlayedDuration;

    /**
     * Play id that is regenerated for every item that starts preparing and sent with every play
     * event.
     */
    protected String mReadId;

    /**
     * Number of buffering starts since the last track call, because resetState clears it.
     */
    protected int mLagged;

    /**
     * Milliseconds between the event that sets playerFrameStartTime and the following prepared
     * event.
     */
    private long playerFirstFrameTime;

    private String sdkVersion;

    private String sdkName;

    /**
     * Uptime in ms when the current item began preparing; reportPlayExperience measures
     * played_duration from it.
     */
    private long preparingStartTime;

    protected long mStayedDuration;

    /**
     * Current display scene, read as the player form of each play event.
     */
    protected int mScene = SCENE_MINI_PLAYER;

    /**
     * Uptime in ms when the open segment began; 0 means no segment is open, and track then reports
     * nothing.
     */
    private long trackStartTime;

    private long playerStartTime;

    private long playerFrameStartTime;

    public static final String TAG = "AbstractAudioEventTracker";

    /**
     * Last non-background scene, restored by onEnterForeground.
     */
    private int lastForegroundScene = SCENE_MINI_PLAYER;

    /**
     * 播放时长的最小统计值
     */
    private static int minPlayDuration = 5;

    private TrackerHandler trackerHandler = new TrackerHandler(this);

    // 触发原因，是那种事件触发的
    private int trigger;

    /**
     * Set as the last step of release and exposed through isReleased; volatile so any thread reads
     * the latest value.
     */
    private volatile boolean released;

    /** 播放模式转换器 */
    private PlayModeConverter playModeConverter = new PlayModeConverter();

    /**
     * Registers with the app lifecycle monitor so background and foreground switches reach
     * onEnterBackground and onEnterForeground; release unregisters it.
     */
    protected AbstractAudioEventTracker() {
        registerLifecycle();
    }

    /**
     * 反注册生命周期回调
     */
    private void unregisterLifecycle() {
        ((LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE")).unregisterAppStateListener(this);
    }

    /**
     * 是否修正前后台切换时的上报
     */
    private static boolean needFixBackgroundTrigger() {
        // Remote switch, false when not configured; only when it is on do lifecycle switches close
        // and reopen the open segment.
        return AguaEntry.getInstance()
            .getDictValue("audio_config", "need_fix_background_or_foreground_trigger", false).booleanValue();
    }

    /**
     * 是否修正播放时长的统计
     */
    private static boolean needFixPlayDuration() {
        // Remote switch, true when not configured; when on, startTracking keeps the start of a
        // segment that is already open instead of restarting it.
        return AguaEntry.getInstance().getDictValue("audio_config", "need_fix_audio_play_duration", true)
            .booleanValue();
    }

    /**
     * 注册生命周期回调
     */
    private void registerLifecycle() {
        // 监听生命周期
        ((LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE")).registerAppStateListener(this);
    }


    /**
     * Subclasses build the client event item for the given scene type; statStationPlayed passes
     * 15, and a null result skips that statistic.
     */
    abstract protected STClientEventItem combine(int sceneType);


    @Override
    abstract public Business getBusiness();


    /**
     * 合并扩展参数
     */
    private void mergeExtendBizArgs(Map<String, String> bizArgs) {
        // Parses mExtendBizArgs as a JSON object of strings and copies its entries over bizArgs,
        // so extension values win on duplicate keys; nothing changes if either map is empty or the
        // parse yields nothing.
        if (TextUtils.isEmpty(mExtendBizArgs)) {
            return;
        }

        if (CollectionUtil.isEmpty(bizArgs)) {
            return;
        }

        Map<String, String> tmpMap = GsonUtil.parse(mExtendBizArgs, new TypeToken<Map<String, String>>() {}.getType());
        if (CollectionUtil.isEmpty(tmpMap)) {
            return;
        }
        bizArgs.putAll(tmpMap);
    }

    /**
     * 播放状态trace
     */
    private void traceState(String event, String status) {
        // The reported content id depends on the business: ARTICLE looks up the stat item from the
        // voice reader service and uses its article id, MUSIC and RADIO use the item id, and any
        // other business leaves it empty; null values are sent as empty strings.
        String itemID = null;
        String itemName = null;
        String itemUrl = null;
        if (mPlayItem != null) {
            if (getBusiness() == Business.ARTICLE) {
                STClientEventItem detailInfo = (STClientEventItem)Services.get(
                    IVoiceReaderService.class).getData(mPlayItem.itemId, "stat_item");
                if (detailInfo != null) {
                    itemID = detailInfo.getArticleId();
                }
            } else if (getBusiness() == Business.MUSIC || getBusiness() == Business.RADIO) {
                itemID = mPlayItem.itemId;
            }

            itemName = mPlayItem.name;
            itemUrl = mPlayItem.url;
        }
        AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("audio_play")
            .setInvokeInfo(event).addInvokeArgs("content_id", itemID == null ? "" : itemID)
            .addInvokeArgs("content_title", itemName == null ? "" : itemName)
            .addInvokeArgs("content_url", itemUrl == null ? "" : itemUrl)
            .setMsg(status)
            .build());
    }

    /**
     * 更新release时的触发方式
     */
    private void updateTriggerOnRelease() {
        // With no open segment there is nothing to relabel; otherwise, if the remote switch allows
        // it, the report that release sends next is labelled STOP instead of the last trigger
        // used.
        if (trackStartTime <= 0) {
            return;
        }
        long trackDuration = SystemClock.uptimeMillis() - trackStartTime;
        if (AguaUtils.enableChangeTriggerWhenRelease() && trackDuration > 0) {
            trigger = EventArgs.MediaTrigger.STOP.getValue();
        }
    }

    /**
     * 当前播放器取不到duration时，使用playItem的duration
     */
    private long getMediaDuration() {
        // A negative player duration, or no current player, falls back to the item's own duration,
        // and to 0 when there is no item.
        if (AudioHelper.getCurPlayer() == null || AudioHelper.getCurPlayer().getDuration() < 0) {
            return mPlayItem != null ? mPlayItem.duration : 0;
        } else {
            return AudioHelper.getCurPlayer().getDuration();
        }
    }

    /**
     * 获得当前播放模式
     *
     */
    private int getPlayModeState() {
        // Returns 0 when there is no player; a missing playlist manager passes a null config,
        // which the converter also maps to 0.
        ISTAudioPlayer player = Services.get(ISTAudioService.class).getPlayerInstance();
        if (player == null) {
            return 0;
        }

        AudioConfig config = null;
        PlaylistManager playlistManager = player.getPlayerInnerPlaylistManager();
        if (playlistManager != null) {
            config = playlistManager.getAudioConfig();
        }

        int playMode = playModeConverter.convert(config);
        return playMode;
    }

    /**
     * 加载播放SDK版本等信息
     */
    private void loadSdkInfo() {
        // 加载sdk版本，name等信息
        IAudioPlayer player = Services.get(ISTAudioService.class).getPlayerInstance();
        // Without a player, the previous SDK name and version stay in place and are sent with the
        // next experience report.
        if (player != null) {
            sdkVersion = player.getSdkVersion();
            sdkName = player.getSdkName();
        }
    }

    /**
     * 是否启用精准seek
     */
    private boolean isAccurateSeekEnabled() {
        AudioConfigBean audioConfig = new AudioConfigHelper().getConfig();
        // The result is sent as "1" or "0" in the is_accurate field of the experience reports.
        return audioConfig != null && audioConfig.isAccurateSeekEnable();
    }


    /**
     * 重置时间
     */
    private void resetTimings() {
        // Clears the per-item timings, so each item's experience is reported at most once: the
        // guard in reportPlayExperience needs preparingStartTime and firstPreparedCost to be
        // nonzero.
        bufferStartTime = 0;
        preparingStartTime = 0;
        firstPreparedCost = 0;
        bufferTotalTime = 0;
        firstFrameTime = 0;
        playerFrameStartTime = 0;
        playerFirstFrameTime = 0;
    }

    /**
     * 内部状态重置
     */
    private void resetState() {
        // Closes the segment: stops the timer and clears the lag count, start time, played
        // duration and error code; callers that keep playing call startTracking afterwards.
        trackerHandler.cancelTimer();
        mLagged = 0;
        trackStartTime = 0;
        mPlayedDuration = 0;
        mErrorCode = 0;
    }

    /**
     * 开启跟踪
     */
    private void startTracking() {
        // Re-arms the timer on every call, while the start time is kept or restarted according to
        // needFixPlayDuration.
        trackerHandler.startTimer();

        if (needFixPlayDuration()) {
            if (trackStartTime <= 0) {
                trackStartTime = SystemClock.uptimeMillis();
            }
        } else {
            trackStartTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * 记录大屏播放器的开始时间
     */
    private void markPlayerStart() {
        playerStartTime = SystemClock.uptimeMillis();
    }

    /**
     * 统计广播播放数
     */
    private void statStationPlayed() {
        // Scene type 15 is passed to combine as it stands; the station-played statistic is sent
        // only when the subclass returns an item.
        STClientEventItem item = combine(15);
        if (item != null) {
            ClientEventStat.getInstance().getTVBStatHelper().statTVBStationPlayed(item);
        }
    }

    /**
     * 监控音频鉴权地址的获取结果
     *
     * @param url      鉴权url，可能为空
     */
    private void monitorAuth(PlayItem playItem, String url) {
        // Only items with a business enabled by the AudioAguaHelper switch are monitored; auth
        // success is "1" when the returned URL is non-empty and "0" otherwise.
        if (playItem != null && playItem.business != null) {
            if (!AudioAguaHelper.getAudioAuthEmptyEnableByBusiness(AudioAguaHelper.getAudioAuthEmptyDefaultList(), playItem)) {
                return;
            }

            String itemId = playItem.itemId == null ? "" : playItem.itemId;

            AudioRetryMonitorProxy proxy = AudioRetryMonitorProxy.Builder.create()
                .setBizType(String.valueOf(playItem.business.name))
                .setItemId(itemId).setAuthSuccess(StringUtil.isEmptyWithNull(url) ? "0" : "1")
                .setItemType(String.valueOf(playItem.itemType))
                .setAuthUrl(url)
                .setAuthRetry(playItem.hasRetryAuthUrl() ? "1" : "0")
                .build();

            Seer.getMonitorTracker().monitor(proxy);
        }
    }

    /**
     * 生命周期上报的统计
     */
    private void trackOnBackgroundSwitch() {
        // Runs only with an open segment and the remote switch on; it reports the segment with the
        // BACKGROUND_OR_FOREGROUND trigger and starts a fresh one.
        if (trackStartTime > 0 && needFixBackgroundTrigger()) {
            track(EventArgs.MediaTrigger.BACKGROUND_OR_FOREGROUND.getValue());
            startTracking();
        }
    }

    /**
     * 上报播放体验相关统计
     */
    private void reportPlayExperience() {
        // Needs an item that has reached prepared, so an item that never prepared produces no
        // experience report.
        if (mPlayItem == null || preparingStartTime == 0 || firstPreparedCost == 0) {
            return;
        }

        // 时长异常时不上报
        long playedDuration = SystemClock.uptimeMillis() - preparingStartTime;
        // played_duration runs from preparing start to now, not from the segment start: preparing
        // at 10,000 ms and reporting at 70,000 ms gives 60,000.
        if (playedDuration <= 0) {
            return;
        }

        String isAccurateSeek = isAccurateSeekEnabled() ? "1" : "0";

        // 监控
        Map<String, String> map = new HashMap<>(7);
        map.put("item_type", String.valueOf(mPlayItem.itemType));
        map.put("biz_type", mPlayItem.business.name);
        map.put("sdk_ver", sdkVersion);
        map.put("sdk_name", sdkName);
        map.put("error_code", String.valueOf(mErrorCode));
        map.put("is_accurate", isAccurateSeek);

        Map<String, Double> value = new HashMap<>(7);
        value.put("duration", (double)getMediaDuration());
        value.put("buf_times", (double)mLagged);
        value.put("buf_total_time", (double)bufferTotalTime);
        value.put("first_prepared_cost", (double)firstPreparedCost);
        value.put("player_first_frame_time", (double)playerFirstFrameTime);
        value.put("user_first_frame_time_v2", (double)firstPreparedCost);
        value.put("played_duration", (double)playedDuration);


        // Each sink is wrapped separately, so a failure in one is passed to AssertUtil.fail and
        // the remaining reports are still sent.
        try {
            MediaTracker.monitor(STAT_AUDIO_MONITOR, STAT_AUDIO_POINT, map, value);
        } catch (Throwable throwable) {
            AssertUtil.fail(throwable);
        }

        try {
            MediaTracker.monitor2(STAT_AUDIO_MONITOR, STAT_AUDIO_POINT2, map, value);
        } catch (Throwable th1) {
            AssertUtil.fail(th1);
        }

        String url = mPlayItem.url != null ? mPlayItem.url : "";
        String itemId = mPlayItem.itemId != null ? mPlayItem.itemId : "";

        // seer监控
        AudioMonitorProxy monitorProxy = AudioMonitorProxy.Builder.create()
            .setBizType(String.valueOf(mPlayItem.business.name)).setItemType(String.valueOf(mPlayItem.itemType))
            .setSdkVer(sdkVersion).setSdkName(sdkName).setErrorCode(String.valueOf(mErrorCode))
            .setDuration(getMediaDuration()).setBufTimes(mLagged).setBufTotalTime(bufferTotalTime)
            .setFirstPreparedCost(firstPreparedCost).setUserFirstFrameTimeV2(firstPreparedCost)
            .setPlayerFirstFrameTime(playerFirstFrameTime).setPlayedDuration(playedDuration)
            .setItemId(itemId).setUrl(url).setIsAccurate(isAccurateSeek).build();
        Seer.getMonitorTracker().monitor(monitorProxy);

        AudioMonitor2Proxy monitorProxy2 = AudioMonitor2Proxy.Builder.create()
            .setBizType(String.valueOf(mPlayItem.business.name)).setItemType(String.valueOf(mPlayItem.itemType))
            .setSdkVer(sdkVersion).setSdkName(sdkName).setErrorCode(String.valueOf(mErrorCode))
            .setDuration(getMediaDuration()).setBufTimes(mLagged).setBufTotalTime(bufferTotalTime)
            .setFirstPreparedCost(firstPreparedCost).setPlayedDuration(playedDuration)
            .setItemId(itemId).setUrl(url).setIsAccurate(isAccurateSeek).build();
        Seer.getMonitorTracker().monitor(monitorProxy2);

        // 状态事件
        StateEvent stateProxy = new StateEvent();
        // The state event reuses the module and point of the first Seer monitor proxy as its name
        // and result.
        stateProxy.setName(monitorProxy.getModule());
        stateProxy.setResult(monitorProxy.getPoint());

        Map<String, String> bizArgs = new HashMap<>();
        bizArgs.put("item_type", String.valueOf(mPlayItem.itemType));
        bizArgs.put("biz_type", mPlayItem.business.name);
        bizArgs.put("sdk_ver", sdkVersion);
        bizArgs.put("sdk_name", sdkName);
        bizArgs.put("error_code", String.valueOf(mErrorCode));
        bizArgs.put("duration", String.valueOf(getMediaDuration()));
        bizArgs.put("buf_times", String.valueOf(mLagged));
        bizArgs.put("buf_total_time", String.valueOf(bufferTotalTime));
        bizArgs.put("first_prepared_cost", String.valueOf(firstPreparedCost));
        bizArgs.put("user_first_frame_time_v2", String.valueOf(firstPreparedCost));
        bizArgs.put("player_first_frame_time", String.valueOf(playerFirstFrameTime));
        bizArgs.put("played_duration", String.valueOf(playedDuration));
        stateProxy.setBizArgs(bizArgs);

        Seer.getTracker().state(stateProxy);

        // 重置信息
        resetTimings();
    }

    /**
     * 播放场景转换为播放形态
     */
    int convertMediaForm(int scene) {
        // Any scene other than the three constants is reported as the AUDIO_PLAYER form.
        int form;
        switch (scene) {
            case SCENE_MINI_PLAYER:
                form = EventArgs.MediaForm.AUDIO_WINDOW.getValue();
                break;
            case SCENE_PLAYER:
                form = EventArgs.MediaForm.AUDIO_PLAYER.getValue();
                break;
            case SCENE_BACKGROUND:
                form = EventArgs.MediaForm.AUDIO_BACK.getValue();
                break;
            default:
                form = EventArgs.MediaForm.AUDIO_PLAYER.getValue();
        }
        return form;
    }

    /**
     * Changing the business scene reports the open segment with the PAGE trigger if it has lasted
     * more than MIN_RECORD_DURATION, then starts a new one; the same scene again, compared
     * null-safely, does nothing.
     */
    public synchronized void bizSceneChanged(final String bizScene) {
        if (TextUtils.equals(bizScene, mBizScene)) {
            return;
        }

        // A segment opened 300 ms ago is not split here and simply continues; one opened 800 ms
        // ago is reported and restarted.
        if (this.trackStartTime > 0
            && (SystemClock.uptimeMillis() - this.trackStartTime > MIN_RECORD_DURATION)) {
            track(EventArgs.MediaTrigger.PAGE.getValue());

            AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("audio_play")
                .setInvokeInfo("bizSceneChanged").addInvokeArgs("bizScene", String.valueOf(bizScene))
                .addInvokeArgs("content_id",
                    this.mPlayItem == null || this.mPlayItem.itemId == null ? "" : this.mPlayItem.itemId)
                .addInvokeArgs("content_title",
                    this.mPlayItem == null || this.mPlayItem.name == null ? "" : this.mPlayItem.name)
                .addInvokeArgs("content_url",
                    this.mPlayItem == null || this.mPlayItem.articleUrl == null ? "" : this.mPlayItem.articleUrl)
                .setMsg("播放业务场景切换")
                .build());
            this.startTracking();
        }

        // The new scene is stored through a posted runnable, so mBizScene keeps the old value
        // until that runnable runs.
        ThreadManager.post(2, new Runnable() {

            @Override
            public void run() {
                mBizScene = bizScene;
            }
        });
    }

    /**
     * 从服务端下发的extra中获取特殊业务需要追加的参数
     */
    protected Map<String, String> buildBizArgsByServer() {
        // Reads the "biz_args_from_server" string from the item's extra info and parses it as a
        // JSON map of strings; returns null when there is no item, the extras are empty, or the
        // entry is missing or empty.
        if (null == mPlayItem || CollectionUtil.isEmpty(mPlayItem.audioExtraInfo)) {
            return null;
        }

        if (mPlayItem.audioExtraInfo.containsKey("biz_args_from_server")) {
            String json = (String)mPlayItem.audioExtraInfo.get("biz_args_from_server");
            if (!TextUtils.isEmpty(json)) {
                return GsonUtil.parse(json, new TypeToken<Map<String, String>>() {}.getType());
            }
        }

        return null;
    }

    /**
     * 获取是否已经内部资源已经释放
     *
     * @return true 资源已经回收 false 资源未回收
     */
    public boolean isReleased() {
        return released;
    }

    @Override
    public synchronized void onEnterBackground() {
        // Runs before the scene change: the segment it reopens is only milliseconds old, so
        // sceneChange stays under MIN_RECORD_DURATION and does not report it a second time.
        this.trackOnBackgroundSwitch();
        sceneChange(SCENE_BACKGROUND);
    }

    @Override
    public synchronized void onEnterForeground() {
        trackOnBackgroundSwitch();
        // Goes back to the last foreground scene, which is SCENE_MINI_PLAYER if none was ever set.
        sceneChange(lastForegroundScene);
    }

    /**
     * info事件
     */
    @Override
    public void onInfo(PlayItem playItem, long what, Bundle infoData) {
        // Dispatches on the event code; playerState holds the label the code assigns to each
        // event, and it is used only for the optional trace at the end.
        String playerState = null;
        // infoData可能为空
        switch ((int)what) {
            case 100000:
                // Reports the previous item's experience before its fields are overwritten by the
                // new item.
                reportPlayExperience();
                loadSdkInfo();
                endPlayerScene();
                // 上一次播放遗留下来的参数重置
                mExtendBizArgs = null;
                mPlayItem = playItem;
                // Marks the start of preparing; prepared and first-frame times are measured from
                // this point.
                preparingStartTime = SystemClock.uptimeMillis();
                // 重新生成一份记录id
                if (mPlayItem != null) {
                    mReadId = ClientEventStat.getInstance().generateReadId(mPlayItem.itemId, true);
                }
                playerState = "PREPARING";
                break;
            case 100001:
                // Only the first prepared event of an item counts: preparing at 1,000 ms and
                // prepared at 1,350 ms gives 350.
                if (firstPreparedCost == 0 && preparingStartTime != 0) {
                    firstPreparedCost = SystemClock.uptimeMillis() - preparingStartTime;
                }

                if (playerFrameStartTime > 0) {
                    playerFirstFrameTime = SystemClock.uptimeMillis() - playerFrameStartTime;
                }

                playerState = "PREPARED";
                break;
            case 100002:
                // Only the first start event after preparing opens the segment with the
                // FIRST_FRAME trigger and reports it at once; that trigger also makes
                // reportPlayEvent add play_mode.
                if (firstFrameTime == 0) {
                    firstFrameTime = SystemClock.uptimeMillis() - preparingStartTime;
                    this.trackStartTime = SystemClock.uptimeMillis();
                    this.trigger = EventArgs.MediaTrigger.FIRST_FRAME.getValue();

                    // 第一帧需要上报
                    track();
                }
                // Also covers resuming after a pause: the pause report closed the segment, so this
                // opens a new one and re-arms the timer.
                startTracking();
                playerState = "START";
                break;
            case 100003:
                // A pause reports the segment and leaves it closed until the next start event.
                this.trigger = EventArgs.MediaTrigger.PAUSE.getValue();
                track();
                playerState = "PAUSE";
                break;
            case 100005:
                // The experience report runs before track, because track clears the lag count and
                // error code through resetState.
                reportPlayExperience();
                this.trigger = EventArgs.MediaTrigger.STOP.getValue();
                // 释放时候需要上报
                track();
                playerState = "RELEASE";
                break;
            case 100006:
                mLagged += 1;
                // Each buffering start adds to the lag count and restarts the buffering clock.
                bufferStartTime = SystemClock.uptimeMillis();
                playerState = "BUF_START";
                break;
            case 100007:
            case 1000071:
                // Both codes end buffering; the guard skips an end with no matching start, and
                // zeroing prevents counting it twice: start at 5,000 ms and end at 5,800 ms add
                // 800.
                playerState = (what == 100007L ? "BUF_DONE" : "BUF_FINISH");
                if (bufferStartTime > 0) {
                    bufferTotalTime += SystemClock.uptimeMillis() - bufferStartTime;
                    bufferStartTime = 0;
                }
                break;
            case 100009:
                if (infoData != null) {
                    // The error code is stored before reportPlayExperience so that the experience
                    // report carries it; track clears it afterwards.
                    mErrorCode = infoData.getInt("code");
                }
                // Error的时候也要上报一次
                this.trigger = EventArgs.MediaTrigger.ERROR.getValue();
                reportPlayExperience();
                track();
                playerState = "ERROR";
                break;
            case 1000010:
                // 播放完成的时候要上报一次
                this.trigger = EventArgs.MediaTrigger.COMPLETE.getValue();
                reportPlayExperience();
                track();
                playerState = "COMPLETE";
                break;
            case 1000011:
                // 停止的时候也要上报一次
                this.trigger = EventArgs.MediaTrigger.STOP.getValue();
                reportPlayExperience();
                track();
                playerState = "STOP";
                break;
            case 1000013:
                // 标记播放器的开始播放时间
                playerFrameStartTime = SystemClock.uptimeMillis();
                if (null != infoData) {
                    String url = infoData.getString("msg");
                    monitorAuth(playItem, url);
                }
                break;
            default:
                break;
        }

        // 根据开关决定是否记录trace
        if (STFeedsConfigHelper.instance().needMediaInterruptedTrace() && StringUtil.isNotEmpty(playerState)) {
            traceState("onInfo", playerState);
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // The final segment is reported before everything is reset and the lifecycle listener is
        // removed; released is set last.
        updateTriggerOnRelease();
        track();

        reportPlayExperience();
        // 重置内部播放统计信息
        resetState();

        unregisterLifecycle();

        this.released = true;
    }

    @Override
    public synchronized void sceneChange(int scene) {
        if (this.trackStartTime > 0
            && (SystemClock.uptimeMillis() - this.trackStartTime > MIN_RECORD_DURATION)) {
            track(EventArgs.MediaTrigger.FORM.getValue());
            AudioFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("audio_play")
                .setInvokeInfo("sceneChange").addInvokeArgs("scene", String.valueOf(scene))
                .addInvokeArgs("content_id", mPlayItem == null || mPlayItem.itemId == null ? "" : mPlayItem.itemId)
                .addInvokeArgs("content_title", mPlayItem == null || mPlayItem.name == null ? "" : mPlayItem.name)
                .addInvokeArgs("content_url", mPlayItem == null || mPlayItem.url == null ? "" : mPlayItem.url)
                .setMsg("播放场景(悬浮窗/大屏播放器后台)切换")
                .build());

            this.startTracking();
        }

        // 大屏播放器的进入与离开
        if (scene == SCENE_PLAYER) {
            markPlayerStart();
        } else if (this.mScene == SCENE_PLAYER) {
            endPlayerScene();
        }

        this.mScene = scene;
        // Background is never remembered, so returning to the foreground restores the last visible
        // scene.
        if (scene != SCENE_BACKGROUND) {
            lastForegroundScene = scene;
        }
    }

    public void setBizData(T bizData) {
        this.mData = bizData;
    }

    public void setExtendBizArgs(String extendArgs) {
        this.mExtendBizArgs = extendArgs;
    }

    /**
     * 统计
     */
    public synchronized void track() {
        // Reports nothing without an open segment or an item; for example, a start at 20,000 ms
        // and a call at 50,000 ms give 30,000, while a 3 ms segment gives 0. The segment is always
        // closed afterwards.
        if (trackStartTime == 0 || mPlayItem == null) {
            return;
        }

        long playedDuration = SystemClock.uptimeMillis() - trackStartTime;
        this.mPlayedDuration = (playedDuration < minPlayDuration) ? 0 : playedDuration;
        this.statStationPlayed();
        reportPlayEvent();

        this.resetState();
    }

    /**
     * 调速时上报
     */
    public void trackAudioSpeed() {
        // A speed change splits the segment, so time played at each speed is reported separately.
        if (trackStartTime <= 0) {
            return;
        } else {
            //先上报事件，然后再重新启动定时器
            this.track(EventArgs.MediaTrigger.CHANGE_SPEED.getValue());
            startTracking();
        }
    }

    /**
     * 播放时间统计事件
     */
    void reportPlayEvent() {
        // The event is built in a runnable posted through ThreadManager.runOnUiThread, and the
        // tracker's fields such as mScene, mBizScene, trigger and mPlayedDuration are read when
        // that runnable runs.
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlayEvent playEvent = new PlayEvent();

                playEvent.setIsAuto(String.valueOf(mAuto))
                    .setPlayerForm(String.valueOf(convertMediaForm(mScene)))
                    .setPlayScene(String.valueOf(convertPlayScene(mBizScene)))
                    .setDuration(String.valueOf(getMediaDuration()))
                    .setPlayDuration(String.valueOf(mPlayedDuration))
                    .setEndTime(String.valueOf(System.currentTimeMillis()))
                    .setPlayId(mReadId)
                    .setTrigger(String.valueOf(trigger));

                float rawPlaySpeedValue = AudioHelper.getAudioSpeedValue();
                // For items other than RADIO, the play duration is passed through
                // StatDataUtils.formatPlayDuration with the media duration and the speed; RADIO
                // sends the raw milliseconds.
                playEvent.setPlayDuration(
                    String.valueOf(mPlayItem != null && mPlayItem.business != Business.RADIO ?
                        StatDataUtils.formatPlayDuration(mPlayedDuration, getMediaDuration(),
                            rawPlaySpeedValue) : mPlayedDuration));

                // 增加倍速统计参数
                StatDataUtils.addSpeedStatistic(playEvent, rawPlaySpeedValue);

                // 增加进度统计参数
                StatDataUtils.addMediaProgressStatistic(playEvent,
                    mPlayItem == null ? 0 : mPlayItem.currentPosition,
                    mPlayItem == null ? 0 : getMediaDuration());

                // combineArgs may return null; the null checks below then skip play_mode and
                // page_url, and mergeExtendBizArgs adds nothing.
                Map<String, String> bizArgs = combineArgs();
                mergeExtendBizArgs(bizArgs);

                // 首帧事件附带播放模式
                if (EventArgs.MediaTrigger.FIRST_FRAME.getValue() == trigger && bizArgs != null) {
                    bizArgs.put("play_mode", String.valueOf(getPlayModeState()));
                }

                // page_url为空时使用文章地址兜底
                if (bizArgs != null
                    && StringUtil.isEmptyWithNull(bizArgs.get("page_url"))) {
                    PlayItem playItem = mPlayItem;
                    if (playItem != null && !StringUtil.isEmptyWithNull(playItem.articleUrl)) {
                        bizArgs.put("page_url", mPlayItem.articleUrl);
                    }
                }

                playEvent.setBizArgs(bizArgs);
                Seer.getTracker().play(playEvent);
            }
        });
    }

    abstract protected Map<String, String> combineArgs();

    /**
     * 业务场景转换为播放场景
     *
     */
    int convertPlayScene(String scene) {
        // Only "news_page" maps to NEW_PAGE; null or any other scene gives OTHER.
        if (StringUtil.equals(scene, "news_page")) {
            return EventArgs.PlayScene.NEW_PAGE.getValue();
        }

        return EventArgs.PlayScene.OTHER.getValue();
    }


    /**
     * 统计
     *
     */
    public synchronized void track(int trigger) {
        // 触发器发生改变
        this.trigger = trigger;
        // The trigger stays set after this report, so a later track call without an argument
        // reuses it unless something changes it first, as updateTriggerOnRelease does.
        track();
    }

    /**
     * 大屏播放器场景结束
     */
    private void endPlayerScene() {
    }

}
