/*
 * Switches the local microphone through the bound RTC engine and keeps a cached open/closed flag
 * for isMicOpen. closeMic, openMic and changeMic all call muteLocalMic in default mode. Only a
 * return of 0 updates the flag and fires the matching listener callback on the calling thread
 * before the method returns true. When the part is unbound or the engine call returns another
 * code, the method returns false and leaves the flag as it was.
 */
package com.alivc.live.conf.impl;

import androidx.annotation.NonNull;

import com.alivc.live.conf.core.AlivcVideoConf;
import com.alivc.live.conf.core.AlivcVideoConfMic;
import com.alivc.live.conf.data.AlivcVideoConfConfig;
import com.alivc.live.conf.impl.agent.IAliRtcEngine;
import com.alivc.live.conf.listener.AlivcVideoConfMicListener;
import com.alivc.live.conf.util.AlivcLogUtil;
import com.alivc.rtc.AliRtcEngine;

/**
 * 麦克风开关相关
 */
public class AlivcVideoConfMicImpl extends AlivcVideoConfPart implements AlivcVideoConfMic {

    private static final String TAG = "AlivcVideoConfMicImpl";
    /**
     * Cached state, false until an open succeeds and reset by onUnBind. It is volatile so
     * isMicOpen sees writes made on another thread. Being private, it reflects only calls made
     * through this class.
     */
    private volatile boolean mIsMicOpen;

    private AlivcVideoConfMicListener mAlivcVideoConfMicListener;

    /**
     * Engine return value that counts as success; any other value leaves the state unchanged.
     */
    private static final int RESULT_CODE_SUCCESS = 0;

    public AlivcVideoConfMicImpl(@NonNull AlivcVideoConf alivcVideoConf) {
        super(alivcVideoConf);
    }

    @Override
    public boolean closeMic() {
        AlivcLogUtil.logI(TAG, "closeMic");
        IAliRtcEngine aliRtcEngine = mAliRtcEngine;
        if (!mIsBind || aliRtcEngine == null) {
            return false;
        }
        int result = aliRtcEngine.muteLocalMic(true,
                AliRtcEngine.AliRtcMuteLocalAudioMode.AliRtcMuteAudioModeDefault);
        AlivcLogUtil.logI(TAG, "closeMic result = " + result);
        if (result == RESULT_CODE_SUCCESS) {
            mIsMicOpen = false;
            if (null != mAlivcVideoConfMicListener) {
                mAlivcVideoConfMicListener.onCloseMic(mAlivcVideoConf);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean openMic() {
        AlivcLogUtil.logI(TAG, "openMic");
        final IAliRtcEngine aliRTCEngine = mAliRtcEngine;
        if (!mIsBind || aliRTCEngine == null) {
            return false;
        }
        int result = aliRTCEngine.muteLocalMic(false,
                AliRtcEngine.AliRtcMuteLocalAudioMode.AliRtcMuteAudioModeDefault);
        AlivcLogUtil.logI(TAG, "openMic result = " + result);
        if (result == RESULT_CODE_SUCCESS) {
            mIsMicOpen = true;
            if (null != mAlivcVideoConfMicListener) {
                mAlivcVideoConfMicListener.onOpenMic(mAlivcVideoConf);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean changeMic(boolean isOpen) {
        AlivcLogUtil.logI(TAG, "changeMicByPush open = " + isOpen);
        IAliRtcEngine aliRtcEngine = mAliRtcEngine;
        if (!mIsBind || aliRtcEngine == null) {
            return false;
        }
        // The engine takes a mute flag, so the request is inverted. For example, changeMic(true)
        // calls muteLocalMic(false), and on success sets mIsMicOpen to true and fires onOpenMic.
        int result = aliRtcEngine.muteLocalMic(!isOpen,
                AliRtcEngine.AliRtcMuteLocalAudioMode.AliRtcMuteAudioModeDefault);
        AlivcLogUtil.logI(TAG, "changeMicByPush result = " + result);
        if (result == RESULT_CODE_SUCCESS) {
            mIsMicOpen = isOpen;
            if (null != mAlivcVideoConfMicListener) {
                if (isOpen) {
                    mAlivcVideoConfMicListener.onOpenMic(mAlivcVideoConf);
                } else {
                    mAlivcVideoConfMicListener.onCloseMic(mAlivcVideoConf);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onBind(@NonNull IAliRtcEngine aliRTCEngine,
                          @NonNull AlivcVideoConfConfig confConfig) {
        AlivcLogUtil.logI(TAG, "onBind");
    }

    @Override
    protected void onUnBind() {
        AlivcLogUtil.logI(TAG, "onUnBind");
        // Unbinding drops the listener and resets the flag. After a new bind, the listener must be
        // set again, and isMicOpen starts at false.
        mAlivcVideoConfMicListener = null;
        mIsMicOpen = false;
    }

    @Override
    public boolean isMicOpen() {
        AlivcLogUtil.logI(TAG, "isOpenMic return " + mIsMicOpen);
        return mIsMicOpen;
    }

    @Override
    public void setVideoConfMicListener(AlivcVideoConfMicListener alivcVideoConfMicListener) {
        mAlivcVideoConfMicListener = alivcVideoConfMicListener;
    }

}
