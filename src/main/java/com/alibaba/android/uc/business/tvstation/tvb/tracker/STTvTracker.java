/*
 * Tracks how long TV-station video plays and reports it in segments. A singleton gets player
 * callbacks and measures each segment with SystemClock.uptimeMillis, leaving out stall time. When
 * a segment closes, finishSegment computes playDuration, reports read and played stats through
 * TVBStatHelper, and clears the counters. A live heartbeat and a periodic video heartbeat run
 * alongside; the video heartbeat's upload action calls onTimer, which closes and reopens a
 * segment. Call order matters: initData sets channelData, which the heartbeat gates dereference,
 * and onDataSource stages the station and definition, which onInitial makes current before onStart
 * uses station.id.
 */
package com.alibaba.android.uc.business.tvstation.tvb.tracker;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.base.stastistic.clientevent.LiveHeartbeatStatHelper;
import com.alibaba.android.uc.base.stastistic.clientevent.PlayIdHelper;
import com.alibaba.android.uc.base.stastistic.clientevent.TVBStatHelper;
import com.alibaba.android.uc.base.stastistic.clientevent.VideoPlayHeartbeatStatHelper;
import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.base.stastistic.seer.EventArgs;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBChannelData;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.video.mediaplayer.player.videoview.stat.VideoStatUtil;
import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.alibaba.android.uc.utils.AguaUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.util.RecordCurrentRetryVideoHelper;

/**
 * Play state lives in instance fields shared by the player callbacks and the app-state listener,
 * and a reporting method reads them at the moment it runs.
 */
public class STTvTracker implements ISTTvTracker {
    /**
     * When this static handler is set and AndroidInstantRuntime supports a method's key, that
     * method forwards the call through it and skips its own body.
     */
    private static transient IpChange $ipChange;
    private static final String TAG;
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a half-built
     * object.
     */
    private static volatile STTvTracker instance;
    /**
     * Set by onDataSource and cleared by refreshPlayId, so a staged data source yields at most one
     * new play id.
     */
    private boolean pendingPlayId;
    /**
     * While true, getMediaForm reports VIDEO_BACKGROUND except when a multi-screen connection is
     * active and the room is not a portrait live room.
     */
    private boolean inBackground;
    private STTVBChannelData channelData;
    private STTVBStation station;
    private VideoDefinition definition;
    /**
     * Staged by onDataSource and copied into station and definition only when onInitial runs.
     */
    private STTVBStation pendingStation;
    private VideoDefinition pendingDefinition;
    private boolean multiScreenWorking;
    private boolean fullScreen;
    private boolean floating;
    /**
     * Play time parked by onLoading when a stall starts, and added back by finishSegment.
     */
    private long accumulatedTime;
    /**
     * Uptime in ms at which the current segment opened; 0 means no segment is open, which both
     * onLoading and finishSegment test.
     */
    private long segmentStartTime;
    /**
     * Written by finishSegment just before track reads it, and zeroed again by reset.
     */
    private long playDuration;
    private int errorCode;
    private int loadingCount;
    /**
     * Reason for the next report; each caller sets it before calling finishSegment so that the
     * report carries it.
     */
    private int triggerType;
    private String readId;
    private String playId;
    private VideoDefinition multiScreenDefinition;
    private int playScene = 0;
    private String listSource = "list";
    private int stallCount = 0;
    /**
     * 1 when initData was called with isResume true, otherwise 0; passed into both played reports.
     */
    private int resumeFlag = 0;
    private boolean playing = false;
    /**
     * Set by onInitial; the next onStart uses it to close the old segment and issue a new readId,
     * then clears it.
     */
    private boolean onceInitial = false;
    private PlayIdHelper playIdHelper = null;
    /**
     * These two flags make the stop methods do nothing when their heartbeat is not running, so
     * repeated stops call each helper's stop only once.
     */
    private boolean liveHeartbeatRunning = false;
    private boolean videoHeartbeatRunning = false;

