/*
 * Wraps one Android AudioTrack for a native caller that configures it, writes PCM data to it, and
 * plays, pauses, flushes and stops it. configAudioTrack builds a new track for each sample rate,
 * tears down any earlier one, reapplies the last requested volume and starts playback at once. The
 * control methods return -1 when there is no track or the library throws. write instead returns 0
 * when there is no track. A failure while building a track is recorded in static fields shared by
 * every instance, then rethrown.
 */
package com.alipay.mediaflow.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.PlaybackParams;
import android.os.Build;

import com.alipay.mediaflow.framework.base.InvokedByNative;
import com.alipay.mediaflow.utils.ConfigUtils;
import com.alipay.mediaflow.utils.ErrorEventLogUtil;
import com.alipay.mediaflow.utils.LogProxy;

public class MFAudioTrackWrapper {

    private static final String TAG = "MFAudioTrackWrapper";
    /**
     * Set to true by a failed configAudioTrack in any instance, so it reports a failure for the
     * whole process rather than for one wrapper.
     */
    private static boolean mAudioTrackError = false;
    private static String mAudioTrackErrorMsg = null;
    private AudioTrack mAudioTrack;
    private int mSampleRateInHz = 41000;

    /**
     * Last volume requested through setVolume, as a percentage; -1 means none was requested.
     * configAudioTrack reapplies it to each new track only when it is above 0, so a stored 0 is
     * not carried over.
     */
    private int mVolume = -1;

    public static String getAudioTrackErrorMsg() {
        return mAudioTrackErrorMsg;
    }

    public static boolean isAudioTrackError() {
        return mAudioTrackError;
    }

    private AudioTrack createAudioTrack(int sampleRateInHz, int bufferSizeInBytes) {
        return new AudioTrack(3, sampleRateInHz, 12, 2, bufferSizeInBytes, 1);
    }

