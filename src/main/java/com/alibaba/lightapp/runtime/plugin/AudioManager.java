/*
 * Records voice clips and plays audio through an AudioMagician taken from Doraemon, then passes
 * the recorded file to UploadService. The recording callbacks in startRecord store the finished
 * file, a reduced volume-sample list and the duration, and getAudioContentModel and uploadFile
 * later read them. play and resume acquire a screen wake lock, register for proximity sensor
 * events and broadcast a music stop command. pause, stop, play state 6 and play errors release the
 * lock and the sensor registration again. registerReceiver must be paired with unregisterReceiver,
 * and any matching broadcast stops recording and calls reset, which deletes the recorded file.
 */
package com.alibaba.lightapp.runtime.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AudioRegulatorManager;
import com.alibaba.android.dingtalkbase.widgets.PhoneStatusManager;
import com.alibaba.android.dingtalkbase.widgets.VoiceModeManager;
import com.alibaba.android.dingtalkbase.widgets.views.waveform.SampleConverterImpl;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.doraemon.audio.OnRecordListener;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.doraemon.utils.MathUtil;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.wukong.idl.im.models.AudioContentModel;
import com.alibaba.wukong.upload.UploadObserver;
import com.alibaba.wukong.upload.UploadService;

import java.io.File;
import java.util.List;

public class AudioManager implements SensorEventListener {

    /**
     * Also used as an action string in the receiver filter built by registerReceiver.
     */
    public final static String CALL_STATE_RINGING = "CALL_STATE_RINGING";
    /**
     * In seconds; notifySampleResult compares whole elapsed seconds against it.
     */
    public final static int MAX_DURATION = 60;
    /**
     * A reading counts as near only if it is non-negative, below this value and below the sensor's
     * maximum range.
     */
    private final static float PROXIMITY_THRESHOLD = 5.0f;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Static, so every instance shares one wake lock, and acquireLock releases any held one before
     * replacing it.
     */
    private static PowerManager.WakeLock lock;
    private Context mContext;
    private AudioMagician mAudioMagician;
    private PowerManager mPowerManager;
    private AudioRegulatorManager.AudioRegulator mAudioRegulator;
    private String mAudioUrl;
    private String mPlayUrl;
    private File mAudioFile;
    private List<Integer> mSamples;
    private long mDuration;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    /**
     * Set back to true on each play, so the first reading after playback starts does not switch
     * the audio route.
     */
    private boolean mFirstSensorEvent = true;

    /**
     * Defaults to false and only becomes true when a recording completes or fails, so sensor
     * handling stays off until then and reset knows whether a recording is still running.
     */
    private boolean mIsFinished;

    public AudioManager(Context context) {
        init(context);
    }

