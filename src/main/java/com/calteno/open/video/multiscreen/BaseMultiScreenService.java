/*
 * Casts a video to a DLNA device through DlnaApiBu and turns the library's callbacks into abstract
 * hooks for subclasses. init creates the device and projection listener objects once.
 * startMultiScreen then registers the projection listener and resolves the cast URL; live sources
 * first go through an async authorisation request. It then hands a filled DeviceItem to the
 * projection API. Projection callbacks update shared state (the playing device, the last request
 * result code, cached progress and player state) before calling the handle hooks. stopMultiScreen
 * and releaseMultiScreen clear the playing device and attached source and unregister both
 * listeners, but the instance stays initialised.
 */
package com.calteno.open.video.multiscreen;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.PlayerData;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.R;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IAuthUrl;
import com.calteno.open.video.interfaces.ILogUpload;
import com.calteno.open.video.multiscreen.util.MultiScreenOneShotHelper;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;
import com.calteno.open.video.util.SeekAguaConfigHelper;
import com.youku.multiscreen.Client;
import com.youku.multiscreen.MultiScreen;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 多屏幕接口,无论是TV还是拖投均使用同一接口，底层实现统一管理
 * <p>
 *     1、startMultiScreen
 *          开启设备开始播放；
 *     2、stopMultiScreen
 *          停止当前播放
 *     3、searchDevice；开始搜索设备；
 *
 *     注意：
 *     调用之前必须保证初始化成功，调用出错时会触发断言
 * </p>
 */
public abstract class BaseMultiScreenService {

    /**
     * Tag used by every Logger and TraceUtilsV2 call in this class; it is taken from
     * MultiScreenService, not from this class.
     */
    private static final String logTag = MultiScreenService.class.getSimpleName();

    // 正在播放的设备
    @Nullable
    public DeviceItem mPlayingDevice;

    // 设备连接回调
    private DlnaPublic.IDlnaDevsListener devsListener;

    // 播放状态回调
    private DlnaPublic.IDlnaProjListener projListener;

    /**
     * Guards against registering the same listener twice; set to true even when the listener
     * object is still null, and reset only by the matching unregister method.
     */
    private boolean devListenerRegistered = false;
    private boolean playStatusRegistered = false;

    /**
     * Set once by init; searchDevice returns early until it is true, and init skips all setup when
     * it already is.
     */
    private boolean initialized = false;

    /**
     * Last progress read on a PROGRESS attribute update; also sent with connect and disconnect
     * reports, so it holds the value from the most recent update rather than a fresh query.
     */
    private int playerProgress;

    /**
     * Source of the current cast; replaced only through updateAttachSource so that listeners see
     * each change, and cleared without notification by releaseMultiScreen.
     */
    private VideoSource attachSource;

    /**
     * Created lazily on the first add, so it stays null for services nobody listens to; may hold
     * duplicates and nulls.
     */
    @Nullable
    private ArrayList<OnMediaSourceChangeListener> sourceChangeListeners;

    /**
     * Cached from STAT updates only; getMultiScreenRollingInfo reads this copy instead of querying
     * the player.
     */
    private DlnaPublic.DlnaPlayerStat playerStat;

    /**
     * Result code of the latest projection request as text; reset to -9999 when a request starts,
     * overwritten by onProjReqResult, and copied into the device's errorCode on success or exit.
     */
    private String lastProjResult;

    /**
     * Both collaborators are stored only on the first init call; later init calls keep the first
     * pair.
     */
    private IAuthUrl authUrl;
    private ILogUpload logUpload;

