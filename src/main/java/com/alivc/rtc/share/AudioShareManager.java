/*
 * Captures audio that other apps play through a MediaProjection, limited to media usage, as 16-bit
 * mono PCM. It passes each chunk to an AudioFrameListener. startAudioCapture picks a sample rate,
 * builds and starts the AudioRecord, enables echo cancellation on its session and builds a volume
 * table. It then posts a read loop on mHandler, which reads, scales each chunk by the current
 * music-stream volume, packs it into bytes, delivers it and reposts itself every 10 ms.
 * stopAudioCapture removes the pending loop and releases the recorder. The listener must be set
 * before the first read, because the loop exits without reposting when it is null.
 */
package com.alivc.rtc.share;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;

import cn.alrebex.securityapimanager.proxy.XAudioRecordProxy;

import org.webrtc.ali.ContextUtils;
import org.webrtc.utils.AlivcLog;

/**
 * AudioPlaybackCaptureConfiguration, which is used in startAudioCapture, exists only from API
 * level Q.
 */
@TargetApi(Build.VERSION_CODES.Q)
public class AudioShareManager {

    public static final int AUDIO_DEFAULT_SAMPLE_RATE = 44100;

    public static final int AUDIO_CHANNEL_NUM = 1;

    public static final int BYTES_PER_SAMPLE = 2;

    public static final int NUM_SAMPLES_PER_READ = 882;
    /**
     * 882 samples × 1 channel × 2 bytes gives 1764 bytes, which is 20 ms of audio at 44100 Hz.
     */
    public static final int BUFFER_SIZE_IN_BYTES = NUM_SAMPLES_PER_READ * AUDIO_CHANNEL_NUM * BYTES_PER_SAMPLE;

    private static final int AUDIO_RECORD_DELAY_TIME_MS = 500;

    private static final String TAG = AudioShareManager.class.getSimpleName();

    private AudioRecord mAudioRecord = null;
    private AudioFrameListener mAudioFrameListener = null;

    /**
     * Replaced by AudioRecord.getMinBufferSize when that returns a positive value; each read pulls
     * half this many shorts.
     */
    private int mMinBufferSize = BUFFER_SIZE_IN_BYTES;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, so the
     * read loop and its sleeps run on that thread.
     */
    private Handler mHandler = new Handler();
    private boolean mStarted = false;

    private Context mContext = null;

    private AudioManager mAudioManager = null;
    private int mRecSampleRate = AUDIO_DEFAULT_SAMPLE_RATE;
    private int mSampleRate = AUDIO_DEFAULT_SAMPLE_RATE;
    private AcousticEchoCanceler mEchoCanceler = null;

    /**
     * One divisor per music-stream volume index, filled by initVolStep; null when the max volume
     * is not positive, in which case samples pass unscaled.
     */
    private double[] mVolStep = null;

    public AudioShareManager() {
        mContext = ContextUtils.getApplicationContext();
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        // The capture rate starts at the device's native output rate; setSampleRate can override
        // it before capture starts.
        mSampleRate = this.getNativeRecommendSampleRate();
        mRecSampleRate = mSampleRate;
    }

    public interface AudioFrameListener {

        int onAudioFrame(byte[] apcm, long size, int sampleRate, int numOfChannel);
    }

    private Runnable mAudioRecordRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning here without reposting ends the loop, so a stop, a missing recorder or a
            // missing listener halts further reads.
            if (mAudioRecord == null || !mStarted || mAudioFrameListener == null) {
                AlivcLog.e(TAG, "[audio]::AudioShareRecord is null!");
                return;
            }

            short[] tempData = new short[mMinBufferSize / 2];
            // read returns a count of shorts, so doubling it gives bytes. Zero or a negative error
            // code also returns without reposting.
            int bytesRead = 2 * mAudioRecord.read(tempData, 0, mMinBufferSize / 2);
            if (bytesRead <= 0) {
                return;
            }

            int maxVol = getPlayoutVolume();
            if (mVolStep != null && maxVol >= 0) {
                for (int i = 0; i < bytesRead / 2; i++) {
                    // At volume 0 the chunk is silenced. At higher indices each sample is divided
                    // by that index's divisor, which is 1 at the maximum, so full volume passes
                    // samples unchanged.
                    if (maxVol <= 0) {
                        tempData[i] = 0;
                    } else if (maxVol <= mVolStep.length - 1 && mVolStep[maxVol] != 0) {
                        tempData[i] = (short) (tempData[i] / mVolStep[maxVol]);
                    }
                }
            }

