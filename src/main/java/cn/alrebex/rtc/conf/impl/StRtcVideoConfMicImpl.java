/*
 * Opens and closes the local microphone through the bound engine and caches the outcome in a
 * volatile flag that isMicOpen reports. Each toggle pairs a capture start or stop with an unmute
 * or mute, and only the mute call's return code decides success, updates the flag and notifies the
 * listener. Unbinding clears both the flag and the listener.
 */
package cn.alrebex.rtc.conf.impl;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.agent.IStRtcEngine;
import cn.alrebex.rtc.conf.api.StRtcVideoConf;
import cn.alrebex.rtc.conf.api.StRtcVideoConfMic;
import cn.alrebex.rtc.conf.api.data.StRtcVideoConfConfig;
import cn.alrebex.rtc.conf.utils.StRtcConfLogUtil;

public class StRtcVideoConfMicImpl extends StRtcVideoConfPart implements StRtcVideoConfMic {

    private MicListener micListener;
    /**
     * Volatile so any thread reads the latest value; it mirrors the last successful toggle and
     * does not query the engine.
     */
    volatile boolean micOpen;

    public StRtcVideoConfMicImpl(@NonNull StRtcVideoConf conf) {
        super(conf);
    }

    @Override
    public boolean closeMic() {
        StRtcConfLogUtil.logI("StRtcVideoConfMicImpl", "closeMic");

        // The engine is read once into a local so the check and the calls below use one reference;
        // when not bound it returns false without touching the flag or the listener.
        IStRtcEngine engine = mRtcEngine;
        if (!mIsBind || null == engine) {
            return false;
        }

        int result = engine.stopAudioCapture();
        StRtcConfLogUtil.logI("StRtcVideoConfMicImpl", "closeMic stopAudioCapture result = " + result);
        // Example: stopAudioCapture returns -1 but muteLocalMic returns 0, so the method returns
        // true and micOpen becomes false.
        result = engine.muteLocalMic(true);
        StRtcConfLogUtil.logI("StRtcVideoConfMicImpl", "closeMic muteLocalMic_true result = " + result);
        if (result == 0) {
            micOpen = false;
            MicListener listener = micListener;
            if (null != listener) {
                listener.onCloseMic(mRtcVideoConf);
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean isMicOpen() {
        StRtcConfLogUtil.logI("StRtcVideoConfMicImpl", "isOpenMic return " + micOpen);
        return micOpen;
    }

    @Override
    protected void onBind(@NonNull IStRtcEngine engine, @NonNull StRtcVideoConfConfig config) {
        StRtcConfLogUtil.logI("StRtcVideoConfMicImpl", "onBind");
    }

    @Override
    protected void onUnBind() {
        StRtcConfLogUtil.logI("StRtcVideoConfMicImpl", "onUnBind");
        // After a later bind the mic reads as closed and no listener is set until setMicListener
        // is called again.
        micListener = null;
        micOpen = false;
    }

    @Override
    public boolean openMic() {
        StRtcConfLogUtil.logI("StRtcVideoConfMicImpl", "openMic");

        IStRtcEngine engine = mRtcEngine;
        if (!mIsBind || null == engine) {
            return false;
        }

        int result = engine.startAudioCapture();
        StRtcConfLogUtil.logI("StRtcVideoConfMicImpl", "openMic startAudioCapture result = " + result);
        // As in closeMic, the capture result is only logged; an unmute returning 0 sets micOpen
        // true even if capture failed.
        result = engine.muteLocalMic(false);
        StRtcConfLogUtil.logI("StRtcVideoConfMicImpl", "openMic muteLocalMic_false result = " + result);
        if (result == 0) {
            micOpen = true;
            MicListener listener = micListener;
            if (null != listener) {
                listener.onOpenMic(mRtcVideoConf);
            }
            return true;
        }

        return false;
    }

    @Override
    public void setMicListener(MicListener listener) {
        micListener = listener;
    }
}
