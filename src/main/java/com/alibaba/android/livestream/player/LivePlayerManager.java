/*
 * Drives one live-stream player for a group live channel. setup builds a VideoSource from channel
 * info, binds it to a new MediaProvider with a control layer, loads the quick-downgrade code list
 * and registers the state, error and loading listeners; play, stop and onDestroy then control that
 * provider. Player callbacks update shared fields (play status, retry count, last error and the
 * downgrade flags), which the error handler reads to retry the stream or switch to the degrade URL
 * after a configured number of failures. State and loading changes go to one LivePlayerListener,
 * and some are held back while a retry is under way.
 */
package com.alibaba.android.livestream.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livestream.seer.LiveStreamHeartUtil;
import com.alibaba.android.livestream.seer.LiveStreamMonitorUtil;
import com.alibaba.android.livestream.seer.LiveStreamPlayUtil;
import com.alibaba.android.livestream.utils.LogUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.mediacore.util.PlayerErrorUtil;
import com.calteno.open.video.MediaProvider;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.VideoProportion;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoAnchor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Most callers reach it through getInstance, but the constructor is public. All state lives in
 * instance fields that the three cached listeners read and write, so setup must run before play
 * for play to have a provider to start.
 */
public class LivePlayerManager {

    /**
     * Each method first asks AndroidInstantRuntime whether its id is supported. If it is, the
     * method passes its arguments to $ipChange.ipc$dispatch, returns that result and skips the
     * body below.
     */
    private static transient IpChange $ipChange;

    /**
     * The three listener fields are created lazily by their getters and then reused. Because of
     * that, registerListeners and unregisterListeners work with the same instances across setups.
     */
    private PlayerCallBack.ErrorListener errorListener;
    private AbstractViewController viewController;
    private PlayerCallBack.LoadingListener loadingListener;
    private PlayerCallBack.PlayStateChangedListener playStateChangedListener;
    /**
     * This is null before setup and after resetMedia. Every method that uses it checks for null
     * first, so play and stop do nothing until setup has run.
     */
    private MediaProvider mediaProvider;
    /**
     * This is the single external receiver for loading and state changes; setting a new one
     * replaces the old one. onDestroy does not clear it.
     */
    private LivePlayerListener livePlayerListener;

    /**
     * 是否允许播放移动网络
     */
    private boolean allowMobileNet = false;

    /**
     * 已经开始播放
     */
    private boolean onceStartedPlay = false;
    /**
     * Counts failed attempts since the last Playing state, and handlePlayError compares it with
     * the downgrade retry count. It goes back to 0 on Playing and on onDestroy.
     */
    private int tryPlayCount = 0;
    /**
     * Holds the error code of the latest retried failure, which is reported with the retry metric
     * once playback reaches Playing. -1 means no pending failure.
     */
    private int lastErrorCode = -1;
    /**
     * Set by buildVideoSource from the channel's degrade URL (the high variant for code level
     * 1003). handlePlayError switches to it only when it is non-empty.
     */
    private String replayUrl = null;
    /**
     * While true, state changes are not forwarded to livePlayerListener. The Prepare and Playing
     * cases clear it before the forwarding check, so those two states always get through.
     */
    private boolean downgrading = false;

    /**
     * rts 降级到Hls，标记是否播放replayUrl，默认不使用
     */
    private boolean useReplayUrl = false;

    /**
     * 是否播放过replayUrl,初始状态为未开始
     */
    private boolean onceStartedPlayReplayUrl = false;

    /**
     * Mirrors the latest state reported by the player. The loading listener reads it to drop
     * buffering notifications after a failed replay.
     */
    private PlayerStateData.PlayStatus playStatus = PlayerStateData.PlayStatus.Initialized;

    /**
     * Starts as an empty string so the monitor calls never receive null before setup. setup
     * overwrites it, and onDestroy keeps it.
     */
    private String channelId = "";

