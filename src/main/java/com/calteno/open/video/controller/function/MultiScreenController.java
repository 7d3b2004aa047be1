/*
 * Bridges casting to a remote device with the local player by turning events from the multi-screen
 * service and app events into switches of the player's extended state. The constructor sets up the
 * MultiScreenService singleton and registers this object with it, with the app event bus and with
 * the state manager. handleEvent reads the current connect and play states first and then calls
 * the private handlers, which switch MultiScreenConnectStatus, MultiScreenPlayStatus and
 * PlayerModelStatus and send tracking and "stage" reports. The state manager then reports those
 * switches back through notifyStateChanged, which notifies the player callback, starts or stops a
 * one-shot rolling check and releases the service on disconnect. The fields playingDevice, paused
 * and stageStartReported carry context between events, and release() resets the states before it
 * unregisters.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkState;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IAppEvent;
import com.calteno.open.video.interfaces.IAuthUrl;
import com.calteno.open.video.interfaces.ILogUpload;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.multiscreen.MultiScreenService;
import com.calteno.open.video.multiscreen.OnMediaSourceChangeListener;
import com.calteno.open.video.multiscreen.track.MultiScreenTrack;
import com.calteno.open.video.multiscreen.util.MultiScreenOneShotHelper;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;
import com.calteno.open.video.util.LogUtils;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts as three kinds of listener at once: as IObserver it receives numbered multi-screen events
 * and state-manager changes, as IAppReceiver it receives app events such as network and pause or
 * resume, and as OnMediaSourceChangeListener it stops casting when the video changes. mPlayerEnv
 * and mPlayer come from AbstractFunctionController, and most methods return early when mPlayerEnv
 * is null.
 */
public class MultiScreenController extends AbstractFunctionController implements IAppEvent.IAppReceiver, IObserver, OnMediaSourceChangeListener {

    private static final String logTag = MultiScreenController.class.getSimpleName();

    /**
     * 设备列表
     */
    private List<DeviceItem> devices;

    /**
     * 播放设备
     */
    private DeviceItem playingDevice;

    /**
     * Outside observer passed to the constructor; it only receives event 10116, sent when the
     * media source changes to a different video id while casting.
     */
    private IObserver observer;

    /**
     * Built once in the constructor and posted on handler; removeCallbacks matches by this same
     * instance, so it must not be replaced while a post is pending.
     */
    private Runnable rollingRunnable = null;

    private boolean rollingActive = false;

    /**
     * Bound to the main looper, so the rolling check always runs on the main thread, whatever
     * thread startRollingCheck is called from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by app event 3 and cleared by event 2 or event 10093. While set, a start event does not switch the
     * status to MultiScreenPlaying.
     */
    private boolean paused = false;
    /**
     * Makes sure the stage "4"/"1" start report goes out once per cast; event 10093 clears it so
     * the next cast reports again.
     */
    private boolean stageStartReported = false;//stage上报

    public MultiScreenController(Context context, IVideoView videoView, IVideoEnv playerEnv, IObserver observer) {
        super(context, videoView, playerEnv);

        this.observer = observer;

        // Runs after the super constructor because it reads mPlayerEnv, which that constructor
        // sets up.
        initMultiScreenService();

        Logger.d(logTag, "context: " + context + "this:" + this + "videoView:" + videoView + "playerEnv:" + playerEnv);
        // Registration comes before createRollingRunnable, so rollingRunnable is still null if a
        // state change reaches startRollingCheck during registration.
        register();
        createRollingRunnable();
    }

    /**
     * Maps an event code to a player model: 10094 and 10096 select MultiScreenModel; 10097, 10100,
     * 10101, 10102 and 10103 select CommonModel; any other code leaves the model unchanged. For
     * example, handleOtherDisconnect passes 10101, so the player returns to CommonModel.
     */
    private void switchPlayerModel(int event) {

        //连接中或连接成功切换到投屏模式，断开或销毁切换回普通模式
        switch (event) {
            case 10094:
            case 10096:
                mPlayerEnv.getStateManager().switchState(
                    PlayerExtendStateData.PlayerModelStatus.class,
                    PlayerExtendStateData.PlayerModelStatus.MultiScreenModel);

                break;
            case 10097:
            case 10100:
            case 10101:
            case 10102:
            case 10103:
                mPlayerEnv.getStateManager().switchState(
                    PlayerExtendStateData.PlayerModelStatus.class,
                    PlayerExtendStateData.PlayerModelStatus.CommonModel);

                break;

        }

    }

