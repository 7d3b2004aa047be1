/*
 * Turns player and app-state callbacks for a live TV channel into play-duration statistics and
 * heartbeat reports. The constructor builds three stat helpers and registers an app
 * foreground/background listener and twelve player listeners. It then reads the station,
 * definition and channel data from the current video source. Station and definition changes arrive
 * through onDataSource as pending values and only become current in onInitial, which also picks
 * the play id. Each state change sets a media trigger and calls accumulateAndTrack, which closes
 * the timed segment, reports it through track and resets the counters. The live and video
 * heartbeats are started from onStart and stopped on stop, pause, complete, error and buffering.
 */
package com.alibaba.android.uc.service.video.controller.tracker.live;

import android.content.Context;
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
import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.alibaba.android.uc.utils.AguaUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoLine;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.function.AbstractFunctionController;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;
import com.calteno.open.video.util.RecordCurrentRetryVideoHelper;

import java.util.UUID;

/**
 * 视频播放时长统计功能
 */
public class LiveVideoTrackerController extends AbstractFunctionController implements PlayerCallBack.PlayerCallStartListener {
    /**
     * Shared dispatch handle checked at the top of each method body below other than the
     * constructor. When AndroidInstantRuntime.support accepts the given id, the call and its
     * arguments go to ipc$dispatch and the rest of the body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Log and trace tag, taken from the simple class name.
     */
    private static final String TAG = LiveVideoTrackerController.class.getSimpleName();
    /**
     * Set by onDataSource and cleared by refreshPlayId. When the reset-on-start option is off, a
     * new play id is fetched at most once per data source change.
     */
    private boolean needRefreshPlayId;

