/*
 * Wraps a live-stream RTC object in the session API of its superclass. intLiveRtc gets the shared
 * stream from LiveStreamingManager, sets camera, beauty and video profile, and registers four
 * listeners. Those listeners pass SDK events on to the one RtcSessionListener and to the business
 * and technical publish-stream monitors. joinLive, getLocalPreview and the toggles do nothing
 * while liveStream or mRtcSessionInfo is null, so intLiveRtc must run first. releaseRtc destroys
 * the shared stream and clears both fields, and after it a new intLiveRtc is needed. Callbacks
 * read rtcSessionListener and techMonitor when they fire, so a listener set later still gets the
 * events that follow.
 */
package com.alibaba.android.livestream.engine;

import android.graphics.PixelFormat;
import android.view.SurfaceView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.livebase.data.object.LiveChannelCreateResultObject;
import com.alibaba.android.livestream.alirtc.api.AliRtcLiveStream;
import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamConstants;
import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamError;
import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamStats;
import com.alibaba.android.livestream.alirtc.data.AliRtcLiveStreamUserInfo;
import com.alibaba.android.livestream.alirtc.listener.LiveStreamErrorListener;
import com.alibaba.android.livestream.alirtc.listener.LiveStreamListener;
import com.alibaba.android.livestream.alirtc.listener.LiveStreamNetworkListener;
import com.alibaba.android.livestream.alirtc.listener.LiveStreamNotifyListener;
import com.alibaba.android.livestream.player.monitor.publishstream.tech.PublishStreamTechMonitorImpl;
import com.alibaba.android.livestream.seer.LiveStreamMonitorUtil;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcRemoteUserInfo;

import org.webrtc.sdk.SophonSurfaceView;

public class LiveStreamSessionV2 extends LiveStreamSession {
    /**
     * Null before intLiveRtc, after releaseRtc, or when the manager returns no stream; every
     * public method checks it before use.
     */
    private AliRtcLiveStream liveStream;
    /**
     * The one receiver for forwarded events; setRtcSessionListener replaces it, and only
     * removeRtcSessionListener with the same instance clears it.
     */
    private RtcSessionListener rtcSessionListener;
    /**
     * Built once by intLiveRtc while null and kept across later intLiveRtc calls until releaseRtc
     * clears it.
     */
    private PublishStreamTechMonitorImpl techMonitor;

    public LiveStreamSessionV2(int role, String channelId) {
        super(role, channelId);
        // Sets the monitor util's new-RTC flag to false for every session of this class.
        LiveStreamMonitorUtil.setNewRtc(false);
    }

    @Override
    public boolean getBeautyEffect() {
        // Reports false when no session info exists, that is before intLiveRtc or after
        // releaseRtc.
        return mRtcSessionInfo == null ? false : mRtcSessionInfo.isEnableBeauty();
    }

    @Override
    public int getCameraType() {
        // Returns 0 when there is no stream; otherwise the stream decides the value.
        return liveStream == null ? 0 : liveStream.getCameraType();
    }

    @Override
    public SurfaceView getLocalPreview() {
        if (mRtcSessionInfo == null || liveStream == null) {
            return null;
        }

        // The surface is made once per session info and then reused. releaseRtc and intLiveRtc
        // both replace mRtcSessionInfo, so the next call after either builds a new surface.
        if (mRtcSessionInfo.mLocalSurfaceView == null) {
            SurfaceView mLocalSurfaceView = new SophonSurfaceView(DingtalkBase.getInstance().getApplication());
            // Opaque format with media-overlay and on-top both off keeps the surface below the
            // window's own views.
            mLocalSurfaceView.getHolder().setFormat(PixelFormat.OPAQUE);
            mLocalSurfaceView.setZOrderMediaOverlay(false);
            mLocalSurfaceView.setZOrderOnTop(false);
            // The preview is bound to the new surface before it is stored, so a stored surface is
            // always one the stream knows.
            liveStream.initPreview(mLocalSurfaceView);

            mRtcSessionInfo.mLocalSurfaceView = mLocalSurfaceView;
            LogUtils.logD("live_stream", "session init localSurfaceView ，" + " openPreview  ");
        }

        // Runs on every call, not only on first creation, so calling again restarts a preview that
        // stopPreview halted.
        liveStream.startPreview();
        return mRtcSessionInfo.mLocalSurfaceView;
    }

    @Override
    public String getSdkVersion() {
        return liveStream == null ? "" : liveStream.getSdkVersion();
    }

