/*
 * Exposes SDK-wide settings for the video conference (version and log level) and relays
 * engine-level events to application listeners. The public setters fill three listener fields.
 * Each package-private on* method logs its event, then calls the matching listener only if one is
 * set, so a null listener means the event is only logged. Binding does nothing beyond logging:
 * onBind reports the engine version, and onUnBind leaves the listeners in place.
 */
package com.alivc.live.conf.impl;

import androidx.annotation.NonNull;

import com.alivc.live.conf.constants.AlivcVideoConfError;
import com.alivc.live.conf.constants.AlivcVideoConfLogLevel;
import com.alivc.live.conf.constants.AlivcVideoConfNetworkStatus;
import com.alivc.live.conf.core.AlivcVideoConf;
import com.alivc.live.conf.core.AlivcVideoConfSdk;
import com.alivc.live.conf.data.AlivcVideoConfConfig;
import com.alivc.live.conf.impl.agent.IAliRtcEngine;
import com.alivc.live.conf.listener.AlivcVideoConfErrorListener;
import com.alivc.live.conf.listener.AlivcVideoConfExpListener;
import com.alivc.live.conf.listener.AlivcVideoConfNetworkListener;
import com.alivc.live.conf.util.AlivcConvertUtil;
import com.alivc.live.conf.util.AlivcLogUtil;
import com.alivc.rtc.AliRtcEngine;

public class AlivcVideoConfSdkImpl extends AlivcVideoConfPart implements AlivcVideoConfSdk {

    private static final String TAG = "AlivcVideoConfSdkImpl";

    public AlivcVideoConfSdkImpl(@NonNull AlivcVideoConf alivcVideoConf) {
        super(alivcVideoConf);
    }

    @Override
    public String getSDKVersion() {
        // Read statically from the engine class, so it does not depend on a bound engine instance.
        return AliRtcEngine.getSdkVersion();
    }

    @Override
    protected void onBind(@NonNull IAliRtcEngine aliRtcEngine, @NonNull AlivcVideoConfConfig conf) {
        AlivcLogUtil.logI(TAG, "onBind SDK version = " + getSDKVersion());
    }

    /**
     * Reached only through package-private access; without an exception listener the event is
     * logged and dropped.
     */
    void onConnectionLost() {
        AlivcLogUtil.logI(TAG, "onConnectionLost");
        if (mVideoConfExpListener != null) {
            mVideoConfExpListener.onConnectionLost();
        }
    }

    void onConnectionRecovery() {
        AlivcLogUtil.logI(TAG, "onConnectionRecovery");
        if (mVideoConfExpListener != null) {
            mVideoConfExpListener.onConnectionRecovery();
        }
    }

    /**
     * Only the uplink quality decides the reported status, and downQuality is only logged. A poor
     * downlink with a good uplink therefore reports the uplink's status.
     */
    void onNetworkQualityChanged(String uid, AliRtcEngine.AliRtcNetworkQuality upQuality,
                                 AliRtcEngine.AliRtcNetworkQuality downQuality) {
        AlivcLogUtil.logI(TAG, "onNetworkQualityChanged uid = " + uid + " upQuality = " + upQuality + " downQuality = " + downQuality);
        if (mVideoConfNetworkListener != null) {
            AlivcVideoConfNetworkStatus networkStatus = AlivcConvertUtil.convertNetworkStatus(upQuality);
            AlivcLogUtil.logD(TAG, "onNetworkQualityChanged uid = " + uid + " ret = " + networkStatus.getValue());
            mVideoConfNetworkListener.onNetworkStatusUpdate(mAlivcVideoConf, uid, networkStatus);
        }
    }

    void onOccurError(int errorCode, String errorMsg) {
        AlivcLogUtil.logI(TAG, "onOccurError : error = " + errorCode + " message = " + errorMsg);
        if (mVideoConfErrorListener != null) {
            // The listener gets the raw engine code and also its mapping through
            // AlivcVideoConfError.getErrorCode, so the original value is kept next to the mapped
            // one.
            mVideoConfErrorListener.onSDKError(mAlivcVideoConf, errorCode, AlivcVideoConfError.getErrorCode(errorCode));
        }
    }

    void onPerformanceLow() {
        AlivcLogUtil.logI(TAG, "onPerformanceLow");
        if (mVideoConfExpListener != null) {
            mVideoConfExpListener.onPerformanceLow();
        }
    }

    void onPerformanceRecovery() {
        AlivcLogUtil.logI(TAG, "onPerformanceRecovery");
        if (mVideoConfExpListener != null) {
            mVideoConfExpListener.onPerformanceRecovery();
        }
    }

    void onTryToReconnect() {
        AlivcLogUtil.logI(TAG, "onTryToReconnect");
        if (mVideoConfExpListener != null) {
            mVideoConfExpListener.onTryToReconnect();
        }
    }

    /**
     * Listeners are not cleared here, so they stay registered across an unbind and a later bind.
     */
    @Override
    protected void onUnBind() {
        AlivcLogUtil.logI(TAG, "onUnBind");
    }

    /**
     * Each setter replaces the previous listener; passing null stops forwarding that kind of
     * event.
     */
    @Override
    public void setAlivcVideoConfExpListener(AlivcVideoConfExpListener mVideoConfExpListener) {
        this.mVideoConfExpListener = mVideoConfExpListener;
    }

    @Override
    public void setLogLevel(@NonNull AlivcVideoConfLogLevel alivcVideoConfLogLevel) {
        AlivcLogUtil.logI(TAG, "setLogLevel : " + alivcVideoConfLogLevel);
        // Maps by ordinal position: the Nth AlivcVideoConfLogLevel constant selects the Nth
        // AliRtcLogLevel constant. Both enums must keep the same order, and an ordinal past the
        // end of AliRtcLogLevel throws ArrayIndexOutOfBoundsException.
        AliRtcEngine.setLogLevel(AliRtcEngine.AliRtcLogLevel.values()[alivcVideoConfLogLevel.ordinal()]);
    }

    @Override
    public void setVideoConfErrorListener(AlivcVideoConfErrorListener mVideoConfErrorListener) {
        this.mVideoConfErrorListener = mVideoConfErrorListener;
    }

    @Override
    public void setVideoConfNetworkListener(AlivcVideoConfNetworkListener mVideoConfNetworkListener) {
        this.mVideoConfNetworkListener = mVideoConfNetworkListener;
    }

    /**
     * Written by the setters and read by the on* callbacks, each of which checks for null before
     * use.
     */
    private AlivcVideoConfExpListener mVideoConfExpListener;
    private AlivcVideoConfErrorListener mVideoConfErrorListener;
    private AlivcVideoConfNetworkListener mVideoConfNetworkListener;
}
