/*
 * Captures microphone PCM with AudioRecord and hands fixed-size chunks to an MFDataListener.
 * openAsync picks one of three recorder setups from the Bundle's "rtcMode", starts recording,
 * falls back to 44100 Hz stereo if that start throws, reports the format through onPrepared, and
 * then runs readDataAndSend on an urgent executor. The read loop and close() lock the same
 * instance and coordinate through the volatile status: the loop moves READY to START, and close()
 * moves any other state to STOP and then NO_READY. setMute makes the loop send zero-filled chunks
 * instead of captured audio.
 */
package com.alipay.mediaflow.extensions;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Bundle;
import android.util.Log;

import cn.alrebex.securityapimanager.proxy.XAudioRecordProxy;

import com.alipay.mediaflow.adapter.TaskScheduleServiceAdapter;
import com.alipay.mediaflow.protocols.MFDataProvider;
import com.alipay.mediaflow.protocols.MFDefaultDataProvider;
import com.alipay.mediaflow.utils.LogProxy;

import java.util.Arrays;

public class AntMicphoneProvider extends MFDefaultDataProvider {

    private static final String TAG = "AntMicphoneProvider";
    private static final int AUDIO_INPUT_SRC = AudioSource.MIC;
    private static final int AUDIO_INPUT_SRC_FOR_RTC = AudioSource.VOICE_COMMUNICATION;
    private static final int AUDIO_SAMPLE_RATE = 44100;  //Hz
    private static final int AUDIO_SAMPLE_RATE_FOR_RTC = 16000;  //Hz
    private static final int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_STEREO;  //双声道
    private static final int AUDIO_CHANNEL_FOR_RTC = AudioFormat.CHANNEL_IN_MONO; //单声道
    private static final int AUDIO_ENCODING_FMT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int AUDIO_ENCODING_FMT_FOR_RTC = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Volatile so the loop's unlocked while check sees the STOP written by close() on another
     * thread.
     */
    private volatile Status status = Status.STATUS_NO_READY;//录音状态
    private AudioRecord audioRecord;
    /**
     * Both the read size and the chunk length given to the listener; set by openAsync for each
     * mode and again by the start-failure fallback.
     */
    private int bufferSizeInBytes = 0;
    private int sampleFmt;
    private int sampleRate;
    private int channels;
    private MFDataProvider.MFDataListener mDataListener;
    private Context mContext;
    /**
     * Read from the Bundle with the current value as default, so a later open without "rtcMode"
     * keeps the previous mode.
     */
    private int mIsRtcMode = 0; // 0-非RTC模式,1/2-RTC模式

    /**
     * Read once per chunk by the read loop; muting changes only the bytes delivered, and the
     * recorder keeps capturing.
     */
    private boolean mIsMute = false;

    //线程状态
    public enum Status {
        //未开始
        STATUS_NO_READY,
        //预备
        STATUS_READY,
        //录音
        STATUS_START,
        //暂停
        STATUS_PAUSE,
        //停止
        STATUS_STOP
    }

    public AntMicphoneProvider(Context context) {
        super();
        mContext = context;
    }