    @Override
    public void intLiveRtc() {
        LogUtils.logE("live_stream", "LiveStreamSessionV2 intLiveRtc");
        // A fresh session info on every call drops any earlier local surface and the beauty and
        // mic state held in the old one.
        mRtcSessionInfo = new LiveRtcSessionInfo();
        liveStream = LiveStreamingManager.getLiveStreamInstance(DingtalkBase.getInstance().getApplication());
        // With no stream, the new session info stays but no listeners are set, and isRtcCreated
        // reports false.
        if (liveStream == null) {
            return;
        }

        // Role 0 passes false; any other role passes true.
        liveStream.setPreCameraType(mRole != 0);
        liveStream.setBeautyEffect(mRtcSessionInfo.isEnableBeauty());

        // Example: mCodeLevel 1003 picks the 1280x720P_20 profile, and any other value such as
        // 1002 picks 640x360P_20. switchResolution uses the same mapping.
        AliRtcLiveStreamConstants.PublishMediaProfile profile = (mCodeLevel == 1003 ? AliRtcLiveStreamConstants.PublishMediaProfile.Media_Profile_1280x720P_20 : AliRtcLiveStreamConstants.PublishMediaProfile.Media_Profile_640x360P_20);
        liveStream.setVideoProfile(profile);
        liveStream.setLiveStreamListener(new LiveStreamListener() {
            @Override
            public void onJoinLiveSuccess(AliRtcLiveStream engine) {
                LogUtils.logE("live_stream", "LiveStreamSessionV2 session onJoinChatSuccess 加入频道成功");
                if (rtcSessionListener != null) {
                    rtcSessionListener.onJoinChat(true);
                }
                // Records join status 2 and closes the join timing that joinLive opened with
                // status 1. It then records publish status 1 and opens publish timing, which
                // onPublishChangedNotify closes.
                if (LiveStreamEngine.getInstance().getPublishStreamBizMonitor() != null) {
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserJoinStatus(2);
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserJoinEndTime();
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserPublishStatus(1);
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserPublishStartTime();
                }

                if (techMonitor != null) {
                    // The code level goes over as its decimal string, e.g. 1003 becomes "1003".
                    techMonitor.setVideoProfile(String.valueOf(mCodeLevel));
                    techMonitor.setChannelId(mChannelId);
                }
            }

            @Override
            public void onJoinLiveFailure(AliRtcLiveStream engine) {
                LogUtils.logE("live_stream", "session onJoinChatFail 加入频道失败");
                if (rtcSessionListener != null) {
                    rtcSessionListener.onJoinChat(false);
                }

                // Records join status 3 and adds one to the join error count. Only when
                // isWatcher() is true is link-wheat data uploaded here.
                if (LiveStreamEngine.getInstance().getPublishStreamBizMonitor() != null) {
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserJoinStatus(3);
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserJoinErrorCountIncrease();
                    if (isWatcher()) {
                        LiveStreamEngine.getInstance().getPublishStreamBizMonitor().uploadLinkWheatData();
                    }
                }
            }

            @Override
            public void onLeaveLiveSuccess(AliRtcLiveStream engine) {
                // Only a successful leave reaches the listener; a failed leave is just logged.
                LogUtils.logE("live_stream", "session onLeaveChatSuccess 离开频道成功");
                if (rtcSessionListener != null) {
                    rtcSessionListener.onLeaveLive();
                }
            }

            @Override
            public void onLeaveLiveFailure(AliRtcLiveStream engine) {
                LogUtils.logE("live_stream", "session onLeaveLiveFailure 离开频道失败");
            }

            @Override
            public void onKickOffWheat(AliRtcLiveStream engine) {
                LogUtils.logE("live_stream", "session onKickOffWheat 监听被踢出连麦");
                if (rtcSessionListener != null) {
                    rtcSessionListener.onKickOffWheat();
                }
            }

            @Override
            public void onLeaveWheat(AliRtcLiveStream engine, String userId) {
                LogUtils.logE("live_stream", "session onLeaveWheat 监听到离开连麦 userId： " + userId);
                if (rtcSessionListener != null) {
                    rtcSessionListener.onLeaveWheat(userId);
                }
            }

            @Override
            public void updateRemoteDisplay(AliRtcRemoteUserInfo remoteUserInfo, AliRtcEngine.AliRtcVideoCanvas canvas, AliRtcEngine.AliRtcVideoCanvas canvas2) {
                LogUtils.logE("live_stream", "session updateRemoteDisplay 更新远程用户视图");
                // A null first canvas is only logged and still passed on, so listeners must accept
                // a null canvas.
                if (canvas == null) {
                    LogUtils.logE("live_stream",
                            StringUtils.getAppendString("session updateRemoteDisplay camera is null,", " the remoteUserInfo id :", remoteUserInfo.getUserID()));
                }
                if (rtcSessionListener != null) {
                    rtcSessionListener.updateRemoteDisplay(remoteUserInfo, canvas, canvas2);
                }
                // Closes the subscribe timing opened by onRemotePublishStreamNotify and starts
                // first-frame timing, which onFirstRemoteVideoFrameDrawn closes.
                if (LiveStreamEngine.getInstance().getPublishStreamBizMonitor() != null) {
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorSubscribeStreamStatus(2);
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorSubscribeStreamEndTime();
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserFirstRemoteVideoFrameDrawnStartTime();
                }
            }
        });

        liveStream.setLiveStreamNotifyListener(new LiveStreamNotifyListener() {
            @Override
            public void onRemotePublishStreamNotify(String streamId) {
                if (LiveStreamEngine.getInstance().getPublishStreamBizMonitor() != null) {
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorSubscribeStreamStatus(1);
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorSubscribeStreamStartTime();
                }
            }

            @Override
            public void onPublishChangedNotify(int streamIndex, boolean isPublish) {
                // Only isPublish true is recorded. Index 0 records status 2 and the publish end
                // time, and index 1 records status 3 and adds one to the error count. Other
                // indexes record neither but still upload for watchers.
                if (LiveStreamEngine.getInstance().getPublishStreamBizMonitor() != null) {
                    if (isPublish) {
                        if(streamIndex == 0){
                            LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserPublishStatus(2);
                            LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserPublishEndTime();
                        }else if (streamIndex == 1){
                            LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserPublishStatus(3);
                            LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserPublishErrorCountIncrease();
                        }

                        if(isWatcher()){
                            LiveStreamEngine.getInstance().getPublishStreamBizMonitor().uploadLinkWheatData();
                        }
                    }
                }
            }

            @Override
            public void onFirstRemoteVideoFrameDrawn(String uid) {
                if (LiveStreamEngine.getInstance().getPublishStreamBizMonitor() != null) {
                    // The end time is recorded before the upload so the subscribe data holds the
                    // finished first-frame timing.
                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorFirstRemoteVideoFrameDrawnEndTime();

                    LiveStreamEngine.getInstance().getPublishStreamBizMonitor().uploadSubscribeData();
                }
            }

            @Override
            public void onRtcLiveStreamLocalVideoStats(AliRtcLiveStreamStats.LiveStreamLocalVideoStats liveStreamLocalVideoStats) {

                // Stats go to the listener and to techMonitor; each is checked on its own, so
                // either can be absent.
                if (rtcSessionListener != null) {
                    rtcSessionListener.onRtcLiveStreamLocalVideoStats(liveStreamLocalVideoStats);
                }
                if (techMonitor != null) {
                    techMonitor.monitorRtcLocalVideoStats(liveStreamLocalVideoStats);
                }
            }

            @Override
            public void onRtcLiveStreamRemoteVideoStats(AliRtcLiveStreamStats.LiveStreamRemoteVideoStats liveStreamRemoteVideoStats) {

                if (rtcSessionListener != null) {
                    rtcSessionListener.onRtcLiveStreamRemoteVideoStats(liveStreamRemoteVideoStats);
                }
                if (techMonitor != null) {
                    techMonitor.monitorRtcRemoteVideoStats(liveStreamRemoteVideoStats);
                }
            }

            @Override
            public void onRtcLiveStreamStats(AliRtcLiveStreamStats.LiveStreamRtcStats liveStreamRtcStats) {
                if (rtcSessionListener != null) {
                    rtcSessionListener.onRtcLiveStreamStats(liveStreamRtcStats);
                }
                if (techMonitor != null) {
                    techMonitor.monitorRtcStats(liveStreamRtcStats);
                }
            }
        });

        liveStream.setLiveStreamErrorListener(new LiveStreamErrorListener() {
            @Override
            public void onSDKError(AliRtcLiveStream aliRtcEngine, AliRtcLiveStreamError aliRtcLiveStreamError) {
                LogUtils.logE("live_stream", "session onSDKError error:"
                        + aliRtcLiveStreamError.getVal());
                if (rtcSessionListener != null) {
                    // The error value is passed as both code and message, e.g. value 5 gives (5,
                    // "5").
                    rtcSessionListener.onLiveError(aliRtcLiveStreamError.getVal(), "" + aliRtcLiveStreamError.getVal());
                }
            }

            @Override
            public void onSystemError(AliRtcLiveStream aliRtcEngine, AliRtcLiveStreamError aliRtcLiveStreamError) {

            }
        });

        liveStream.setLiveStreamNetworkListener(new LiveStreamNetworkListener() {
            @Override
            public void onConnectFail(AliRtcLiveStream aliRtcEngine) {
                if (rtcSessionListener != null) {
                    rtcSessionListener.onNetworkLost();
                }
            }

            @Override
            public void onConnectionRecovery(AliRtcLiveStream aliRtcEngine) {
                if (rtcSessionListener != null) {
                    rtcSessionListener.onConnectionRecovery();
                }

                // Recovery calls pullLiveInfo after the listener has been told.
                pullLiveInfo();
            }

            @Override
            public void onLocalNetworkStatusUpdate(String s, AliRtcLiveStream aliRtcLiveStream,
                                                   AliRtcLiveStreamConstants.AliRtcLiveStreamNetworkStatus status) {
                if (rtcSessionListener != null) {
                    rtcSessionListener.onLocalNetworkChanged(status);
                }
            }
        });

        if(LiveStreamEngine.getInstance().getPublishStreamBizMonitor()!=null) {
            // The SDK version goes to the business monitor on every init, while techMonitor gets
            // it only when it is first built.
            LiveStreamEngine.getInstance().getPublishStreamBizMonitor().setSdkVersion(liveStream.getSdkVersion());
        }
        if(techMonitor == null) {
            // Reads the sample interval from the dictionary and falls back to 60 when none is set;
            // intValue then widens into the long.
            long sampleInterval = AguaEntry.getInstance().getDictValue("st_group_live", "group_live_rtc_stats_sample_interval", 60).intValue();
            techMonitor = new PublishStreamTechMonitorImpl(sampleInterval);
            techMonitor.setRole(mRole);
            techMonitor.setSdkVersion(liveStream.getSdkVersion());
        }
    }

