/*
 * A press-and-hold voice recorder widget: a long press on the record button starts recording
 * through the shared AudioMagician, lifting the finger stops it, and the saved clip can then be
 * played, paused or deleted from the same view. The status field drives the view: setStatus swaps
 * icon, tip, delete button and accessibility text, and the click, long-click and touch handlers
 * branch on it. The recording and playback callbacks, the focus listener, the broadcast receiver
 * and the sensor handler all read or write the shared fields audioFile, audioUrl, audioDuration
 * and recordFinished, and most abort paths end in reset. Callers must attach the external time
 * label and waveform, then call initialize, before the user touches the button.
 */
package com.alibaba.android.ding.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.idl.AudioContentModel;
import com.alibaba.android.dingtalkbase.widgets.VoiceModeManager;
import com.alibaba.android.dingtalkbase.widgets.views.waveform.WaveformView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.doraemon.audio.OnRecordListener;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.MathUtil;

import java.io.File;
import java.util.List;

import unnamed.AppContext;
import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.ActivityUtils;
import unnamed.AudioFocusManager;
import unnamed.AudioSampleConverter;
import unnamed.ColorResolver;
import unnamed.HeadsetChecker;
import unnamed.Logger;
import unnamed.MainHandler;
import unnamed.StorageUtils;
import unnamed.StringUtils;
import unnamed.TimeFormatter;
import unnamed.VoiceModeHelperProvider;

/**
 * Acts as listener for its own record button (click, long click, touch) and, only while a clip is
 * playing, for a sensor registered in startPlayback.
 */
