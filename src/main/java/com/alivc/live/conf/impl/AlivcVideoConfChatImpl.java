/*
 * Wraps the RTC engine's channel join and leave for one conference and forwards engine events to a
 * single chat listener. joinChat copies the user's credentials into an AliRtcAuthInfo, validates
 * them, stores the user and asks the engine to join. Results and remote-user events come back
 * through the package-private on... methods, which turn engine codes into listener calls. Every
 * public action needs the part to be bound, meaning mIsBind is set and the engine from
 * AlivcVideoConfPart is non-null; otherwise it only logs.
 */
package com.alivc.live.conf.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alivc.live.conf.constants.AlivcVideoConfConstants;
import com.alivc.live.conf.constants.AlivcVideoConfError;
import com.alivc.live.conf.core.AlivcVideoConf;
import com.alivc.live.conf.core.AlivcVideoConfChat;
import com.alivc.live.conf.data.AlivcVideoConfConfig;
import com.alivc.live.conf.data.AlivcVideoConfUserInfo;
import com.alivc.live.conf.impl.agent.IAliRtcEngine;
import com.alivc.live.conf.listener.AlivcVideoConfChatListener;
import com.alivc.live.conf.util.AlivcLogUtil;
import com.alivc.rtc.AliRtcAuthInfo;
import com.alivc.rtc.AliRtcEngine;

/**
 * 企业Chat会议
 */
public class AlivcVideoConfChatImpl extends AlivcVideoConfPart implements AlivcVideoConfChat {

    private static final String TAG = "AlivcVideoConfChatImpl";

    /**
     * Single receiver of all chat callbacks. It may be null, in which case every event below is
     * only logged. It is set through setVideoConfChatListener, and onUnBind does not clear it.
     */
    private AlivcVideoConfChatListener mVideoConfChatListener;
    // 当前用户信息
    private AlivcVideoConfUserInfo mConfUserInfo;

    public AlivcVideoConfChatImpl(@NonNull AlivcVideoConf alivcVideoConf) {
        super(alivcVideoConf);
    }

    @Override
    public void joinChat(@NonNull AlivcVideoConfUserInfo confUserInfo) {
        AlivcLogUtil.logI(TAG, "joinChat : " + confUserInfo);
        // Reads the field once so the null check and the joinChannel call use the same reference,
        // even if unBind clears the field in between.
        IAliRtcEngine aliRtcEngine = mAliRtcEngine;
        // When the part is unbound, the method returns without notifying the listener, so the
        // caller gets neither success nor failure.
        if (!mIsBind || aliRtcEngine == null) {
            AlivcLogUtil.logW(TAG, "joinChat but mAliRtcEngine is null");
            return;
        }
        AliRtcAuthInfo aliRtcAuthInfo = new AliRtcAuthInfo();
        aliRtcAuthInfo.channelId = confUserInfo.getConferenceId();
        aliRtcAuthInfo.appId = confUserInfo.getAppId();
        aliRtcAuthInfo.userId = confUserInfo.getUserId();
        aliRtcAuthInfo.nonce = confUserInfo.getNonce();
        aliRtcAuthInfo.timestamp = confUserInfo.getTimestamp();
        aliRtcAuthInfo.token = confUserInfo.getToken();
        aliRtcAuthInfo.gslb = confUserInfo.getGslb();
        // Every string credential must be non-empty and the timestamp non-zero. gslb must be
        // non-null and either empty or start with a non-empty entry. For example, gslb {} passes,
        // while {""} and null fail; a timestamp of 0 fails regardless of the rest.
        if (!TextUtils.isEmpty(aliRtcAuthInfo.channelId)
                && !TextUtils.isEmpty(aliRtcAuthInfo.appId)
                && !TextUtils.isEmpty(aliRtcAuthInfo.userId)
                && !TextUtils.isEmpty(aliRtcAuthInfo.nonce)
                && !TextUtils.isEmpty(aliRtcAuthInfo.token)
                && aliRtcAuthInfo.timestamp != 0
                && (aliRtcAuthInfo.gslb != null && (aliRtcAuthInfo.gslb.length <= 0 ||
                !TextUtils.isEmpty(aliRtcAuthInfo.gslb[0])))) {
            // The user info is stored before the join result is known, so the getters return this
            // user even if the join later fails. Nothing in this class resets it.
            mConfUserInfo = confUserInfo;
            aliRtcEngine.joinChannel(aliRtcAuthInfo, "");
        } else {
            // Invalid parameters are reported at once as AlivcVideoConfParameterInvalidError,
            // without calling the engine.
            if (null != mVideoConfChatListener) {
                mVideoConfChatListener.onJoinChatFailure(mAlivcVideoConf,
                        AlivcVideoConfError.AlivcVideoConfParameterInvalidError);
            } else {
                AlivcLogUtil.logI(TAG, "mVideoConfChatListener not set. if isBind is " + mIsBind);
            }
        }
    }