    @Override
    public boolean isRtcCreated() {
        // True only while a stream is held; the result does not depend on joining or on session
        // info.
        return liveStream != null;
    }

    @Override
    public void joinLive(LiveChannelCreateResultObject body) {
        LogUtils.logD("live_stream", "joinChat ");
        // A null body is ignored. body.gslbs must hold at least one entry, and only the first is
        // passed on.
        if (body == null) {
            return;
        }

        AliRtcLiveStreamUserInfo info = new AliRtcLiveStreamUserInfo();
        info.setAppid(body.appId);
        info.setNonce(body.channelNonce);
        info.setToken(body.token);
        // The user id is the current uid as a decimal string.
        info.setUserId(String.valueOf(UserEngine.getInstance().getCurrentUid()));
        info.setChannelId(body.channelId);
        info.setTimestamp(body.channelTimestamp);
        info.setGslb(new String[] {body.gslbs.get(0)});

        // Joining while already in a live is skipped silently, and so is recording the monitor's
        // join start, so join timing is not restarted.
        if (liveStream != null && !liveStream.isInLive()) {
            if (LiveStreamEngine.getInstance().getPublishStreamBizMonitor() != null) {
                LiveStreamEngine.getInstance().getPublishStreamBizMonitor().setChannelId(body.channelId);
                LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserJoinStatus(1);
                LiveStreamEngine.getInstance().getPublishStreamBizMonitor().monitorUserJoinStartTime();
            }

            liveStream.joinLive(info);
        }

    }