    static {
        TAG = "STTvTracker";
    }

    /**
     * Double-checked locking: the unsynchronized read keeps the common path fast, and the second
     * check inside the lock stops two threads from each creating an instance.
     */
    public static STTvTracker getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90680")) {
            return (STTvTracker) change.ipc$dispatch("90680", new Object[0]);
        }
        if (instance == null) {
            synchronized (STTvTracker.class) {
                if (instance == null) {
                    instance = new STTvTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Protected, so a subclass can supply its own heartbeat helper; every heartbeat call in this
     * class goes through these two getters.
     */
    protected LiveHeartbeatStatHelper getLiveHeartbeatStatHelper() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90681")) {
            return (LiveHeartbeatStatHelper) change.ipc$dispatch("90681", new Object[]{this});
        }
        return ClientEventStat.getInstance().getLiveHeartbeatStatHelper();
    }

    protected VideoPlayHeartbeatStatHelper getVideoPlayHeartbeatStatHelper() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90682")) {
            return (VideoPlayHeartbeatStatHelper) change.ipc$dispatch("90682", new Object[]{this});
        }
        return ClientEventStat.getInstance().getVideoPlayHeartbeatHelper();
    }

    /**
     * The listener is registered once for the singleton and stays registered, so background and
     * foreground changes reach this tracker for the life of the process.
     */
    protected STTvTracker() {
        this.playIdHelper = new PlayIdHelper();
        AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onEnterBackground() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "90674")) {
                    change.ipc$dispatch("90674", new Object[]{this});
                    return;
                }
                VideoFireTrace.info(STTvTracker.TAG, TOCTrackerMsgBean.builder().setBizType("video_play").setInvokeInfo("onEnterBackground").setMsg("退到后台").build());
                // Closes the running segment before inBackground changes, so the segment that ends
                // is reported with the media form it actually played in.
                STTvTracker.this.markTriggerTime();
                STTvTracker.this.inBackground = true;
                if (STTvTracker.this.playing) {
                    // restartHeartbeat acts only when the channel does not allow time-sharing
                    // reports, so the video heartbeat keeps running in the background in that case
                    // when background tracking is enabled or the player is floating.
                    if (AguaUtils.getEnableTrackPlayWhenBackground()) {
                        STTvTracker.this.restartHeartbeat();
                    } else if (STTvTracker.this.floating) {
                        STTvTracker.this.restartHeartbeat();
                    }
                }
            }

            @Override
            public void onEnterForeground() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "90675")) {
                    change.ipc$dispatch("90675", new Object[]{this});
                    return;
                }
                VideoFireTrace.info(STTvTracker.TAG, TOCTrackerMsgBean.builder().setBizType("video_play").setInvokeInfo("onEnterForeground").setMsg("进入前台").build());
                // Same order as on entering the background: the background segment is reported
                // before inBackground is cleared.
                STTvTracker.this.markTriggerTime();
                STTvTracker.this.inBackground = false;
                // Mirrors the background branch: the heartbeat that was force-started for
                // background play is stopped again when timing upload is unsupported.
                if (AguaUtils.getEnableTrackPlayWhenBackground()) {
                    STTvTracker.this.stopHeartbeatIfUnsupported();
                } else if (STTvTracker.this.floating) {
                    STTvTracker.this.stopHeartbeatIfUnsupported();
                }
            }
        });
    }

    /**
     * Null station fields and a null URL become empty strings; the URL always comes from the
     * current definition, not from the station argument.
     */
    private void logPlayEvent(String invokeInfo, STTVBStation station, String msg) {
        String id;
        String title;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90677")) {
            change.ipc$dispatch("90677", new Object[]{this, invokeInfo, station, msg});
            return;
        }
        String url = null;
        if (station != null) {
            String stationId = station.id;
            title = station.title;
            id = stationId;
        } else {
            title = null;
            id = null;
        }
        if (this.definition != null) {
            url = this.definition.getUrl();
        }
        VideoFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("video_play").setInvokeInfo(invokeInfo).addInvokeArgs("content_id", id == null ? "" : id).addInvokeArgs("content_title", title == null ? "" : title).addInvokeArgs("content_url", url == null ? "" : url).setMsg(msg).build());
    }

    /**
     * Picks the reported form in priority order: a portrait live room first, then an active
     * multi-screen connection, then local playback. For example, with multiScreenWorking true,
     * inBackground true and fullScreen false, the result is MULTI_HALF_SCREEN, because the
     * multi-screen branch never looks at inBackground or floating.
     */
    private int getMediaForm() {
        int localForm;
        int screenForm;
        int portraitForm;
        int multiForm;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90679")) {
            return ((Integer) change.ipc$dispatch("90679", new Object[]{this})).intValue();
        }
        if (VideoStatUtil.isPortraitLiveRoom(this.channelData)) {
            if (this.inBackground) {
                portraitForm = EventArgs.MediaForm.VIDEO_BACKGROUND.getValue();
            } else if (this.floating) {
                portraitForm = EventArgs.MediaForm.FLOATING_VIDEO.getValue();
            } else {
                portraitForm = EventArgs.MediaForm.FULL_SCREEN.getValue();
            }
            return portraitForm;
        } else if (this.multiScreenWorking) {
            int multiFullScreen = EventArgs.MediaForm.MULTI_FULL_SCREEN.getValue();
            int multiHalfScreen = EventArgs.MediaForm.MULTI_HALF_SCREEN.getValue();
            Logger.d(TAG, "on upload multi screen point:" + (this.fullScreen ? multiFullScreen : multiHalfScreen));
            if (this.fullScreen) {
                multiForm = multiFullScreen;
            } else {
                multiForm = multiHalfScreen;
            }
            return multiForm;
        } else {
            if (this.inBackground) {
                localForm = EventArgs.MediaForm.VIDEO_BACKGROUND.getValue();
            } else if (this.floating) {
                localForm = EventArgs.MediaForm.FLOATING_VIDEO.getValue();
            } else {
                int fullScreenValue = EventArgs.MediaForm.FULL_SCREEN.getValue();
                int halfScreenValue = EventArgs.MediaForm.HALF_SCREEN.getValue();
                Logger.d(TAG, "on upload local live point:" + (this.fullScreen ? fullScreenValue : halfScreenValue));
                if (this.fullScreen) {
                    screenForm = fullScreenValue;
                } else {
                    screenForm = halfScreenValue;
                }
                return screenForm;
            }
            return localForm;
        }
    }

    /**
     * Gets a new id only when onDataSource has staged one since the last refresh; station must
     * already be non-null, which onInitial checks before calling.
     */
    private void refreshPlayId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90699")) {
            change.ipc$dispatch("90699", new Object[]{this});
            return;
        }
        if (this.pendingPlayId) {
            this.playId = this.playIdHelper.getPlayId(this.station.id);
            this.pendingPlayId = false;
        }
    }

    /**
     * With no station it returns and leaves the flag as it was; any failure, such as a null
     * channelData or definition, is caught and leaves the flag false, so stopLiveHeartbeat will
     * not call the helper.
     */
    private void startLiveHeartbeat() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90701")) {
            change.ipc$dispatch("90701", new Object[]{this});
            return;
        }
        try {
            if (this.station == null) {
                return;
            }
            getLiveHeartbeatStatHelper().onLiveHeartbeatStart(this.station.id, this.station.itemType, this.readId, this.channelData.recoid, this.channelData.channelId, this.station.title, this.definition.getType(), this.station.groupId);
            this.liveHeartbeatRunning = true;
        } catch (Throwable e) {
            AssertUtil.fail(e);
            this.liveHeartbeatRunning = false;
        }
    }

    /**
     * Only channels that allow time-sharing reports start the periodic heartbeat; for the rest
     * this only logs.
     */
    private void startHeartbeatIfSupported() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90702")) {
            change.ipc$dispatch("90702", new Object[]{this});
            return;
        }
        if (!StatDataUtils.checkSupportTimingUpload(this.channelData.allowTimeSharingReport)) {
            logPlayEvent("startVideoPlayHeartBeat", this.station, "不支持分时打点");
        } else {
            startVideoPlayHeartbeat();
        }
    }

    /**
     * Starts the helper's timer, then sets an upload action that calls onTimer on each tick, so
     * every tick closes the current segment and reports it.
     */
    private void startVideoPlayHeartbeat() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90703")) {
            change.ipc$dispatch("90703", new Object[]{this});
            return;
        }
        try {
            Logger.d(TAG, "startVideoPlayHeartBeat===");
            getVideoPlayHeartbeatStatHelper().onVideoPlayHeartbeatStart();
            getVideoPlayHeartbeatStatHelper().setUploadAction(new VideoPlayHeartbeatStatHelper.UploadAction() {
                private static transient IpChange $ipChange;

                @Override
                public void uploadPlayEvent() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "90676")) {
                        change.ipc$dispatch("90676", new Object[]{this});
                        return;
                    }
                    STTvTracker.this.onTimer();
                }
            });
            this.videoHeartbeatRunning = true;
        } catch (Throwable e) {
            // On failure it logs the content id, title and URL (empty when missing), asserts, and
            // marks the heartbeat as not running.
            TOCTrackerMsgBean.Builder bizType = TOCTrackerMsgBean.builder().setBizType("video_play");
            STTVBStation currentStation = this.station;
            String contentId = "";
            if (!(currentStation == null || currentStation.id == null)) {
                contentId = this.station.id;
            }
            TOCTrackerMsgBean.Builder withId = bizType.addInvokeArgs("content_id", contentId);
            STTVBStation titleStation = this.station;
            String contentTitle = "";
            if (!(titleStation == null || titleStation.title == null)) {
                contentTitle = this.station.title;
            }
            TOCTrackerMsgBean.Builder withTitle = withId.addInvokeArgs("content_title", contentTitle);
            String contentUrl = "";
            if (this.definition != null && this.definition.getUrl() != null) {
                contentUrl = this.definition.getUrl();
            }
            VideoFireTrace.error(TAG, withTitle.addInvokeArgs("content_url", contentUrl).setMsg("开启定时器异常:" + e.getLocalizedMessage()).build());
            AssertUtil.fail(e);
            this.videoHeartbeatRunning = false;
        }
    }

    /**
     * Acts only when time-sharing reports are not allowed: it stops and starts the video heartbeat
     * directly, skipping the gate in startHeartbeatIfSupported that would otherwise refuse to
     * start it.
     */
    private void restartHeartbeat() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90704")) {
            change.ipc$dispatch("90704", new Object[]{this});
            return;
        }
        if (!StatDataUtils.checkSupportTimingUpload(this.channelData.allowTimeSharingReport)) {
            stopVideoPlayHeartbeat();
            startVideoPlayHeartbeat();
        }
    }

    private void stopLiveHeartbeat() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90705")) {
            change.ipc$dispatch("90705", new Object[]{this});
            return;
        }
        if (this.liveHeartbeatRunning) {
            this.liveHeartbeatRunning = false;
            getLiveHeartbeatStatHelper().onLiveHeartbeatStop();
        }
    }

    /**
     * Undoes restartHeartbeat: only channels without time-sharing support have their video
     * heartbeat stopped here.
     */
    private void stopHeartbeatIfUnsupported() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90706")) {
            change.ipc$dispatch("90706", new Object[]{this});
            return;
        }
        if (!StatDataUtils.checkSupportTimingUpload(this.channelData.allowTimeSharingReport)) {
            stopVideoPlayHeartbeat();
        }
    }

    /**
     * Channels that allow time-sharing reports always stop their heartbeat here; for the others it
     * logs, and stops only when getStopTimingEnable returns true.
     */
    private void stopHeartbeat() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90707")) {
            change.ipc$dispatch("90707", new Object[]{this});
            return;
        }
        if (!StatDataUtils.checkSupportTimingUpload(this.channelData.allowTimeSharingReport)) {
            logPlayEvent("stopVideoPlayHeartbeat", this.station, "不支持分时打点");
            if (!StatDataUtils.getStopTimingEnable()) {
                return;
            }
        }
        stopVideoPlayHeartbeat();
    }

    private void stopVideoPlayHeartbeat() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90708")) {
            change.ipc$dispatch("90708", new Object[]{this});
            return;
        }
        if (this.videoHeartbeatRunning) {
            Logger.d(TAG, "stopVideoPlayHeartbeat===");
            this.videoHeartbeatRunning = false;
            getVideoPlayHeartbeatStatHelper().onVideoPlayHeartbeatStop();
        }
    }

    /**
     * Reports the read event for the closing segment, using readId and the playDuration that
     * finishSegment has just computed.
     */
    private void statStationRead() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90710")) {
            change.ipc$dispatch("90710", new Object[]{this});
            return;
        }
        ClientEventStat.getInstance().getTVBStatHelper().statTVBStationRead(this.readId, this.playDuration, this.listSource, this.channelData, this.station, this.definition);
    }

    /**
     * Sends two played reports, one through statTVBStationPlayed and one through trackVideoBySeer;
     * getMediaForm is evaluated again for each. The first identifies the play by readId, the
     * second by playId.
     */
    private void statPlayed() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90711")) {
            change.ipc$dispatch("90711", new Object[]{this});
            return;
        }
        Logger.d(TAG, "playDuration:" + this.playDuration);
        ClientEventStat.getInstance().getTVBStatHelper().statTVBStationPlayed(this.readId, this.triggerType, getMediaForm(), this.playDuration, 1, this.errorCode, this.stallCount, this.loadingCount, this.playScene, this.resumeFlag, this.channelData, this.station, this.definition);
        TVBStatHelper tvbStatHelper = ClientEventStat.getInstance().getTVBStatHelper();
        // While casting to another screen, the cast definition is reported when there is one
        tvbStatHelper.trackVideoBySeer(this.playId, this.triggerType, getMediaForm(), this.playDuration, 1, this.errorCode, this.stallCount, this.loadingCount, this.playScene, this.resumeFlag, this.channelData, this.station, (!this.multiScreenWorking || this.multiScreenDefinition == null) ? this.definition : this.multiScreenDefinition);
    }

    /**
     * Works only while playing: it reports the segment so far with the background-or-foreground
     * trigger and opens a new one at the current uptime.
     */
    private void markTriggerTime() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90712")) {
            change.ipc$dispatch("90712", new Object[]{this});
            return;
        }
        if (this.playing) {
            this.triggerType = EventArgs.MediaTrigger.BACKGROUND_OR_FOREGROUND.getValue();
            finishSegment();
            this.segmentStartTime = SystemClock.uptimeMillis();
        }
    }

    // Closes the current play segment, reports it and clears the counters
    private synchronized void finishSegment() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90713")) {
            change.ipc$dispatch("90713", new Object[]{this});
            return;
        }
        // playDuration = now + accumulatedTime - segmentStartTime, so stall time is left out.
        // Example: start at 1000, onLoading at 4000 gives accumulatedTime 3000 and start 0.
        // onLoadingEnd at 9000 reopens the segment, and a finish at 10000 gives 10000 + 3000 -
        // 9000 = 4000 ms. With no open segment (start 0), playDuration is the parked
        // accumulatedTime.
        if (this.segmentStartTime > 0) {
            this.playDuration = (SystemClock.uptimeMillis() + this.accumulatedTime) - this.segmentStartTime;
        } else {
            this.playDuration = this.accumulatedTime;
        }
        // track must run before reset, because reset zeroes playDuration and the counters that the
        // reports read.
        track();
        reset();
    }

    @Override
    public synchronized void initData(STTVBChannelData channel) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90683")) {
            change.ipc$dispatch("90683", new Object[]{this, channel});
            return;
        }
        initData(channel, false);
    }

    @Override
    public synchronized void initData(STTVBChannelData channel, boolean isResume) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90684")) {
            change.ipc$dispatch("90684", new Object[]{this, channel, Boolean.valueOf(isResume)});
            return;
        }
        // A new channel resets the full-screen, floating and multi-screen flags, so the first
        // media form is half screen until onDisplay or onFloatingChange says otherwise.
        this.channelData = channel;
        this.fullScreen = false;
        this.floating = false;
        this.multiScreenWorking = false;
        this.resumeFlag = isResume ? 1 : 0;
    }

    @Override
    public void onComplete() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90685")) {
            change.ipc$dispatch("90685", new Object[]{this});
            return;
        }
        Logger.d(TAG, "onComplete===");
        this.playing = false;
        this.triggerType = EventArgs.MediaTrigger.COMPLETE.getValue();
        finishSegment();
        logPlayEvent("onComplete", this.station, "播放完成,停止定时上报和心跳");
        stopLiveHeartbeat();
        stopHeartbeat();
    }

    @Override
    public synchronized void onDataSource(STTVBStation pendingStation, VideoDefinition pendingDefinition) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90686")) {
            change.ipc$dispatch("90686", new Object[]{this, pendingStation, pendingDefinition});
            return;
        }
        this.pendingStation = pendingStation;
        this.pendingDefinition = pendingDefinition;
        this.pendingPlayId = true;
    }

    @Override
    public void onDisplay(boolean isFullScreen) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90687")) {
            change.ipc$dispatch("90687", new Object[]{this, Boolean.valueOf(isFullScreen)});
            return;
        }
        Logger.d(TAG, "onDisplay===");
        this.triggerType = EventArgs.MediaTrigger.FORM.getValue();
        finishSegment();
        logPlayEvent("onDisplay", this.station, "播放大小屏切换");
        this.fullScreen = isFullScreen;
        if (this.playing) {
            this.segmentStartTime = SystemClock.uptimeMillis();
            logPlayEvent("onDisplay", this.station, "正在播放中，先停止定时上报再开启定时上报");
            // Stopping before starting lets the periodic timer begin again from the moment of the
            // switch.
            stopHeartbeat();
            startHeartbeatIfSupported();
        }
    }

    @Override
    public void onError(int code) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90688")) {
            change.ipc$dispatch("90688", new Object[]{this, Integer.valueOf(code)});
            return;
        }
        Logger.d(TAG, "onError===");
        this.playing = false;
        this.triggerType = EventArgs.MediaTrigger.ERROR.getValue();
        this.errorCode = code;
        finishSegment();
        TOCTrackerMsgBean.Builder bizType = TOCTrackerMsgBean.builder().setBizType("video_play");
        STTVBStation currentStation = this.station;
        String contentId = "";
        if (!(currentStation == null || currentStation.id == null)) {
            contentId = this.station.id;
        }
        TOCTrackerMsgBean.Builder withId = bizType.addInvokeArgs("content_id", contentId);
        STTVBStation titleStation = this.station;
        String contentTitle = "";
        if (!(titleStation == null || titleStation.title == null)) {
            contentTitle = this.station.title;
        }
        TOCTrackerMsgBean.Builder withTitle = withId.addInvokeArgs("content_title", contentTitle);
        String contentUrl = "";
        if (this.definition != null && this.definition.getUrl() != null) {
            contentUrl = this.definition.getUrl();
        }
        VideoFireTrace.error(TAG, withTitle.addInvokeArgs("content_url", contentUrl).setMsg("停止定时上报和心跳").setCode(String.valueOf(code)).build());
        stopLiveHeartbeat();
        stopHeartbeat();
    }

    @Override
    public void onFloatingChange(boolean isFloating) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90689")) {
            change.ipc$dispatch("90689", new Object[]{this, Boolean.valueOf(isFloating)});
            return;
        }
        Logger.d(TAG, "onFloating===");
        this.triggerType = EventArgs.MediaTrigger.FORM.getValue();
        finishSegment();
        logPlayEvent("onFloating", this.station, isFloating ? "播放器进入小窗" : "播放器退出小窗");
        this.floating = isFloating;
        if (this.playing) {
            this.segmentStartTime = SystemClock.uptimeMillis();
            logPlayEvent("onFloating", this.station, "正在播放中，先停止定时上报再开启定时上报");
            // Entering a floating window while in the background starts the video heartbeat
            // directly, without the time-sharing gate, matching what onEnterBackground does for
            // floating play.
            if (!isFloating || !this.inBackground) {
                stopHeartbeat();
                startHeartbeatIfSupported();
            } else {
                stopVideoPlayHeartbeat();
                startVideoPlayHeartbeat();
            }
        }
    }

    @Override
    public synchronized void onInitial() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90690")) {
            change.ipc$dispatch("90690", new Object[]{this});
            return;
        }
        this.station = this.pendingStation;
        this.definition = this.pendingDefinition;
        this.onceInitial = true;
        this.triggerType = EventArgs.MediaTrigger.FIRST_FRAME.getValue();
        this.playScene = 0;
        // A retry of the same video keeps its play id
        if (this.station != null && !TextUtils.equals(RecordCurrentRetryVideoHelper.getInstance().getCurrentRetryVideoId(), this.station.id)) {
            // One setting asks the helper for an id on every start; otherwise refreshPlayId asks
            // only when a new data source has been staged.
            if (LiveRoomConfigMgr.isResetPlayIdWhenVideoStart()) {
                this.playId = this.playIdHelper.getPlayId(this.station.id);
            } else {
                refreshPlayId();
            }
        }
    }

    @Override
    public void onLoading() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90691")) {
            change.ipc$dispatch("90691", new Object[]{this});
            return;
        }
        this.loadingCount++;
        if (this.segmentStartTime > 0) {
            this.accumulatedTime += SystemClock.uptimeMillis() - this.segmentStartTime;
            this.segmentStartTime = 0;
        }
        logPlayEvent("onLoading", this.station, "卡顿开始,停止定时上报");
        stopHeartbeat();
    }

    @Override
    public void onLoadingEnd() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90692")) {
            change.ipc$dispatch("90692", new Object[]{this});
            return;
        }
        // The segment reopens only while playing, but the heartbeat start is attempted either way.
        if (this.playing) {
            this.segmentStartTime = SystemClock.uptimeMillis();
        }
        logPlayEvent("onLoadingEnd", this.station, "卡顿结束,开启定时上报");
        startHeartbeatIfSupported();
    }

    @Override
    public void onMultiScreenConnectChange(boolean connected, VideoDefinition videoDefinition) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90693")) {
            change.ipc$dispatch("90693", new Object[]{this, Boolean.valueOf(connected), videoDefinition});
            return;
        }
        this.multiScreenWorking = connected;
        this.multiScreenDefinition = videoDefinition;
    }

    @Override
    public void onPause() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90694")) {
            change.ipc$dispatch("90694", new Object[]{this});
            return;
        }
        Logger.d(TAG, "onPause===");
        this.playing = false;
        this.triggerType = EventArgs.MediaTrigger.PAUSE.getValue();
        finishSegment();
        logPlayEvent("onPause", this.station, "播放暂停,停止定时上报和心跳");
        stopLiveHeartbeat();
        stopHeartbeat();
    }

    @Override
    public void onStart() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90695")) {
            change.ipc$dispatch("90695", new Object[]{this});
            return;
        }
        Logger.d(TAG, "onStart===");
        // On the first start after onInitial, or while multi-screen is active, the previous
        // segment is reported and a new readId is made; station must be non-null here, as
        // station.id is read directly.
        if (this.onceInitial || this.multiScreenWorking) {
            finishSegment();
            this.readId = ClientEventStat.getInstance().generateReadId(this.station.id, true);
            TOCTrackerMsgBean.Builder bizType = TOCTrackerMsgBean.builder().setBizType("video_play");
            TOCTrackerMsgBean.Builder withState = bizType.setInvokeInfo("onStart").addInvokeArgs("mOnceInitial", String.valueOf(this.onceInitial)).addInvokeArgs("mMultiScreenIsWorking", String.valueOf(this.multiScreenWorking));
            STTVBStation currentStation = this.station;
            String contentId = "";
            if (!(currentStation == null || currentStation.id == null)) {
                contentId = this.station.id;
            }
            TOCTrackerMsgBean.Builder withId = withState.addInvokeArgs("content_id", contentId);
            STTVBStation titleStation = this.station;
            String contentTitle = "";
            if (!(titleStation == null || titleStation.title == null)) {
                contentTitle = this.station.title;
            }
            TOCTrackerMsgBean.Builder withTitle = withId.addInvokeArgs("content_title", contentTitle);
            String contentUrl = "";
            if (this.definition != null && this.definition.getUrl() != null) {
                contentUrl = this.definition.getUrl();
            }
            VideoFireTrace.info(TAG, withTitle.addInvokeArgs("content_url", contentUrl).setMsg("播放器起播,停止定时上报和心跳").build());
            // Both heartbeats are stopped first so the starts at the end of this method begin from
            // a clean state.
            stopHeartbeat();
            stopLiveHeartbeat();
            this.onceInitial = false;
        }
        // Every start opens a new segment and marks playback running, whether or not a new read
        // began.
        this.segmentStartTime = SystemClock.uptimeMillis();
        this.playing = true;
        logPlayEvent("onStart", this.station, "播放器起播,开启定时上报和心跳");
        startHeartbeatIfSupported();
        startLiveHeartbeat();
    }

    @Override
    public void onStop() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90696")) {
            change.ipc$dispatch("90696", new Object[]{this});
            return;
        }
        Logger.d(TAG, "onStop===");
        this.playing = false;
        this.triggerType = EventArgs.MediaTrigger.STOP.getValue();
        finishSegment();
        logPlayEvent("onStop", this.station, "播放停止，停止定时上报和心跳");
        stopHeartbeat();
        stopLiveHeartbeat();
        if (this.station != null) {
            this.playIdHelper.remove(this.station.id);
        }
    }

    @Override
    public void onTimer() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90697")) {
            change.ipc$dispatch("90697", new Object[]{this});
            return;
        }
        Logger.d(TAG, "onTimer===");
        this.playing = true;
        this.triggerType = EventArgs.MediaTrigger.TIMER.getValue();
        finishSegment();
        this.segmentStartTime = SystemClock.uptimeMillis();
    }

    @Override
    public void reset() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90698")) {
            change.ipc$dispatch("90698", new Object[]{this});
            return;
        }
        this.loadingCount = 0;
        this.segmentStartTime = 0;
        this.playDuration = 0;
        this.errorCode = 0;
        this.stallCount = 0;
        this.accumulatedTime = 0;
    }

    @Override
    public void setPlayScene(int playScene) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90700")) {
            change.ipc$dispatch("90700", new Object[]{this, Integer.valueOf(playScene)});
            return;
        }
        this.playScene = playScene;
    }

    @Override
    public void track() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90709")) {
            change.ipc$dispatch("90709", new Object[]{this});
            return;
        }
        if (!(this.channelData == null || this.station == null)) {
            statStationRead();
            statPlayed();
        }
    }
}
