/*
 * Turns the microphone on and off through the engine bound to this feature, records the outcome in
 * micOpen and notifies an optional listener. openMic and closeMic act only while the feature is
 * bound with a non-null engine. Success depends only on the mute call; the result of starting or
 * stopping capture is only logged. Unbinding clears the listener and marks the mic closed.
 */
package cn.alrebex.rtc.live.impl;

import androidx.annotation.NonNull;

import cn.alrebex.rtc.agent.IStRtcEngine;
import cn.alrebex.rtc.live.api.StRtcVideoLive;
import cn.alrebex.rtc.live.api.StRtcVideoLiveMic;
import cn.alrebex.rtc.live.api.data.StRtcVideoLiveConfig;
import cn.alrebex.rtc.live.utils.StRtcLiveLogUtil;

public class StRtcVideoLiveMicImpl extends StRtcVideoLivePart implements StRtcVideoLiveMic {

    /**
     * volatile, so a write on one thread is visible to isMicOpen on another. It is set only by a
     * successful open or close and reset on unbind.
     */
    volatile boolean micOpen ;

    public StRtcVideoLiveMicImpl(@NonNull StRtcVideoLive livePlayer) {
        super(livePlayer);
    }

    @Override
    public boolean closeMic() {
        StRtcLiveLogUtil.logI("StRtcVideoLiveMicImpl", "closeMic");
        // Reads the inherited engine field once, so the bound check and both engine calls use one
        // reference even if the field changes meanwhile. Example: stopAudioCapture returns an
        // error but muteLocalMic returns 0, so micOpen becomes false, the listener is notified and
        // true is returned.
        IStRtcEngine tempEngine = mRtcEngine;
        if (mIsBind && tempEngine != null) {
            int result = tempEngine.stopAudioCapture();
            StRtcLiveLogUtil.logI("StRtcVideoLiveMicImpl", "openMic stopAudioCapture result = " + result);
            result = tempEngine.muteLocalMic(true);
            StRtcLiveLogUtil.logI("StRtcVideoLiveMicImpl", "closeMic muteLocalMic_true result = " + result);
            if (result == 0) {
                micOpen = false;
                // Copied to a local, so a concurrent setMicListener(null) cannot clear it between
                // the null check and the call.
                MicListener temListener=micListener;
                if(temListener!=null) {
                    temListener.onCloseMic(mRtcVideoLive);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isMicOpen() {
        StRtcLiveLogUtil.logI("StRtcVideoLiveMicImpl", "isOpenMic return " + micOpen);
        return micOpen;
    }

    @Override
    protected void onBind(@NonNull IStRtcEngine engine,
                          @NonNull StRtcVideoLiveConfig config) {
        StRtcLiveLogUtil.logI("StRtcVideoLiveMicImpl", "onBind");
    }

    @Override
    protected void onUnBind() {
        StRtcLiveLogUtil.logI("StRtcVideoLiveMicImpl", "onUnBind");
        micListener = null;
        micOpen = false;
    }

    @Override
    public boolean openMic() {
        StRtcLiveLogUtil.logI("StRtcVideoLiveMicImpl", "openMic");
        IStRtcEngine tempEngine = mRtcEngine;
        if (mIsBind && tempEngine != null) {
            // Only a zero from muteLocalMic counts as success. A non-zero result leaves micOpen
            // and the listener untouched and returns false, and capture stays in whatever state
            // startAudioCapture left it.
            int result = tempEngine.startAudioCapture();
            StRtcLiveLogUtil.logI("StRtcVideoLiveMicImpl", "openMic startAudioCapture result = " + result);
            result = tempEngine.muteLocalMic(false);
            StRtcLiveLogUtil.logI("StRtcVideoLiveMicImpl", "openMic muteLocalMic_false result = " + result);
            if (result == 0) {
                micOpen = true;
                MicListener temListener=micListener;
                if(temListener!=null) {
                    temListener.onOpenMic(mRtcVideoLive);
                }
                return true;
            }
        }
        return false;
    }

    private MicListener micListener;

    @Override
    public void setMicListener(MicListener listener) {
        micListener=listener;
    }
}