    /**
     * Must run after bindVideoView, because it needs the provider's PlayerCallBack. The getters
     * create each listener on first use.
     */
    private void registerListeners() {
        if (AndroidInstantRuntime.support($ipChange, "21930")) {
            $ipChange.ipc$dispatch("21930", new Object[]{this});
            return;
        }
        if (mediaProvider != null) {
            PlayerCallBack playerCallBack = mediaProvider.getPlayerCallBack();
            if (playerCallBack != null) {
                playerCallBack.registerListener(PlayerCallBack.PlayStateChangedListener.class,
                        getPlayStateChangedListener());
                playerCallBack.registerListener(PlayerCallBack.ErrorListener.class,
                        getErrorListener());
                playerCallBack.registerListener(PlayerCallBack.LoadingListener.class,
                        getLoadingListener());
            }
        }
    }

    /**
     * Listeners are unregistered first because that step needs the provider's callback, which is
     * gone once mediaProvider is null. Clearing viewController lets addControllerView build a
     * fresh control layer for the next provider.
     */
    private void resetMedia() {
        if (AndroidInstantRuntime.support($ipChange, "21934")) {
            $ipChange.ipc$dispatch("21934", new Object[]{this});
            return;
        }
        LogUtils.logD("LivePlayerManager", "resetMedia");
        unregisterListeners();
        if (mediaProvider != null) {
            mediaProvider.destroy();
            mediaProvider = null;
            viewController = null;
        }
    }

    /**
     * The state and error listeners are read from their fields, and the loading listener comes
     * from its getter. All three are the cached instances that registerListeners installed.
     */
    private void unregisterListeners() {
        if (AndroidInstantRuntime.support($ipChange, "22004")) {
            $ipChange.ipc$dispatch("22004", new Object[]{this});
            return;
        }
        if (mediaProvider != null) {
            PlayerCallBack playerCallBack = mediaProvider.getPlayerCallBack();
            if (playerCallBack != null) {
                playerCallBack.unRegisterListener(
                        PlayerCallBack.PlayStateChangedListener.class,
                        playStateChangedListener);
                playerCallBack.unRegisterListener(
                        PlayerCallBack.ErrorListener.class,
                        errorListener);
                playerCallBack.unRegisterListener(
                        PlayerCallBack.LoadingListener.class,
                        getLoadingListener());
            }
        }
    }

    public LivePlayerManager() {
    }

