/*
 * Captures microphone audio with Android's AudioRecord and hands it in 10 ms chunks to a native
 * peer identified by a handle. initRecording allocates a direct buffer, registers its address with
 * the native side and builds the recorder. startRecording starts the recorder and launches
 * AudioRecordThread, which reads into that shared buffer in a loop and tells the native side how
 * many bytes arrived. stopRecording ends the loop, joins the thread and releases the recorder, so
 * the three calls must come in that order. The source, mute and error-listener settings are static
 * and shared by every instance.
 */
package org.webrtc.voiceengine;

import android.content.Context;
import android.media.AudioRecord;

import com.pnf.dex2jar5;
import com.taobao.artc.utils.ArtcLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.webrtc.ThreadUtils;

public class ArtcAudioRecord {
    /**
     * Upper bound on how long stopRecording waits for the capture thread before it goes on to
     * release the recorder.
     */
    private static final long AUDIO_RECORD_THREAD_JOIN_TIMEOUT_MS = 2000;
    private static final int BITS_PER_SAMPLE = 16;
    private static final int BUFFERS_PER_SECOND = 100;
    /**
     * The recorder's internal buffer is twice the platform minimum, or one chunk if that is
     * larger.
     */
    private static final int BUFFER_SIZE_FACTOR = 2;
    private static final int CALLBACK_BUFFER_SIZE_MS = 10;
    private static final boolean DEBUG = false;
    private static final String TAG = "ArtcAudioRecord";
    /**
     * Passed to the AudioRecord constructor. It changes only through setAudioSource and is read at
     * the next initRecording, so a change does not affect a recorder that is already built.
     */
    private static int audioSource = 7;
    private static IAudioRecordEventHandler eventAudioRecordHandler = null;
    /**
     * Static and volatile, so a setMicrophoneMute call from any thread is seen by the running
     * capture loop on its next full read.
     */
    private static volatile boolean microphoneMute = false;
    /**
     * Direct buffer whose address the native side caches. Each chunk is read into it, and the
     * native side is given only the byte count.
     */
    private ByteBuffer byteBuffer;
    private AudioRecordThread audioThread = null;
    /**
     * All-zero array the size of the buffer, written over each chunk while muted so that the
     * native side receives silence.
     */
    private byte[] emptyBytes;
    private WebRtcAudioEffects effects = null;
    /**
     * Handle of the native peer, passed back on every native call.
     */
    private final long nativeAudioRecord;
    private final Context context;
    private AudioRecord audioRecord = null;

    /**
     * Receives failures from init, start and read. One listener is held statically, and nothing is
     * reported while it is null.
     */
    public interface IAudioRecordEventHandler {
        void onInitError(String errorMessage);

        void onReadError(String errorMessage);

        void onStartError(String errorMessage);
    }

    /**
     * Must run after byteBuffer is allocated and before any nativeDataIsRecorded call, because the
     * native side reads chunks from the cached address.
     */
    private native void nativeCacheDirectBufferAddress(ByteBuffer byteBuffer, long nativeAudioRecord);

    private native void nativeDataIsRecorded(int bytes, long nativeAudioRecord);

    /**
     * The effects helper may come back null; AEC and NS requests then return false and no effects
     * are attached to the recorder.
     */
    ArtcAudioRecord(Context context, long nativeAudioRecord) {
        ArtcLog.i(TAG, "ctor" + WebRtcAudioUtils.getThreadInfo());
        this.context = context;
        this.nativeAudioRecord = nativeAudioRecord;
        this.effects = WebRtcAudioEffects.create();
    }

    void audioRecordReadError(String errorDescription) {
        if (eventAudioRecordHandler != null) {
            eventAudioRecordHandler.onReadError(errorDescription);
        }
    }

    void audioRecordStartError(String errorDescription) {
        if (eventAudioRecordHandler != null) {
            eventAudioRecordHandler.onStartError(errorDescription);
        }
    }