    private void readDataAndSend() {
        // Allocated once and reused for every chunk, so the listener gets the same array each time
        // and must copy it to keep data beyond onRecv.
        final byte[] tmpBuffer = new byte[bufferSizeInBytes];
        // The status becomes START only here, on the executor thread, and only if close() has not
        // already run. Until then, close() stops and releases the recorder from READY.
        synchronized (this) {
            if (status != Status.STATUS_READY) {
                return;
            }
            status = Status.STATUS_START;
        }

        while (status == Status.STATUS_START) {
            int readSize;
            synchronized (this) {
                if (status != Status.STATUS_START) {
                    break;
                }
                // Reading under the lock means close() cannot stop and release audioRecord between
                // the status check and the read; close() waits for the current read to return.
                readSize = audioRecord.read(tmpBuffer, 0, bufferSizeInBytes);
            }
            // A negative result is an AudioRecord error code and ends the loop; close() still
            // stops the recorder because status is not NO_READY.
            if (readSize < 0) {
                break;
            }
            // Short reads are dropped, so every delivered chunk is exactly bufferSizeInBytes long,
            // for example 320 bytes in RTC modes 1 and 2.
            if (readSize != bufferSizeInBytes) {
                continue;
            }
            try {
                if (mDataListener != null) {
                    if (mIsMute) {
                        // 静音时发送全零数据
                        Arrays.fill(tmpBuffer, (byte) 0);
                    }
                    mDataListener.onRecv(tmpBuffer, channels, sampleRate, sampleFmt, null);
                }
            } catch (Exception e) {
                // A listener exception is only logged, and the loop goes on to the next read.
                Log.e("AudioRecorder", String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * Also used by the openAsync fallback, which sets status back to READY right after. Resetting
     * to NO_READY makes a second close() skip the stop.
     */
    private void release() {
        if (audioRecord != null) {
            try {
                audioRecord.release();//释放资源
                audioRecord = null;
            } catch (Throwable e) {
                LogProxy.e(TAG, e);
            }
        }
        status = Status.STATUS_NO_READY;
    }

    @Override
    public synchronized int close() {
        // The recorder is stopped once it is READY or the read loop has set START. Setting STOP
        // ends that loop.
        if (status != Status.STATUS_NO_READY) {
            try {
                audioRecord.stop();
            } catch (Throwable e) {
                LogProxy.e(TAG, e);
            }
            // STOP is what the read loop sees when it next takes the lock or checks its condition;
            // release() then moves it on to NO_READY.
            status = Status.STATUS_STOP;
            release();
            return super.close();
        } else {
            return super.close();
        }
    }

    @Override
    public int openAsync(Bundle data, MFDataProvider.MFDataListener listener) {
        LogProxy.d(TAG, "openAsync, data=" + data);
        mDataListener = listener;
        if (data != null) {
            // Values other than 1 or 2, including the initial 0, take the default stereo branch.
            mIsRtcMode = data.getInt("rtcMode", mIsRtcMode);
        }

        //如果此时已经在RTC模式，则使用VOICE_COMMUNICATION频道，系统会自动降噪
        switch (mIsRtcMode) {
            case 1: //rtc模式1（语音通话频道）
                bufferSizeInBytes = 320; //1个packet,2*1*16*10,10ms,字节数
                audioRecord = new AudioRecord(AUDIO_INPUT_SRC_FOR_RTC, AUDIO_SAMPLE_RATE_FOR_RTC, AUDIO_CHANNEL_FOR_RTC, AUDIO_ENCODING_FMT_FOR_RTC, bufferSizeInBytes);
                status = Status.STATUS_READY;
                channels = 1;
                sampleRate = AUDIO_SAMPLE_RATE_FOR_RTC;
                sampleFmt = 0;
                break;
            case 2: //rtc模式2（普通麦克风频道）
                bufferSizeInBytes = 320; //1个packet,2*1*16*10,10ms,字节数
                // Same as mode 1 except for the MIC source in place of VOICE_COMMUNICATION.
                audioRecord = new AudioRecord(AUDIO_INPUT_SRC, AUDIO_SAMPLE_RATE_FOR_RTC, AUDIO_CHANNEL_FOR_RTC, AUDIO_ENCODING_FMT_FOR_RTC, bufferSizeInBytes);
                status = Status.STATUS_READY;
                channels = 1;
                sampleRate = AUDIO_SAMPLE_RATE_FOR_RTC;
                sampleFmt = 0;
                break;
            default:
                final int minBufferSize = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING_FMT);
                // The fixed value is the read size; the recorder buffer is at least the minimum.
                // 44100 Hz × 2 channels × 2 bytes = 176400 B/s, so 1764 bytes is 10 ms.
                bufferSizeInBytes = 1764;
                audioRecord = new AudioRecord(AUDIO_INPUT_SRC, AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING_FMT, Math.max(minBufferSize, bufferSizeInBytes));
                status = Status.STATUS_READY;
                channels = 2;
                sampleRate = AUDIO_SAMPLE_RATE;
                sampleFmt = 0;
                break;
        }
        LogProxy.d(TAG, "openAsync, mIsRtcMode=" + mIsRtcMode + ", mIsMute=" + mIsMute);
        LogProxy.d(TAG, "openAsync, mIsRtcMode=" + mIsRtcMode + ", bufferSizeInBytes=" + bufferSizeInBytes);

        // If this throws, the recorder is rebuilt in the default stereo setup regardless of the
        // chosen mode.
        try {
            XAudioRecordProxy.startRecording(audioRecord);
        } catch (Exception exception) {
            // 启动失败时回退到默认的双声道44100Hz配置
            release();
            // The read size becomes the device minimum instead of 1764, so chunk length in this
            // path depends on the device.
            bufferSizeInBytes = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING_FMT);
            audioRecord = new AudioRecord(AUDIO_INPUT_SRC, AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING_FMT, bufferSizeInBytes);
            status = Status.STATUS_READY;
            channels = 2;
            sampleRate = AUDIO_SAMPLE_RATE;
            sampleFmt = 0;
            try {
                XAudioRecordProxy.startRecording(audioRecord);
            } catch (Exception exception1) {
                // A second failure is only logged; status stays READY, so onPrepared is still sent
                // and the read loop still starts.
                LogProxy.e(TAG, exception1);
            }
            LogProxy.e(TAG, exception);
        }

        if (mDataListener != null) {
            // Sent after recording has started and before the read loop runs, with the format
            // actually in use after any fallback.
            mDataListener.onPrepared(15, channels, sampleRate, sampleFmt, null);
        }
        // openAsync returns 0 at once; data arrives later from the executor thread, where
        // readDataAndSend first checks that close() has not already run.
        TaskScheduleServiceAdapter.acquireExecutor(TaskScheduleServiceAdapter.ScheduleType.URGENT).execute(new Runnable() {
            @Override
            public final void run() {
                readDataAndSend();
            }
        });
        return 0;
    }

    /**
     * Takes effect from the next full chunk the loop delivers.
     */
    public void setMute(boolean isMute) {
        String msg = "setMute, isMute=" + isMute;
        mIsMute = isMute;
    }


}