    /**
     * InstanceHolder is a nested interface, so its field is implicitly static final. It is created
     * on the first call here, and JVM class initialisation guarantees that happens once.
     */
    public static LivePlayerManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "21316")) {
            return (LivePlayerManager) $ipChange.ipc$dispatch("21316", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    private interface InstanceHolder {
        LivePlayerManager instance = new LivePlayerManager();
    }

    /**
     * This also sets replayUrl as a side effect, which handlePlayError uses later. If useReplayUrl
     * is still true from an earlier downgrade, because only onDestroy clears it, a new setup plays
     * the degrade URL straight away.
     */
    private VideoSource buildVideoSource(@NonNull LiveChannelInfoObject liveChannelInfoObject) {
        if (AndroidInstantRuntime.support($ipChange, "21212")) {
            return (VideoSource) $ipChange.ipc$dispatch("21212", new Object[]{this, liveChannelInfoObject});
        }
        LogUtils.logD("LivePlayerManager", "buildVideoSource");
        // The auth map is nested in extra under its own key, next to the definition value 2, and
        // handed to the player through setExtra.
        Map<String, Object> authExtendParamMap = new HashMap<>();
        authExtendParamMap.put("channelId", liveChannelInfoObject.channelId);
        authExtendParamMap.put("cid", liveChannelInfoObject.cid);
        HashMap<String, Object> extra = new HashMap<>(2);
        extra.put("video_auth_extend_param_extra_map", authExtendParamMap);
        extra.put("video_definition_extra_int", 2);
        List<VideoProportion> videoProportions = new ArrayList<>();
        // 播放器sdk 需传 “” 占位，否则升级版本会导致播放失败。
        videoProportions.add(new VideoProportion(1, ""));
        String videoUrl = liveChannelInfoObject.livePlayInfoObject.playUrlNormal;
        replayUrl = liveChannelInfoObject.livePlayInfoObject.degradePlayUrlNormal;
        // 1003 使用高清地址
        if (liveChannelInfoObject.codeLevel.intValue() == 1003) {
            videoUrl = liveChannelInfoObject.livePlayInfoObject.playUrlHigh;
            replayUrl = liveChannelInfoObject.livePlayInfoObject.degradePlayUrlHigh;
        }

        LogUtils.logD("LivePlayerManager",
                "isUseReplayUrl = " + useReplayUrl + " the playUrl  is : " + videoUrl
                        + " the replayUrl is : " + replayUrl);
        if (useReplayUrl) {
            // hls
            videoUrl = replayUrl;
        }
        VideoSource.VideoSourceBuilder videoSourceBuilder = new VideoSource.VideoSourceBuilder()
                .setVideoTitle(liveChannelInfoObject.title)
                //直播源
                .setVideoUrl(videoUrl)
                // referer
                .setVideoReferer(getVideoReferer())
                .setSupportVps(true)
                // 业务类型
                .setBizType(VideoSource.BizType.BIZ_TYPE_GROUP_LIVE)
                // 设置 宽高比
                .setVideoProportions(videoProportions)
                //其他额外参数
                .setExtra(extra);

        // Both values come from remote config with defaults of 5000 ms and 1 retry. They are
        // applied only when the timeout is in (0, 30000]. For example, 5000 sets both values,
        // while 0 or 45000 leaves both at the player's own defaults, even if the retry count is
        // valid.
        int playerNetworkTimeout = AguaEntry.getInstance().getDictValue("st_group_live", "player_network_timeout", 5 * 1000);
        int playerNetworkRetrycount = AguaEntry.getInstance().getDictValue("st_group_live", "player_network_retrycount", 1);
        if (playerNetworkTimeout > 0 && playerNetworkTimeout <= 30 * 1000) {
            //网络TimeOut最长30s
            videoSourceBuilder.setNetworkTimeOut(playerNetworkTimeout);
            videoSourceBuilder.setNetworkRetryCount(playerNetworkRetrycount);
        }
        return videoSourceBuilder.build();
    }

    private PlayerCallBack.ErrorListener getErrorListener() {
        if (AndroidInstantRuntime.support($ipChange, "21305")) {
            return (PlayerCallBack.ErrorListener) $ipChange.ipc$dispatch("21305", new Object[]{this});
        }
        if (errorListener == null) {
            // Each player error is reported as a pause and then as an error with the code as text,
            // before the retry or downgrade decision is made.
            errorListener = new PlayerCallBack.ErrorListener() {

                @Override
                public void onError(int what, String extra) {
                    if (AndroidInstantRuntime.support($ipChange, "21094")) {
                        $ipChange.ipc$dispatch("21094", new Object[]{this, what, extra});
                        return;
                    }
                    //拦截播放出错
                    LogUtils.logD("LivePlayerManager", "PlayerCallBack" + " error: what = " + what + " extra = " + extra);
                    LiveStreamPlayUtil.enterPause();
                    LiveStreamPlayUtil.enterError(String.valueOf(what));
                    handlePlayError(what);
                }
            };
        }
        return errorListener;
    }

    private PlayerCallBack.LoadingListener getLoadingListener() {
        if (AndroidInstantRuntime.support($ipChange, "21366")) {
            return (PlayerCallBack.LoadingListener) $ipChange.ipc$dispatch("21366", new Object[]{this});
        }
        if (loadingListener == null) {
            loadingListener = new PlayerCallBack.LoadingListener() {
                @Override
                public void notifyLoadingChanged(boolean isBuffering) {
                    if (AndroidInstantRuntime.support($ipChange, "21111")) {
                        $ipChange.ipc$dispatch("21111", new Object[]{this, isBuffering});
                        return;
                    }
                    // Buffering starts are dropped only when four things hold together: the
                    // degrade URL has already played, the network is down, the last state was
                    // Error and buffering is starting. Buffering ends are always forwarded.
                    boolean networkConnected = AndTools.isNetworkConnected(DingtalkBase.getInstance().getApplication());
                    if (onceStartedPlayReplayUrl && !networkConnected
                            && playStatus == PlayerStateData.PlayStatus.Error && isBuffering) {
                        // do nothing。
                        LogUtils.logD("LivePlayerManager", "PlayerCallBack notifyLoadingChanged loading and not handle");
                        return;
                    }
                    if (livePlayerListener != null) {
                        livePlayerListener.onLoading(isBuffering);
                    }
                    LogUtils.logD("LivePlayerManager", "PlayerCallBack notifyLoadingChanged loading:" + isBuffering);
                }
            };
        }
        return loadingListener;
    }

    private PlayerCallBack.PlayStateChangedListener getPlayStateChangedListener() {
        if (AndroidInstantRuntime.support($ipChange, "21418")) {
            return (PlayerCallBack.PlayStateChangedListener) $ipChange.ipc$dispatch("21418", new Object[]{this});
        }
        if (playStateChangedListener == null) {
            playStateChangedListener = new PlayerCallBack.PlayStateChangedListener() {
                @Override
                public void notifyPlayStateChanged(PlayerStateData.PlayStatus preStatus,
                        PlayerStateData.PlayStatus curStatus) {
                    if (AndroidInstantRuntime.support($ipChange, "21017")) {
                        $ipChange.ipc$dispatch("21017", new Object[]{this, preStatus, curStatus});
                        return;
                    }
                    LogUtils.logD("LivePlayerManager", "play preStatus = " + preStatus + " curStatus = " + curStatus);
                    // The status is stored before the switch, so the loading listener sees the
                    // current state even in cases that only log.
                    playStatus = curStatus;
                    switch (curStatus) {
                        case Initialized:
                            LogUtils.logD("LivePlayerManager", "play state: Initialized");
                            break;
                        case Prepare:
                            LogUtils.logD("LivePlayerManager", "play state: Prepare");
                            downgrading = false;
                            if (mediaProvider != null) {
                                // This assumes getVideoView is not null once the player has
                                // reached Prepare.
                                mediaProvider.getVideoView().setMode(IVideoView.ScaleMode.SCALE_ASPECT_FILL);
                            }
                            break;
                        case Playing:
                            LogUtils.logD("LivePlayerManager", "play state: Playing");
                            downgrading = false;
                            onceStartedPlay = true;
                            // When a retry brings playback back, the metric reports how many
                            // attempts it took (for example "2"), the last error code and whether
                            // the degrade URL is in use. The counters are then reset, so a later
                            // failure starts counting from 1 again.
                            if (tryPlayCount > 0) {
                                LiveStreamMonitorUtil.playErrorRetry(channelId, String.valueOf(tryPlayCount),
                                        String.valueOf(lastErrorCode), useReplayUrl);
                            }
                            lastErrorCode = -1;
                            tryPlayCount = 0;
                            if (useReplayUrl) {
                                //回放地址开始播放了
                                LogUtils.logD("LivePlayerManager", "play state: Playing isOnceStartedPlayReplayUrl TRUE");
                                // Once this is set, handlePlayError returns at once for every
                                // later error. The degrade URL is therefore never retried after it
                                // has played.
                                onceStartedPlayReplayUrl = true;
                            }
                            LiveStreamHeartUtil.start();
                            LiveStreamPlayUtil.enterStart();
                            break;
                        case Paused:
                            LogUtils.logD("LivePlayerManager", "play state: Paused");
                            // Paused, Completed, Stopped and Error all stop the heartbeat that
                            // Playing started. Error does not report a state to LiveStreamPlayUtil
                            // here, because onError already reports pause and error.
                            LiveStreamHeartUtil.stop();
                            LiveStreamPlayUtil.enterPause();
                            break;
                        case Completed:
                            LogUtils.logD("LivePlayerManager", "play state: Completed");
                            LiveStreamHeartUtil.stop();
                            LiveStreamPlayUtil.enterComplete();
                            break;
                        case Stopped:
                            LogUtils.logD("LivePlayerManager", "play state: Stopped");
                            LiveStreamHeartUtil.stop();
                            LiveStreamPlayUtil.enterStop();
                            break;
                        case Error:
                            LogUtils.logD("LivePlayerManager", "play state: Error");
                            LiveStreamHeartUtil.stop();
                            break;
                        default:
                            break;
                    }
                    // A state that arrives while a retry is under way is held back. Prepare and
                    // Playing always pass, because their cases reset downgrading just above.
                    if (livePlayerListener != null && !downgrading) {
                        livePlayerListener.notifyPlayStateChanged(preStatus, curStatus);
                    }
                }
            };
        }
        return playStateChangedListener;
    }

    /**
     * Returns an empty string if the package cannot be found, so the referer then has an empty
     * version part.
     */
    private String getVersionName(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "21428")) {
            return (String) $ipChange.ipc$dispatch("21428", new Object[]{this, context});
        }
        PackageManager packageManager = context.getPackageManager();
        String ver = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            ver = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ver;
    }

    private String getVideoReferer() {
        if (AndroidInstantRuntime.support($ipChange, "21559")) {
            return (String) $ipChange.ipc$dispatch("21559", new Object[]{this});
        }
        // The dots in the version name become dashes inside a fixed host. For example, a version
        // name a.b.c gives the host prefix a-b-c.
        String versionCode = getVersionName(DingtalkBase.getInstance().getApplication());
        String referer = "https://" + versionCode.replace(".", "-") + ".android.app.example";
        LogUtils.logD("LivePlayerManager", " videoReferer  is : " + referer);
        return referer;
    }

    /**
     * 播放失败或具体错误码处理，主要用于降级
     */
    private void handlePlayError(int errorCode) {
        if (AndroidInstantRuntime.support($ipChange, "21568")) {
            $ipChange.ipc$dispatch("21568", new Object[]{this, errorCode});
            return;
        }
        // Both settings come from remote config, with defaults of enabled and 3 attempts. When the
        // RTS code in the player's last error message is on the quick list, the attempt count
        // becomes 1, so the first failure already switches to the degrade URL.
        boolean isDowngradeRunning = AguaEntry.getInstance().getDictValue("st_group_live", "player_downgrade_running", Boolean.TRUE);
        int downgradeRetryCount = AguaEntry.getInstance().getDictValue("st_group_live", "player_downgrade_retry_count", 3);
        if (isInQuicklyDowngradeCodeList()) {
            downgradeRetryCount = 1;
        }
        LogUtils.logD("LivePlayerManager", "handlerPlayError code = " + errorCode + " play count = " + tryPlayCount + " isDowngradeRunning = " + isDowngradeRunning + " downgradeRetryCount = " + downgradeRetryCount);
        downgrading = false;
        // A retry is allowed only if playback has never reached Playing, or if this one error code
        // arrives while downgrading is enabled in config. Every failure after a successful start
        // with any other code is left to the listener.
        boolean canReplayUrl = !onceStartedPlay || (537067524 == errorCode && isDowngradeRunning);
        boolean isNetworkConnected = AndTools.isNetworkConnected(DingtalkBase.getInstance().getApplication());
        if (!canReplayUrl || onceStartedPlayReplayUrl
                || mediaProvider == null || !isNetworkConnected) {
            LogUtils.logW("LivePlayerManager", "handlerPlayError: cannot replayUrl: code = " + errorCode
                    + " isOnceStartedPlay = " + onceStartedPlay
                    + " isOnceStartedPlayReplayUrl = " + onceStartedPlayReplayUrl
                    + " canReplayUrl = " + canReplayUrl
                    + " isNetworkConnected = " + isNetworkConnected);
            return;
        }
        VideoSource videoSource = mediaProvider.getVideoSource();
        if (videoSource == null) {
            LogUtils.logW("LivePlayerManager", "handlerPlayError: VideoSource is null");
            return;
        }

        lastErrorCode = errorCode;
        ++tryPlayCount;
        LogUtils.logD("LivePlayerManager", "handlerPlayError mTryPlayCount = " + tryPlayCount);
        //可能出现播放异常，导致无法继续播放，尝试切换回放地址播放
        if (tryPlayCount == downgradeRetryCount && !TextUtils.isEmpty(replayUrl)) {
            LogUtils.logD("LivePlayerManager", "handlerPlayError: switchToReplayUrl: " + replayUrl);
            LogUtils.logD("LivePlayerManager", "群直播主路径：观看降级");
            // The provider's own source object is changed and set back, so play() and the
            // heartbeat pick up the degrade URL. Setting useReplayUrl lets the Playing case mark
            // that the degrade URL has played.
            videoSource.setVideoUrl(replayUrl);
            mediaProvider.setVideoSource(videoSource);
            useReplayUrl = true;
            downgrading = true;
            LiveStreamMonitorUtil.rtsDowngrade(channelId, String.valueOf(errorCode));
            play();
            return;
        } else if (tryPlayCount >= downgradeRetryCount && tryPlayCount != downgradeRetryCount + 1) {
            return;
        }

        // Setting this flag holds back state changes from the retried start until the player
        // reaches Prepare or Playing.
        downgrading = true;
        play();
    }

    /**
     * This runs at most once per provider, because resetMedia clears viewController. The control
     * view fills the background layer of the player.
     */
    private void addControllerView(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "21579")) {
            $ipChange.ipc$dispatch("21579", new Object[]{this, context});
            return;
        }

        if (viewController == null && mediaProvider != null) {
            viewController = new GroupLivePlayerControlHolder(context, mediaProvider.getVideoView(), null, mediaProvider.getVideoEnv());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mediaProvider.addCustomView(CustomLayer.Background, viewController.getView(), params);
        }
    }


    /**
     * Holds RTS error codes as strings so they can be compared directly with the string that
     * PlayerErrorUtil parses from the player message.
     */
    @NonNull
    private final List<String> quicklyDowngradeCodeList = new ArrayList<>();

    private void initQuicklyDowngradeCodeList() {
        if (AndroidInstantRuntime.support($ipChange, "21640")) {
            $ipChange.ipc$dispatch("21640", new Object[]{this});
            return;
        }

        LogUtils.logD("LivePlayerManager", "initQuicklyDowngradeCodeList");
        // The list is cleared first so it is rebuilt on each setup. If the config string is not a
        // valid JSON array, the constructor throws before anything is added, so the list stays
        // empty and the quick path is off.
        quicklyDowngradeCodeList.clear();
        String rtsErrorCodeListString = AguaEntry.getInstance().getDictValue("st_group_live", "rts_error_code_list", "[20001,20002,20011,20013]");
        if (!TextUtils.isEmpty(rtsErrorCodeListString)) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(rtsErrorCodeListString);

                for (int i = 0; i < jsonArray.length(); i++) {
                    // optInt returns 0 for an entry that is not numeric, so such an entry is
                    // stored as "0" and does not break the loop.
                    int errorCode = jsonArray.optInt(i);
                    quicklyDowngradeCodeList.add(errorCode + "");
                }
                LogUtils.logD("LivePlayerManager", "initQuicklyDowngradeCodeList list = " + quicklyDowngradeCodeList);
            } catch (Exception e) {
                LogUtils.logE("LivePlayerManager", "getTipsList json error: " + e);
            }
        }
    }

    private boolean isInQuicklyDowngradeCodeList() {
        if (AndroidInstantRuntime.support($ipChange, "21661")) {
            return (Boolean) $ipChange.ipc$dispatch("21661", new Object[]{this});
        }

        LogUtils.logD("LivePlayerManager", "isInQuicklyDowngradeCodeList");
        // The check uses the error info currently held by the player, not the code passed to
        // handlePlayError. Any missing link in the chain, or an empty list, gives false.
        if (!quicklyDowngradeCodeList.isEmpty() && mediaProvider != null
                && mediaProvider.getVideoEnv() != null
                && mediaProvider.getVideoEnv().getPlayerData() != null
                && mediaProvider.getVideoEnv().getPlayerData().getErrorInfo() != null) {
            String errorCode = PlayerErrorUtil.getRtsCodeFromMsg(mediaProvider.getVideoEnv().getPlayerData()
                    .getErrorInfo().getPlayerMsg());
            LogUtils.logD("LivePlayerManager", "isInQuicklyDowngradeCodeList getRtsCodeFromMsg = " + errorCode);
            if (!TextUtils.isEmpty(errorCode) && quicklyDowngradeCodeList.contains(errorCode)) {
                LogUtils.logD("LivePlayerManager", "isInQuicklyDowngradeCodeList return true");
                return true;
            }
        }
        return false;
    }

    public interface LivePlayerListener {
        void onLoading(boolean loading);

        void notifyPlayStateChanged(PlayerStateData.PlayStatus preStatus, PlayerStateData.PlayStatus curStatus);
    }

    /**
     * This flag is only stored and returned here. No method in this class reads it.
     */
    public boolean getAllowMobileNet() {
        if (AndroidInstantRuntime.support($ipChange, "21226")) {
            return (Boolean) $ipChange.ipc$dispatch("21226", new Object[]{this});
        }
        return allowMobileNet;
    }

    public boolean isOnceStartedPlay() {
        if (AndroidInstantRuntime.support($ipChange, "21838")) {
            return (Boolean) $ipChange.ipc$dispatch("21838", new Object[]{this});
        }
        return onceStartedPlay;
    }

    /**
     * The provider, listeners and retry flags are reset so the next setup starts clean.
     * playStatus, channelId, replayUrl and livePlayerListener keep their values.
     */
    public void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "21846")) {
            $ipChange.ipc$dispatch("21846", new Object[]{this});
            return;
        }
        LogUtils.logD("LivePlayerManager", "onDestroy");
        LiveStreamPlayUtil.enterComplete();
        LiveStreamHeartUtil.stop();
        resetMedia();
        allowMobileNet = false;
        onceStartedPlay = false;
        onceStartedPlayReplayUrl = false;
        useReplayUrl = false;
        downgrading = false;
        tryPlayCount = 0;
        lastErrorCode = -1;
    }

    /**
     * This starts the current source, which after a downgrade is the degrade URL. The heartbeat
     * and play-report utilities then record that URL and get a fresh play id for each start,
     * including each retry.
     */
    public void play() {
        if (AndroidInstantRuntime.support($ipChange, "21857")) {
            $ipChange.ipc$dispatch("21857", new Object[]{this});
            return;
        }
        if (mediaProvider != null) {
            mediaProvider.start(true);
            LogUtils.logD("LivePlayerManager", "play");

            VideoSource videoSource = mediaProvider.getVideoSource();
            if (videoSource != null) {
                LiveStreamHeartUtil.setPlayUrl(videoSource.getVideoUrl());
                LiveStreamPlayUtil.setPlayUrl(videoSource.getVideoUrl());
                LiveStreamPlayUtil.updatePayId();
            }
        }
    }

    public void setAllowMobileNet(boolean allowMobileNet) {
        if (AndroidInstantRuntime.support($ipChange, "21944")) {
            $ipChange.ipc$dispatch("21944", new Object[]{this, allowMobileNet});
            return;
        }
        this.allowMobileNet = allowMobileNet;
    }

    public void setLivePlayerListener(LivePlayerListener livePlayerListener) {
        if (AndroidInstantRuntime.support($ipChange, "21975")) {
            $ipChange.ipc$dispatch("21975", new Object[]{this, livePlayerListener});
            return;
        }
        this.livePlayerListener = livePlayerListener;
    }

    /**
     * context must be an Activity, because it is cast for LiveProxyFactory. resetMedia runs first,
     * so a new MediaProvider is always created. The control view, quick list and listeners are set
     * up only after bindVideoView has given the provider a video view and callback.
     */
    public void setup(Context context, LiveChannelInfoObject liveChannelInfoObject,
            IVideoAnchor iVideoAnchor) {
        if (AndroidInstantRuntime.support($ipChange, "21983")) {
            $ipChange.ipc$dispatch("21983", new Object[]{this, context, liveChannelInfoObject, iVideoAnchor});
            return;
        }
        AssertUtil.mustNotNull(liveChannelInfoObject);
        resetMedia();
        VideoSource videoSource = buildVideoSource(liveChannelInfoObject);
        // 播放源为空时 不走播放逻辑
        if (videoSource == null) {
            return;
        }
        channelId = liveChannelInfoObject.channelId;
        if (mediaProvider == null) {
            mediaProvider = new MediaProvider();
        }
        LogUtils.logD("LivePlayerManager", "====mLivePlayerManager.bindVideoView==");
        mediaProvider.bindVideoView(LiveProxyFactory.create((Activity) context), videoSource, iVideoAnchor);

        //添加控制层 View
        addControllerView(context);

        initQuicklyDowngradeCodeList();
        registerListeners();

        LogUtils.logD("LivePlayerManager", "setup");
    }

    /**
     * This only stops playback and keeps the provider, so play() can start it again without
     * calling setup.
     */
    public void stop() {
        if (AndroidInstantRuntime.support($ipChange, "21997")) {
            $ipChange.ipc$dispatch("21997", new Object[]{this});
            return;
        }
        if (mediaProvider != null) {
            LogUtils.logD("LivePlayerManager", "stop");
            mediaProvider.stop();
        }
    }
}