    @Override
    public void leaveLive() {
        // Leaves only while in a live; onLeaveLiveSuccess later tells the listener.
        if (liveStream != null && liveStream.isInLive()) {
            liveStream.leaveLive();
        }
    }

    @Override
    public void releaseRtc() {
        LogUtils.logD("LiveStreamSessionV2", "releaseRtc");
        // Resets the monitor, destroys the shared stream, then clears the fields;
        // rtcSessionListener is kept, so it still gets events after a new intLiveRtc.
        LiveStreamMonitorUtil.reset();
        LiveStreamingManager.destroyLiveStream();
        liveStream = null;
        mRtcSessionInfo = null;
        techMonitor = null;

    }

    public void removeRtcSessionListener(RtcSessionListener listener) {
        // Compares by identity, so a caller holding an old listener cannot clear a newer one set
        // since.
        if (rtcSessionListener == listener) {
            LogUtils.logD("LiveStreamSessionV2", "removeRtcSessionListener " + listener);
            rtcSessionListener = null;
        } else {
            LogUtils.logD("LiveStreamSessionV2", "removeRtcSessionListener but not same!");
        }
    }

    @Override
    public void setBeautyEffect() {
        if (mRtcSessionInfo == null || liveStream == null) {
            return;
        }

        // Each call flips the flag and keeps session info and stream in step, e.g. enabled becomes
        // disabled on both.
        if (mRtcSessionInfo.isEnableBeauty()) {
            mRtcSessionInfo.setBeautyEffect(false);
            liveStream.setBeautyEffect(false);
        } else {
            mRtcSessionInfo.setBeautyEffect(true);
            liveStream.setBeautyEffect(true);
        }
    }

