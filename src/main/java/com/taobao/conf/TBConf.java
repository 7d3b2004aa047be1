/*
 * Java face of a native conference engine: every method except the constructor is native, so the
 * Java object holds no state of its own. The constructor runs nativeInit and then setContext, and
 * failure of either is only logged. Events come back through the ITBConfCallback passed to
 * registerCallback, and call-level options travel as a TBConfConfig through registerCallConfig.
 */
package com.taobao.conf;

import android.content.Context;

import unnamed.AVLog;

public class TBConf {

    /**
     * Failures are not thrown, so the constructor always returns an object. A failed native init
     * shows up only in the debug log, and later native calls then run against an uninitialized
     * engine.
     */
    public TBConf(Context context) {
        if (!nativeInit(context)) {
            AVLog.debug("TBConf", "TBConf Native init failed");
        } else if (!setContext(context)) {
            AVLog.debug("TBConf", "TBConf setContext failed");
        }
    }

    private native boolean nativeInit(Context context);

    public native boolean setContext(Context context);

    public native void release();

    public native void registerCallback(ITBConfCallback callback);

    public native void registerUser(String userTag, String appKey, String accessToken, String logPath);

    public native void registerConfig(boolean resetDevice,boolean clean);

    public native void registerCallConfig(TBConfConfig config);

    /**
     * Returns the native result as a boolean. needVideo selects a video call, and callType and
     * custom are passed through unchanged.
     */
    public native boolean makeCall(String deviceId, String sourceId, String from, String to, String destName,
                                   String extraInfo, boolean needVideo, int callType, String custom);

    public native boolean rejectCall(String deviceId, int type);

    public native boolean hangup(String conversationCode,  int callType);

    public native boolean acceptCall(String deviceId, boolean needVideo, boolean isTaobao);

    public native void preview();

    public native void stopPreview();

    public native void setMicVolume(int volume);

    public native void setAudioVolume(int volume);

    public native void setAudioRouterMode(int mode);

    public native void enableAbTest(boolean enable);

    public native void enableMediaRingtone(boolean enable);

    /**
     * The window is typed Object, so no surface type is checked at compile time. zOrder, left and
     * top are shorts, which limits them to -32768..32767.
     */
    public native void addRenderer(String deviceId, Object window,
                                   short zOrder, short left, short top);

    public native void addLocalRenderer(Object window,
                                        short zOrder, short left, short top);

    /**
     * clearLocal selects whether the renderer added through addLocalRenderer is removed as well.
     */
    public native void removeAllRenderer(boolean clearLocal);

    public native void disableVideo(String deviceId);

    public native void enableVideo(String deviceId);

    public native void muteMic(boolean mute);

    public native void muteSpeaker(boolean mute);

    public native void setPlayout(boolean play);

    /**
     * Unlike the other setters, this one returns an int from native code.
     */
    public native int setCamera(int direction);

    public native void setBeautify(int level);

    public native void updateVideoFilter(String deviceId, String filter);

}
