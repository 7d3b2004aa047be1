// Stand-in for NativeNui of the Alibaba Cloud NUI speech SDK: the native speech recognition and
// synthesis engine is not present, so initialize succeeds and every recognition or synthesis start
// answers ERROR_ENGINE_ABSENT; stop, cancel and release are accepted. No audio is ever captured.
package com.alibaba.idst.nui;

import android.content.Context;

public class NativeNui {

    /** Answer of every start call: there is no speech engine on this host. */
    public static final int ERROR_ENGINE_ABSENT = 240011;

    private final Constants.ModeType mode;
    private INativeNuiCallback callback;
    private boolean initialized;

    public NativeNui() {
        this(Constants.ModeType.MODE_DIALOG);
    }

    public NativeNui(Constants.ModeType mode) {
        this.mode = mode;
    }

    public String GetVersion() {
        return "stand-in";
    }

    public synchronized int initialize(INativeNuiCallback callback, String params, Constants.LogLevel level, boolean saveLog) {
        this.callback = callback;
        this.initialized = true;
        return 0;
    }

    public synchronized int setParams(String params) {
        return initialized ? 0 : ERROR_ENGINE_ABSENT;
    }

    public synchronized int startDialog(Constants.VadMode vadMode, String dialogParams) {
        return ERROR_ENGINE_ABSENT;
    }

    public synchronized int stopDialog() {
        return 0;
    }

    public synchronized int release() {
        initialized = false;
        callback = null;
        return 0;
    }

    public synchronized int startStreamInputTts(INativeStreamInputTtsCallback ttsCallback, String connectionParams,
                                                String taskParams, String sessionId, int logLevel, boolean saveLog) {
        return ERROR_ENGINE_ABSENT;
    }

    public synchronized int sendStreamInputTts(String text) {
        return ERROR_ENGINE_ABSENT;
    }

    public synchronized int asyncStopStreamInputTts() {
        return 0;
    }

    public synchronized int stopStreamInputTts() {
        return 0;
    }

    public synchronized int cancelStreamInputTts() {
        return 0;
    }
}
