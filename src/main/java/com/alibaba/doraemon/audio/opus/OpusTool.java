/*
 * Loads the native ddopustools library once when the class is initialized and exposes its Opus
 * routines as native instance methods. Static gates tell callers whether to use Opus for playback
 * or recording. Each gate combines the load result with its own failure counter. Every reported
 * failure bumps that counter and commits a count event to the STATISTICS artifact. Position and
 * duration getters turn native PCM sample counts into milliseconds.
 */
package com.alibaba.doraemon.audio.opus;

import android.util.Log;

import com.alibaba.android.rimet.aop.SystemClazzUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.nio.ByteBuffer;

public class OpusTool {
    /**
     * Failure limit per direction: with 2, a gate stays open after zero or one reported failure
     * and closes from the second on, since the counters here only ever increase.
     */
    private static final int MAX_ERROR_TIMES = 2;
    private static final String TAG = OpusTool.class.getName();
    /**
     * Written once by the static initializer; a failed load leaves it false, which closes both
     * gates for the life of the process.
     */
    private static boolean isOpusSupported = false;
    private static int sPlayErrorTimes = 0;
    private static int sRecordErrorTimes = 0;

    static {
        // Runs once at class initialization, before any native method here can be bound; only
        // UnsatisfiedLinkError is caught, so any other error from loading propagates.
        try {
            SystemClazzUtil.loadLibraryCalled("ddopustools");
            isOpusSupported = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Could not load library ");
            isOpusSupported = false;
        }

    }

    public OpusTool() {
    }

    public static boolean canPlayWithOpus() {
        return isOpusSupported && sPlayErrorTimes < MAX_ERROR_TIMES;
    }

    public static boolean canRecordWithOpus() {
        return isOpusSupported && sRecordErrorTimes < MAX_ERROR_TIMES;
    }

    public static void increaseOpusPlayErrorTimes() {
        // The counter rises before the statistics call, so the gate still moves toward closing
        // even if that call throws.
        ++sPlayErrorTimes;
        ((Statistics)Doraemon.getArtifact("STATISTICS")).commitCountEvent("Doraemon", "opusPlay", 1.0D);
    }

    public static void increaseOpusRecordErrorTimes() {
        ++sRecordErrorTimes;
        ((Statistics)Doraemon.getArtifact("STATISTICS")).commitCountEvent("Doraemon", "opusRecord", 1.0D);
    }

    public native int openOpusFile(String path);

    public native void readOpusFile(ByteBuffer buffer, int capacity, int[] args);

    public native void closeOpusFile();

    public native byte[] getWaveform(String path);

    public native byte[] getWaveform2(short[] samples, int length);

    public native int isOpusFile(String path);

    public native int writeFrame(ByteBuffer frame, int length);

    public native int startRecord(String path);

    public native void stopRecord();

    public native int seekOpusFile(float position);

    public native int getChannelCount();

    public static boolean isOpusSupported() {
        return isOpusSupported;
    }

    public native String nativeGetString();

    private native long getPcmOffset();

    public int getCurrentPCMOffset() {
        // Raw sample offset narrowed to int, so only the low 32 bits of the native long survive.
        return (int)this.getPcmOffset();
    }

    // PCM runs at 48 kHz, so 48 samples make one millisecond
    public long getCurrentPosition() {
        return this.getPcmOffset() / 48L;
    }

    private native long getTotalPcmDuration();

    public long getTotalDuration() {
        // Same 48-samples-per-millisecond scale as getCurrentPosition: 96000 samples give 2000 ms,
        // and integer division drops the remainder, so 95999 gives 1999.
        return this.getTotalPcmDuration() / 48L;
    }

    public int getTotalPCMDuration() {
        return (int)this.getTotalPcmDuration();
    }
}