    /**
     * Releases the current lock first so the static field never drops a held lock. Reference
     * counting is off, so a single release frees it however often it was acquired. Failures are
     * only printed.
     */
    private void acquireLock() {
        releaseLock();
        try {
            PowerManager.WakeLock wakeLock = mPowerManager.newWakeLock(
                    PowerManager.ON_AFTER_RELEASE
                            | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
            wakeLock.setReferenceCounted(false);
            lock = wakeLock;
            lock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until a recording has completed. If the file has since been deleted (for
     * example by reset), mediaId stays null, and uploadFile treats that as invalid audio.
     */
    private AudioContentModel getAudioContentModel() {
        if (mAudioFile == null) {
            return null;
        }
        AudioContentModel ret = new AudioContentModel();
        ret.audioVolumns = mSamples;
        ret.duration = mDuration;
        if (mAudioFile != null && mAudioFile.exists()) {
            ret.mediaId = mAudioFile.getAbsolutePath();
        }
        return ret;
    }

    /**
     * The proximity sensor comes from getDefaultSensor, which returns null on devices without one.
     */
    private void init(Context context) {
        mContext = context;
        mAudioMagician = (AudioMagician) Doraemon.getArtifact("AUDIO");
        mAudioMagician.setSampleConverter(new SampleConverterImpl());
        mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mAudioRegulator = AudioRegulatorManager.newAudioRegulator(context);
        mSensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    /**
     * Registration failures are printed and otherwise ignored, so playback goes on without
     * proximity switching.
     */
    private void registerSensorListener() {
        try {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void releaseLock() {
        if (lock != null) {
            try {
                lock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops a running recording only while mIsFinished is false, then stops playback of the
     * recorded path. It deletes the file and clears mAudioUrl but keeps mAudioFile, so
     * getAudioContentModel later yields a model with no mediaId. The sample converter is replaced
     * with a fresh instance.
     */
    private void reset() {
        releaseLock();
        // 还在录音中，先停止录音
        if (!mIsFinished) {
            mAudioMagician.stopRecord();
        }
        mAudioMagician.stop(mAudioUrl);

        if (mAudioFile != null) {
            mAudioFile.delete();
            mAudioUrl = null;
        }
        mAudioMagician.setSampleConverter(null);
        mAudioMagician.setSampleConverter(new SampleConverterImpl());
        unregisterSensorListener();
    }

    /**
     * Sends a stop command broadcast so other music playback halts while this audio plays; any
     * failure is only logged.
     */
    private void stopMusic() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.android.music.musicservicecommand");
            intent.putExtra("command", "stop");
            mContext.sendBroadcast(intent);
        } catch (Throwable e) {
            RimetLog.e(TAG, e);
        }
    }

    private void unregisterSensorListener() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public File getRecordFile() {
        return mAudioFile;
    }

    public long getmDuration() {
        return mDuration;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Example: a distance of 3.0 on a sensor with range 5.0 is near; a distance of 5.0 is far
        // because it is not below the threshold.
        float distance = event.values[0];
        boolean view = distance >= 0.0 && distance < PROXIMITY_THRESHOLD && distance < event.sensor
                .getMaximumRange();
        // Switching happens only in speaker mode, only after a recording has finished, and never
        // on the first reading after play.
        if (VoiceModeManager.getVoiceMode(mContext) != VoiceModeManager.VoiceMode.Speaker) {
            return;
        }

        if (!mIsFinished) {
            return;
        }

        if (mFirstSensorEvent) {
            mFirstSensorEvent = false;
            return;
        }

        // Near readings route audio to the earpiece and far readings route it back. Both are
        // skipped during an active phone call, so call audio is left alone.
        if (view) {
            if (PhoneStatusManager.getInstance(DingtalkBase.getInstance().getApplication())
                    .hasPhoneCall()) {
                return;
            }
            mAudioRegulator.closeToTheFace(true);
        } else {
            if (PhoneStatusManager.getInstance(DingtalkBase.getInstance().getApplication())
                    .hasPhoneCall()) {
                return;
            }
            mAudioRegulator.stayAwayFromFace(true);
        }
    }

    /**
     * Pauses the URL last given to play and drops the lock and sensor; resume restores both.
     */
    public void pause() {
        mAudioMagician.pause(mPlayUrl);
        releaseLock();
        unregisterSensorListener();
    }

    /**
     * Remembers the URL for pause, resume and stop. It wraps the caller's listener, which may be
     * null, so every callback is forwarded after the lock and sensor cleanup it needs.
     */
    public void play(String url, final OnPlayListener onPlayListener) {
        mPlayUrl = url;
        acquireLock();
        registerSensorListener();
        stopMusic();
        mFirstSensorEvent = true;
        mAudioMagician.play(url, new OnPlayListener() {
            @Override
            public void onProgressListener(String filePath, int duration, int secondPosition) {
                if (onPlayListener != null) {
                    onPlayListener.onProgressListener(filePath, duration, secondPosition);
                }
            }

            @Override
            public void onPlayStateListener(String filePath, int playState) {
                // Only play state 6 releases the lock and sensor here; other states are only
                // forwarded.
                if (playState == 6) {
                    releaseLock();
                    unregisterSensorListener();
                }

                if (onPlayListener != null) {
                    onPlayListener.onPlayStateListener(filePath, playState);
                }
            }

            @Override
            public void onPlayErrorListener(String filePath, int errorCode, String msg) {
                releaseLock();
                unregisterSensorListener();
                if (onPlayListener != null) {
                    onPlayListener.onPlayErrorListener(filePath, errorCode, msg);
                }
            }

            @Override
            public void onRequestStart(String url) {
                if (onPlayListener != null) {
                    onPlayListener.onRequestStart(url);
                }

            }

            @Override
            public void onRequestFinsh(String url, int errorCode) {
                if (onPlayListener != null) {
                    onPlayListener.onRequestFinsh(url, errorCode);
                }
            }
        });
    }

    /**
     * The receiver gets the highest priority. Each call registers the same receiver again, and
     * unregisterReceiver must undo it.
     */
    public void registerReceiver() {
        IntentFilter intf = new IntentFilter();
        intf.addAction("com.alibaba.android.babylon.action.voipstart");   // voip 开始
        intf.addAction(CALL_STATE_RINGING);
        intf.addAction("android.intent.action.PHONE_STATE");
        intf.addAction("android.intent.action.ANSWER");
        intf.addAction("android.intent.action.SCREEN_OFF");
        // setPriority,设置广播接收的级别
        intf.setPriority(Integer.MAX_VALUE);
        mContext.registerReceiver(mInCallBroadcastReceiver, intf);
    }

    /**
     * Repeats play's setup for mPlayUrl but does not set mFirstSensorEvent, so the first reading
     * after resume can already switch the route.
     */
    public void resume() {
        acquireLock();
        registerSensorListener();
        stopMusic();
        mAudioMagician.resume(mPlayUrl);
    }

    /**
     * Puts the speaker back to its original routing before recording starts.
     */
    public void startRecord(final OnRecordListener onRecordListener) {
        mAudioRegulator.resetSpeakerToOriginal();
        mAudioMagician.record(new OnRecordListener() {
            @Override
            public void onRecordStart(String filePath) {
                mIsFinished = false;
                if (onRecordListener != null) {
                    onRecordListener.onRecordStart(filePath);
                }
            }

            @Override
            public void onRecordCompleted(String filePath, List<Integer> volumns, long duration) {
                // State is stored before the checks below, so even failing paths leave mAudioFile
                // pointing at the recorded path. The volume list is reduced by selectQuadraticList
                // with 50 as its argument.
                mIsFinished = true;
                mAudioFile = new File(filePath);
                mAudioUrl = mAudioFile.getAbsolutePath();
                mSamples = MathUtil.selectQuadraticList(volumns, 50);
                mDuration = duration;
                // Without a usable SD card, the user sees a toast, reset deletes the file, and the
                // caller gets error -2 instead of completion.
                if (!FileUtil.isCanUseSDCard()) {
                    AndTools.showToast(R.string.sdcard_unavailable);
                    reset();
                    if (mAudioFile != null) {
                        mAudioFile.delete();
                        mAudioUrl = null;
                    }
                    if (onRecordListener != null) {
                        onRecordListener.onRecordErrorListener(-2, "sdcard can not found");
                    }
                    return;
                }
                // An empty file reports error -1 but keeps the file and the stored state, so
                // uploadFile would still find a mediaId.
                if (mAudioFile != null && mAudioFile.length() <= 0) {
                    if (onRecordListener != null) {
                        onRecordListener.onRecordErrorListener(-1, "record fail");
                    }
                    return;
                }
                if (onRecordListener != null) {
                    onRecordListener.onRecordCompleted(filePath, volumns, duration);
                }
            }

            @Override
            public void onRecordErrorListener(int errorCode, String message) {
                // Marking the recording finished turns sensor handling back on. Error code 1 also
                // shows the SD card toast, and the trace is ended in finally even when logging
                // fails.
                mIsFinished = true;
                if (1 == errorCode) {
                    AndTools.showToast(R.string.sdcard_unavailable);
                }
                Trace trace = null;
                try {
                    trace = TraceUtils.getTrace("t_voice_play");
                    trace.error(new String[]{"voice record error :errorCode=" + errorCode + " errorMsg=" + message});
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (trace != null) {
                        trace.endTrace();
                    }
                }
                if (onRecordListener != null) {
                    onRecordListener.onRecordErrorListener(errorCode, message);
                }
            }

            @Override
            public void notifySampleResult(long currentTime, List<Integer> sampleResults) {
                // Milliseconds are truncated to seconds: 59999 ms gives 59 and recording
                // continues, while 60000 ms gives 60 and stopRecord is called. The call repeats on
                // every later sample at or past the limit.
                int sec = (int) (currentTime / 1000);
                if (sec >= MAX_DURATION) {
                    mAudioMagician.stopRecord();
                }
                if (onRecordListener != null) {
                    onRecordListener.notifySampleResult(currentTime, sampleResults);
                }
            }
        });
    }

    /**
     * Stops the URL given to play, not the recorded path that reset stops.
     */
    public void stop() {
        mAudioMagician.stop(mPlayUrl);

        releaseLock();
        unregisterSensorListener();
    }

    /**
     * The result arrives through the onRecordCompleted or onRecordErrorListener callbacks set up
     * in startRecord.
     */
    public void stopRecord() {
        mAudioMagician.stopRecord();
    }

    /**
     * Errors are swallowed, including Android's error when the receiver was never registered.
     */
    public void unregisterReceiver() {
        try {
            mContext.unregisterReceiver(mInCallBroadcastReceiver);
        } catch (Throwable e) {

        }
    }

    /**
     * Reports failure code -1 with an empty path when there is no recording or its file no longer
     * exists. Otherwise it uploads the absolute file path and forwards each callback to the
     * observer when one is given.
     */
    public void uploadFile(final UploadObserver uploadObserver) {
        AudioContentModel audioContentModel = getAudioContentModel();
        if (audioContentModel == null || audioContentModel.mediaId == null) {
            if (uploadObserver != null) {
                uploadObserver.onUploadFail("", -1, "audio invalide");
            }
            return;
        }
        UploadService.getInstance().doUploadFile(audioContentModel.mediaId, new UploadObserver() {
            @Override
            public void updateUploadProgress(String filePath, int fileSize, int position, int percentage) {
                if (uploadObserver != null) {
                    uploadObserver.updateUploadProgress(filePath, fileSize, position, percentage);
                }

            }

            @Override
            public void onUploadFinished(String filePath, String url, String message) {
                if (uploadObserver != null) {
                    uploadObserver.onUploadFinished(filePath, url, message);
                }
            }

            @Override
            public void onUploadFail(String filePath, int errCode, String msg) {
                if (uploadObserver != null) {
                    uploadObserver.onUploadFail(filePath, errCode, msg);
                }
            }
        });
    }

    /**
     * Reacts the same way to every registered action: it stops recording and then resets, which
     * deletes the recording and drops the lock and sensor.
     */
    private BroadcastReceiver mInCallBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            mAudioMagician.stopRecord();
            reset();
        }
    };

}