    /**
     * 构造函数，注册各种监听
     *
     * @param context   Context
     * @param videoView 播放视图
     * @param env       播放器环境
     */
    public LiveVideoTrackerController(Context context, IVideoView videoView, IVideoEnv env) {
        super(context, videoView, env);
        // Field initializers, including playIdHelper = null, run before this constructor body, so
        // this assignment is the one that stays.
        playIdHelper = new PlayIdHelper();

        // All three helpers share the uploader and read-id helper from the ClientEventStat
        // singleton: one for the live heartbeat, one for the timed video heartbeat, and one for
        // station read and played events.
        liveHeartbeatHelper = new LiveHeartbeatStatHelper(ClientEventStat.getInstance().getIClientEventUploader(), ClientEventStat.getInstance().getReadIdHelper());
        videoHeartbeatHelper = new VideoPlayHeartbeatStatHelper(ClientEventStat.getInstance().getIClientEventUploader(), ClientEventStat.getInstance().getReadIdHelper());
        tvbStatHelper = new TVBStatHelper(ClientEventStat.getInstance().getIClientEventUploader(), ClientEventStat.getInstance().getReadIdHelper());

        // Each switch first closes the running segment with a background/foreground trigger and
        // only then flips inBackground, so getForm reports the closed segment with the form it was
        // actually played in.
        AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {
            @Override
            public void onEnterBackground() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "100900")) {
                    ipChange.ipc$dispatch("100900", new Object[]{this});
                    return;
                }
                VideoFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("video_play").setInvokeInfo("onEnterBackground")
                        .setMsg("退到后台").build());
                markBackgroundTrigger();
                inBackground = true;
                // While playing, the video heartbeat is restarted when background tracking is
                // enabled or the player is floating. restartVideoHeartbeat acts only for channels
                // that fail the timing upload check.
                if (playing) {
                    if (AguaUtils.getEnableTrackPlayWhenBackground()) {
                        restartVideoHeartbeat();
                    } else if (floating) {
                        restartVideoHeartbeat();
                    }
                }
            }

            @Override
            public void onEnterForeground() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "100901")) {
                    ipChange.ipc$dispatch("100901", new Object[]{this});
                    return;
                }
                VideoFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("video_play").setInvokeInfo("onEnterForeground")
                        .setMsg("进入前台").build());
                // The closed segment is still reported as background here, because inBackground is
                // cleared only after the flush.
                markBackgroundTrigger();
                inBackground = false;
                // Under the same conditions as on entering background, stopHeartbeatIfUnsupported
                // stops the heartbeat only for channels that fail the timing upload check.
                if (AguaUtils.getEnableTrackPlayWhenBackground()) {
                    stopHeartbeatIfUnsupported();
                } else if (floating) {
                    stopHeartbeatIfUnsupported();
                }
            }
        });

        // Runs after the helpers exist. The listener fields are already built because field
        // initializers run before this body.
        register();

        // 初始化时读取一次数据源
        if (mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null) {
            VideoSource videoSource = mPlayerEnv.getMediaSource_2();
            // Extras values are cast directly: a missing key gives null, but a value of another
            // type throws ClassCastException from the constructor.
            STTVBStation station = (STTVBStation) videoSource.getExtra().get("video_tracker_source_sttvb_station");
            VideoDefinition definition = (VideoDefinition) videoSource.getExtra().get("video_tracker_source_default_definition");
            // Stored only as pending values; station and definition become current at the next
            // onInitial.
            onDataSource(station, definition);

            STTVBChannelData channelData = (STTVBChannelData) videoSource.getExtra().get("video_tracker_source_sttvb_channel_data");
            // If any of the three is missing, the failure is reported and channelData stays null,
            // so track reports nothing until initData supplies channel data.
            if (station == null || definition == null || channelData == null) {
                AssertUtil.fail("埋点数据为空");
            } else {
                initData(channelData);
            }
        }
    }

    /**
     * Takes id and title from the given station but the URL from the current definition field.
     * Null values are sent as empty strings.
     */
    private void traceInfo(String invokeInfo, STTVBStation station, String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100917")) {
            ipChange.ipc$dispatch("100917", new Object[]{this, invokeInfo, station, msg});
            return;
        }
        String videoId = null;
        String videoTitle = null;
        String videoUrl = null;
        if (station != null) {
            videoId = station.id;
            videoTitle = station.title;
        }

        if (definition != null) {
            videoUrl = definition.getUrl();
        }

        VideoFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("video_play").setInvokeInfo(invokeInfo)
                .addInvokeArgs("content_id", videoId == null ? "" : videoId)
                .addInvokeArgs("content_title", videoTitle == null ? "" : videoTitle)
                .addInvokeArgs("content_url", videoUrl == null ? "" : videoUrl)
                .setMsg(msg).build());
    }

    /**
     * 是否是竖屏直播频道
     *
     * @param channelData channelData
     * @return 是否是竖屏的
     */
    private boolean isPortraitChannel(STTVBChannelData channelData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100921")) {
            return (Boolean) ipChange.ipc$dispatch("100921", new Object[]{this, channelData});
        }
        // True only when playerDirection is non-empty and equals the PORTRAIT value; a null
        // channelData or an empty direction gives false.
        return !(channelData == null || TextUtils.isEmpty(channelData.playerDirection)
                || !EventArgs.PlayerDirection.PORTRAIT.getValue().equals(channelData.playerDirection));
    }

    // --------------------------定时上报相关开始----------------------------------------

    // -------------------------- 状态相关开始----------------------------------------

    private int playScene = 0; // 播放场景

    /**
     * Sent with read events by statTvbRead and not reassigned in this class.
     */
    private String pageType = "list";   // 页面类型

    /**
     * Play id for the current station from playIdHelper, passed to trackVideoBySeer. It is left
     * unchanged while a retried video is initializing.
     */
    private String playId;
    /**
     * Trigger of the event that closes the current segment, set just before each
     * accumulateAndTrack. onStart sets none, so its flush reports the FIRST_FRAME value left by
     * onInitial.
     */
    private int mediaTrigger;
    /**
     * Set by onError before its flush and cleared by reset, so only the segment closed by the
     * error carries the code.
     */
    private int errorCode;
    /**
     * Fresh random UUID each time onStart follows onInitial or runs during multi-screen. Sent with
     * the live heartbeat and the read and played events.
     */
    private String sessionId;

    /**
     * Current station, copied from pendingStation in onInitial. track skips reporting while it is
     * null.
     */
    private STTVBStation station;     // 数据源
    /**
     * Current definition, copied from pendingDefinition in onInitial. It supplies the URL in
     * traces and the type for the live heartbeat.
     */
    private VideoDefinition definition;  // 视频定义
    /**
     * Set only through initData. Both track and the timing upload checks depend on it.
     */
    private STTVBChannelData channelData;  // channelData

    // 待生效的数据源, onInitial 时生效
    private STTVBStation pendingStation;
    /**
     * Also reused by the video source listener, which replaces only the pending station and keeps
     * this definition.
     */
    private VideoDefinition pendingDefinition;

    //视频切换次数
    private int switchCount = 0;

    // 缓冲次数
    private int loadingCount;
    // 拖动次数
    private int seekCount = 0;

    /**
     * uptimeMillis at which the current timed run began. Zero means the clock is stopped, after
     * reset or while buffering.
     */
    private long startTime;
    /**
     * Play time saved from runs that buffering interrupted within the same segment, added back
     * when the segment closes.
     */
    private long accumulatedDuration;
    /**
     * Total length of the segment being closed. accumulateAndTrack computes it, track reads it,
     * and reset clears it.
     */
    private long playDuration;

    /**
     * Chooses between the full and half forms in getForm. initData resets it to false.
     */
    private boolean fullScreen;//是否是全屏
    /**
     * Floating state used by getForm and by the background heartbeat choices. initData resets it
     * to false.
     */
    private boolean floating;//是否是浮窗
    /**
     * Makes getForm report the background form, ahead of every other form except the multi-screen
     * ones on landscape channels.
     */
    private boolean inBackground;//是否在后台
    /**
     * Besides choosing the multi-screen forms, it lets onStart flush and open a new session even
     * without a preceding onInitial.
     */
    private boolean multiScreenWorking;//是否有多屏上墙
    /**
     * Replaces definition in the seer event only while multi-screen is working and this value is
     * non-null.
     */
    private VideoDefinition multiScreenDefinition;
    /**
     * True from onStart or onTimer until pause, stop, complete or error. It decides whether the
     * clock restarts after display, floating, loading-end and background changes.
     */
    private boolean playing = false;
    /**
     * Set by onInitial and cleared by the first onStart after it, so onStart flushes and opens a
     * new session once per initialization.
     */
    private boolean onceInitialized = false;
    private PlayIdHelper playIdHelper = null;
    /**
     * Guard so stopLiveHeartbeat calls the helper only after a successful start. It is left false
     * when the start throws.
     */
    private boolean liveHeartbeatStarted = false;
    /**
     * Guard so doStopVideoHeartbeat calls the helper only after a successful start. It is cleared
     * again when the start throws.
     */
    private boolean videoHeartbeatStarted = false;
    private LiveHeartbeatStatHelper liveHeartbeatHelper;
    private VideoPlayHeartbeatStatHelper videoHeartbeatHelper;
    private TVBStatHelper tvbStatHelper;

    /**
     * A definition switch keeps the current station, queues both as pending and marks the play id
     * for refresh. Reports keep the old definition until the next onInitial.
     */
    private PlayerCallBack.SwitchDefinitionListener switchDefinitionListener = new PlayerCallBack.SwitchDefinitionListener() {
        @Override
        public void notifyDefinitionChanged(VideoDefinition definition) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "100909")) {
                ipChange.ipc$dispatch("100909", new Object[]{this, definition});
                return;
            }
            onDataSource(station, definition);
        }
    };

    private PlayerCallBack.SwitchVideoLineListener switchVideoLineListener = new PlayerCallBack.SwitchVideoLineListener() {
        @Override
        public boolean notifyVideoLineChanged(VideoLine videoLine, VideoDefinition definition) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "100910")) {
                return (Boolean) ipChange.ipc$dispatch("100910", new Object[]{this, videoLine, definition});
            }
            // Writes the new line id into the current station object, then queues that same object
            // and the definition as pending.
            station.groupId = videoLine.getId();
            onDataSource(station, definition);
            return true;
        }
    };

    private PlayerCallBack.PlayStateChangedListener playStateListener = new PlayerCallBack.PlayStateChangedListener() {
        @Override
        public void notifyPlayStateChanged(PlayerStateData.PlayStatus lastStatus,
                                           PlayerStateData.PlayStatus newStatus) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "100911")) {
                ipChange.ipc$dispatch("100911", new Object[]{this, lastStatus, newStatus});
                return;
            }
            // Maps player status to the tracker lifecycle. Other statuses are ignored.
            switch (newStatus) {
                case Initialized:
                    onInitial();
                    // The scene is read after onInitial because onInitial resets playScene to 0. A
                    // missing or non-Integer value is reported as a failure, and the scene stays
                    // 0.
                    if (null != mPlayerEnv && null != mPlayerEnv.getMediaSource_2()
                            && null != mPlayerEnv.getMediaSource_2().getExtra()
                            && mPlayerEnv.getMediaSource_2().getExtra().get("video_tracker_source_video_play_scene") instanceof Integer) {
                        int playScene = (Integer) mPlayerEnv.getMediaSource_2().getExtra().get("video_tracker_source_video_play_scene");
                        setPlayScene(playScene);
                    } else {
                        AssertUtil.fail("播放埋点没有scene值");
                    }
                    Logger.d(TAG, "Initialized");
                    break;
                case Playing:
                    // Skipped while mTempIgnoreStatFlag is set, which leaves onStart to the
                    // compensating call in the immersive listener.
                    if (!mTempIgnoreStatFlag) {
                        onStart();
                    }
                    Logger.d(TAG, "playing");
                    break;
                case Paused:
                // Paused and Stopped both go to onStop, so paused playback ends its segment with
                // the STOP trigger and drops the station's play id.
                case Stopped:
                    onStop();
                    Logger.d(TAG, newStatus == PlayerStateData.PlayStatus.Paused ? "Paused" : "Stopped");
                    break;
                case Completed:
                    onComplete();
                    Logger.d(TAG, "completed");
                    break;
                default:
                    break;
            }
        }
    };

    private PlayerCallBack.MultiScreenPlayStateChangedListener multiScreenStateListener = new PlayerCallBack.MultiScreenPlayStateChangedListener() {
        @Override
        public void notifyMultiScreenPlayStateChanged(PlayerExtendStateData.MultiScreenPlayStatus lastStatus,
                                                      PlayerExtendStateData.MultiScreenPlayStatus newStatus) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "100912")) {
                ipChange.ipc$dispatch("100912", new Object[]{this, lastStatus, newStatus});
                return;
            }
            switch (newStatus) {
                // Unlike Initialized above, no scene is read here, so playScene stays 0 after
                // onInitial for multi-screen playback.
                case MultiScreenStart:
                    Logger.d(TAG, "MultiScreenStart");
                    onInitial();
                    break;
                case MultiScreenPlaying:
                    Logger.d(TAG, "MultiScreenPlaying");
                    onStart();
                    break;
                case MultiScreenPause:
                case MultiScreenStop:
                // Destroy is treated like pause and stop; each of the three ends the segment
                // through onStop.
                case MultiScreenDestroy:
                    Logger.d(TAG, "MultiScreenPause");
                    onStop();
                    break;
                case MultiScreenCompleted:
                    Logger.d(TAG, "MultiScreenCompleted");
                    onComplete();
                    break;
                default:
                    Logger.d(TAG, "default");
                    break;
            }
        }
    };

    private PlayerCallBack.ErrorListener errorListener = new PlayerCallBack.ErrorListener() {
        @Override
        public void onError(int errorCode, String errorMsg) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "100913")) {
                ipChange.ipc$dispatch("100913", new Object[]{this, errorCode, errorMsg});
                return;
            }
            // Qualified so the call reaches the outer class rather than this listener's own
            // onError.
            LiveVideoTrackerController.this.onError(errorCode);
        }
    };

    // 播放器数据源变化
    private PlayerCallBack.OnVideoSourceChangedListener videoSourceListener = new PlayerCallBack.OnVideoSourceChangedListener() {
        @Override
        public void onVideoSourceChanged() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "100914")) {
                ipChange.ipc$dispatch("100914", new Object[]{this});
                return;
            }
            // instanceof checks make a missing or differently typed extra leave that part
            // unchanged. A new station keeps pendingDefinition, and new channel data resets the
            // display flags and switch count through initData.
            if (mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null) {
                VideoSource videoSource = mPlayerEnv.getMediaSource_2();
                if (videoSource.getExtra().get("video_tracker_source_sttvb_station") instanceof STTVBStation) {
                    STTVBStation station1 = (STTVBStation) videoSource.getExtra().get("video_tracker_source_sttvb_station");
                    onDataSource(station1, pendingDefinition);
                }
                if (videoSource.getExtra().get("video_tracker_source_sttvb_channel_data") instanceof STTVBChannelData) {
                    STTVBChannelData channelData = (STTVBChannelData) videoSource.getExtra().get("video_tracker_source_sttvb_channel_data");
                    initData(channelData);
                }
            }
        }
    };

    // 多屏投屏状态
    private PlayerCallBack.MultiScreenDeviceConnectListener deviceConnectListener = new PlayerCallBack.MultiScreenDeviceConnectListener() {
        @Override
        public void notifyMultiScreenDeviceConnectChanged(PlayerExtendStateData.MultiScreenConnectStatus lastStatus,
                                                          PlayerExtendStateData.MultiScreenConnectStatus newStatus,
                                                          DeviceItem deviceItem) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "100915")) {
                ipChange.ipc$dispatch("100915", new Object[]{this, lastStatus, newStatus, deviceItem});
                return;
            }
            // Every status other than MultiScreenDisConnected counts as working. The multi-screen
            // definition is fetched again on each change.
            VideoDefinition multiScreenDefinition = MultiScreenUtil.getMultiScreenDefinition();
            onMultiScreenConnectChange(newStatus != PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected, multiScreenDefinition);
        }
    };

    // 全屏或小屏状态
    private PlayerCallBack.DisplayStateChangedListener displayStateListener = new PlayerCallBack.DisplayStateChangedListener() {
        @Override
        public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus lastStatus,
                                              PlayerExtendStateData.DisplayStatus newStatus) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "100916")) {
                ipChange.ipc$dispatch("100916", new Object[]{this, lastStatus, newStatus});
                return;
            }
            // Any display status other than FullScreen is tracked as half screen.
            onDisplay(newStatus == PlayerExtendStateData.DisplayStatus.FullScreen);
        }
    };

    // 浮窗或者常规全屏框状态
    private PlayerCallBack.FloatingModelStatusChangedListener floatingStateListener = new PlayerCallBack.FloatingModelStatusChangedListener() {
        @Override
        public void notifyFloatingModelStatusChanged(PlayerExtendStateData.FloatingModelStatus lastStatus,
                                                     PlayerExtendStateData.FloatingModelStatus newStatus) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "100902")) {
                ipChange.ipc$dispatch("100902", new Object[]{this, lastStatus, newStatus});
                return;
            }
            // Entering FloatingScreenModel always counts as floating. Leaving is recognized only
            // for CommonModel reached directly from FloatingScreenModel, and other transitions
            // change nothing.
            if (newStatus == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel) {
                onFloatingChange(true);
            } else if (newStatus == PlayerExtendStateData.FloatingModelStatus.CommonModel && lastStatus == PlayerExtendStateData.FloatingModelStatus.FloatingScreenModel) {
                onFloatingChange(false);
            }
        }
    };

    // 加载条状态
    private PlayerCallBack.LoadingListener loadingListener = new PlayerCallBack.LoadingListener() {
        @Override
        public void notifyLoadingChanged(boolean isLoading) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "100903")) {
                ipChange.ipc$dispatch("100903", new Object[]{this, isLoading});
                return;
            }
            // Buffering start pauses the clock and the video heartbeat; buffering end restarts
            // them.
            if (isLoading) {
                onLoading();
            } else {
                onLoadingEnd();
            }
        }
    };

    private final PlayerCallBack.ImmersiveOnVideoPlayFromBusinessListener immersiveBusinessListener = new PlayerCallBack.ImmersiveOnVideoPlayFromBusinessListener() {
        @Override
        public void notifyBusinessOnVideoPlay() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "100904")) {
                ipChange.ipc$dispatch("100904", new Object[]{this});
            }
        }

        @Override
        public void notifyCompensateStat() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "100905")) {
                ipChange.ipc$dispatch("100905", new Object[]{this});
                return;
            }
            // Compensating report: onInitial first, then a fixed scene, 5 with the immersive live
            // window enabled and 3 otherwise. The scene is written to the extras so a later
            // Initialized status reads the same value, and it is set after onInitial because
            // onInitial clears playScene.
            onInitial();
            int scene;
            if (LiveRoomConfigMgr.enableImmersiveLiveWindow()) {
                scene = 5;
            } else {
                scene = 3;
            }
            if (null != mPlayerEnv && null != mPlayerEnv.getMediaSource_2()
                    && null != mPlayerEnv.getMediaSource_2().getExtra()) {
                mPlayerEnv.getMediaSource_2().getExtra().put("video_tracker_source_video_play_scene", scene);
            }
            setPlayScene(scene);
            onStart();
        }

        @Override
        public void notifyTempIgnoreStatFlag(boolean mTempIgnoreStatFlag) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "100906")) {
                ipChange.ipc$dispatch("100906", new Object[]{this, mTempIgnoreStatFlag});
                return;
            }
            // Read by the Playing case of playStateListener to suppress its onStart.
            LiveVideoTrackerController.this.mTempIgnoreStatFlag = mTempIgnoreStatFlag;
        }
    };

    private final PlayerCallBack.ImmersivePlayerStateOnStopListener immersiveStopListener = new PlayerCallBack.ImmersivePlayerStateOnStopListener() {
        @Override
        public void onTraceControllerReportStop() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "100907")) {
                ipChange.ipc$dispatch("100907", new Object[]{this});
                return;
            }
            // Ends the segment exactly as a player stop does.
            onStop();
        }
    };

    // 是否暂时不统计, 该flag为true时, 进入播放状态不触发 onStart 埋点
    protected boolean mTempIgnoreStatFlag;

    private void refreshPlayId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100940")) {
            ipChange.ipc$dispatch("100940", new Object[]{this});
            return;
        }
        // Only the first call after onDataSource fetches a play id; later calls keep the current
        // one.
        if (needRefreshPlayId) {
            playId = playIdHelper.getPlayId(station.id);
            needRefreshPlayId = false;
        }
    }

    private void startLiveHeartbeat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100942")) {
            ipChange.ipc$dispatch("100942", new Object[]{this});
            return;
        }

        try {
            // A null station returns without setting the flag. A null channelData or definition
            // throws inside the try, is caught, reported, and leaves the flag false.
            if (station == null) {
                return;
            }
            liveHeartbeatHelper.onLiveHeartbeatStart(station.id, station.itemType, sessionId,
                    channelData.recoid, channelData.channelId,
                    station.title, definition.getType(), station.groupId);
            liveHeartbeatStarted = true;
        } catch (Throwable e) {
            AssertUtil.fail(e);
            liveHeartbeatStarted = false;
        }
    }

    private void tryStartVideoHeartbeat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100943")) {
            ipChange.ipc$dispatch("100943", new Object[]{this});
            return;
        }

        // The heartbeat is not started when channel data is present and fails the timing upload
        // check. Null channel data skips the check and starts it.
        if (null != channelData && !StatDataUtils.checkSupportTimingUpload(channelData.allowTimeSharingReport)) {
            traceInfo("startVideoPlayHeartBeat", station, "不支持分时打点");
            return;
        }

        startVideoHeartbeat();
    }

    private void startVideoHeartbeat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100944")) {
            ipChange.ipc$dispatch("100944", new Object[]{this});
            return;
        }

        try {
            Logger.d(TAG, "startVideoPlayHeartBeat===");
            // The upload action is set again on every start. Each upload calls onTimer, which
            // closes a segment with the TIMER trigger and restarts the clock.
            videoHeartbeatHelper.onVideoPlayHeartbeatStart();
            videoHeartbeatHelper.setUploadAction(new VideoPlayHeartbeatStatHelper.UploadAction() {
                @Override
                public void uploadPlayEvent() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "100908")) {
                        ipChange.ipc$dispatch("100908", new Object[]{this});
                        return;
                    }
                    onTimer();
                }
            });
            videoHeartbeatStarted = true;
        } catch (Throwable e) {
            VideoFireTrace.error(TAG, TOCTrackerMsgBean.builder().setBizType("video_play")
                    .addInvokeArgs("content_id", station == null || station.id == null ? "" : station.id)
                    .addInvokeArgs("content_title", station == null || station.title == null ? "" : station.title)
                    .addInvokeArgs("content_url", definition == null || definition.getUrl() == null ? "" : definition.getUrl())
                    .setMsg("开启定时器异常:" + e.getLocalizedMessage()).build());
            AssertUtil.fail(e);
            videoHeartbeatStarted = false;
        }
    }

    private void restartVideoHeartbeat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100945")) {
            ipChange.ipc$dispatch("100945", new Object[]{this});
            return;
        }

        // Acts only when channel data is present and fails the timing upload check. It then stops
        // and starts directly, bypassing the checks in stopVideoHeartbeat and
        // tryStartVideoHeartbeat; otherwise it does nothing.
        if (null != channelData && !StatDataUtils.checkSupportTimingUpload(channelData.allowTimeSharingReport)) {
            doStopVideoHeartbeat();
            startVideoHeartbeat();
        }
    }

    private int getForm() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100918")) {
            return (Integer) ipChange.ipc$dispatch("100918", new Object[]{this});
        }
        // Portrait channels are checked first and never report multi-screen forms. A portrait
        // channel in background during multi-screen gives VIDEO_BACKGROUND, while a landscape
        // channel in that state gives a multi-screen form.
        if (isPortraitChannel(channelData)) {//竖屏
            if (inBackground) {
                return EventArgs.MediaForm.VIDEO_BACKGROUND.getValue();
            } else if (floating) {
                return EventArgs.MediaForm.FLOATING_VIDEO.getValue();
            } else {
                return EventArgs.MediaForm.FULL_SCREEN.getValue();
            }

        } else if (multiScreenWorking) {
            int fullMulti = EventArgs.MediaForm.MULTI_FULL_SCREEN.getValue();
            int halfMulti = EventArgs.MediaForm.MULTI_HALF_SCREEN.getValue();
            Logger.d(TAG, "on upload multi screen point:" + (fullScreen ? fullMulti : halfMulti));
            return fullScreen ? fullMulti : halfMulti;
        } else if (inBackground) {//后台
            return EventArgs.MediaForm.VIDEO_BACKGROUND.getValue();
        } else if (floating) {//浮窗
            return EventArgs.MediaForm.FLOATING_VIDEO.getValue();
        }

        //横屏 全屏
        int full = EventArgs.MediaForm.FULL_SCREEN.getValue();
        int half = EventArgs.MediaForm.HALF_SCREEN.getValue();
        Logger.d(TAG, "on upload local live point:" + (fullScreen ? full : half));
        return fullScreen ? full : half;
    }

    private void stopLiveHeartbeat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100946")) {
            ipChange.ipc$dispatch("100946", new Object[]{this});
            return;
        }

        if (liveHeartbeatStarted) {
            // The flag is cleared before the helper call, so a second stop does nothing.
            liveHeartbeatStarted = false;
            liveHeartbeatHelper.onLiveHeartbeatStop();
        }
    }

    private void stopHeartbeatIfUnsupported() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100947")) {
            ipChange.ipc$dispatch("100947", new Object[]{this});
            return;
        }

        // Stops without the getStopTimingEnable check that stopVideoHeartbeat applies.
        if (null != channelData && !StatDataUtils.checkSupportTimingUpload(channelData.allowTimeSharingReport)) {
            doStopVideoHeartbeat();
        }
    }

    private void stopVideoHeartbeat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100948")) {
            ipChange.ipc$dispatch("100948", new Object[]{this});
            return;
        }

        // For a channel that fails the timing upload check, the stop happens only when
        // getStopTimingEnable allows it. Null channel data, or a channel that passes, always
        // stops.
        if (null != channelData && !StatDataUtils.checkSupportTimingUpload(channelData.allowTimeSharingReport)) {
            traceInfo("stopVideoPlayHeartbeat", station, "不支持分时打点");
            if (!StatDataUtils.getStopTimingEnable()) {
                return;
            }
        }

        doStopVideoHeartbeat();
    }

    private void doStopVideoHeartbeat() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100949")) {
            ipChange.ipc$dispatch("100949", new Object[]{this});
            return;
        }

        // Does nothing unless a start succeeded, so repeated stops are harmless.
        if (videoHeartbeatStarted) {
            Logger.d(TAG, "stopVideoPlayHeartbeat===");
            videoHeartbeatStarted = false;
            videoHeartbeatHelper.onVideoPlayHeartbeatStop();
        }
    }
    // --------------------------定时上报相关结束----------------------------------------

    // --------------------------seer点位上报相关开始----------------------------------------

    private void statTvbRead() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100951")) {
            ipChange.ipc$dispatch("100951", new Object[]{this});
            return;
        }
        // Read event for the closed segment, carrying playDuration and pageType.
        tvbStatHelper.statTVBStationRead(sessionId, playDuration, pageType, channelData, station, definition);
    }

    private void statTvbPlayed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100952")) {
            ipChange.ipc$dispatch("100952", new Object[]{this});
            return;
        }
        Logger.d(TAG, "playDuration:" + playDuration);
        // The played event is reported twice, once through statTVBStationPlayed and once through
        // trackVideoBySeer. getForm is evaluated for each, but nothing changes the state between
        // the two calls.
        tvbStatHelper.statTVBStationPlayed(sessionId, mediaTrigger,
                getForm(), playDuration, 1, errorCode, seekCount, loadingCount, playScene, switchCount, channelData, station,
                definition);
        tvbStatHelper.trackVideoBySeer(
                playId,
                mediaTrigger,
                getForm(),
                playDuration, 1, errorCode, seekCount, loadingCount, playScene, switchCount, channelData, station,
                (multiScreenWorking && multiScreenDefinition != null) ? multiScreenDefinition : definition);
    }
    // --------------------------seer点位上报相关结束----------------------------------------

    /**
     * 标记后台切换触发的
     */
    private void markBackgroundTrigger() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100953")) {
            ipChange.ipc$dispatch("100953", new Object[]{this});
            return;
        }
        // When not playing, no segment is closed and mediaTrigger is left unchanged.
        if (playing) {
            mediaTrigger = EventArgs.MediaTrigger.BACKGROUND_OR_FOREGROUND.getValue();
            accumulateAndTrack();
            // Restarts the clock that reset just cleared, so play time keeps counting in the new
            // segment.
            startTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * 累计并且打点
     */
    private void accumulateAndTrack() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100954")) {
            ipChange.ipc$dispatch("100954", new Object[]{this});
            return;
        }
        // 正在计时则先累计播放时长, 再上报事件
        if (startTime > 0) {
            long now = SystemClock.uptimeMillis();
            // Duration of the segment now ending is what was kept from before the last buffering
            // plus the time since the clock was last started. Example: accumulatedDuration 4000,
            // startTime 10000, now 13000 gives playDuration 7000 ms. When startTime is 0 the clock
            // is stopped and playDuration is the time kept from before the last buffering.
            playDuration = accumulatedDuration + now - startTime;
        } else {
            playDuration = accumulatedDuration;
        }
        // track runs before reset because reset clears playDuration and the counters. When track
        // skips for missing data, reset still runs and that segment's time is discarded.
        track();
        reset();
    }

    /**
     * 注册播放器监听事件
     */
    private void register() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100937")) {
            ipChange.ipc$dispatch("100937", new Object[]{this});
            return;
        }
        // If there is no callback, nothing is registered. The tracker then reacts only to app
        // state changes and direct calls.
        PlayerCallBack mPlayerCallBack = getPlayerCallBack();
        if (mPlayerCallBack != null) {
            mPlayerCallBack.registerListener(PlayerCallBack.SwitchDefinitionListener.class, switchDefinitionListener);
            mPlayerCallBack.registerListener(PlayerCallBack.SwitchVideoLineListener.class, switchVideoLineListener);
            mPlayerCallBack.registerListener(PlayerCallBack.PlayStateChangedListener.class, playStateListener);
            mPlayerCallBack.registerListener(PlayerCallBack.MultiScreenPlayStateChangedListener.class, multiScreenStateListener);
            mPlayerCallBack.registerListener(PlayerCallBack.MultiScreenDeviceConnectListener.class, deviceConnectListener);
            mPlayerCallBack.registerListener(PlayerCallBack.DisplayStateChangedListener.class, displayStateListener);
            mPlayerCallBack.registerListener(PlayerCallBack.FloatingModelStatusChangedListener.class, floatingStateListener);
            mPlayerCallBack.registerListener(PlayerCallBack.LoadingListener.class, loadingListener);
            mPlayerCallBack.registerListener(PlayerCallBack.ErrorListener.class, errorListener);
            mPlayerCallBack.registerListener(PlayerCallBack.OnVideoSourceChangedListener.class, videoSourceListener);
            mPlayerCallBack.registerListener(PlayerCallBack.ImmersiveOnVideoPlayFromBusinessListener.class, immersiveBusinessListener);
            mPlayerCallBack.registerListener(PlayerCallBack.ImmersivePlayerStateOnStopListener.class, immersiveStopListener);
        }
    }

    private void unRegister() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100955")) {
            ipChange.ipc$dispatch("100955", new Object[]{this});
            return;
        }
        // Each listener registered above is removed, as is this controller as a call-start
        // listener. The play status registration with the state manager is also removed.
        if (mPlayerEnv != null) {
            mPlayerEnv.getStateManager().unRegisterListener(PlayerStateData.PlayStatus.class, this);
            PlayerCallBack playerCallBack = getPlayerCallBack();
            if (null != playerCallBack) {
                playerCallBack.unRegisterListener(PlayerCallBack.PlayerCallStartListener.class, this);
                playerCallBack.unRegisterListener(PlayerCallBack.SwitchDefinitionListener.class, switchDefinitionListener);
                playerCallBack.unRegisterListener(PlayerCallBack.SwitchVideoLineListener.class, switchVideoLineListener);
                playerCallBack.unRegisterListener(PlayerCallBack.PlayStateChangedListener.class, playStateListener);
                playerCallBack.unRegisterListener(PlayerCallBack.MultiScreenPlayStateChangedListener.class, multiScreenStateListener);
                playerCallBack.unRegisterListener(PlayerCallBack.MultiScreenDeviceConnectListener.class, deviceConnectListener);
                playerCallBack.unRegisterListener(PlayerCallBack.DisplayStateChangedListener.class, displayStateListener);
                playerCallBack.unRegisterListener(PlayerCallBack.FloatingModelStatusChangedListener.class, floatingStateListener);
                playerCallBack.unRegisterListener(PlayerCallBack.LoadingListener.class, loadingListener);
                playerCallBack.unRegisterListener(PlayerCallBack.ErrorListener.class, errorListener);
                playerCallBack.unRegisterListener(PlayerCallBack.OnVideoSourceChangedListener.class, videoSourceListener);
                playerCallBack.unRegisterListener(PlayerCallBack.ImmersiveOnVideoPlayFromBusinessListener.class, immersiveBusinessListener);
                playerCallBack.unRegisterListener(PlayerCallBack.ImmersivePlayerStateOnStopListener.class, immersiveStopListener);
            }
        }
    }

    /**
     * Replaces the channel data and clears the form flags and switch count. Timing, counters and
     * the current segment are left as they are.
     */
    public void initData(STTVBChannelData channelData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100919")) {
            ipChange.ipc$dispatch("100919", new Object[]{this, channelData});
            return;
        }
        this.channelData = channelData;
        this.fullScreen = false;
        this.floating = false;
        this.multiScreenWorking = false;
        this.switchCount = 0;
    }

    @Override
    public boolean interrupted(int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100920")) {
            return (Boolean) ipChange.ipc$dispatch("100920", new Object[]{this, type});
        }
        // Always returns false, so this controller never interrupts anything.
        return false;
    }

    @Override
    public void notifyOnCallStart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100922")) {
            ipChange.ipc$dispatch("100922", new Object[]{this});
        }
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> stateClazz, IState oldState, IState newState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100923")) {
            ipChange.ipc$dispatch("100923", new Object[]{this, stateClazz, oldState, newState});
        }
    }

    /**
     * 播放完成
     */
    public void onComplete() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100924")) {
            ipChange.ipc$dispatch("100924", new Object[]{this});
            return;
        }
        Logger.d(TAG, "onComplete===");
        // Clears playing first so later display, floating or loading-end events do not restart the
        // clock.
        playing = false;
        mediaTrigger = EventArgs.MediaTrigger.COMPLETE.getValue();
        accumulateAndTrack();
        // The segment is flushed before the heartbeats stop, so it is reported with the COMPLETE
        // trigger.
        traceInfo("onComplete", station, "播放完成,停止定时上报和心跳");
        stopLiveHeartbeat();
        stopVideoHeartbeat();
    }

    /**
     * 数据源改变入口初始化播放状态
     *
     * @param station    station
     * @param definition definition
     */
    public void onDataSource(STTVBStation station, VideoDefinition definition) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100925")) {
            ipChange.ipc$dispatch("100925", new Object[]{this, station, definition});
            return;
        }
        // Only queues the new source. Segments closed before the next onInitial are still reported
        // with the previous station and definition.
        this.pendingStation = station;
        this.pendingDefinition = definition;
        needRefreshPlayId = true;
    }

    /**
     * 大小全屏切换
     *
     * @param fullScreen 是否全屏
     */
    public void onDisplay(boolean fullScreen) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100926")) {
            ipChange.ipc$dispatch("100926", new Object[]{this, fullScreen});
            return;
        }
        Logger.d(TAG, "onDisplay===");
        // The segment is closed with the FORM trigger while fullScreen still holds the old value,
        // so the new size applies only from the next segment.
        mediaTrigger = EventArgs.MediaTrigger.FORM.getValue();

        accumulateAndTrack();

        traceInfo("onDisplay", station, "播放大小屏切换");

        this.fullScreen = fullScreen;
        // The clock restarts only while playing; a paused player keeps startTime at 0 after the
        // reset.
        if (playing) {
            startTime = SystemClock.uptimeMillis();

            traceInfo("onDisplay", station, "正在播放中，先停止定时上报再开启定时上报");

            // The heartbeat is restarted only when playing; the stop and start checks still apply.
            stopVideoHeartbeat();
            tryStartVideoHeartbeat();
        }
    }

    /**
     * 播放错误
     */
    public void onError(int errorCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100927")) {
            ipChange.ipc$dispatch("100927", new Object[]{this, errorCode});
            return;
        }
        Logger.d(TAG, "onError===");
        playing = false;
        mediaTrigger = EventArgs.MediaTrigger.ERROR.getValue();
        // Stored before the flush so the closing segment carries the code; reset then clears it.
        this.errorCode = errorCode;
        accumulateAndTrack();
        VideoFireTrace.error(TAG, TOCTrackerMsgBean.builder().setBizType("video_play")
                .addInvokeArgs("content_id", station == null || station.id == null ? "" : station.id)
                .addInvokeArgs("content_title", station == null || station.title == null ? "" : station.title)
                .addInvokeArgs("content_url", definition == null || definition.getUrl() == null ? "" : definition.getUrl())
                .setMsg("停止定时上报和心跳").setCode(String.valueOf(errorCode)).build());
        stopLiveHeartbeat();
        stopVideoHeartbeat();
    }

    /**
     * 浮窗回调
     *
     * @param floating 是否是浮窗
     */
    public void onFloatingChange(boolean floating) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100928")) {
            ipChange.ipc$dispatch("100928", new Object[]{this, floating});
            return;
        }
        Logger.d(TAG, "onFloating===");
        mediaTrigger = EventArgs.MediaTrigger.FORM.getValue();
        accumulateAndTrack();

        traceInfo("onFloating", station, floating ? "播放器进入小窗" : "播放器退出小窗");

        // Updated only after the flush, so the closed segment keeps the previous form.
        this.floating = floating;
        if (playing) {
            startTime = SystemClock.uptimeMillis();

            traceInfo("onFloating", station, "正在播放中，先停止定时上报再开启定时上报");

            // 是浮窗并且在后台时直接重启定时上报
            if (floating && inBackground) {
                // Stops and starts directly, skipping the timing upload checks.
                doStopVideoHeartbeat();
                startVideoHeartbeat();
            } else {
                stopVideoHeartbeat();
                tryStartVideoHeartbeat();
            }
        }
    }

    /**
     * 开始播放前除了调用onStart之外肯定要onInitialized一次
     */
    public void onInitial() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100929")) {
            ipChange.ipc$dispatch("100929", new Object[]{this});
            return;
        }
        //检查数据源变更
        station = pendingStation;
        definition = pendingDefinition;
        onceInitialized = true;
        // onStart sets no trigger of its own, so its flush reports this FIRST_FRAME value.
        mediaTrigger = EventArgs.MediaTrigger.FIRST_FRAME.getValue();
        // 复位
        playScene = 0;
        //当前为重试中的视频时, 不进行playId相关操作
        if (station == null || TextUtils.equals(RecordCurrentRetryVideoHelper.getInstance().getCurrentRetryVideoId(), station.id)) {
            // The station and definition are already applied and the scene reset, but the play id
            // is kept as it was.
            return;
        }

        // With the reset option on, every initialization fetches a new play id. Otherwise only the
        // first initialization after onDataSource does.
        if (LiveRoomConfigMgr.isResetPlayIdWhenVideoStart()) {
            playId = playIdHelper.getPlayId(station.id);
        } else {
            refreshPlayId();
        }
    }

    /**
     * 开始缓冲
     */
    public void onLoading() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100930")) {
            ipChange.ipc$dispatch("100930", new Object[]{this});
            return;
        }
        // 缓冲开始时若正在计时, 先记下已播放时长
        loadingCount++;
        if (startTime > 0) {
            long now = SystemClock.uptimeMillis();
            accumulatedDuration += now - startTime;
            startTime = 0L;
        }

        traceInfo("onLoading", station, "卡顿开始,停止定时上报");

        // Subject to the same timing upload checks as the other stops.
        stopVideoHeartbeat();
    }

    /**
     * 缓冲结束
     */
    public void onLoadingEnd() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100931")) {
            ipChange.ipc$dispatch("100931", new Object[]{this});
            return;
        }
        // 正在播放时重新开始计时
        if (playing) {
            // A paused player keeps the clock stopped, so buffering that ends while paused adds no
            // time.
            startTime = SystemClock.uptimeMillis();
        }

        traceInfo("onLoadingEnd", station, "卡顿结束,开启定时上报");

        // Called whether or not playback is running.
        tryStartVideoHeartbeat();
    }

    /**
     * 多屏投屏回调
     */
    public void onMultiScreenConnectChange(boolean multiScreenWorking, VideoDefinition definition) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100932")) {
            ipChange.ipc$dispatch("100932", new Object[]{this, multiScreenWorking, definition});
            return;
        }
        // Only records the state. Nothing is flushed here, so the next closed segment is reported
        // with the new multi-screen form.
        this.multiScreenWorking = multiScreenWorking;
        this.multiScreenDefinition = definition;
    }

    /**
     * 播放暂停
     */
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100933")) {
            ipChange.ipc$dispatch("100933", new Object[]{this});
            return;
        }

        Logger.d(TAG, "onPause===");
        // Not called by any listener in this class; the Paused status goes to onStop instead.
        playing = false;
        mediaTrigger = EventArgs.MediaTrigger.PAUSE.getValue();
        accumulateAndTrack();
        traceInfo("onPause", station, "播放暂停,停止定时上报和心跳");
        stopLiveHeartbeat();
        stopVideoHeartbeat();
    }

    /**
     * 播放开始
     */
    public void onStart() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100934")) {
            ipChange.ipc$dispatch("100934", new Object[]{this});
            return;
        }
        Logger.d(TAG, "onStart===");
        //只有已经初始化播放器过 or 多屏投屏中 才需要先上报一次
        if (onceInitialized || multiScreenWorking) {
            // The new session id is set before the flush, so the segment closed here carries it.
            sessionId = UUID.randomUUID().toString();
            accumulateAndTrack();
            VideoFireTrace.info(TAG, TOCTrackerMsgBean.builder().setBizType("video_play")
                    .setInvokeInfo("onStart")
                    .addInvokeArgs("mOnceInitial", String.valueOf(onceInitialized))
                    .addInvokeArgs("mMultiScreenIsWorking", String.valueOf(multiScreenWorking))
                    .addInvokeArgs("content_id", station == null || station.id == null ? "" : station.id)
                    .addInvokeArgs("content_title", station == null || station.title == null ? "" : station.title)
                    .addInvokeArgs("content_url", definition == null || definition.getUrl() == null ? "" : definition.getUrl())
                    .setMsg("播放器起播,停止定时上报和心跳").build());
            stopVideoHeartbeat();
            stopLiveHeartbeat();
            // Cleared so a later onStart, such as a resume after stop, does not flush or open a
            // new session again until the next onInitial.
            onceInitialized = false;
        }
        // The reset inside the flush cleared the clock, so each run starts counting from this
        // call.
        startTime = SystemClock.uptimeMillis();
        playing = true;
        traceInfo("onStart", station, "播放器起播,开启定时上报和心跳");
        tryStartVideoHeartbeat();
        // Started after the clock so a live heartbeat failure cannot stop time tracking.
        startLiveHeartbeat();
    }


    /**
     * 播放停止
     */
    public void onStop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100935")) {
            ipChange.ipc$dispatch("100935", new Object[]{this});
            return;
        }
        Logger.d(TAG, "onStop===");
        playing = false;
        mediaTrigger = EventArgs.MediaTrigger.STOP.getValue();
        accumulateAndTrack();
        traceInfo("onStop", station, "播放停止，停止定时上报和心跳");
        stopVideoHeartbeat();
        stopLiveHeartbeat();

        if (station != null) {
            // Drops the station's entry from playIdHelper after the segment has been reported with
            // the current play id.
            playIdHelper.remove(station.id);
        }
    }

    /**
     * 定时上报
     */
    public void onTimer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100936")) {
            ipChange.ipc$dispatch("100936", new Object[]{this});
            return;
        }
        Logger.d(TAG, "onTimer===");
        // Sets playing because an upload can only come from a running heartbeat. The flush and
        // clock restart then split playback into timer-sized segments.
        playing = true;
        mediaTrigger = EventArgs.MediaTrigger.TIMER.getValue();
        accumulateAndTrack();
        startTime = SystemClock.uptimeMillis();
    }

    @Override
    public void release() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100938")) {
            ipChange.ipc$dispatch("100938", new Object[]{this});
            return;
        }
        // Listeners are removed before the base release so no callback reaches this controller
        // afterwards.
        unRegister();
        super.release();
    }

    public void reset() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100939")) {
            ipChange.ipc$dispatch("100939", new Object[]{this});
            return;
        }
        // Clears timing and the per-segment counters only. mediaTrigger, switchCount, sessionId,
        // playId and the form flags carry over to the next segment.
        loadingCount = 0;
        startTime = 0L;
        playDuration = 0L;
        errorCode = 0;
        seekCount = 0;
        accumulatedDuration = 0L;
    }

    public void setPlayScene(int scene) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100941")) {
            ipChange.ipc$dispatch("100941", new Object[]{this, scene});
            return;
        }
        // Stored until the next onInitial, which resets it to 0.
        playScene = scene;
    }

    /**
     * 做打点(channelData或station为空时跳过)
     */
    public void track() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100950")) {
            ipChange.ipc$dispatch("100950", new Object[]{this});
            return;
        }
        if (channelData == null || station == null) {
            return;
        }

        // The read event is sent before the played event for each closed segment.
        statTvbRead();
        statTvbPlayed();
    }
}