    /**
     * The size is read once before the loop, and null entries are skipped, so a null added through
     * addMediaSourceChangeListener is harmless.
     */
    private void notifyMediaSourceChanged(@Nullable VideoSource oldSource, @NonNull VideoSource newSource) {
        int size = sourceChangeListeners == null ? 0 : sourceChangeListeners.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                OnMediaSourceChangeListener listener = sourceChangeListeners.get(i);
                if (listener != null) {
                    listener.onMediaSourceChange(oldSource, newSource);
                }
            }
        }
    }

    /**
     * The trace log is written for every success callback, but the device is marked connected only
     * for the STAT_OR_PROG mode while a device is playing. Other modes are logged and otherwise
     * ignored.
     */
    private void onProjectionSucceeded(DlnaPublic.DlnaProjSuccReason reason, DlnaPublic.DlnaProjSuccMode mode) {
        if (logUpload != null) {
            logUpload.reportTraceLog("multi_screen_log", "multi_screen", "onProjSucc:--out--" + reason.name());
        }
        if (mPlayingDevice != null && mode == DlnaPublic.DlnaProjSuccMode.STAT_OR_PROG) {
            Logger.d(logTag, "onProjSucc:--" + reason.name());
            mPlayingDevice.connected = true;
            // Keeps the code from onProjReqResult, or -9999 if no result arrived since the request
            // started.
            mPlayingDevice.errorCode = lastProjResult;
            handleProjSuccess(mPlayingDevice);
           if (logUpload != null) {
               logUpload.reportTraceLog("multi_screen_log", "multi_screen", "onProjSucc save connected devices");
           }
           // Persists the client as the last connected device only after a confirmed success, not
           // when the request is sent.
           MultiScreenOneShotHelper.saveLastConnectDeviceProperty(mPlayingDevice.client);

            if (logUpload != null) {
                logUpload.reportConnectState("multi_screen_connected",
                        mPlayingDevice, true, null, playerProgress, hashCode());
            }
        }
    }

    /**
     * Runs on the UI thread because the projection listener posts it there. It only updates the
     * device and notifies the subclass; mPlayingDevice is not cleared here.
     */
    private void onProjectionExit(DlnaPublic.DlnaProjExitReason exitReason) {
        if (mPlayingDevice != null) {
            logUpload.reportTraceLog("multi_screen_log", "multi_screen", "onProjExit--exitReason：" + exitReason.name());
            mPlayingDevice.connected = false;
            mPlayingDevice.exitReason = exitReason;
            mPlayingDevice.errorCode = lastProjResult;
            if (logUpload != null) {
                logUpload.reportConnectState("multi_screen_disconnected",
                        mPlayingDevice, false, exitReason, playerProgress, hashCode());
            }

            handleProjectionExit(mPlayingDevice);
        }
    }

    /**
     * Shared by the live and non-live paths of startMultiScreen. It fills the device, makes it the
     * playing device, sends the projection request, and then reports connecting to the subclass.
     */
    private void startPlayback(DeviceItem device, boolean isLive, String multiScreenUrl, String title, int duration, int position) {
        device.isLive = isLive;
        device.videoUrl = multiScreenUrl;
        device.videoTitle = title;
        // A zero or negative duration leaves the device's previous videoDuration in place.
        if (duration > 0) {
            device.videoDuration = duration;
        }
        // A position close to the end restarts from zero. With duration 600000 and position 598500
        // the gap is 1500, so playback starts at 0. With position 120000 the gap is 480000, so it
        // starts at 120000. With an unknown duration of 0, any position below 3000 also gives 0.
        if (Math.abs(duration - position) < 3000) {
            device.videoProgress = 0;
        } else {
            device.videoProgress = position;
        }
        if (logUpload != null) {
            logUpload.reportTraceLog("multi_screen_log", "multi_screen",
                    "startInner currentPosition = " + position + " duration =" + duration);
        }
        // Set before the request is sent, so currentIsPlaying is already true while the device is
        // still connecting.
        mPlayingDevice = device;
        DlnaPublic.DlnaProjReq req = new DlnaPublic.DlnaProjReqBuilder()
                .setClient(device.client)
                .setUrl(device.videoUrl)
                .setTitle(device.videoTitle)
                .setProjMode(device.isLive ? DlnaPublic.DlnaProjMode.LIVE_WEEX : DlnaPublic.DlnaProjMode.NORMAL_2)
                .setDuration(device.videoDuration)
                .setStartPos(device.videoProgress)
                .setProjScene(DlnaPublic.DlnaProjScene.DEVPICKER).build();
        DlnaApiBu.api().proj().start(req);

        handleDeviceConnecting();
    }

    /**
     * Listeners are told old and new before the field changes; on the first cast the old source is
     * null.
     */
    private void updateAttachSource(@NonNull VideoSource source) {
        notifyMediaSourceChanged(attachSource, source);
        attachSource = source;
    }

    /**
     * Dispatches one attribute change from the projection listener. Only PROGRESS, STAT and
     * PLAYSPEED reach subclass hooks; metadata, URI, duration and volume are just read and logged.
     */
    private void onPlayerAttrUpdated(DlnaPublic.DlnaPlayerAttr attr) {
        if (attr == DlnaPublic.DlnaPlayerAttr.PROGRESS) {
            playerProgress = DlnaApiBu.api().proj().getPlayerProgress();
            Logger.d(logTag, "mCallbackProgress:" + playerProgress);

            handleUpdateProgress(playerProgress);
        } else if (attr == DlnaPublic.DlnaPlayerAttr.STAT) {// 播放器状态;
            // Cached so that getMultiScreenRollingInfo can report the state without another query;
            // TRANSITIONING and NONE update the cache but call no hook.
            playerStat = DlnaApiBu.api().proj().getPlayerStat();
            if (playerStat == DlnaPublic.DlnaPlayerStat.PLAYING) {// 播放中;
                Logger.d(logTag, "PLAYING");
                handleUpdatePlayCallback();
            } else if (playerStat == DlnaPublic.DlnaPlayerStat.TRANSITIONING) { // 转换状态;
                Logger.d(logTag, "TRANSITIONING");
            } else if (playerStat == DlnaPublic.DlnaPlayerStat.PAUSED_PLAYBACK) {// 暂停;
                Logger.d(logTag, "PAUSED_PLAYBACK");
                handleUpdatePauseCallback();
            } else if (playerStat == DlnaPublic.DlnaPlayerStat.STOPPED) {// 停止;
                Logger.d(logTag, "STOPPED");
                handleUpdateStopCallback();
            } else if (playerStat == DlnaPublic.DlnaPlayerStat.NONE) {// 未知;
                Logger.d(logTag, "NONE");
            }
        } else if (attr == DlnaPublic.DlnaPlayerAttr.PLAYSPEED) {
            int speed = DlnaApiBu.api().proj().getPlayerPlaySpeed();
            Logger.d(logTag, "speed:" + speed);
            handleUpdateSpeed(speed);
        } else if (attr == DlnaPublic.DlnaPlayerAttr.METADATA) {
            String metaData = DlnaApiBu.api().proj().getPlayerMetadata();
            Logger.d(logTag, "metadata: " + metaData);
        } else if (attr == DlnaPublic.DlnaPlayerAttr.URI) {
            String uri = DlnaApiBu.api().proj().getPlayerUri();
            Logger.d(logTag, "uri:" + uri);
        } else if (attr == DlnaPublic.DlnaPlayerAttr.DURATION) {
            long duration = DlnaApiBu.api().proj().getPlayerDuration();
            Logger.d(logTag, "duration: " + duration);
        } else if (attr == DlnaPublic.DlnaPlayerAttr.VOLUME) {
            int volume = DlnaApiBu.api().proj().getPlayerVolume();
            Logger.d(logTag, "volume:" + volume);
        }
    }

    /**
     * 添加视频源变化监听
     *
     * @param listener 监听
     */
    public void addMediaSourceChangeListener(OnMediaSourceChangeListener listener) {
        // Capacity 4 is only the initial size; the list grows as needed.
        if (sourceChangeListeners == null) {
            sourceChangeListeners = new ArrayList<>(4);
        }
        sourceChangeListeners.add(listener);
    }

    /**
     * Resends a projection for the given device with new values. Unlike startPlayback, the
     * duration is taken as given, there is no near-end reset, no connecting hook is called, and
     * the attached source is left unchanged.
     */
    public void changeRes(DeviceItem device, boolean isLive, String multiScreenUrl, String title, int duration, int position) {
        device.isLive = isLive;
        device.videoUrl = multiScreenUrl;
        device.videoTitle = title;
        device.videoDuration = duration;
        device.videoProgress = position;
        mPlayingDevice = device;
        DlnaPublic.DlnaProjReq req = new DlnaPublic.DlnaProjReqBuilder()
                .setClient(device.client)
                .setUrl(device.videoUrl)
                .setTitle(device.videoTitle)
                .setProjMode(device.isLive ? DlnaPublic.DlnaProjMode.LIVE_WEEX : DlnaPublic.DlnaProjMode.NORMAL_2)
                .setDuration(device.videoDuration)
                .setStartPos(device.videoProgress)
                .setProjScene(DlnaPublic.DlnaProjScene.DEVPICKER).build();
        DlnaApiBu.api().proj().start(req);
    }

    /**
     * 判断当前设备是否已连接
     */
    public boolean currentIsConnected() {
        // True only after onProjectionSucceeded marks the device connected, and false again after
        // an exit.
        return mPlayingDevice != null && mPlayingDevice.connected;
    }

    /**
     * 判断当前是否正在投屏
     */
    public boolean currentIsPlaying() {
        // True from the moment a request is sent until release, regardless of whether the device
        // ever connected.
        return mPlayingDevice != null;
    }

    @Nullable
    public VideoSource getAttachSource() {
        return attachSource;
    }

    /**
     * 获取设备列表
     */
    public List<DeviceItem> getDevices() {
        // Each call builds new DeviceItem wrappers with connected false, so the playing device's
        // state is not reflected in this list.
        List<Client> devs = DlnaApiBu.api().devs().devs();
        List<DeviceItem> listDevices = new ArrayList<DeviceItem>();
        for (int i = 0; i < devs.size(); i++) {
            DeviceItem device = new DeviceItem();
            device.client = devs.get(i);
            device.connected = false;
            listDevices.add(device);
        }
        return listDevices;
    }

    public ILogUpload getLogProxy() {
        return logUpload;
    }


    /**
     * 获取当前播放器状态
     */
    public DlnaPublic.DlnaPlayerStat getMultiScreenPlayerState() {
        return DlnaApiBu.api().proj().getPlayerStat();
    }

    public JSONObject getMultiScreenRollingInfo() {
        JSONObject jsRollingInfo = new JSONObject();

        try {
            // Values other than the state are queried live from the player; a JSONException leaves
            // the entries added so far and the object is still returned.
            jsRollingInfo.put("multi_screen_url", DlnaApiBu.api().proj().getPlayerUri());
            jsRollingInfo.put("multi_screen_meta_data", DlnaApiBu.api().proj().getPlayerMetadata());
            // The state key is left out until at least one STAT update has arrived.
            if (playerStat != null) {
                jsRollingInfo.put("multi_screen_stat", playerStat.name());
            }
            jsRollingInfo.put("multi_screen_progress", DlnaApiBu.api().proj().getPlayerProgress());
            jsRollingInfo.put("multi_screen_duration", DlnaApiBu.api().proj().getPlayerDuration());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.d(logTag, "rollingInfo:\n" + jsRollingInfo);
        return jsRollingInfo;
    }


    /**
     * 获取多屏当前播放音量
     */
    public int getMultiScreenVolume() {
        return DlnaApiBu.api().proj().getPlayerVolume();
    }

    public DlnaPublic.DlnaPlayerStat getPlayerStat() {
        // Unlike getMultiScreenPlayerState, this returns null when the API or its projection part
        // is not available.
        return DlnaApiBu.api() == null ? null : (DlnaApiBu.api().proj() == null ? null : DlnaApiBu.api().proj().getPlayerStat());
    }

    @Nullable
    public DeviceItem getPlayingDeviceItem() {
        return mPlayingDevice;
    }

    public boolean hasInit() {
        return initialized;
    }
    
    public void init(ILogUpload logUpload, IAuthUrl authUrl) {
        Logger.d(logTag, "MultiScreenService");
        // Creates the listener objects but does not register them; registration happens through
        // registerDeviceListener and registerPlayStatusListener.
        if (!initialized) {
            this.logUpload = logUpload;
            this.authUrl = authUrl;
            MultiscreenInitHelper.getInstance().initMultiscreen();
            initDevicesListener();
            initPlayStatusListener();
            initialized = true;
        }
    }


    public void initDevicesListener() {
        // Search start and device add or remove events are only logged; only a change to the
        // device list reaches the subclass through handlerDevicesChanged.
        devsListener = new DlnaPublic.IDlnaDevsListenerEx() {
            /**
             * 搜索到设备
             */
            @Override
            public void onDevAdded(final Client device) {
                Logger.d(logTag, "onDevAdded:" + device.getName() + "---新增设备信息如下：\n" + device.toString());
            }

            /**
             * 设备被移除
             */
            @Override
            public void onDevRemoved(final Client device) {
                Logger.d(logTag, "onDevRemoved:" + device.getName() + "---断开设备信息如下：\n" + device.toString());
            }

            @Override
            public void onDevSearchStart() {
                Logger.d(logTag, "onDevSearchStart");
            }

            @Override
            public void onDevsChanged() {
                handlerDevicesChanged();
            }

            @Override
            public void onSimulatedDevSearchStop() {
                Logger.d(logTag, "onSimulatedDevSearchStop");
            }

        };
    }

    /**
     * 初始化播放状态监听
     */
    public void initPlayStatusListener() {
        // Only the exit callback is moved to the UI thread; success, result and attribute
        // callbacks run on whichever thread the library calls them on.
        projListener = new DlnaPublic.IDlnaProjListener() {

            @Override
            public void onProjExit(final DlnaPublic.DlnaProjExitReason exitReason) {
                ThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onProjectionExit(exitReason);
                    }
                });
            }

            @Override
            public void onProjReqResult(int code) {
                logUpload.reportTraceLog("multi_screen_log", "multi_screen", "onProjReqResult = " + code);

                lastProjResult = String.valueOf(code);
            }

            @Override
            public void onProjReqStart() {
                logUpload.reportTraceLog("multi_screen_log", "multi_screen", "onProjReqStart");
                // Marks the request as started without a result, so a success or exit that arrives
                // before onProjReqResult records -9999.
                lastProjResult = "-9999";
                BaseMultiScreenService.this.onProjReqStart();
            }

            @Override
            public void onProjSucc(final DlnaPublic.DlnaProjSuccReason succReason, final DlnaPublic.DlnaProjSuccMode succMode) {
                onProjectionSucceeded(succReason, succMode);
            }

            @Override
            public void onUpdatePlayerAttr(DlnaPublic.DlnaPlayerAttr attr) {
                onPlayerAttrUpdated(attr);
            }
        };
    }

    /**
     * Unregisters both listeners; the listener objects are kept, so a later register call can
     * attach them again.
     */
    public void onUnregister() {
        unRegisterDeviceListener();
        unRegisterPlayStatusListener();
    }

    /**
     * 暂停播放
     */
    public void pauseMultiScreen() {
        // Any failure, including a missing API, is traced and turned into an assertion failure
        // instead of being thrown to the caller; play, seek, stop and search follow the same
        // pattern.
        try {
            DlnaApiBu.api().proj().pause();
        } catch (Throwable e) {
            TraceUtilsV2.mediaError(logTag, TOCTrackerMsgBean.builder().setMsg("pauseMultiScreen null error").build());
            AssertUtil.fail("pauseMultiScreen null error");
        }
    }

    /**
     * 继续播放
     */
    public void playMultiScreen() {
        try {
            DlnaApiBu.api().proj().play();
        } catch (Throwable e) {
            TraceUtilsV2.mediaError(logTag, TOCTrackerMsgBean.builder().setMsg("playMultiScreen null error").build());
            AssertUtil.fail("playMultiScreen null error");
        }
    }

    /**
     * 注册设备监听
     */
    public void registerDeviceListener() {
        try {
            if (!devListenerRegistered) {
                if (devsListener != null) {
                    // Only this register method is wrapped in the Throwable handler;
                    // registerPlayStatusListener has no such guard.
                    DlnaApiBu.api().devs().registerListener(devsListener);
                }
                devListenerRegistered = true;
            }
        } catch (Throwable e) {
            TraceUtilsV2.mediaError(logTag, TOCTrackerMsgBean.builder().setMsg("registerDeviceListener null error").build());
            AssertUtil.fail("registerDeviceListener null error");
        }

    }

    /**
     * 注册播放状态监听
     */
    public void registerPlayStatusListener() {
        if (!playStatusRegistered) {
            if (projListener != null) {
                DlnaApiBu.api().proj().registerListener(projListener);
            }
            playStatusRegistered = true;
        }
    }

    /**
     * 释放多屏，变量，以及正在播放的设备
     */
    public void releaseMultiScreen() {
        // No source-change notification is sent when the attached source is cleared here.
        mPlayingDevice = null;
        attachSource = null;
        onUnregister();
    }

    public void removeSourceChangeListener(OnMediaSourceChangeListener listener) {
        if (sourceChangeListeners != null) {
            // ArrayList.remove removes only the first equal entry, so a listener added twice needs
            // two removals.
            sourceChangeListeners.remove(listener);
        }
    }

    /**
     * 搜索TV
     */
    public void searchDevice() {
        if (!hasInit()) {
            return;
        }

        if (logUpload != null) {
            logUpload.reportTraceLog("multi_screen_log", "multi_screen", "start searchDevice");
        }
        // The first config flag takes priority; the MultiScreen re-init runs only when clearing is
        // off, the second flag is on and the network is Wi-Fi.
        if (SeekAguaConfigHelper.getMultiscreenEnableMultiscreenClear()) {
            MultiScreen.clearDeviceList();
        } else if (SeekAguaConfigHelper.getMultiscreenEnableClearCache() && NetworkUtil.isWifiNetwork()) {
            MultiScreen.init();
        }
        try {
            // The DLNA cache is kept while a simulated search runs and cleared before any other
            // search.
            if (!DlnaApiBu.api().devs().isInSimulatedSearching()) {
                DlnaApiBu.api().devs().clearCache();
            }
            DlnaApiBu.api().devs().search();
            // Reports searching to the subclass; mShowSearchingRunnable later reports false.
            updateSearchStatus(true);
        } catch (Throwable e) {
            TraceUtilsV2.mediaError(logTag, TOCTrackerMsgBean.builder().setMsg("searchDevice null error").build());
            AssertUtil.fail("searchDevice null error");
        }
    }

    /**
     * 定位到新的位置进行播放
     */
    public void seekMultiScreen(int progress) {
        try {
            DlnaApiBu.api().proj().seek(progress);
        } catch (Throwable e) {
            TraceUtilsV2.mediaError(logTag, TOCTrackerMsgBean.builder().setMsg("seekMultiScreen null error").build());
            AssertUtil.fail("seekMultiScreen null error");
        }
    }

    /**
     * 设置当前播放设备音量，仅10的倍数生效
     *
     * @param value 音量；
     */
    public void setMultiScreenVolume(int value) {
        Logger.d(logTag, "setMultiScreenVolume:" + value);
        // Values not divisible by 10 are dropped silently: 30 is sent, 35 is ignored.
        if (value % 10 == 0) {
            DlnaApiBu.api().proj().setVolume(value);
        }
    }

    /**
     * 开始多屏播放
     *
     * @param device  设备
     * @param source  视频源
     * @param param   播放器参数
     */
    public void startMultiScreen(DeviceItem device, VideoSource source, @Nullable PlayerData param) {
        // Without player data there is no duration or position, so nothing is cast.
        if (param == null) {
            return;
        }
        startMultiScreen(device, source, param.getDuration(), param.getCurPosition());
    }

    /**
     * 停止当前投屏播放
     */
    public void stopMultiScreen() {
        Logger.d(logTag, "stopMultiScreen");
        try {
            // Release runs only if stop did not throw; on failure the playing device and listeners
            // stay as they were.
            DlnaApiBu.api().proj().stop();
            releaseMultiScreen();
        } catch (Throwable e) {
            TraceUtilsV2.mediaError(logTag, TOCTrackerMsgBean.builder().setMsg("stopMultiScreen null error").build());
            AssertUtil.fail("stopMultiScreen null error");
        }
     }

    /**
     * 结束设备器监听
     */
    public void unRegisterDeviceListener() {
        if (devListenerRegistered) {
            if (devsListener != null) {
                DlnaApiBu.api().devs().unregisterListenerIf(devsListener);
            }
            devListenerRegistered = false;
        }
    }

    /**
     * 结束播放状态监听
     */
    public void unRegisterPlayStatusListener() {
        if (playStatusRegistered) {
            if (projListener != null) {
                DlnaApiBu.api().proj().unregisterListenerIf(projListener);
            }
            playStatusRegistered = false;
        }
    }

    /**
     * 发送开始多屏播放命令
     *
     * @param device   设备
     * @param source   视频源
     * @param duration 视频时长
     * @param position 播放进度
     */
    public void startMultiScreen(final DeviceItem device, final VideoSource source, final int duration, final int position) {
        if (logUpload != null) {
            logUpload.reportTraceLog("multi_screen_log", "multi_screen", "startMultiScreen");
        }
        // Nothing is reported to subclasses when device, client or source is missing.
        if (device == null
                || device.client == null
                || source == null) {
            return;
        }

        // Called before the listener is registered and the URL is resolved, so it runs even when
        // the live URL later turns out to be empty.
        handleDeviceSearchDestory(device);

        // Registered here, not in init, so projection callbacks arrive only once a cast has been
        // started.
        registerPlayStatusListener();

        String originalUrl = MultiScreenUtil.getMultiScreenUrl(source);
        if (logUpload != null) {
            logUpload.reportTraceLog("multi_screen_log", "multi_screen", "startMultiScreen original videoUrl = " + originalUrl);
        }
        // An empty URL stops a live cast before authorisation; a non-live cast is sent even with
        // an empty URL.
        if (source.isLiveVideo()) {
            if (StringUtil.isEmpty(originalUrl)) {
                if (logUpload != null) {
                    logUpload.reportTraceLog("multi_screen_log", "multi_screen_live_url", ResHelper.getString(R.string.st_multi_screen_live_clear_url_is_null));
                }
                return;
            }

            // 直播进行鉴权再获取直播地址
            MultiScreenUtil.requestAuthorUrl(originalUrl, source, new MultiScreenUtil.IAuthorUrlListener() {
                @Override
                public void onUrlReceived(String truthUrl) {
                    // Runs later, when the authorisation request answers; an empty authorised URL
                    // ends the attempt after the search hook and registration have already run.
                    if (StringUtil.isEmpty(truthUrl)) {
                        if (logUpload != null) {
                            logUpload.reportTraceLog("multi_screen_log", "multi_screen_live_url", ResHelper.getString(R.string.st_multi_screen_live_yps_url_is_null));
                        }
                        return;
                    }
                    if (logUpload != null) {
                        logUpload.reportTraceLog("multi_screen_log", "multi_screen", "startMultiScreen truth videoUrl = " + truthUrl);
                    }
                    // The source is attached before the request is sent, so listeners learn of the
                    // new source first.
                    updateAttachSource(source);
                    startPlayback(device, true, truthUrl, source.getVideoTitle(), duration, position);
                }
            }, authUrl);
        } else {
            // 非直播的处理
            updateAttachSource(source);
            startPlayback(device, false, originalUrl, source.getVideoTitle(), duration, position);
        }

    }

    /**
     * Called from the projection listener right after lastProjResult is reset to -9999.
     */
    public abstract void onProjReqStart();

    @Deprecated
    public boolean onlySupportMp4(Client client) {
        return true;
    }

    /**
     * 正在连接……
     */
    protected abstract void handleDeviceConnecting();

    /**
     * Called at the start of every cast that passes the null checks, before the URL is resolved.
     */
    protected abstract void handleDeviceSearchDestory(DeviceItem device);

    /**
     * 暂停状态
     */
    protected abstract void handleUpdatePauseCallback();

    /**
     * 播放状态
     */
    protected abstract void handleUpdatePlayCallback();

    /**
     * 连接成功
     */
    protected abstract void handleProjSuccess(DeviceItem device);

    /**
     * Receives the value just cached in playerProgress.
     */
    protected abstract void handleUpdateProgress(int position);

    /**
     * 断开连接
     */
    protected abstract void handleProjectionExit(DeviceItem device);

    /**
     * Receives the speed read from the player on a PLAYSPEED update.
     */
    protected abstract void handleUpdateSpeed(int speed);

    /**
     * 停止状态
     */
    protected abstract void handleUpdateStopCallback();

    /**
     * Reports that the search is over; it is public and not run by this class, so timing it is up
     * to the code holding the instance.
     */
    public Runnable mShowSearchingRunnable = new Runnable() {
        @Override
        public void run() {
            updateSearchStatus(false);
        }
    };

    /**
     * Called from the device listener's onDevsChanged on the library's thread; getDevices gives
     * the current list.
     */
    public abstract void handlerDevicesChanged();

    /**
     * Receives true when searchDevice starts a search and false when mShowSearchingRunnable runs.
     */
    protected abstract void updateSearchStatus(boolean isSearching);

}
