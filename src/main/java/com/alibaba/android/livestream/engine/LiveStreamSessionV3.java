/*
 * Runs one real-time video live session on top of the RTC SDK's StRtcVideoLive object. intLiveRtc
 * obtains the shared instance, sets up camera, beauty and media profile, and registers chat,
 * publish, subscribe, error, network, connection and stats listeners. Those listeners pass SDK
 * events to one optional RtcSessionListener, to the engine's business monitor and to a per-session
 * technical monitor. The join, preview, camera, mic, resolution and beauty methods act on the
 * instance and do nothing while it is null, so intLiveRtc must run first. releaseRtc destroys the
 * instance and clears session state and retry counters so the session can be set up again.
 */
package com.alibaba.android.livestream.engine;

import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.live.api.StRtcVideoLive;
import cn.alrebex.rtc.live.api.StRtcVideoLiveChat;
import cn.alrebex.rtc.live.api.StRtcVideoLiveEnv;
import cn.alrebex.rtc.live.api.StRtcVideoLivePublisher;
import cn.alrebex.rtc.live.api.StRtcVideoLiveSubscriber;
import cn.alrebex.rtc.live.api.constants.StRtcVideoLiveError;
import cn.alrebex.rtc.live.api.constants.StRtcVideoLiveMediaProfile;
import cn.alrebex.rtc.live.api.constants.StRtcVideoLiveNetworkStatus;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveAuthInfo;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveBeautyFace;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveCameraInfo;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveStats;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.livebase.data.object.LiveChannelCreateResultObject;
import com.alibaba.android.livestream.player.monitor.publishstream.tech.PublishStreamTechMonitorImplV3;
import com.alibaba.android.livestream.seer.LiveStreamMonitorUtil;
import com.alibaba.android.livestream.utils.LogUtils;
import com.calteno.open.foundation.Foundation;

/**
 * Reads and writes the inherited mRole, mCodeLevel, mChannelId and mRtcSessionInfo fields, so the
 * base constructor must have filled the first three before intLiveRtc runs.
 */
public class LiveStreamSessionV3 extends LiveStreamSession {
    /**
     * Null before intLiveRtc, when intLiveRtc cannot obtain an instance, and after releaseRtc;
     * nearly every method checks it and does nothing while it is null.
     */
    private StRtcVideoLive rtcVideoLive;
    /**
     * Built at most once per init cycle, because intLiveRtc creates it only when null; it receives
     * the SDK stats callbacks and gets the code level and channel id on join success.
     */
    private PublishStreamTechMonitorImplV3 publishMonitor;
    /**
     * One listener slot: setting a listener replaces the previous one, and every callback checks
     * for null, so events that arrive with no listener set are dropped.
     */
    private RtcSessionListener rtcSessionListener;
    /**
     * Audio republish attempts since the last releaseRtc. It is never reset on success, so the
     * limit covers the whole session rather than each failure streak.
     */
    private int publishAudioRetryCount = 0;
    /**
     * Video counterpart of publishAudioRetryCount, checked against the same limit and reset only
     * in releaseRtc.
     */
    private int publishVideoRetryCount = 0;


    /**
     * Flags the monitor utility as using the new RTC before any session work starts; debug builds
     * also show a toast.
     */
    public LiveStreamSessionV3(int model, String channelId) {
        super(model, channelId);
        LiveStreamMonitorUtil.setNewRtc(true);
        if (Foundation.isDebug()){
            AndTools.showToast("正在使用RTC 3.x");
        }
    }