    void audioRecordInitError(String errorDescription) {
        if (eventAudioRecordHandler != null) {
            eventAudioRecordHandler.onInitError(errorDescription);
        }
    }

    public static long getAudioRecordThreadJoinTimeoutMs() {
        return AUDIO_RECORD_THREAD_JOIN_TIMEOUT_MS;
    }

    public static void setAudioEventHandler(IAudioRecordEventHandler handler) {
        eventAudioRecordHandler = handler;
    }

    /**
     * Maps 0 to source 7 and 1 to source 1. Any other value is ignored and the previous source is
     * kept.
     */
    public static void setAudioSource(int source) {
        switch (source) {
            case 0:
                audioSource = 7;
                return;
            case 1:
                audioSource = 1;
                return;
            default:
                return;
        }
    }

    class AudioRecordThread extends Thread {
        /**
         * Volatile because stopThread clears it from the caller's thread while run polls it.
         */
        private volatile boolean keepAlive = true;

        public AudioRecordThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            android.os.Process.setThreadPriority(-19);
            ArtcLog.i(ArtcAudioRecord.TAG, "AudioRecordThread" + WebRtcAudioUtils.getThreadInfo());
            // Throws AssertionError unless startRecording has already put the recorder into
            // recording state 3.
            ArtcAudioRecord.assertTrue(ArtcAudioRecord.this.audioRecord.getRecordingState() == 3);
            System.nanoTime();
            while (this.keepAlive) {
                // Blocking read of one full chunk into the direct buffer. A shorter or negative
                // result counts as a failure.
                int read = ArtcAudioRecord.this.audioRecord.read(ArtcAudioRecord.this.byteBuffer, ArtcAudioRecord.this.byteBuffer.capacity());
                if (read == ArtcAudioRecord.this.byteBuffer.capacity()) {
                    // Muting replaces the data after the read, so the recorder keeps reading at
                    // the same pace while the native side gets zeros.
                    if (ArtcAudioRecord.microphoneMute) {
                        ((Buffer) ArtcAudioRecord.this.byteBuffer).clear();
                        ArtcAudioRecord.this.byteBuffer.put(ArtcAudioRecord.this.emptyBytes);
                    }
                    ArtcAudioRecord.this.nativeDataIsRecorded(read, ArtcAudioRecord.this.nativeAudioRecord);
                } else {
                    ArtcLog.e(ArtcAudioRecord.TAG, "AudioRecord.read failed: " + read);
                    ArtcAudioRecord.this.audioRecordReadError("AudioRecord.read failed: " + read);
                    // Only a result of -3 ends the loop. Any other failure is reported and the
                    // read is tried again, so a persistent error reports on every pass.
                    if (read == -3) {
                        this.keepAlive = false;
                    }
                }
            }
            // The recorder is stopped here on the capture thread once the loop exits;
            // stopRecording releases it afterwards.
            try {
                if (ArtcAudioRecord.this.audioRecord != null) {
                    ArtcAudioRecord.this.audioRecord.stop();
                }
            } catch (IllegalStateException e) {
                ArtcLog.e(ArtcAudioRecord.TAG, "AudioRecord.stop failed: " + e.getMessage());
            }
        }