public class DingVoiceRecordView extends RelativeLayout implements SensorEventListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    /**
     * Used as the owner name in focus requests and releases and as the wake lock tag.
     */
    static final String TAG = DingVoiceRecordView.class.getSimpleName();

    /**
     * Lifecycle: INIT moves to RECORDING on a long press and to READY once a clip of at least one
     * second is saved; READY, PLAYING and PAUSE switch among one another by taps, and reset
     * returns to INIT from any state.
     */
    public enum STATUS {
        STATUS_INIT, STATUS_RECORDING, STATUS_READY, STATUS_PLAYING, STATUS_PAUSE
    }

    /**
     * Time label owned by the host layout and set through setTvAudioTime; the callbacks check it
     * for null before use.
     */
    TextView tvAudioTime;

    /**
     * Waveform owned by the host layout; it shows the live volume list while recording and
     * playback progress out of 100 afterwards.
     */
    WaveformView viewWaveform;

    /**
     * Recorded clip on disk; reset(true) deletes the file but keeps this reference, so
     * getAudioContentModel relies on the status being INIT to return null afterwards.
     */
    File audioFile;

    /**
     * Absolute path of audioFile; it is the argument to play, pause, resume and stop, and the key
     * playListener compares against to ignore callbacks for other clips.
     */
    String audioUrl;

    /**
     * Clip length in milliseconds from onRecordCompleted, used for the time label and to turn a
     * playback percent back into seconds.
     */
    long audioDuration;

    /**
     * Volume samples passed through MathUtil.selectQuadraticList with a target of 50 and handed
     * out by getAudioContentModel.
     */
    List<Integer> audioVolumns;

    //电源管理
    public PowerManager.WakeLock wakeLock;

    /**
     * Shared audio artifact obtained in initialize; it stays null until then, so every handler
     * that touches it needs initialize to have run.
     */
    public AudioMagician audioMagician;

    /**
     * Reacts to the app-level focus manager: another owner taking focus stops recording and
     * discards the clip, and a restore asks for focus again while recording is still live.
     */
    AudioFocusManager.FocusListener focusListener = new AudioFocusManager.FocusListener() {

        @Override
        public void onFocusChanged(AudioFocusManager.FocusInfo newStatus) {
            // Changes that name this view's own TAG are ignored so its own request does not cancel
            // itself.
            if (TAG.equals(newStatus.owner)) {
                return;
            }

            //停止
            audioMagician.stopRecord();
            audioMagician.setRecordSampleCounts(50);
            reset(true);
        }

        @Override
        public void onFocusRestore(AudioFocusManager.FocusInfo oldInfo) {
            // Once recording has ended there is nothing to resume, and a finishing Activity should
            // not take focus back.
            if (recordFinished) {
                return;
            }
            if (getContext() == null || !(getContext() instanceof Activity) || ((Activity) getContext()).isFinishing()) {
                return;
            }
            //恢复焦点
            AudioFocusManager.getInstance().requestFocus(oldInfo);
        }
    };

    private View recordingBackground;
    private View recordButton;
    private ImageView actionIcon;
    private TextView tipText;
    private View deleteButton;

    @Override
    public void onClick(View v) {
        // Taps on the record button only control playback; in INIT or RECORDING a tap does
        // nothing, since recording starts from a long press.
        int vId = v.getId();

        if (vId == AppResources.id.v_ding_audio_record) {
            if (status == STATUS.STATUS_PAUSE || status == STATUS.STATUS_READY) {
                startPlayback();
            } else if (status == STATUS.STATUS_PLAYING) {
                pausePlayback();
            }
        } else if (vId == AppResources.id.v_ding_audio_delete) {
            reset(true);
            if (audioFile != null) {
                if (!audioFile.delete()) {
                    AppLogger.logError("delete file failed", "-1", "");
                }
                audioUrl = null;
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // When another owner holds focus a toast is shown; returning true consumes the long press
        // so no click follows.
        if (!AudioFocusManager.getInstance().isFocusAvailable(1, 1)){
            ActivityUtils.showToast(AppResources.string.audio_in_focues);
            return true;
        }

        // Only INIT starts a recording; in the other states a long press behaves like a tap.
        if (status == STATUS.STATUS_INIT) {
            //注册广播
            IntentFilter filter = new IntentFilter();
            // Any of these broadcasts reaches callReceiver, which stops recording and discards the
            // clip; reset is where the receiver is unregistered again.
            filter.addAction("com.alibaba.android.babylon.action.voipstart");
            filter.addAction("CALL_STATE_RINGING");
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            filter.addAction("android.intent.action.ANSWER");
            filter.addAction("android.intent.action.SCREEN_OFF");
            getContext().registerReceiver(callReceiver, filter);

            //切换声道
            voiceModeHelper.prepareRecord();

            setStatus(STATUS.STATUS_RECORDING);
            // A larger sample count is used while recording; each stop path in this view sets it
            // back to 50.
            audioMagician.setRecordSampleCounts(200);
            audioMagician.record(new OnRecordListener() {
                @Override
                public void onRecordStart(String audioMediaUrl) {
                    // Marks recording as live; onTouch, reset and onFocusRestore check this flag
                    // to decide whether a recording must still be stopped.
                    recordFinished = false;
                    audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    // 获取焦点
                    AudioFocusManager.getInstance().requestFocus(new AudioFocusManager.FocusInfo(TAG, 1, 1, focusListener));
                }

                @Override
                public void onRecordCompleted(String mediaId, List<Integer> volumeList, long duration) {
                    // Gives back the system focus taken in onRecordStart before deciding whether
                    // the clip is kept.
                    audioManager.abandonAudioFocus(null);

                    recordFinished = true;

                    audioFile = new File(mediaId);
                    audioUrl = audioFile.getAbsolutePath();
                    // The stored list is reduced with a target of 50, while the waveform further
                    // down receives the full volumeList.
                    audioVolumns = MathUtil.selectQuadraticList(volumeList, 50);
                    if (null != tvAudioTime) {
                        tvAudioTime.setTextColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_level1_button_bg_color));
                    }

                    //释放焦点
                    AudioFocusManager.getInstance().releaseFocus(TAG, 1);

                    audioDuration = duration;

                    // Clips shorter than one second are discarded: a 900 ms recording shows the
                    // too-short toast and reset(true) deletes its file.
                    if (audioDuration < 1000) {
                        ActivityUtils.showToast(AppResources.string.ding_voice_too_short);
                        reset(true);
                    } else if (!StorageUtils.isStorageAvailable()) {
                        ActivityUtils.showToast(AppResources.string.sdcard_unavailable);
                        reset(true);
                        if (audioFile != null) {
                            if (!audioFile.delete()) {
                                AppLogger.logError("delete file failed", "-1", "");
                            }
                            audioUrl = null;
                        }
                    } else {
                        // Whole seconds by truncation, so 4700 ms shows as 4.
                        if (tvAudioTime != null) {
                            //转换秒
                            int audioTime = (int) (audioDuration / 1000);
                            tvAudioTime.setText(TimeFormatter.formatSeconds(audioTime));
                        }
                        if (viewWaveform != null) {
                            viewWaveform.setAudioData(volumeList, audioDuration, false);
                        }

                        setStatus(STATUS.STATUS_READY);
                        // A zero-length file still leaves the view in READY; only a permission
                        // toast is shown.
                        if (audioFile != null && audioFile.length() <= 0) {
                            ActivityUtils.showToast(AppResources.string.ding_record_access_denied);
                        }
                    }
                }

                @Override
                public void notifySampleResult(long costTime, List<Integer> volumeList) {
                    // costTime is elapsed recording time in ms; 58500 gives 58, which is past 57,
                    // so the label takes the alert color for the last seconds before the cap.
                    int seconds = (int) (costTime / 1000);
                    if (!recordFinished) {
                        if (tvAudioTime != null) {
                            if (57 < seconds) {
                                tvAudioTime.setTextColor(ColorResolver.getColor(DingVoiceRecordView.this.getContext(), AppResources.color.ui_common_alert_text_color));
                            } else {
                                tvAudioTime.setTextColor(ColorResolver.getColor(DingVoiceRecordView.this.getContext(), AppResources.color.ui_common_level1_button_bg_color));
                            }
                            tvAudioTime.setText(TimeFormatter.formatSeconds(seconds));
                        }

                        if (volumeList != null && !volumeList.isEmpty()) {
                            if (viewWaveform != null) {
                                // While recording, the waveform is scaled to a fixed 60000 ms so
                                // it fills as the one-minute limit approaches.
                                viewWaveform.setAudioData(volumeList, 60000L, true);
                                viewWaveform.requestLayout();
                            }
                            requestLayout();
                        } else {
                            // No samples after more than one second marks recording as finished,
                            // so later ticks stop updating the label and waveform.
                            if (seconds > 1) {
                                recordFinished = true;
                            }
                        }
                    }
                    //已经到最长
                    if (seconds >= 60) {
                        // The one-minute cap is checked on every tick, even after recordFinished
                        // is set; stopping here leads on to onRecordCompleted.
                        audioMagician.stopRecord();
                        audioMagician.setRecordSampleCounts(50);
                    }
                }

                @Override
                public void onRecordErrorListener(int errorCode, String errorMsg) {
                    // Set first so the reset below does not call stopRecord on a recorder that has
                    // already failed.
                    recordFinished = true;

                    if (1 == errorCode) {
                        //存储空间不足
                        ActivityUtils.showToast(AppResources.string.sdcard_unavailable);
                    } else if (3 == errorCode) {
                        //权限异常
                        ActivityUtils.showToast(AppResources.string.ding_record_access_denied);
                    }
                    Logger.log("voice record error :", "errorCode=", String.valueOf(errorCode), " errorMsg=", errorMsg);
                    audioManager.abandonAudioFocus(null);
                    AudioFocusManager.getInstance().releaseFocus(TAG, 1);
                    // Keeps the file on error, unlike the other abort paths, which pass true.
                    reset(false);
                }
            });
        } else if (status == STATUS.STATUS_PAUSE || status == STATUS.STATUS_READY) {
            startPlayback();
        } else if (status == STATUS.STATUS_PLAYING) {
            pausePlayback();
        }

        return true;
    }

    /**
     * Whatever the action, any broadcast matching the filter registered in onLongClick aborts
     * recording and deletes the clip.
     */
    private BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            audioMagician.stopRecord();
            audioMagician.setRecordSampleCounts(50);
            reset(true);
        }
    };

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // nearEar is true only for a reading from 0 up to but not including 5 that is also below
        // the sensor's maximum range; a sensor with maximum range 5.0 reporting 5.0 counts as far.
        float distance = event.values[0];
        nearEar = distance >= 0.0 && distance < 5.0 && distance < event.sensor.getMaximumRange();

        VoiceModeManager.VoiceMode model = VoiceModeManager.getVoiceMode(getContext());
        // Routing changes only happen in speaker mode and only after recording has finished, which
        // is when startPlayback has registered this listener.
        if (model == VoiceModeManager.VoiceMode.Speaker) {
            if (recordFinished) {
                // The first qualifying event after each startPlayback is dropped, because
                // startPlayback sets this flag to true.
                if (ignoreSensorChange) {
                    ignoreSensorChange = false;
                    return;
                }
                if (nearEar) {
                    // With a headset attached the route is left alone in both directions.
                    if (!HeadsetChecker.getInstance(AppContext.getInstance().getContext()).isHeadsetOn()) {
                        voiceModeHelper.switchToEarpiece(false);
                    }
                } else {
                    if (!HeadsetChecker.getInstance(AppContext.getInstance().getContext()).isHeadsetOn()) {
                        voiceModeHelper.switchToSpeaker(true);
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        // Only release and cancel are handled; returning false lets the button still process the
        // event for its own click and long-click detection.
        switch (action) {
            case MotionEvent.ACTION_UP:
            // Releasing the finger is what ends a press-and-hold recording; the saved clip then
            // arrives through onRecordCompleted.
            case MotionEvent.ACTION_CANCEL:
                //处理松手状态
                if (!recordFinished) {
                    //停止
                    audioMagician.stopRecord();
                    audioMagician.setRecordSampleCounts(50);
                }
                break;
        }
        return false;
    }


    public DingVoiceRecordView(Context context) {
        this(context, null, 0);
    }

    public DingVoiceRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DingVoiceRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates the fixed layout into this view; setStatus uses the record background, icon,
        // tip and delete views without null checks, so the layout must provide them.
        LayoutInflater.from(getContext()).inflate(AppResources.layout.ding_layout_ding_voice_record, this);
        //录音view
        recordingBackground = findViewById(AppResources.id.v_ding_audio_recording_bg);
        recordButton = findViewById(AppResources.id.v_ding_audio_record);
        actionIcon = (ImageView) findViewById(AppResources.id.iv_ding_audio_action);
        tipText = (TextView) findViewById(AppResources.id.tv_ding_audio_record_tip);
        deleteButton = findViewById(AppResources.id.v_ding_audio_delete);
        // The constructor only wires listeners; recording and playback need initialize first.
        recordButton.setOnClickListener(this);
        recordButton.setOnLongClickListener(this);
        recordButton.setOnTouchListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Call before initialize, which fixes the label width.
     */
    public void setTvAudioTime(TextView textView) {
        tvAudioTime = textView;
    }

    /**
     * Call before initialize, which applies the wave colors.
     */
    public void setViewWaveform(WaveformView viewWaveform) {
        this.viewWaveform = viewWaveform;
    }

    /**
     * Holds one listener, replaced by each setter call; setStatus calls it before updating the
     * views.
     */
    public interface OnStatusChangedListener {
        void onStatusChanged(STATUS status);
    }

    private OnStatusChangedListener statusListener;

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        this.statusListener = listener;
    }

    //正在播放
    private OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPlayErrorListener(String url, int errorCode, String description) {
            // Errors for other URLs are ignored; for this clip the wake lock and sensor are
            // released and the view returns to READY so it can be replayed.
            if (url != null && url.equals(audioUrl)) {

                //释放电源锁
                if (wakeLock != null) {
                    try {
                        wakeLock.release();
                    } catch (RuntimeException e) {
                        AppLogger.logException("[DingVoiceRecordView]release wake lock failed", e);
                    }
                }

                unregisterSensorListener();
                setStatus(STATUS.STATUS_READY);
                Logger.log("voice play error :", String.valueOf(errorCode), "\n", description);
            }
        }

        @Override
        public void onRequestFinsh(String curUrl, int downloadSize) {
            Logger.log("voice play request finished :", curUrl,
                    " downloadSize=", String.valueOf(downloadSize));
        }

        @Override
        public void onRequestStart(String curUrl) {
            Logger.log("voice play request start :", curUrl);
        }

        @Override
        public void onProgressListener(String url, final int currentTime, final int duration) {
            if (null == url || !url.equals(audioUrl)) {
                //不是当前语音则不回调回来接口
                return;
            }

            // Posts the update to MainHandler's handler, with the callback values captured as
            // finals for the runnable.
            MainHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    final int current = currentTime;
                    final int total = duration;
                    // Percent through the clip, for example 3000 of 12000 ms gives 25.
                    int progress = (int) ((float) current / total * 100.0F);
                    if (viewWaveform != null) {
                        viewWaveform.setMax(100);
                        viewWaveform.setProgress(progress);
                    }
                    if (tvAudioTime != null) {
                        // Seconds are rebuilt from the percent rather than from currentTime: for a
                        // 12000 ms clip at 25 percent, 25 * 12000 / 1000 / 100 = 3.
                        tvAudioTime.setText(StringUtils.concat(TimeFormatter.formatSeconds((int) (progress * audioDuration / 1000 / 100)), "\""));
                    }
                }
            });
        }

        @Override
        public void onPlayStateListener(String url, int state) {
            if (url != null && url.equals(audioUrl)) {

                // State 6 ends playback and restores the full-length display; states 2 and 3
                // release system audio focus, and states 1 and 5 take transient focus again.
                switch (state) {
                    case 6:
                        //音频播放停止以后释放电源锁
                        if (wakeLock != null) {
                            try {
                                wakeLock.release();
                            } catch (RuntimeException e) {
                                AppLogger.logException("[DingVoiceRecordView]release wake lock failed", e);
                            }
                        }

                        unregisterSensorListener();
                        setStatus(STATUS.STATUS_READY);
                        if (tvAudioTime != null) {
                            //转换秒
                            int audioTime = (int) (audioDuration / 1000);
                            // Shows the full clip length with the same trailing quote mark as
                            // progress updates.
                            tvAudioTime.setText(StringUtils.concat(TimeFormatter.formatSeconds(audioTime), "\""));
                        }
                        if (viewWaveform != null) {
                            // Moves progress to the end, out of the maximum 100 set by progress
                            // updates.
                            viewWaveform.setProgress(100);
                        }
                        audioManager.abandonAudioFocus(null);
                        break;
                    case 2:
                    case 3:
                        audioManager.abandonAudioFocus(null);
                        break;
                    case 1:
                    case 5:
                        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                        break;
                }
            }
        }
    };

    /**
     * Set in initialize; startPlayback creates a fresh wake lock from it on each play.
     */
    private PowerManager powerManager;

    /**
     * Null before initialize; startPlayback and unregisterSensorListener both check for that.
     */
    private SensorManager sensorManager;
    //是否在CALL_PHONE
    private boolean nearEar;

    //音频切换处理
    private VoiceModeHelperProvider.VoiceModeHelper voiceModeHelper;

    /**
     * Taken from the app's service factory in initialize; focus requests and abandons here pass a
     * null listener.
     */
    AudioManager audioManager;

    /**
     * Starts true and is set back to true by every startPlayback.
     */
    private boolean ignoreSensorChange = true;
    // 0为初始状态、1为录音、2录音完成、3播放、4播放暂停
    STATUS status = STATUS.STATUS_INIT;
    //是否真实录音完成
    boolean recordFinished;

    /**
     * Shared teardown used by the delete button, focus loss, the broadcast receiver, the too-short
     * and no-storage paths and record errors; it releases the wake lock, clears the display, stops
     * recording and playback, optionally deletes the clip, unregisters the receiver and sensor,
     * and ends in INIT.
     */
    public final void reset(boolean deleteFile) {
        if (this.wakeLock != null) {
            try {
                this.wakeLock.release();
            } catch (RuntimeException e) {
                AppLogger.logException("[DingVoiceRecordView]release wake lock failed", e);
            }
        }

        // Hides the external views; setStatus(INIT) at the end hides them again.
        if (tvAudioTime != null) {
            tvAudioTime.setVisibility(GONE);
            viewWaveform.setVisibility(GONE);
        }

        if (viewWaveform != null) {
            viewWaveform.setAudioData(null, 0, false);
            viewWaveform.setProgress(0);
        }

        if (tvAudioTime != null) {
            tvAudioTime.setText("");
        }

        // Skipped when initialize has not run.
        if (audioMagician != null) {
            //停止录音
            if (!recordFinished) {
                // Only a recording still in progress is stopped, so a recorder that has finished
                // or failed is left alone.
                audioMagician.stopRecord();
                audioMagician.setRecordSampleCounts(50);
            }
            //停止播放
            audioMagician.stop(audioUrl);
            // Gives the next recording a fresh sample converter.
            audioMagician.setSampleConverter(null);
            audioMagician.setSampleConverter(new AudioSampleConverter());
        }

        // audioUrl is cleared only when the file is deleted; with false the path stays readable
        // through getAudioUrl.
        if (deleteFile && audioFile != null) {
            if (!audioFile.delete()) {
                AppLogger.logError("[DingVoiceRecordView]delete file failed", "-1", "");
            }
            audioUrl = null;
        }

        //销毁广播
        try {
            // unregisterReceiver throws when the receiver is not registered, as when reset runs
            // before any recording started, so the failure is only logged.
            getContext().unregisterReceiver(callReceiver);
        } catch (Throwable e) {
            Logger.log(StringUtils.concat("[DingVoiceRecordView]unregisterReceiver failed: ", CommonUtils.getStackMsg(e)));
        }

        unregisterSensorListener();

        setStatus(STATUS.STATUS_INIT);
    }

    /** Ends a recording or playback in progress; the recorded file is deleted only when asked. */
    public final void stopRecord(boolean deleteFile) {
        reset(deleteFile);
    }

    private void startPlayback() {
        try {
            // A new screen-bright lock is made per play; being non-reference-counted, a single
            // release frees it however many times it was acquired.
            this.wakeLock = this.powerManager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    TAG);
            this.wakeLock.setReferenceCounted(false);
            //最多播放15分钟就释放电源锁
            this.wakeLock.acquire(900000);
        } catch (RuntimeException e) {
            AppLogger.logException("[DingVoiceRecordView]play failed", e);
        }

        // Registers this view for sensor type 8 with delay 3; onSensorChanged reads the first
        // value as a distance, and the listener is removed on pause, end, error and reset.
        try {
            if (sensorManager != null) {
                Sensor defaultSensor = sensorManager.getDefaultSensor(8);
                sensorManager.registerListener(this, defaultSensor, 3);
            }
        } catch (RuntimeException e) {
            AppLogger.logException("[DingVoiceRecordView]registerSensorListener failed", e);
        }

        ignoreSensorChange = true;

        //切换播放
        if (status == STATUS.STATUS_PAUSE) {
            // A paused clip resumes where it stopped; otherwise playback starts from the beginning
            // with playListener, and an empty path skips the play call.
            audioMagician.resume(audioUrl);
        } else {
            if (!TextUtils.isEmpty(audioUrl))
                audioMagician.play(audioUrl, playListener);
        }
        setStatus(STATUS.STATUS_PLAYING);
    }

    private void pausePlayback() {
        //释放电源锁
        if (this.wakeLock != null) {
            this.wakeLock.release();
        }
        unregisterSensorListener();
        // Pauses the same path that startPlayback later resumes.
        audioMagician.pause(audioUrl);
        setStatus(STATUS.STATUS_PAUSE);
    }

    /**
     * Must run once, after the host has attached the label and waveform and before any user input,
     * because it gathers the services and the audio artifact that every handler uses.
     */
    public final void initialize() {
        this.powerManager = (PowerManager) getContext().getSystemService("power");

        this.voiceModeHelper = VoiceModeHelperProvider.getHelper(getContext());
        this.audioManager = AppContext.getInstance().getServiceFactory().genAudioManager();
        this.audioMagician = (AudioMagician) Doraemon.getArtifact("AUDIO");
        this.audioMagician.setSampleConverter(new AudioSampleConverter());
        this.sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);

        if (viewWaveform != null) {
            viewWaveform.setWaveColor(ColorResolver.getColor(getContext(), AppResources.color.ui_common_theme_bg_color),
                    ColorResolver.getColor(getContext(), AppResources.color.ui_common_theme_text_pressed_color));
        }

        if (tvAudioTime != null) {
            // Fixes the label width to the text "1:00" plus 10 percent and padding: 40 px of text
            // with 8 px padding per side gives 44 + 16 = 60 px, so the label does not resize as
            // digits change.
            float widthTime10 = tvAudioTime.getPaint().measureText("1:00") * 1.1f;
            tvAudioTime.setWidth(tvAudioTime.getPaddingLeft() + tvAudioTime.getPaddingRight() + (int) widthTime10);
        }

        // Puts the button in its initial icon, tip and description.
        setStatus(STATUS.STATUS_INIT);
    }

    private void unregisterSensorListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public String getAudioUrl() {
        return audioUrl;
    }


    /**
     * Returns a model only after a clip was saved, i.e. in READY, PLAYING or PAUSE with a file;
     * mediaId stays unset when the file no longer exists on disk.
     */
    public AudioContentModel getAudioContentModel() {
        if (status != STATUS.STATUS_INIT && audioFile != null) {
            if (status == STATUS.STATUS_READY || status == STATUS.STATUS_PLAYING || status == STATUS.STATUS_PAUSE) {
                AudioContentModel model = new AudioContentModel();
                model.audioVolumns = audioVolumns;
                model.duration = audioDuration;
                if (audioFile.exists()) {
                    model.mediaId = audioFile.getAbsolutePath();
                }
                return model;
            }
        }
        return null;
    }

    /**
     * Assigns first, notifies the listener, then applies the state's look; the icon, tip, delete
     * button, record background and button description change only here.
     */
    void setStatus(STATUS status1) {
        status = status1;

        if (statusListener != null) {
            statusListener.onStatusChanged(status);
        }

        switch (status) {
            case STATUS_INIT: //0为初始状态、1为录音、2录音完成、3播放、4播放暂停
                if (tvAudioTime != null) {
                    tvAudioTime.setVisibility(View.GONE);
                    viewWaveform.setVisibility(View.GONE);
                }
                recordingBackground.setVisibility(View.GONE);
                actionIcon.setImageResource(AppResources.drawable.ding_audio_icon_record);
                tipText.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                recordButton.setContentDescription(getContext().getString(AppResources.string.dt_accessibility_ding_press_record));
                break;
            // Recording shows the recording background and keeps the record icon; the delete
            // button stays hidden until a clip exists.
            case STATUS_RECORDING:
                if (tvAudioTime != null) {
                    tvAudioTime.setVisibility(View.VISIBLE);
                    viewWaveform.setVisibility(View.VISIBLE);
                }
                recordingBackground.setVisibility(View.VISIBLE);
                actionIcon.setImageResource(AppResources.drawable.ding_audio_icon_record);
                deleteButton.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                recordButton.setContentDescription(getContext().getString(AppResources.string.dt_accessibility_ding_press_record));
                break;
            // READY and PAUSE look the same: play icon, play description and a visible delete
            // button.
            case STATUS_READY:
                if (tvAudioTime != null) {
                    tvAudioTime.setVisibility(View.VISIBLE);
                    viewWaveform.setVisibility(View.VISIBLE);
                }
                recordingBackground.setVisibility(View.GONE);
                actionIcon.setImageResource(AppResources.drawable.ding_audio_icon_play);
                deleteButton.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.GONE);
                recordButton.setContentDescription(getContext().getString(AppResources.string.dt_accessibility_ding_play_audio));
                break;
            // PLAYING differs from READY only in the pause icon and its description.
            case STATUS_PLAYING:
                if (tvAudioTime != null) {
                    tvAudioTime.setVisibility(View.VISIBLE);
                    viewWaveform.setVisibility(View.VISIBLE);
                }
                recordingBackground.setVisibility(View.GONE);
                actionIcon.setImageResource(AppResources.drawable.ding_audio_icon_pause);
                deleteButton.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.GONE);
                recordButton.setContentDescription(getContext().getString(AppResources.string.dt_accessibility_ding_pause_play));
                break;
            case STATUS_PAUSE:
                if (tvAudioTime != null) {
                    tvAudioTime.setVisibility(View.VISIBLE);
                    viewWaveform.setVisibility(View.VISIBLE);
                }
                recordingBackground.setVisibility(View.GONE);
                actionIcon.setImageResource(AppResources.drawable.ding_audio_icon_play);
                deleteButton.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.GONE);
                recordButton.setContentDescription(getContext().getString(AppResources.string.dt_accessibility_ding_play_audio));
                break;
        }
    }

}