    @Override
    public void intLiveRtc() {
        LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "intLiveRtc");
        // Read once per intLiveRtc and captured by the publish listener, so a changed dictionary
        // value only takes effect on the next init; the default is 3.
        final int maxRetryPublishCount = AguaEntry.getInstance().getDictValue("st_group_live", "max_retry_publish_count", 3).intValue();
        // Created before the instance null check, so mRtcSessionInfo exists even when no instance
        // is available. Each init starts from a fresh beauty flag, which applyBeautyFace reads two
        // lines below.
        mRtcSessionInfo = new LiveRtcSessionInfo();
        rtcVideoLive = LiveStreamingManagerV3.getVideoLiveInstance(DingtalkBase.getInstance().getApplication());
        // Returning here leaves every listener and publishMonitor unset; isRtcCreated then reports
        // false.
        if (rtcVideoLive == null) {
            LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "intLiveRtc get rtcVideoLive is null");
            return;
        }
        // Any role other than 0 starts on the front camera.
        rtcVideoLive.camera().setCameraFront(mRole != 0);
        applyBeautyFace(mRtcSessionInfo.isEnableBeauty());
        // mCodeLevel 1003 selects 720x1280 at 20; any other value, such as 1002, selects 360x640.
        // switchResolution applies the same rule.
        rtcVideoLive.camera().setMediaProfile(mCodeLevel == 1003 ? StRtcVideoLiveMediaProfile.Media_720x1280P_20 : StRtcVideoLiveMediaProfile.Media_360x640P_20);//16:9
        // Turns SDK chat events into listener calls and join metrics. Four of the events are
        // treated as being removed from the session.
        rtcVideoLive.chat().setChatListener(new StRtcVideoLiveChat.ChatListener() {
            @Override
            public void onCompleted(@NonNull StRtcVideoLive rtcVideoLive) {
                handleKickOff();
            }

            @Override
            public void onJoinChatFail(@NonNull StRtcVideoLive rtcVideoLive, StRtcVideoLiveError error) {
                LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "session onJoinChatFail 加入频道失败");
                if (rtcSessionListener != null) {
                    rtcSessionListener.onJoinChat(false);
                }
                if (LiveStreamEngine.getInstance().getPublishStreamBizMonitor() != null) {
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserJoinStatus(3);
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserJoinErrorCountIncrease();
                    if (isWatcher()) {
                        LiveStreamEngine.getInstance().getPublishStreamBizMonitor().uploadLinkWheatData();
                    }
                }
            }

            @Override
            public void onJoinChatSuccess(@NonNull StRtcVideoLive rtcVideoLive) {
                LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "session onJoinChatSuccess 加入频道成功");
                if (rtcSessionListener != null) {
                    rtcSessionListener.onJoinChat(true);
                }
                if (LiveStreamEngine.getInstance().getPublishStreamBizMonitor() != null) {
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserJoinStatus(2);
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserJoinEndTime();
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserPublishStatus(1);
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserPublishStartTime();
                }
                if (publishMonitor != null) {
                    publishMonitor.setVideoProfile(String.valueOf(mCodeLevel));
                    publishMonitor.setChannelId(mChannelId);
                }
            }

            @Override
            public void onKickOut(@NonNull StRtcVideoLive rtcVideoLive) {
                handleKickOff();
            }

            @Override
            public void onKickOutByOtherDevice(@NonNull StRtcVideoLive rtcVideoLive) {
                handleKickOff();
            }

            @Override
            public void onLeaveChatFail(@NonNull StRtcVideoLive rtcVideoLive, StRtcVideoLiveError error) {
                LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "session onLeaveChatFail 离开频道失败");
            }

            @Override
            public void onLeaveChatSuccess(@NonNull StRtcVideoLive rtcVideoLive) {
                LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "session onLeaveChatSuccess 离开频道成功");
                if (rtcSessionListener != null) {
                    rtcSessionListener.onLeaveLive();
                }

            }

            @Override
            public void onRemoteUserLeaveChat(@NonNull StRtcVideoLive rtcVideoLive, String s) {
                LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "session onLeaveWheat 监听到离开连麦 userId： " + s);
                if (rtcSessionListener != null) {
                    rtcSessionListener.onLeaveWheat(s);
                }
            }

            @Override
            public void onSignalChannelTimeout(@NonNull StRtcVideoLive rtcVideoLive) {
                handleKickOff();
            }

            // Shared by onCompleted, onKickOut, onKickOutByOtherDevice and onSignalChannelTimeout.
            // onKickOffWheat is called before onLeaveLive, so the listener always sees the kick
            // first.
            private void handleKickOff() {
                LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "session onKickOffWheat 监听被踢出连麦");
                if (rtcSessionListener != null) {
                    rtcSessionListener.onKickOffWheat();
                    rtcSessionListener.onLeaveLive();
                }
            }
        });
        // Republishes a failed stream until its counter reaches maxRetryPublishCount.
        rtcVideoLive.publisher().setPublishListener(new StRtcVideoLivePublisher.PublishListener() {
            @Override
            public void onAudioPublishFail(@NonNull StRtcVideoLive rtcVideoLive, String s, StRtcVideoLiveError error) {
                LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "session onAudioPublishFail 音频流发布失败");
                // Uses the outer field, not the callback parameter, so once releaseRtc has nulled
                // it no republish happens. Example with limit 3: failures with count 0, 1 and 2
                // retry, and the fourth failure (count 3) only logs.
                if (maxRetryPublishCount > publishAudioRetryCount && LiveStreamSessionV3.this.rtcVideoLive != null) {
                    LiveStreamSessionV3.this.rtcVideoLive.publisher().publishAudio();
                    publishAudioRetryCount += 1;
                }
            }

            @Override
            public void onVideoPublishFail(@NonNull StRtcVideoLive rtcVideoLive, String s, StRtcVideoLiveError error) {
                LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "session onVideoPublishFail 视频流发布失败");
                // Publish status 3 and the error count are recorded on every video failure,
                // including those followed by a retry.
                if (LiveStreamEngine.getInstance().getPublishStreamBizMonitor() != null) {
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserPublishStatus(3);
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserPublishErrorCountIncrease();
                }

                if (maxRetryPublishCount > publishVideoRetryCount && LiveStreamSessionV3.this.rtcVideoLive != null) {
                    LiveStreamSessionV3.this.rtcVideoLive.publisher().publishVideo();
                    publishVideoRetryCount += 1;
                }
            }

            @Override
            public void onVideoPublishSuccess(@NonNull StRtcVideoLive rtcVideoLive, String s) {
                LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "session onVideoPublishSuccess 视频流发布成功");
                if (LiveStreamEngine.getInstance().getPublishStreamBizMonitor() != null) {
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserPublishStatus(2);
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserPublishEndTime();
                    if (isWatcher()) {
                        LiveStreamEngine.getInstance().getPublishStreamBizMonitor().uploadLinkWheatData();
                    }
                }
            }
        });
        rtcVideoLive.subscriber().setSubscribeListener(new StRtcVideoLiveSubscriber.SubscribeListener() {
            @Override
            public void onFirstVideoFrameDrawn(@NonNull StRtcVideoLive rtcVideoLive, String s, int i) {
                LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "session onFirstRemoteVideoFrameDrawn，远程预览渲染获取到第一帧回调 ，uid =  " + s);
                if (LiveStreamEngine.getInstance().getPublishStreamBizMonitor() != null) {
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorFirstRemoteVideoFrameDrawnEndTime();
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().uploadSubscribeData();
                }
            }

            @Override
            public void onRemoteUserPublish(@NonNull StRtcVideoLive rtcVideoLive, String s) {
                LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "session onRemoteUserPublish 远端流发布");
                if (LiveStreamEngine.getInstance().getPublishStreamBizMonitor() != null) {
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorSubscribeStreamStatus(1);
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorSubscribeStreamStartTime();
                }
            }

            @Override
            public void onVideoSubscribeSuccess(@NonNull StRtcVideoLive rtcVideoLive, String uid) {
                LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "session onVideoSubscribeSuccess 远端视频订阅成功");
                SurfaceView remoteDisplay = rtcVideoLive.subscriber().getRemoteDisplayView(uid);
                if (remoteDisplay == null) {
                    remoteDisplay = rtcVideoLive.env().createSurfaceView(DingtalkBase.getInstance().getApplication());
                    remoteDisplay.setZOrderOnTop(true);
                    remoteDisplay.setZOrderMediaOverlay(true);
                    rtcVideoLive.subscriber().setRemoteDisplayView(uid, remoteDisplay);
                }
                LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "session updateRemoteDisplay 更新远程用户视图");
                if (rtcSessionListener != null) {
                    // The listener gets the view, whether new or reused, on every successful
                    // subscription.
                    rtcSessionListener.updateRemoteDisplay(uid, remoteDisplay);
                }
                // Closes subscribe timing with status 2 and starts the first-frame timing that
                // onFirstVideoFrameDrawn ends.
                if (LiveStreamEngine.getInstance().getPublishStreamBizMonitor() != null) {
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorSubscribeStreamStatus(2);
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorSubscribeStreamEndTime();
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserFirstRemoteVideoFrameDrawnStartTime();
                }
            }
        });
        rtcVideoLive.env().setErrorListener(new StRtcVideoLiveEnv.ErrorListener() {
            @Override
            public void onSDKError(@NonNull StRtcVideoLive rtcVideoLive, int errorType, StRtcVideoLiveError error) {
                LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "session onSDKError error:" + error + " code = " + errorType);
                if (rtcSessionListener != null) {
                    rtcSessionListener.onLiveError(error.val, error + "");
                }
            }
        });

        rtcVideoLive.env().setNetworkListener(new StRtcVideoLiveEnv.NetworkListener() {
            // Updates for remote users are ignored. Only the uplink status reaches the listener;
            // the downlink status is only logged.
            @Override
            public void onNetworkStatusUpdate(@NonNull StRtcVideoLive rtcVideoLive, String userId, StRtcVideoLiveNetworkStatus upStatus, StRtcVideoLiveNetworkStatus downStatus) {
                // 如果uid为空则为本地流
                if (TextUtils.isEmpty(userId)) {
                    // 本地网络质量
                    LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), StringUtils.getAppendString("RTC onNetworkQualityChanged ,upQuality is ", String.valueOf(upStatus), ",downQuality is ", String.valueOf(downStatus)));
                    if (rtcSessionListener != null) {
                        rtcSessionListener.onLocalNetworkChanged(upStatus);
                    }
                }
            }
        });

        rtcVideoLive.env().setConnectListener(new StRtcVideoLiveEnv.ConnectListener() {
            // 网络连接已经丢失
            @Override
            public void onConnectionLost(@NonNull StRtcVideoLive rtcVideoLive) {
                LogUtils.logE("LiveStreamSessionV3", "RTC onConnectionLost  ");
                if (rtcSessionListener != null) {
                    rtcSessionListener.onNetworkLost();
                }
            }

            // 网络连接恢复
            @Override
            public void onConnectionRecovery(@NonNull StRtcVideoLive rtcVideoLive) {
                LogUtils.logE("LiveStreamSessionV3", "RTC onConnectionRecovery  ");
                if (rtcSessionListener != null) {
                    rtcSessionListener.onConnectionRecovery();
                }
                pullLiveInfo();
            }

            @Override
            public void onTryToReconnect(@NonNull StRtcVideoLive rtcVideoLive) {
                LogUtils.logE("LiveStreamSessionV3", "RTC onTryToReconnect  ");
            }
        });
        // RTC SDK 统计及监测使用事件回调，包括 SDK 整体数据统计和端到端统计等
        rtcVideoLive.env().setRTCStatsListener(new StRtcVideoLiveEnv.RTCStatsListener() {
            // Each stats callback logs the data and hands it to publishMonitor. Stats that arrive
            // while publishMonitor is null are dropped.
            @Override
            public void onRtcLocalVideoStats(@NonNull StRtcVideoLive rtcEngine, @NonNull StRtcVideoLiveStats.LocalVideoStats localVideoStats) {
                // 本地视频流统计
                LogUtils.logD("RTCStatsListener", "onRtcLocalVideoStats: "+ localVideoStats);
                if (publishMonitor != null) {
                    publishMonitor.monitorRtcLocalVideoStats(localVideoStats);
                }
            }

            @Override
            public void onRtcRemoteVideoStats(@NonNull StRtcVideoLive rtcEngine, @NonNull StRtcVideoLiveStats.RemoteVideoStats remoteVideoStats) {
                // 远端视频流统计
                LogUtils.logD("RTCStatsListener", "onRtcRemoteVideoStats: "+ remoteVideoStats);
                if (publishMonitor != null) {
                    publishMonitor.monitorRtcRemoteVideoStats(remoteVideoStats);
                }
            }

            @Override
            public void onRtcStats(@NonNull StRtcVideoLive rtcEngine, @NonNull StRtcVideoLiveStats.RtcStats stats) {
                LogUtils.logD("RTCStatsListener", "onRtcStats: "+ stats);
                if (publishMonitor != null) {
                    publishMonitor.monitorRtcStats(stats);
                }
            }
        });

        // The business monitor gets the SDK version on every init, whether or not publishMonitor
        // is new.
        if (null != LiveStreamEngine.getInstance().getPublishStreamBizMonitor()) {
            LiveStreamEngine.getInstance().getPublishStreamBizMonitor().setSdkVersion(rtcVideoLive.env().getSDKVersion());
        }

        if (publishMonitor == null) {
            // The dictionary default is 60. Because creation happens only when null, a second
            // intLiveRtc without releaseRtc keeps the old monitor's role and interval.
            int interval = AguaEntry.getInstance().getDictValue("st_group_live", "group_live_rtc_stats_sample_interval", 60).intValue();
            publishMonitor = new PublishStreamTechMonitorImplV3(interval);
            publishMonitor.setRole(mRole);
            publishMonitor.setSdkVersion(rtcVideoLive.env().getSDKVersion());
        }
    }

    @Override
    public void joinLive(LiveChannelCreateResultObject channelInfo) {
        LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "joinChat");
        StRtcVideoLiveAuthInfo rtcAuthInfo;
        if (channelInfo == null) {
            return;
        }
        rtcAuthInfo = new StRtcVideoLiveAuthInfo();
        rtcAuthInfo.setAppId(channelInfo.appId);
        rtcAuthInfo.setToken(channelInfo.token);
        rtcAuthInfo.setUserId(String.valueOf(UserEngine.getInstance().getCurrentUid()));
        rtcAuthInfo.setChannelId(channelInfo.channelId);
        rtcAuthInfo.setTimestamp(channelInfo.channelTimestamp);
        // Only the first gslb entry is used; a null or empty list leaves it unset.
        if (channelInfo.gslbs != null && !channelInfo.gslbs.isEmpty()) {
            rtcAuthInfo.setGslb(channelInfo.gslbs.get(0));
        }
        if (rtcVideoLive != null && !rtcVideoLive.chat().isInChat()) {
            // Join status 1 and the start time are recorded before joinChat, so the success or
            // failure callback can close the timing.
            if (LiveStreamEngine.getInstance().getPublishStreamBizMonitor() != null) {
                LiveStreamEngine.getInstance().getPublishStreamBizMonitor().setChannelId(channelInfo.channelId);
                LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserJoinStatus(1);
                LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserJoinStartTime();
            }
            rtcVideoLive.chat().joinChat(rtcAuthInfo);
        }
    }

    @Override
    public void leaveLive() {
        if (rtcVideoLive != null) {
            LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "leaveLive");
            rtcVideoLive.chat().leaveChat();
        }
    }

    @Override
    public boolean isRtcCreated() {
        return rtcVideoLive != null;
    }

    @Override
    public SurfaceView getLocalPreview() {
        if (mRtcSessionInfo != null && rtcVideoLive != null) {
            if (mRtcSessionInfo.mLocalSurfaceView == null) {
                SurfaceView localSurfaceView = rtcVideoLive.env().createSurfaceView(DingtalkBase.getInstance().getApplication());
                // Opaque format and both z-order flags false keep this view beneath the remote
                // views, which are created on top.
                localSurfaceView.getHolder().setFormat(PixelFormat.OPAQUE);
                localSurfaceView.setZOrderMediaOverlay(false);
                localSurfaceView.setZOrderOnTop(false);
                rtcVideoLive.camera().bindLocalView(localSurfaceView);
                mRtcSessionInfo.mLocalSurfaceView = localSurfaceView;
                LogUtils.logD("live_stream", "session init localSurfaceView ， openPreview  ");
            }
            // Default camera info; front or back was already chosen by setCameraFront in
            // intLiveRtc.
            StRtcVideoLiveCameraInfo rtcVideoLiveCameraInfo = new StRtcVideoLiveCameraInfo();

            rtcVideoLive.camera().openCamera(rtcVideoLiveCameraInfo);  // 打开摄像头采集
            LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "getLocalPreview return " + mRtcSessionInfo.mLocalSurfaceView);
            return mRtcSessionInfo.mLocalSurfaceView;
        }
        return null;
    }

    @Override
    public void stopPreview() {
        if (rtcVideoLive != null) {
            LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "stopPreview");
            rtcVideoLive.camera().closeCamera();  // 关闭摄像头采集
        }
    }

    @Override
    public void switchCamera() {
        if (rtcVideoLive != null) {
            LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "switchCamera 切换摄像头");
            rtcVideoLive.camera().switchCamera();
        }
    }

    @Override
    public int getCameraType() {
        if (rtcVideoLive != null) {
            return rtcVideoLive.camera().isCameraFront() ? 1 : 0;
        }
        return 0;
    }

    @Override
    public void switchResolution(LiveStreamingConstant.ResolutionType type) {
        if (rtcVideoLive != null && mRtcSessionInfo != null) {
            LogUtils.logE("live_stream", "switchResolution 切换清晰度");
            if (type == LiveStreamingConstant.ResolutionType.Standard_Definition) {
                //切标清
                mCodeLevel = 1002;
            } else if (type == LiveStreamingConstant.ResolutionType.Super_Definition) {
                //切超清
                mCodeLevel = 1003;
            }

            rtcVideoLive.camera().setMediaProfile(mCodeLevel == 1003 ? StRtcVideoLiveMediaProfile.Media_720x1280P_20 : StRtcVideoLiveMediaProfile.Media_360x640P_20);//16:9

        }
    }

    @Override
    public void setEnableMic(boolean enable) {
        if (mRtcSessionInfo != null && rtcVideoLive != null) {
            LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "setEnableMic " + enable);
            mRtcSessionInfo.setEnableMic(enable);
            if (enable) {
                rtcVideoLive.mic().openMic();
            } else {
                rtcVideoLive.mic().closeMic();
            }
        }
    }

    @Override
    public void setBeautyEffect() {
        if (mRtcSessionInfo != null && rtcVideoLive != null) {
            if (mRtcSessionInfo.isEnableBeauty()) {
                mRtcSessionInfo.setBeautyEffect(false);
                applyBeautyFace(false);
            } else {
                mRtcSessionInfo.setBeautyEffect(true);
                applyBeautyFace(true);
            }
        }
    }

    @Override
    public String getSdkVersion() {
        if (rtcVideoLive != null) {
            return rtcVideoLive.env().getSDKVersion();
        }
        return "";
    }

    @Override
    public boolean getBeautyEffect() {
        if (mRtcSessionInfo == null) {
            return false;
        }
        return mRtcSessionInfo.isEnableBeauty();
    }

    /**
     * Values come from the dictionary with defaults of 0.35 for smoothing and 0.4 for whitening,
     * cast to float; sharpening is fixed at 0. Disabling passes a null face. Nothing happens while
     * the instance is null.
     */
    private void applyBeautyFace(boolean enable) {
        LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "RTC setRtcBeautyFace " + enable);
        if (rtcVideoLive != null) {
            if (enable) {
                double smoothnessLevel = AguaEntry.getInstance().getDictValue("st_group_live", "beauty_face_smoothness_level", 0.35).doubleValue();
                double whiteningLevel = AguaEntry.getInstance().getDictValue("st_group_live", "beauty_face_whitening_level", 0.4).doubleValue();
                LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "RTC setBeautyEffect smoothnessLevel = " + smoothnessLevel + " whiteningLevel = " + whiteningLevel);
                final StRtcVideoLiveBeautyFace face = new StRtcVideoLiveBeautyFace();
                face.setSkinWhitingFactor((float) whiteningLevel);///< 美白因子
                face.setSkinBuffingFactor((float) smoothnessLevel);///< 磨皮因子
                face.setSkinSharpenFactor(0);
                rtcVideoLive.camera().setBeautyFace(true, face);
            } else {
                rtcVideoLive.camera().setBeautyFace(false, null);
            }

        }
    }

    @Override
    public void releaseRtc() {
        LiveStreamMonitorUtil.reset();
        LiveStreamingManagerV3.destroyVideoLive();
        rtcVideoLive = null;
        mRtcSessionInfo = null;
        publishMonitor = null;
        publishAudioRetryCount = 0;
        publishVideoRetryCount = 0;
    }

    /**
     * Replaces any listener already set; only one is held at a time.
     */
    public void setRtcSessionListener(RtcSessionListener listener) {
        LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "setRtcSessionListener " + listener);
        rtcSessionListener = listener;
    }

    /**
     * Clears the slot only if the same listener is passed in, so an old owner cannot remove a
     * newer listener.
     */
    public void removeRtcSessionListener(RtcSessionListener listener) {
        if (rtcSessionListener == listener) {
            LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "removeRtcSessionListener " + listener);
            rtcSessionListener = null;
        } else {
            LogUtils.logD(LiveStreamSessionV3.class.getSimpleName(), "removeRtcSessionListener but not same!");
        }
    }

    /**
     * Every method has an empty body, so subclasses override only the events they need.
     */
    public static abstract class RtcSessionListener {
        /**
         * Receives true from onJoinChatSuccess and false from onJoinChatFail.
         */
        public void onJoinChat(boolean success) {

        }

        public void onLeaveWheat(String userId) {

        }

        public void onKickOffWheat() {

        }

        public void onLiveError(int errorCode, String errorMessage) {

        }

        public void onNetworkLost() {

        }

        public void onConnectionRecovery() {

        }

        /**
         * Fired after a successful leave and after any kick-out path.
         */
        public void onLeaveLive() {

        }

        /**
         * Receives only the local uplink status.
         */
        public void onLocalNetworkChanged(StRtcVideoLiveNetworkStatus upQuality) {

        }

        /**
         * Called on each successful video subscription with the view for that uid.
         */
        public void updateRemoteDisplay(String userId, SurfaceView remoteDisplay) {

        }
    }

}