    @Override
    public void leaveChat() {
        AlivcLogUtil.logI(TAG, "leaveChat");
        IAliRtcEngine aliRtcEngine = mAliRtcEngine;
        if (!mIsBind || aliRtcEngine == null) {
            AlivcLogUtil.logW(TAG, "leaveChat but mAliRtcEngine is null");
            return;
        }
        aliRtcEngine.leaveChannel();
    }

    @Override
    protected void onBind(@NonNull IAliRtcEngine aliRTCEngine,
                          @NonNull AlivcVideoConfConfig confConfig) {
        AlivcLogUtil.logI(TAG, "onBind");
    }

    @Override
    protected void onUnBind() {
        AlivcLogUtil.logI(TAG, "onUnBind");
    }

    @Override
    public void setVideoConfChatListener(AlivcVideoConfChatListener listener) {
        mVideoConfChatListener = listener;
    }

    /**
     * Package-private hook that receives the engine's join result. A result of 0 is reported as
     * success. Any other value is mapped through AlivcVideoConfError.getErrorCode and reported as
     * a failure. Without a listener, the result is only logged.
     */
    void onJoinChannelResult(int result) {
        AlivcLogUtil.logI(TAG, "onJoinChannelResult " + result);
        if (null != mVideoConfChatListener) {
            if (result == 0) {
                mVideoConfChatListener.onJoinChatSuccess(mAlivcVideoConf);
            } else {
                mVideoConfChatListener.onJoinChatFailure(mAlivcVideoConf,
                        AlivcVideoConfError.getErrorCode(result));
            }
        }
    }

    /**
     * Uses the same mapping as onJoinChannelResult, for leaving: 0 reports success, and other
     * codes are converted and reported as a failure.
     */
    void onLeaveChannelResult(int result) {
        AlivcLogUtil.logI(TAG, "onLeaveChannelResult " + result);
        if (null != mVideoConfChatListener) {
            if (result == 0) {
                mVideoConfChatListener.onLeaveChatSuccess(mAlivcVideoConf);
            } else {
                mVideoConfChatListener.onLeaveChatFailure(mAlivcVideoConf,
                        AlivcVideoConfError.getErrorCode(result));
            }
        }
    }

    /**
     * Only BYE_CODE_KICK_OUT and BYE_CODE_COMPLETED reach the listener; any other code is logged
     * and dropped.
     */
    void onBye(int code) {
        AlivcLogUtil.logI(TAG, "onBye code = " + code);
        if (null != mVideoConfChatListener) {
            if (code == AlivcVideoConfConstants.BYE_CODE_KICK_OUT) {
                mVideoConfChatListener.onKickOut(mAlivcVideoConf);
            } else if (code == AlivcVideoConfConstants.BYE_CODE_COMPLETED) {
                mVideoConfChatListener.onCompleted(mAlivcVideoConf);
            }
        }
    }

    void onRemoteUserOnLineNotify(String uid) {
        AlivcLogUtil.logI(TAG, "onRemoteUserOnLineNotify uid is " + uid);
        if (null != mVideoConfChatListener) {
            mVideoConfChatListener.onUserJoin(mAlivcVideoConf, uid);
        }
    }

    /**
     * The offline reason is only logged; the listener receives just the uid.
     */
    void onRemoteUserOffLineNotify(String uid, AliRtcEngine.AliRtcUserOfflineReason reason) {
        AlivcLogUtil.logI(TAG, "onRemoteUserOffLineNotify uid is " + uid + " reason = " + reason);
        if (null != mVideoConfChatListener) {
            mVideoConfChatListener.onUserLeave(mAlivcVideoConf, uid);
        }
    }

    @Nullable
    @Override
    public String getCurrentUserId() {
        // Returns null until a joinChat call has passed validation.
        return mConfUserInfo == null ? null : mConfUserInfo.mUserId;
    }

    @Nullable
    @Override
    public AlivcVideoConfUserInfo getCurrentUserInfo() {
        return mConfUserInfo;
    }

    /**
     * Passes the remote user's state change to the listener unchanged; no local state is touched.
     */
    void onUserWillResignActive(String uid) {
        AlivcLogUtil.logI(TAG, "onUserWillResignActive uid = " + uid);
        if (null != mVideoConfChatListener) {
            mVideoConfChatListener.onUserWillResignActive(mAlivcVideoConf, uid);
        }
    }

    void onUserWillBecomeActive(String uid) {
        AlivcLogUtil.logI(TAG, "onUserWillBecomeActive uid = " + uid);
        if (null != mVideoConfChatListener) {
            mVideoConfChatListener.onUserWillBecomeActive(mAlivcVideoConf, uid);
        }
    }

}