        /**
         * Only asks the loop to end and returns at once. The thread exits after its current read
         * returns, and stopRecording waits for that.
         */
        public void stopThread() {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            ArtcLog.i(ArtcAudioRecord.TAG, "stopThread");
            this.keepAlive = false;
        }
    }

    /**
     * Returns false when no effects helper exists; otherwise returns the helper's own result.
     * enableBuiltInNS follows the same pattern.
     */
    private boolean enableBuiltInAEC(boolean enable) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        boolean result = false;
        ArtcLog.i(TAG, "enableBuiltInAEC(" + enable + ")");
        if (this.effects == null) {
            ArtcLog.e(TAG, "Built-in AEC is not supported on this platform");
        } else {
            result = this.effects.setAEC(enable);
        }
        return result;
    }

    private boolean enableBuiltInNS(boolean enable) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        boolean result = false;
        ArtcLog.i(TAG, "enableBuiltInNS(" + enable + ")");
        if (this.effects == null) {
            ArtcLog.e(TAG, "Built-in NS is not supported on this platform");
        } else {
            result = this.effects.setNS(enable);
        }
        return result;
    }

    /**
     * Returns the frames per 10 ms chunk on success, or -1. Example: 48000 Hz stereo gives 4 bytes
     * per frame, 480 frames, a 1920-byte buffer and a result of 480, with a recorder buffer of
     * max(2 × minimum, 1920). A second call without stopRecording returns -1 and leaves the first
     * recorder in place.
     */
    private int initRecording(int sampleRate, int channels) {
        int result;
        ArtcLog.i(TAG, "initRecording(sampleRate=" + sampleRate + ", channels=" + channels + ", source:" + audioSource + ")");
        // Permission is checked first, so no buffer or recorder is created without it.
        if (!WebRtcAudioUtils.hasPermission(this.context, "android.permission.RECORD_AUDIO")) {
            ArtcLog.e(TAG, "RECORD_AUDIO permission is missing");
            audioRecordInitError("RECORD_AUDIO permission is missing");
            return -1;
        } else if (this.audioRecord != null) {
            ArtcLog.e(TAG, "InitRecording() called twice without StopRecording()");
            return -1;
        } else {
            int bytesPerFrame = (channels * 16) / 8;
            int framesPerBuffer = sampleRate / 100;
            this.byteBuffer = ByteBuffer.allocateDirect(bytesPerFrame * framesPerBuffer);
            ArtcLog.i(TAG, "byteBuffer.capacity: " + this.byteBuffer.capacity());
            this.emptyBytes = new byte[this.byteBuffer.capacity()];
            // Registered before the recorder exists, so a later failure in this method still
            // leaves the native side holding this buffer's address.
            nativeCacheDirectBufferAddress(this.byteBuffer, this.nativeAudioRecord);
            int channelConfig = channelCountToConfiguration(channels);
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, 2);
            // Either of these negative platform results ends the init here with -1.
            if (minBufferSize == -1 || minBufferSize == -2) {
                ArtcLog.e(TAG, "AudioRecord.getMinBufferSize failed: " + minBufferSize);
                audioRecordInitError("AudioRecord.getMinBufferSize failed: " + minBufferSize);
                return -1;
            }
            ArtcLog.i(TAG, "AudioRecord.getMinBufferSize: " + minBufferSize);
            int bufferSizeInBytes = Math.max(minBufferSize * BUFFER_SIZE_FACTOR, this.byteBuffer.capacity());
            ArtcLog.i(TAG, "bufferSizeInBytes: " + bufferSizeInBytes);
            try {
                this.audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, 2, bufferSizeInBytes);
            } catch (IllegalArgumentException e) {
                ArtcLog.e(TAG, e.getMessage());
                audioRecordInitError("AudioRecord.getMinBufferSize failed: " + minBufferSize);
                return -1;
            }
            // A recorder that is not in state 1 is released and cleared, so the null check above
            // does not block a later initRecording.
            if (this.audioRecord == null || this.audioRecord.getState() != 1) {
                ArtcLog.e(TAG, "Failed to create a new AudioRecord instance");
                if (this.audioRecord != null) {
                    this.audioRecord.release();
                    this.audioRecord = null;
                }
                audioRecordInitError("AudioRecord.getMinBufferSize failed: " + minBufferSize);
                return -1;
            }
            // Effects are attached to the recorder's session before validation; if validation
            // fails they are released along with the recorder.
            if (this.effects != null) {
                this.effects.enable(this.audioRecord.getAudioSessionId());
            }
            // Confirms that the built recorder actually uses the requested format, rate and
            // channels.
            if (!areParametersValid(sampleRate, channels)) {
                ArtcLog.e(TAG, "At least one audio record parameter is invalid.");
                if (this.effects != null) {
                    this.effects.release();
                }
                this.audioRecord.release();
                this.audioRecord = null;
                result = -1;
            } else {
                logMainParameters();
                logMainParametersExtended();
                result = framesPerBuffer;
            }
            return result;
        }
    }

    /**
     * Requires a recorder from a successful initRecording and no running thread; if either fails,
     * AssertionError is thrown. The thread starts only after the recorder reports state 3, because
     * its run asserts that state.
     */
    private boolean startRecording() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        ArtcLog.i(TAG, "startRecording");
        assertTrue(this.audioRecord != null);
        assertTrue(this.audioThread == null);
        try {
            this.audioRecord.startRecording();
        } catch (IllegalStateException e) {
            ArtcLog.e(TAG, "AudioRecord.startRecording failed: " + e.getMessage());
            audioRecordStartError("AudioRecord.startRecording failed: " + e.getMessage());
            return false;
        }
        if (this.audioRecord.getRecordingState() != 3) {
            ArtcLog.e(TAG, "AudioRecord.startRecording failed");
            audioRecordStartError("AudioRecord.startRecording failed");
            return false;
        }
        this.audioThread = new AudioRecordThread("AudioRecordJavaThread");
        this.audioThread.start();
        return true;
    }

    /**
     * Clears the loop flag, waits up to two seconds for the thread, then releases the effects and
     * the recorder even if the wait timed out. After this, initRecording can build a new recorder.
     */
    private boolean stopRecording() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        ArtcLog.i(TAG, "stopRecording");
        assertTrue(this.audioThread != null);
        this.audioThread.stopThread();
        if (!ThreadUtils.joinUninterruptibly(this.audioThread, AUDIO_RECORD_THREAD_JOIN_TIMEOUT_MS)) {
            ArtcLog.e(TAG, "Join of AudioRecordJavaThread timed out");
        }
        this.audioThread = null;
        if (this.effects != null) {
            this.effects.release();
        }
        this.audioRecord.release();
        this.audioRecord = null;
        return true;
    }

    /**
     * Compares the values the recorder reports with the request: format 2, the mapped channel
     * configuration, the sample rate and the channel count must all match.
     */
    private boolean areParametersValid(int sampleRate, int channels) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return this.audioRecord.getAudioFormat() == 2 && this.audioRecord.getChannelConfiguration() == channelCountToConfiguration(channels) && this.audioRecord.getSampleRate() == sampleRate && this.audioRecord.getChannelCount() == channels;
    }

    private void logMainParameters() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        ArtcLog.i(TAG, "AudioRecord: session ID: " + this.audioRecord.getAudioSessionId() + ", channels: " + this.audioRecord.getChannelCount() + ", sample rate: " + this.audioRecord.getSampleRate());
    }

    private void logMainParametersExtended() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // The buffer size in frames is queried only on Marshmallow or later, the first releases
        // that provide it.
        if (WebRtcAudioUtils.runningOnMarshmallowOrHigher()) {
            ArtcLog.i(TAG, "AudioRecord: buffer size in frames: " + this.audioRecord.getBufferSizeInFrames());
        }
    }

    /**
     * Throws AssertionError whatever the JVM's assertion settings are.
     */
    private static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("Expected condition to be true");
        }
    }

    /**
     * One channel maps to 16. Every other count, including zero or more than two, maps to 12.
     */
    private int channelCountToConfiguration(int channels) {
        return channels == 1 ? 16 : 12;
    }

    public static void setMicrophoneMute(boolean mute) {
        ArtcLog.w(TAG, "setMicrophoneMute(" + mute + ")");
        microphoneMute = mute;
    }
}