    @Override
    public void setEnableMic(boolean isEnableMic) {
        LogUtils.logD("LiveStreamSessionV2", "setEnableMic " + isEnableMic);
        if (mRtcSessionInfo == null || liveStream == null) {
            return;
        }

        // Stored and applied together; before init neither happens, so the choice is lost rather
        // than deferred.
        mRtcSessionInfo.setEnableMic(isEnableMic);
        liveStream.setEnableMic(isEnableMic);
    }

    public void setRtcSessionListener(RtcSessionListener listener) {
        LogUtils.logD("LiveStreamSessionV2", "setRtcSessionListener " + listener);
        // Replaces any earlier listener without telling it; passing null stops forwarding.
        rtcSessionListener = listener;
    }

    @Override
    public void stopPreview() {
        // Stops the preview but keeps the surface in session info, so getLocalPreview can restart
        // it on the same view.
        if (liveStream != null) {
            LogUtils.logD("live_stream", "LiveStreamSessionV2 stopPreview ");
            liveStream.stopPreview();
        }
    }

    @Override
    public void switchCamera() {
        if (liveStream != null) {
            LogUtils.logE("live_stream", "LiveStreamSession switchCamera 切换摄像头");
            liveStream.switchCamera();
        }
    }

    @Override
    public void switchResolution(LiveStreamingConstant.ResolutionType type) {
        // Before init nothing changes, not even mCodeLevel.
        if (liveStream != null && mRtcSessionInfo != null) {
            LogUtils.logE("live_stream", "LiveStreamSession switchResolution 切换清晰度");

            // Example: Super_Definition sets 1003 and so 1280x720P_20, and Standard_Definition
            // sets 1002 and so 640x360P_20. Any other type keeps mCodeLevel, and its current
            // profile is applied again.
            if (type == LiveStreamingConstant.ResolutionType.Standard_Definition) {
                mCodeLevel = 1002;
            } else if (type == LiveStreamingConstant.ResolutionType.Super_Definition) {
                mCodeLevel = 1003;
            }

            AliRtcLiveStreamConstants.PublishMediaProfile profile = (mCodeLevel == 1003 ? AliRtcLiveStreamConstants.PublishMediaProfile.Media_Profile_1280x720P_20 : AliRtcLiveStreamConstants.PublishMediaProfile.Media_Profile_640x360P_20);
            liveStream.setVideoProfile(profile);
        }
    }

    /**
     * Each callback is empty by default, so subclasses override only what they need; every one is
     * invoked from the stream listeners set in intLiveRtc.
     */
    public static abstract class RtcSessionListener {

        /**
         * Called on connection recovery, before pullLiveInfo runs.
         */
        public void onConnectionRecovery() {
        }

        /**
         * True comes from join success and false from join failure.
         */
        public void onJoinChat(boolean isSuccess) {
        }

        public void onKickOffWheat() {
        }

        public void onLeaveLive() {
        }

        public void onLeaveWheat(String leaveUserId) {
        }

        /**
         * Both arguments carry the same error value, the message as its decimal string.
         */
        public void onLiveError(int errorCode, String errorMessage) {
        }

        public void onLocalNetworkChanged(AliRtcLiveStreamConstants.AliRtcLiveStreamNetworkStatus status) {
        }

        /**
         * Called when the stream reports a connection failure.
         */
        public void onNetworkLost() {
        }

        public void onRtcLiveStreamLocalVideoStats(AliRtcLiveStreamStats.LiveStreamLocalVideoStats liveStreamLocalVideoStats) {
        }

        public void onRtcLiveStreamRemoteVideoStats(AliRtcLiveStreamStats.LiveStreamRemoteVideoStats liveStreamRemoteVideoStats) {
        }

        public void onRtcLiveStreamStats(AliRtcLiveStreamStats.LiveStreamRtcStats liveStreamRtcStats) {
        }

        /**
         * The first canvas may be null; it is only logged before being passed here.
         */
        public void updateRemoteDisplay(AliRtcRemoteUserInfo remoteUserInfo, AliRtcEngine.AliRtcVideoCanvas aliRtcVideoCanvas, AliRtcEngine.AliRtcVideoCanvas secondCanvas) {
        }
    }
}