    /**
     * 投屏暂停播放时
     *
     * @param oldPlayStatus
     */
    private void pauseMultiScreenPlay(IState oldPlayStatus) {
        //状态切换成 MultiScreenPause
        if (oldPlayStatus != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPause) {
            // oldPlayStatus is read in handleEvent before any switch, so a repeated pause event
            // with the status already MultiScreenPause sends no extra notification.
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenPlayStatus.class, PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPause);
        }
    }

    /**
     * 开始投屏播放时
     */
    private void startMultiScreenPlay(IState oldPlayStatus) {
        //状态切换成 MultiScreenPlaying
        if (oldPlayStatus != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPlaying) {
            // After app event 3 sets paused, a start event leaves the status alone, so the UI does
            // not show playing while the remote side is paused; only event 2 or 10093 clears the
            // flag.
            if (!paused) {
                mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenPlayStatus.class, PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPlaying);
            }
        }

        //stage 开始播放上报
        if (!stageStartReported) {
            // The flag is set before the report, so later start events (10085) in the same cast
            // skip it.
            stageStartReported = true;
            MultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(mPlayerEnv,
                    "stage",
                    "4",
                    "1",
                    "",
                    playingDevice);
        }
    }

    /**
     * 停止多屏播放
     *
     * @param oldPlayStatus
     */
    private void stopMultiScreenPlay(IState oldPlayStatus) {
        //状态切换到MultiScreenStop
        if (oldPlayStatus != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStop) {
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenPlayStatus.class, PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStop);
        }
    }

    /**
     * 设备链接成功后的逻辑处理
     */
    private void onDeviceConnected() {
        // Callers must assign playingDevice before this runs (event 10094 does so), because the
        // connect-status notification, the tracking call and the stage "3"/"1" report all read it.
        // The connect status switches first, then the play status, then the model.
        this.mPlayerEnv.getStateManager().switchState(
                PlayerExtendStateData.MultiScreenConnectStatus.class,
                PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected);

        //多屏连接成功自动切换成多屏状态
        this.mPlayerEnv.getStateManager().switchState(
                PlayerExtendStateData.MultiScreenPlayStatus.class,
                PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPlaying);

        // 切换到多屏模式
        switchPlayerModel(10094);

        /**
         * 连接成功统计
         */
        LogUtils.trackSeekStateConnected(mPlayerEnv == null ? null :
                        mPlayerEnv.getDependentContext(),
                MultiScreenTrack.ConnectStateType.MULTI_SCREEN_CONNECTED,
                MultiScreenTrack.ResultType.MULTI_SCREEN_RESULT_TYPE_CONNECTED,
                playingDevice, mPlayerEnv.getMediaSource_2());

        /**
         * stage 设备连接上报
         */
        MultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(mPlayerEnv,
                "stage",
                "3",
                "1",
                "",
                playingDevice);


    }

    /**
     * destroy投屏销毁
     */
    private void destroyMultiScreen(IState oldPlayStatus, IState oldConnectStatus) {
        //将播放状态切换成MultiScreenDestroy
        if (oldPlayStatus != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy) {
            // Each guard skips a switch already in effect, so running destroy twice sends no
            // duplicate notifications.
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenPlayStatus.class, PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy);
        }

        if (oldConnectStatus != PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected) {
            // Switching to disconnected makes onConnectStatusChanged reset ExtendStatus to None
            // and release the multi-screen service.
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenConnectStatus.class, PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected);
        }

        // Code 10097 sends the player back to CommonModel.
        switchPlayerModel(10097);
    }

    /**
     * 处理设备断开连接时
     */
    private void handleProjExit(DlnaPublic.DlnaProjExitReason reason, IState oldPlayStatus) {

        // Without a reason nothing is switched or reported, so the states keep whatever the event
        // found.
        if (reason == null) {
            return;
        }

        //兜底字典命中的原因
        if (isReasonInDictList(reason)) {
            /**
             * 清理缓存 失败的缓存
             */
            DlnaApiBu.api().devs().clearCache();

            // The stage report happens only for reasons listed in the dictionary; the converted
            // integer becomes the sub code text, so an errorCode of 12 is reported as "12" with
            // result "0".
            int errorCode = MultiScreenUtil.transferMultiScreenExitReasonCode(reason);
            String subCode = String.valueOf(errorCode);//内部错误码
            /**
             * stage 设备连接结果监控
             */
            MultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(mPlayerEnv,
                    "stage",
                    "3",
                    "0",
                    subCode,
                    playingDevice);
        }

        // The branches are tested in order and exactly one runs; reasons not named here
        // (UNREGISTER_LISTENER among them) fall through to handleOtherDisconnect.
        if (reason.equals(DlnaPublic.DlnaProjExitReason.PLAYER_KICKOUT) || reason.equals(DlnaPublic.DlnaProjExitReason.PLAYER_TERMINATE)) {
            handleKickOut(oldPlayStatus);
        } else if (reason.equals(DlnaPublic.DlnaProjExitReason.PLAYER_COMPLETE)) {
            handleCompleted(oldPlayStatus);
        } else if (reason == DlnaPublic.DlnaProjExitReason.STOP_REQ) {
            handleManualStop(oldPlayStatus);
        } else if (reason == DlnaPublic.DlnaProjExitReason.NEW_REQ) {
            /**
             * 新的投屏请求导致退出，按手动断开统计
             */
            trackManualDisconnect();
        } else if (reason.equals(DlnaPublic.DlnaProjExitReason.PRE_BIZ_FAILED) ||
                reason.equals(DlnaPublic.DlnaProjExitReason.NO_WIFI) ||
                reason.equals(DlnaPublic.DlnaProjExitReason.NOT_SUPPORT_HTTPS)) {
            //预处理失败、无wifi或不支持https时按错误处理
            handleProjError(oldPlayStatus, reason);
        } else {
            handleOtherDisconnect(oldPlayStatus);
        }
    }

    /**
     * Sends only the manual-disconnect tracking record; no state is switched here.
     */
    private void trackManualDisconnect() {
        LogUtils.trackSeekStateDisconnected(mPlayerEnv == null ? null :
                        mPlayerEnv.getDependentContext(),
                MultiScreenTrack.ConnectStateType.MULTI_SCREEN_DISCONNECTED,
                MultiScreenTrack.ResultType.MULTI_SCREEN_RESULT_TYPE_DISCONNECTED_MANUAL,
                playingDevice, mPlayerEnv.getMediaSource_2());
    }

    /**
     * Marks the cast as failed: play status becomes MultiScreenError, a disconnect with result
     * "others" is tracked, and the connect status ends at disconnected, which in turn releases the
     * service.
     */
    private void handleProjError(IState oldPlayStatus, DlnaPublic.DlnaProjExitReason reason) {
        // Only a PRE_BIZ_FAILED exit with a known device clears the stored last-connected-device
        // property for that device's client.
        if (reason != null && reason.equals(DlnaPublic.DlnaProjExitReason.PRE_BIZ_FAILED) &&
                playingDevice != null) {
            MultiScreenOneShotHelper.cleanLastConnectDeviceProperty(playingDevice.client);
        }

        if (oldPlayStatus != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenError) {
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenPlayStatus.class, PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenError);
        }

        LogUtils.trackSeekStateDisconnected(mPlayerEnv == null ? null : mPlayerEnv.getDependentContext(),
                MultiScreenTrack.ConnectStateType.MULTI_SCREEN_DISCONNECTED,
                MultiScreenTrack.ResultType.MULTI_SCREEN_RESULT_TYPE_DISCONNECTED_OTHERS,
                playingDevice, mPlayerEnv.getMediaSource_2());

        // The connect status is switched last, after the play status and tracking, so listeners
        // reacting to the disconnect already see the error play status.
        this.mPlayerEnv.getStateManager().switchState(
                PlayerExtendStateData.MultiScreenConnectStatus.class,
                PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected);
    }

    /**
     * Handles kick-out and terminate by the player: error play status, a kick-out disconnect
     * record, then disconnected; unlike handleOtherDisconnect it calls switchPlayerModel with no
     * code, so the model switch is left to other paths.
     */
    private void handleKickOut(IState oldPlayStatus) {
        //如果断开播放模式进行状态切换，切换为错误模式
        if (oldPlayStatus != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenError) {
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenPlayStatus.class, PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenError);
        }

        LogUtils.trackSeekStateDisconnected(mPlayerEnv == null ? null :
                        mPlayerEnv.getDependentContext(),
                MultiScreenTrack.ConnectStateType.MULTI_SCREEN_DISCONNECTED,
                MultiScreenTrack.ResultType.MULTI_SCREEN_RESULT_TYPE_DISCONNECTED_KICK_OUT,
                playingDevice, mPlayerEnv.getMediaSource_2());

        //连接状状态切换为断开
        this.mPlayerEnv.getStateManager().switchState(
                PlayerExtendStateData.MultiScreenConnectStatus.class,
                PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected);
    }

    /**
     * Fallback for exit reasons without their own branch: play status becomes MultiScreenStop, the
     * model goes back to common via 10101, and the disconnect is tracked as "others".
     */
    private void handleOtherDisconnect(IState oldPlayStatus) {
        //其他情况，如果断开播放模式进行状态切换，切换为停止模式
        if (oldPlayStatus != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStop) {
            mPlayerEnv.getStateManager().switchState(
                    PlayerExtendStateData.MultiScreenPlayStatus.class,
                    PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStop);
        }
        switchPlayerModel(10101);

        LogUtils.trackSeekStateDisconnected(mPlayerEnv == null ? null :
                        mPlayerEnv.getDependentContext(),
                MultiScreenTrack.ConnectStateType.MULTI_SCREEN_DISCONNECTED,
                MultiScreenTrack.ResultType.MULTI_SCREEN_RESULT_TYPE_DISCONNECTED_OTHERS,
                playingDevice, mPlayerEnv.getMediaSource_2());

        this.mPlayerEnv.getStateManager().switchState(
                PlayerExtendStateData.MultiScreenConnectStatus.class,
                PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected);
    }

    /**
     * Remote playback finished: play status becomes MultiScreenCompleted and the disconnect is
     * tracked with the "complete" result before the connect status drops.
     */
    private void handleCompleted(IState oldPlayStatus) {
        Logger.d(logTag, "MultiScreenCompleted--");

        if (oldPlayStatus != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenCompleted) {
            mPlayerEnv.getStateManager().switchState(
                    PlayerExtendStateData.MultiScreenPlayStatus.class,
                    PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenCompleted);
        }

        LogUtils.trackSeekStateDisconnected(mPlayerEnv == null ? null :
                        mPlayerEnv.getDependentContext(),
                MultiScreenTrack.ConnectStateType.MULTI_SCREEN_DISCONNECTED,
                MultiScreenTrack.ResultType.MULTI_SCREEN_RESULT_TYPE_DISCONNECTED_COMPLETE,
                playingDevice, mPlayerEnv.getMediaSource_2());

        this.mPlayerEnv.getStateManager().switchState(
                PlayerExtendStateData.MultiScreenConnectStatus.class,
                PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected);

    }

    /**
     * A stop requested by the user: play status becomes MultiScreenDestroy, local playback may
     * resume, the model goes back to common via 10100, and a manual disconnect is tracked.
     */
    private void handleManualStop(IState oldPlayStatus) {
        //如果是手动停止，切换状态
        if (oldPlayStatus != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy) {
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenPlayStatus.class, PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy);
        }

        /**
         *本地autoplay？
         * 1.非直播
         * 2.直播且为电视直播
         * 3.直播且状态为LIVE
         * 满足以上任意条件 修正播放
         */
        if (mPlayerEnv.getMediaSource_2().getPlayerSetting().isMultiScreenDisconnectAutoPlay()) {
            // Local playback restarts only when the setting allows it and the video is not live,
            // or is live TV, or the live player status is LIVE; otherwise the player stays
            // stopped.
            if (!mPlayerEnv.getMediaSource_2().isLiveVideo()//直播判定
                    || mPlayerEnv.getMediaSource_2().getLiveBizType() == VideoSource.LiveBizType.LIVE_BIZ_TV
                    || mPlayerEnv.getStateManager().getState(PlayerExtendStateData.LivePlayerStatus.class) == PlayerExtendStateData.LivePlayerStatus.LIVE) {
                mPlayer.start();
            }
        }

        //退出多屏切换到普通模式
        switchPlayerModel(10100);

        LogUtils.trackSeekStateDisconnected(mPlayerEnv == null ? null :
                        mPlayerEnv.getDependentContext(),
                MultiScreenTrack.ConnectStateType.MULTI_SCREEN_DISCONNECTED,
                MultiScreenTrack.ResultType.MULTI_SCREEN_RESULT_TYPE_DISCONNECTED_MANUAL,
                playingDevice, mPlayerEnv.getMediaSource_2());

        this.mPlayerEnv.getStateManager().switchState(
                PlayerExtendStateData.MultiScreenConnectStatus.class,
                PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected);
    }

    /**
     * With no dependent context the service is initialised with null logger and auth URL. This
     * object is also set as the device listener and the media source listener; release() detaches
     * both.
     */
    private void initMultiScreenService() {
        ILogUpload logger = null;
        IAuthUrl authUrl = null;

        if (mPlayerEnv.getDependentContext() != null) {
            logger = mPlayerEnv.getDependentContext().getLogUpload();
            authUrl = mPlayerEnv.getDependentContext().getAuthUrl();
        }

        MultiScreenService.getInstance().init(logger, authUrl);

        MultiScreenService.getInstance().setDeviceListener(this);
        MultiScreenService.getInstance().addMediaSourceChangeListener(this);
    }

    private void createRollingRunnable() {
        rollingRunnable = new Runnable() {
            @Override
            public void run() {
                // Returns quietly when there is no player, environment or playing device, since
                // the result would be written to playingDevice.
                if (mPlayer == null || mPlayerEnv == null || playingDevice == null) {
                    return;
                }
                if (mIsDebug) {
                    Logger.d(logTag, "---mRunnable---");
                }
                // optString returns an empty string for a missing key, so dlnaUrl is never null
                // and equals() cannot fail here.
                JSONObject info = MultiScreenService.getInstance().getMultiScreenRollingInfo();
                if (info == null) {
                    return;
                }
                String url = info.optString("multi_screen_url");
                String dlnaUrl = info.optString("multi_screen_stat");
                int progress = info.optInt("multi_screen_progress");
                // All three must hold: no URL, a state of "TRANSITIONING" and progress 0. Then the
                // device's errorCode is set, which processPlayStatus later sends in the stage
                // "4"/"0" failure report.
                if (TextUtils.isEmpty(url) && dlnaUrl.equals("TRANSITIONING") && progress == 0) {
                    playingDevice.errorCode = "STMultiPlay_Failed";
                    LogUtils.trackSeekStateDisconnected(mPlayerEnv == null ? null :
                                    mPlayerEnv.getDependentContext(),
                            MultiScreenTrack.ConnectStateType.MULTI_SCREEN_DISCONNECTED,
                            MultiScreenTrack.ResultType.MULTI_SCREEN_RESULT_TYPE_DISCONNECTED_OTHERS,
                            playingDevice, mPlayerEnv.getMediaSource_2());
                }
            }
        };
    }

    /**
     * Decides whether an exit reason gets the stage failure report and the device cache clear in
     * handleProjExit. Null gives false.
     */
    private boolean isReasonInDictList(DlnaPublic.DlnaProjExitReason reason) {
        if (null == reason) {
            return false;
        }

        boolean ret = false;

        String strNotSupportHttps = DlnaPublic.DlnaProjExitReason.NOT_SUPPORT_HTTPS.name();
        String strPreBizFailed = DlnaPublic.DlnaProjExitReason.PRE_BIZ_FAILED.name();
        String strUnregisterListener = DlnaPublic.DlnaProjExitReason.UNREGISTER_LISTENER.name();

        // The third argument is the comma-joined names of three reasons, e.g.
        // "NOT_SUPPORT_HTTPS,PRE_BIZ_FAILED,UNREGISTER_LISTENER"; the result is matched by
        // substring.
        String dictList = AguaEntry.getInstance().getDictValue("multi_screen", "exit_reason", strNotSupportHttps + "," + strPreBizFailed + "," + strUnregisterListener);
        // A plain contains() check, so a reason matches when its name appears anywhere in the
        // text, for example "PRE_BIZ_FAILED" inside the sample list above; an empty result gives
        // false.
        if (!TextUtils.isEmpty(dictList) && dictList.contains(reason.name())) {
            ret = true;
        }
        return ret;
    }

    /**
     * 处理播放状态变化
     *
     * @param status
     * @param oldState
     * @param newState
     */
    private void processPlayStatus(Class<? extends IState> status, IState oldState, IState newState) {
        // When the local player starts playing, any cast is treated as over: connect goes to
        // disconnected, play to MultiScreenDestroy and the model to common, each skipped if
        // already in place.
        if (newState == PlayerStateData.PlayStatus.Playing) {
            IState connectStatus = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.MultiScreenConnectStatus.class);
            IState playStatus = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.MultiScreenPlayStatus.class);
            if (connectStatus != PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected) {
                mPlayerEnv.getStateManager().switchState(
                        PlayerExtendStateData.MultiScreenConnectStatus.class,
                        PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected);
            }

            if (playStatus != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy) {
                mPlayerEnv.getStateManager().switchState(
                        PlayerExtendStateData.MultiScreenPlayStatus.class,
                        PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy);
            }

            switchPlayerModel(10103);
        } else if (newState == PlayerStateData.PlayStatus.Error) {

            // With no device the failure report carries an empty code; otherwise it carries
            // whatever errorCode the rolling check or other code set on the device.
            String errorCode = "";
            if (playingDevice != null) {
                errorCode = playingDevice.errorCode;
            }

            /**
             * stage上报播放失败
             */
            MultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(mPlayerEnv,
                    "stage",
                    "4",
                    "0",
                    errorCode,
                    playingDevice);
        }
    }

    /**
     * 处理扩展状态变化
     */
    private void onExtendStatusChanged(Class<? extends IState> status, IState oldState, IState newState) {
        /**
         * 进入多屏或一键投屏状态时，注册设备监听并立即搜索设备
         */
        if (newState == PlayerExtendStateData.ExtendStatus.MultiScreen || newState == PlayerExtendStateData.ExtendStatus.OneShotMultiScreen) {
            // Entering either multi-screen extend status registers the device listener again and
            // starts a search. The current device list is sent to the callback at once when the
            // service has one, without waiting for event 10079.
            MultiScreenService.getInstance().setDeviceListener(this);
            MultiScreenService.getInstance().registerDeviceListener();
            MultiScreenService.getInstance().searchDevice();
            devices = MultiScreenService.getInstance().getDevices();
            if (devices != null) {
                mPlayerEnv.getPlayerCallBack().notifyMultiScreenDevicesChanged(devices);
            }
        }
    }

    /**
     * 处理连接状态变化
     */
    private void onConnectStatusChanged(Class<? extends IState> status, IState oldState, IState newState) {
        // Every connect change is passed on with both states and the current device; the casts
        // hold because this method is called only for MultiScreenConnectStatus changes.
        mPlayerEnv.getPlayerCallBack().notifyMultiScreenDeviceConnectChanged((PlayerExtendStateData.MultiScreenConnectStatus) oldState,
                (PlayerExtendStateData.MultiScreenConnectStatus) newState,
                playingDevice);

        if (newState == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnecting) {
            Logger.d(logTag, "MultiScreenConnecting--");

        } else if (newState == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected) {
            Logger.d(logTag, "MultiScreenConnected--");

        } else if (newState == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected) {
            Logger.d(logTag, "MultiScreenDisConnected--");

            // Dropping ExtendStatus to None leaves the multi-screen extend mode;
            // onExtendStatusChanged ignores None, so this does not start a new search.
            if (this.mPlayerEnv != null && this.mPlayerEnv.getStateManager() != null) {
                this.mPlayerEnv.getStateManager().switchState(
                        PlayerExtendStateData.ExtendStatus.class,
                        PlayerExtendStateData.ExtendStatus.None);
            }

            // The service is released on every switch to disconnected, including the switches made
            // by resetMultiScreenState and release().
            MultiScreenService.getInstance().releaseMultiScreen();
        }
    }

    /**
     * Subscribes to the app events and to five state classes. Only four are handled in
     * notifyStateChanged, so PlayExtendStatus changes reach it and are ignored. unRegister must
     * remove the same set.
     */
    private void register() {
        if (mPlayerEnv == null) {
            return;
        }
        if (mPlayerEnv.getDependentContext() != null
                && mPlayerEnv.getDependentContext().getAppEvent() != null) {
            mPlayerEnv.getDependentContext().getAppEvent().register(this);
        }
        mPlayerEnv.getStateManager().registerListener(PlayerStateData.PlayExtendStatus.class, this);
        mPlayerEnv.getStateManager().registerListener(PlayerExtendStateData.ExtendStatus.class, this);
        mPlayerEnv.getStateManager().registerListener(PlayerStateData.PlayStatus.class, this);
        mPlayerEnv.getStateManager().registerListener(PlayerExtendStateData.MultiScreenConnectStatus.class, this);
        mPlayerEnv.getStateManager().registerListener(PlayerExtendStateData.MultiScreenPlayStatus.class, this);
    }

    /**
     * 处理投屏播放状态变化
     */
    private void onPlayStatusChanged(Class<? extends IState> status, IState oldState, IState newState) {
        /**
         * 处理播放状态对应事件
         */
        if (newState == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStart) {
            // Entering MultiScreenStart schedules a single check; MultiScreenDestroy cancels it;
            // other play states leave a pending check in place.
            startRollingCheck();
        } else if (newState == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPause) {
            //do nothing
        } else if (newState == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy) {
            stopRollingCheck();
        }
    }

    /**
     * 开始轮询检查
     */
    private void startRollingCheck() {
        // Removing the pending post first keeps at most one check queued, so two quick start
        // events still give one check, 8000 ms after the last one. The runnable does not re-post
        // itself.
        rollingActive = true;
        //移除回调
        handler.removeCallbacks(rollingRunnable);
        handler.postDelayed(rollingRunnable, 8000);
    }

    /**
     * 停止轮询检查
     */
    private void stopRollingCheck() {
        rollingActive = false;
        //移除回调
        handler.removeCallbacks(rollingRunnable);
    }

    /**
     * Mirrors register() step for step; the same five state classes must be listed so none keeps a
     * reference to this controller.
     */
    private void unRegister() {
        if (mPlayerEnv == null) {
            return;
        }
        if (mPlayerEnv.getDependentContext() != null
                && mPlayerEnv.getDependentContext().getAppEvent() != null) {
            mPlayerEnv.getDependentContext().getAppEvent().unRegister(this);
        }
        mPlayerEnv.getStateManager().unRegisterListener(PlayerStateData.PlayExtendStatus.class, this);
        mPlayerEnv.getStateManager().unRegisterListener(PlayerExtendStateData.ExtendStatus.class, this);
        mPlayerEnv.getStateManager().unRegisterListener(PlayerStateData.PlayStatus.class, this);
        mPlayerEnv.getStateManager().unRegisterListener(PlayerExtendStateData.MultiScreenConnectStatus.class, this);
        mPlayerEnv.getStateManager().unRegisterListener(PlayerExtendStateData.MultiScreenPlayStatus.class, this);
    }

    @Override
    public boolean handleEvent(int event, EventParams fromParams, EventParams toParams) {
        // Always returns false, both here and at the end, whether or not the event was handled.
        if (mPlayerEnv == null || mPlayer == null) {
            return false;
        }
        IState connectState = null;
        // Both states are read before any switch, so the handlers below compare against the state
        // as it was when the event arrived.
        IState playingState = mPlayerEnv.getStateManager().
                getState(PlayerExtendStateData.MultiScreenPlayStatus.class);

        connectState = mPlayerEnv.getStateManager().
                getState(PlayerExtendStateData.MultiScreenConnectStatus.class);
        switch (event) {
            case 10083://设备搜索中
                // Each do { } while (false) only scopes the case's local variables; it runs
                // exactly once.
                do {
                    // fromParams must be non-null for the events that read it (10083, 10079,
                    // 10084, 10096, 10094, 10095); the default keeps a missing key at false.
                    boolean isSearching = fromParams.get(EventParamsKey.MULTI_SCREEN_PANEL_DEVICE_SEARCH_STATUS_KEY, Boolean.FALSE).booleanValue();
                    mPlayerEnv.getPlayerCallBack().notifyMultiScreenDeviceSearchChanged(isSearching);
                } while (false);
                break;
            case 10079://设备刷新
                do {
                    // Unchecked cast of the event payload; a null list is stored in devices but
                    // not passed to the callback.
                    devices = (List<DeviceItem>) fromParams.get(EventParamsKey.MULTI_SCREEN_DEVICES_LIST_KEY);
                    if (devices != null) {
                        mPlayerEnv.getPlayerCallBack().notifyMultiScreenDevicesChanged(devices);
                    }
                } while (false);
                break;
            case 10084://播放进度过更新
                do {
                    // Progress from the device updates the local position only while connected, so
                    // reports arriving during connecting or after disconnect are dropped.
                    if (connectState == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected) {
                        int curTime = fromParams.get(EventParamsKey.MULTI_SCREEN_PLAYING_PROGRESS_KEY, Integer.valueOf(0)).intValue();
                        mPlayerEnv.getPlayerData_2().setPosition(curTime);
                    }
                } while (false);
                break;
            case 10096://设备连接中
                do {
                    // The device is saved before the switch so the connect-status notification
                    // already carries it.
                    playingDevice = (DeviceItem) fromParams.get(EventParamsKey.MULTI_SCREEN_PLAYING_DEVICE_KEY);
                    mPlayerEnv.getStateManager().switchState(
                            PlayerExtendStateData.MultiScreenConnectStatus.class,
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnecting);

                    switchPlayerModel(10096);
                } while (false);
                break;
            case 10094://设备连接成功
                do {
                    playingDevice = (DeviceItem) fromParams.get(EventParamsKey.MULTI_SCREEN_PLAYING_DEVICE_KEY);

                    onDeviceConnected();
                } while (false);
                break;
            case 10093:
                do {
                    // Starts a fresh cast: both flags reset so the start report can be sent again
                    // and a start event may switch to playing.
                    stageStartReported = false;
                    paused = false;
                    this.mPlayerEnv.getStateManager().switchState(
                            PlayerExtendStateData.MultiScreenPlayStatus.class,
                            PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStart);
                } while (false);
                break;
            case 10097:
                do {
                    destroyMultiScreen(playingState, connectState);
                } while (false);
                break;
            case 10085://开始播放投屏
                do {
                    startMultiScreenPlay(playingState);
                } while (false);
                break;
            case 10086://暂停
                do {
                    pauseMultiScreenPlay(playingState);
                } while (false);
                break;
            case 10087://停止播放
                do {
                    stopMultiScreenPlay(playingState);
                } while (false);
                break;
            case 10095://设备断开连接
                do {
                    playingDevice = (DeviceItem) fromParams.get(EventParamsKey.MULTI_SCREEN_PLAYING_DEVICE_KEY);
                    // The exit reason travels on the device object in the event, and that device
                    // also replaces playingDevice for the reports that follow.
                    DlnaPublic.DlnaProjExitReason reason = playingDevice.exitReason;
                    handleProjExit(reason, playingState);
                } while (false);
                break;
        }
        return false;
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> status, IState oldState, IState newState) {
        // State changes go to one handler by state class; classes not listed are ignored.
        if (this.mPlayerEnv == null) {
            return;
        }
        /**
         * 处理播放状态变化
         */
        if (status.equals(PlayerStateData.PlayStatus.class)) {
            processPlayStatus(status, oldState, newState);
        }
        /**
         * 处理扩展状态变化
         */
        else if (status.equals(PlayerExtendStateData.ExtendStatus.class)) {
            onExtendStatusChanged(status, oldState, newState);
        }
        /**
         * 处理连接状态变化
         */
        else if (status.equals(PlayerExtendStateData.MultiScreenConnectStatus.class)) {
            onConnectStatusChanged(status, oldState, newState);
        }
        /**
         * 处理投屏播放状态变化
         */
        else if (status.equals(PlayerExtendStateData.MultiScreenPlayStatus.class)) {
            onPlayStatusChanged(status, oldState, newState);
        }
    }

    @Override
    public void onMediaSourceChange(VideoSource from, VideoSource to) {
        // Acts only when the new source and the current source both exist and their video ids
        // differ; the id of the current environment source is compared, not that of from.
        if (mPlayerEnv == null || to == null || mPlayerEnv.getMediaSource_2() == null) {
            return;
        }
        String toId = to.getVideoId();
        String fromId = mPlayerEnv.getMediaSource_2().getVideoId();
        if (!StringUtil.equals(toId, fromId)) {
            /**
             * 投屏中视频源切换，需要停止投屏
             */
            Log.e(logTag, "multi screen interrupt!!!");
            mPlayerEnv.getMediaSource_2().setGoMultiScreen(false);//断掉多屏播放
            if (mPlayer != null) {
                PlayerStateData.PlayStatus playStatus = (PlayerStateData.PlayStatus) mPlayerEnv.getStateManager().getState(PlayerStateData.PlayStatus.class);
                //停止当前播放
                if (playStatus == PlayerStateData.PlayStatus.Playing) {
                    // Seeking to the current position before stop() keeps the local position where
                    // playback left off.
                    mPlayer.seekTo(mPlayerEnv.getPlayerData_2().getCurPosition());
                    mPlayer.stop();
                }
            }
            // Play status is forced to destroy without a guard, then connect status is set to
            // disconnected, which releases the service through onConnectStatusChanged.
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenPlayStatus.class, PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy);
            /**
             * 已经物理断开，需设置断开态
             */
            if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
                mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.MultiScreenConnectStatus.class, PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected);
            }
            if (observer != null) {
                // The outside observer gets event 10116 with no parameters.
                observer.handleEvent(10116, null, null);
            }
        }
    }

    @Override
    public void onReceiveEvent(int wParam, Message lParam) {
        if (mPlayerEnv == null) {
            return;
        }

        // 网络变化
        if (1 == wParam) {
            // Event 1 carries a NetworkState in Message.obj; only the Wi-Fi flag is passed on,
            // with an empty second argument.
            boolean isWifi = ((NetworkState) lParam.obj).isWifi;
            mPlayerEnv.getPlayerCallBack().notifyMultiScreenNetWorkChanged(isWifi, "");
        }

        IState connectState = mPlayerEnv.getStateManager().
                getState(PlayerExtendStateData.MultiScreenConnectStatus.class);
        IState playingState = mPlayerEnv.getStateManager().
                getState(PlayerExtendStateData.MultiScreenPlayStatus.class);

        // Pause, stop and resume events change the play state only while the connect state is
        // anything other than disconnected.
        if (connectState != PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected) {
            // 连接状态为连接后，才允许投屏状态的变更
            if (3 == wParam) {//投屏暂停
                paused = true;
                if (playingState != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPause) {
                    mPlayerEnv.getStateManager().switchState(
                            PlayerExtendStateData.MultiScreenPlayStatus.class,
                            PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPause);
                }
            } else if (4 == wParam) {// 投屏停止，切换为暂停
                // Event 4 also maps to MultiScreenPause but leaves paused unset, so a later start
                // event can still switch to playing.
                if (playingState != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPause) {
                    mPlayerEnv.getStateManager().switchState(
                            PlayerExtendStateData.MultiScreenPlayStatus.class,
                            PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPause);
                }
            } else if (2 == wParam) {// 投屏继续播放
                paused = false;
                if (playingState != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPlaying) {
                    mPlayerEnv.getStateManager().switchState(
                            PlayerExtendStateData.MultiScreenPlayStatus.class,
                            PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPlaying);
                }
            }
        }
    }

    @Override
    public void release() {
        // States are reset while the listeners are still registered, so the disconnect handling,
        // including releasing the service, still runs; then all listeners are removed and the base
        // class releases last.
        resetMultiScreenState();
        unRegister();
        MultiScreenService.getInstance().setDeviceListener(null);
        MultiScreenService.getInstance().removeSourceChangeListener(this);
        super.release();
    }

    @Override
    public void resetMultiScreenState() {
        // Forces the disconnected and destroyed states and the common model, skipping switches
        // already in effect; code 10103 selects CommonModel.
        super.resetMultiScreenState();
        if (mPlayerEnv == null) {
            return;
        }
        IState connectState = mPlayerEnv.getStateManager().
                getState(PlayerExtendStateData.MultiScreenConnectStatus.class);

        IState playingState = mPlayerEnv.getStateManager().
                getState(PlayerExtendStateData.MultiScreenPlayStatus.class);

        if (connectState != PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected) {
            mPlayerEnv.getStateManager().switchState(
                    PlayerExtendStateData.MultiScreenConnectStatus.class,
                    PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected);
        }

        if (playingState != PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy) {
            mPlayerEnv.getStateManager().switchState(
                    PlayerExtendStateData.MultiScreenPlayStatus.class,
                    PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy);
        }
        /**
         * 将播放模式切换为正常播放模式
         */
        switchPlayerModel(10103);
    }

    @Override
    public boolean interrupted(int event) {
        // Always reports not interrupted, whatever the event.
        return false;
    }

}