    private void setVolumeInternal(int volume){
        if(mAudioTrack == null){
            LogProxy.w(TAG, "AudioTrack setVolume failed: mAudioTrack is null.");
            return;
        }

        // The percentage is scaled to the gain AudioTrack expects, e.g. 80 becomes 0.8f; below API
        // 23 the same gain goes to both stereo channels.
        float volumeF = volume / 100.0F;
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                mAudioTrack.setVolume(volumeF);
            } else {
                mAudioTrack.setStereoVolume(volumeF, volumeF);
            }
        } catch (Throwable throwable) {
            LogProxy.e(TAG, "setVolume 出错:", throwable);
        }
    }

    @InvokedByNative
    public void configAudioTrack(int sampleRateInHz) {
        LogProxy.i(TAG, "configAudioTrack, this.mAudioTrack= " + this.mAudioTrack + ", sampleRateInHz=" + sampleRateInHz);
        // Any existing track is torn down first; stop() also releases it and clears
        // mAudioTrack.
        if(this.mAudioTrack != null){
            flush();
            stop();
        }

        // The buffer is the platform minimum for stereo 16-bit PCM at this rate.
        int bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            this.mAudioTrack = createAudioTrack(sampleRateInHz, bufferSize);
            this.mSampleRateInHz = sampleRateInHz;
            // A track that fails to initialise is released and built once more with the same
            // arguments; play() below then runs on that second track.
            if(this.mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED){
                LogProxy.e(TAG, "Audio track is not initialized.");
                mAudioTrack.release();
                mAudioTrack = createAudioTrack(sampleRateInHz, bufferSize);
            }
            if(mVolume > 0){
                setVolumeInternal(mVolume);
            }

            mAudioTrack.play();

        } catch (Throwable e) {
            // mAudioTrack is cleared so later calls take their null paths, the static flags record
            // the error, and the throwable is rethrown so the native caller sees the failure.
            LogProxy.e(TAG, "configAudioTrack 出错:", e);
            ErrorEventLogUtil.error("AudioTrack", "configAudioTrack", "16010", String.valueOf(e), "-");
            mAudioTrackErrorMsg = String.valueOf(e);
            mAudioTrackError = true;
            this.mAudioTrack = null;
            throw e;
        }
    }

    @InvokedByNative
    public int flush() {
        if(this.mAudioTrack == null){
            LogProxy.w(TAG, "AudioTrack flush failed: mAudioTrack is null.");
            return -1;
        }
        try {
            this.mAudioTrack.flush();
            return 0;
        } catch (Throwable AudioTrackFlushException) {
            LogProxy.e(TAG, "AudioTrack flush error:", AudioTrackFlushException);
            return -1;
        }
    }

    @InvokedByNative
    public int pause() {
        if(this.mAudioTrack == null){
            LogProxy.w(TAG, "AudioTrack pause failed: mAudioTrack is null.");
            return -1;
        }
        try {
            // Pausing a track that is not playing is skipped but still reported as success.
            if (this.mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                this.mAudioTrack.pause();
            }
            return 0;
        } catch (Throwable AudioTrackPauseException) {
            LogProxy.e(TAG, "AudioTrack pause error:", AudioTrackPauseException);
        }
        return -1;
    }

    @InvokedByNative
    public int play() {
        if(this.mAudioTrack == null){
            LogProxy.w(TAG, "AudioTrack play failed: mAudioTrack is null.");
            return -1;
        }
        try {
            this.mAudioTrack.play();
            return 0;
        } catch (Throwable AudioTrackPlayException) {
            LogProxy.e(TAG, "AudioTrack play error:", AudioTrackPlayException);
            return -1;
        }
    }

    public int release() {
        LogProxy.e(TAG, "AudioTrack release mAudioTrack=" + this.mAudioTrack);
        if (this.mAudioTrack == null) {
            return -1;
        }
        try {
            this.mAudioTrack.release();
            this.mAudioTrack = null;
            return 0;
        } catch (Throwable AudioTrackReleaseException) {
            LogProxy.e(TAG, "AudioTrack release error:", AudioTrackReleaseException);
            return -1;
        }
    }

    @InvokedByNative
    public void setSpeed(int speed) {
        if(this.mAudioTrack == null) {
            LogProxy.w(TAG, "AudioTrack setSpeed failed: mAudioTrack is null.");
            return;
        }
        try {
            if(Build.VERSION.SDK_INT >= 23) {
                PlaybackParams params = new PlaybackParams();
                // Speed is a percentage, e.g. 150 gives 1.5x playback; below API 23 the call does
                // nothing.
                params.setSpeed((float)speed / 100.0F);
                this.mAudioTrack.setPlaybackParams(params);
            }
        } catch (Throwable it) {
            LogProxy.e(TAG, "setSpeed 出错:", it);
        }

    }

    @InvokedByNative
    public void setVolume(int volume) {
        // The level is stored before it is applied so it survives a rebuilt track; with no track
        // it is only stored.
        mVolume = volume;
        setVolumeInternal(volume);
    }

    @InvokedByNative
    public int stop() {
        if(this.mAudioTrack == null){
            LogProxy.w(TAG, "AudioTrack stop failed: mAudioTrack is null.");
            return -1;
        }
        LogProxy.e(TAG, "AudioTrack release mAudioTrack=" + this.mAudioTrack);
        try {
            // After playback stops the track is released when the config switch allows it (default
            // true), and again in the finally block, which also runs if stop threw. When the first
            // release has already cleared mAudioTrack, the second returns -1 at once, so a later
            // configAudioTrack must build a new track.
            this.mAudioTrack.stop();
            if(ConfigUtils.getBooleanValue("mf_android_audio_track_release_enable", true)) {
                release();
            }
            return 0;
        } catch (Throwable AudioTrackStopException) {
            LogProxy.e(TAG, "AudioTrack stop error:", AudioTrackStopException);
            return -1;
        } finally {
            release();
        }

    }

    @InvokedByNative
    public int write(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        if (this.mAudioTrack == null) {
            return 0;
        }
        // Passes through AudioTrack.write's result, the bytes written or a negative error code.
        return this.mAudioTrack.write(audioData, offsetInBytes, sizeInBytes);
    }
}