            byte[] readBuffer = new byte[mMinBufferSize];
            for (int i = 0; i < bytesRead / 2; i++) {
                // Packs each sample little-endian, low byte first, which is the layout expected
                // for ENCODING_PCM_16BIT.
                readBuffer[i * 2] = (byte) (tempData[i] & 0xFF);
                readBuffer[i * 2 + 1] = (byte) (tempData[i] >> 8);
            }

            if (mAudioFrameListener != null) {
                int nRet = 0;
                // 重复投递直到监听者接受该帧，返回 17236225 时稍等再试
                do {
                    // The reported rate is the one the recorder was actually built with, which may
                    // differ from mSampleRate.
                    nRet = mAudioFrameListener.onAudioFrame(readBuffer, bytesRead, mRecSampleRate, AUDIO_CHANNEL_NUM);
                    if (17236225 == nRet) {
                        try {
                            // This sleep blocks the handler's thread, so other work on that Looper
                            // waits while the listener keeps declining the frame.
                            Thread.sleep(20L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } while (nRet != 0);
            }

            if (mHandler != null) {
                // Later chunks are read every 10 ms, after the initial 500 ms delay set in
                // startAudioCapture.
                mHandler.postDelayed(mAudioRecordRunnable, 10);
            }
        }
    };

    /**
     * 获取当前audio mode
     *
     * @return current audio mode
     */
    private int getAudioMode() {
        if (mContext != null && mAudioManager != null) {
            return mAudioManager.getMode();
        }
        return AudioManager.MODE_NORMAL;
    }

    private int getNativeRecommendSampleRate() {
        // Emulators matching these build values are forced to 8 kHz and skip the AudioManager
        // query.
        if (Build.HARDWARE.equals("goldfish") && Build.BRAND.startsWith("generic_")) {
            AlivcLog.i(TAG, "[audio]::Running emulator, overriding sample rate to 8 kHz.");
            return 8000;
        }
        // Use mAudioManager.getProperty(..) to get a native output sample rate if
        // available. Otherwise, use the default 44100
        int sampleRateInHz = AUDIO_DEFAULT_SAMPLE_RATE;
        // Falls back to 44100 Hz when the platform reports no native output rate.
        String sampleRateString = mAudioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        if (sampleRateString != null) {
            sampleRateInHz = Integer.parseInt(sampleRateString);
        }
        AlivcLog.i(TAG, "[audio]::Sample rate is set to " + sampleRateInHz + " Hz");
        return sampleRateInHz;
    }

    private int getPlayoutMaxVolume() {
        if (mContext != null && mAudioManager != null) {
            return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        return -1;
    }

    /**
     * 获取当前音量
     *
     * @return 当前音量
     */
    private int getPlayoutVolume() {
        if (mContext != null && mAudioManager != null) {
            return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return -1;
    }


    private void initVolStep() {
        int maxVol = this.getPlayoutMaxVolume();
        if (maxVol <= 0) {
            return;
        }
        AlivcLog.i(TAG, "[audio]::PlayoutMaxVolume = " + maxVol);

        mVolStep = new double[maxVol + 1];

        // Spreads 36 dB over the volume range. For example, with a max volume of 15 the int
        // expression 36 / 15 gives 2, so the divisor at index 15 is 1 and the divisor at index 0
        // is 10^(30/20) ≈ 31.6.
        double step = 36 / maxVol; // 音量变化步进/dB
        for (int i = 0; i <= maxVol; i++) {
            // Indices are filled in reverse, so lower volume indices get larger divisors and
            // therefore more attenuation.
            mVolStep[maxVol - i] = Math.pow(10, step * i / 20);
        }
    }

    /**
     * Any exception from setMode is swallowed, so a failed mode change does not abort capture.
     */
    private void setAudioMode(int mode) {
        try {
            if (mContext != null && mAudioManager != null) {
                mAudioManager.setMode(mode);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Called once per recorder session. A second call before releaseAEC returns early, and devices
     * without a canceler leave mEchoCanceler null.
     */
    public void initAEC(int recAudioSession) {
        if (mEchoCanceler != null) {
            return;
        }
        if (!AcousticEchoCanceler.isAvailable()) {
            AlivcLog.i(TAG, "[audio]::initAEC, AcousticEchoCanceler.isAvailable() false");
            return;
        }
        try {
            mEchoCanceler = AcousticEchoCanceler.create(recAudioSession);
            if (mEchoCanceler == null) {
                AlivcLog.i(TAG, "[audio]::initAEC, AcousticEchoCanceler create fail");
                return;
            }
            mEchoCanceler.setEnabled(true);
            AlivcLog.i(TAG, "[audio]::initAEC, AcousticEchoCanceler Enabled = " + mEchoCanceler.getEnabled());
        } catch (Exception e) {
            AlivcLog.i(TAG, "[audio]::initAEC, AcousticEchoCanceler Enabled failed, error: " + e.getMessage());
        }
    }


    public void releaseAEC() {
        if (mEchoCanceler != null) {
            mEchoCanceler.setEnabled(false);
            mEchoCanceler.release();
            mEchoCanceler = null;
        }
    }

    public void setAudioFrameListener(AudioFrameListener listener) {
        this.mAudioFrameListener = listener;
    }

    /**
     * Takes effect at the next startAudioCapture, where it becomes the first candidate rate; a
     * running capture keeps its rate.
     */
    public void setSampleRate(int sampleRate) {
        AlivcLog.i(TAG, "[audio]::setSampleRate, sampleRate: " + sampleRate);
        this.mSampleRate = sampleRate;
        mRecSampleRate = sampleRate;
    }

    public void startAudioCapture(MediaProjection mediaProjection) {
        if (mediaProjection == null) {
            return;
        }

        // Repeated starts are ignored until stopAudioCapture clears mStarted.
        if (mStarted) {
            return;
        }

        try {
            AudioPlaybackCaptureConfiguration config =
                    new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                            .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                            .build();

            // 采样率优先尝试用户设置
            int[] sampleRatelist = new int[6];
            // Tries the configured rate first, then common rates from high to low. The copy yields
            // the same six entries in the same order.
            int[] srcList = {mSampleRate, 48000, 44100, 32000, 16000, 8000};
            System.arraycopy(srcList, 0, sampleRatelist, 0, srcList.length);

            for (int curSampleRate : sampleRatelist) {
                int channelConfig = AudioFormat.CHANNEL_IN_MONO;
                int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                AudioFormat audioFormatConfig = new AudioFormat.Builder()
                        .setEncoding(audioFormat)
                        .setSampleRate(curSampleRate)
                        .setChannelMask(channelConfig)
                        .build();

                // The minimum buffer is queried for mRecSampleRate, not for the candidate
                // curSampleRate.
                int minBufferSize = AudioRecord.getMinBufferSize(mRecSampleRate, channelConfig, audioFormat);
                AlivcLog.i(TAG, "[audio]::startAudioCapture, minBufferSize: " + minBufferSize);

                // 有些设备会返回 ERROR or BAD VALUE 或 0 buffer, 使用默认值
                if (minBufferSize > 0) {
                    mMinBufferSize = minBufferSize;
                } else {
                    minBufferSize = BUFFER_SIZE_IN_BYTES;
                    mMinBufferSize = BUFFER_SIZE_IN_BYTES;
                }

                mAudioRecord = new AudioRecord.Builder()
                        .setAudioFormat(audioFormatConfig)
                        .setBufferSizeInBytes(minBufferSize * 2)
                        .setAudioPlaybackCaptureConfig(config)
                        .build();

                if (mAudioRecord != null) {
                    int sessionId = mAudioRecord.getAudioSessionId();
                    initAEC(sessionId);
                    // Records the rate that produced a recorder; the read loop reports this rate
                    // to the listener.
                    mRecSampleRate = curSampleRate;
                    initVolStep();
                    AlivcLog.i(TAG, "[audio]::startAudioCapture success, minBufferSize: " + minBufferSize + ", mRecSampleRate: " + mRecSampleRate);
                    break;
                }
            }

            // 开始录音时临时切换到 MODE_NORMAL，之后恢复原模式
            int audioMode = getAudioMode();
            if (mAudioRecord != null) {
                setAudioMode(AudioManager.MODE_NORMAL);
                XAudioRecordProxy.startRecording(mAudioRecord);
                setAudioMode(audioMode);
            } else {
                AlivcLog.e(TAG, "[audio]::startAudioCapture, create audio record error");
                return;
            }

            if (mHandler != null) {
                // The first read is delayed 500 ms. mStarted is set on the next line, well before
                // the runnable checks it.
                mHandler.postDelayed(mAudioRecordRunnable, AUDIO_RECORD_DELAY_TIME_MS);
            }
            mStarted = true;
        } catch (Exception e) {
            AlivcLog.e(TAG, "[audio]::startAudioCapture error: " + e);
        }
    }


    public void stopAudioCapture() {
        if (!mStarted) {
            return;
        }

        if (mHandler != null) {
            // Clearing every pending callback stops the read loop before the recorder is released,
            // so no read runs on a released AudioRecord.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mAudioRecord != null) {
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
        }

        // Releases the canceler so a later startAudioCapture can create one for the new recorder's
        // session.
        releaseAEC();
        mStarted = false;
    }
}
