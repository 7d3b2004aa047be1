package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Hold-to-talk overlay of the chat screen. show(true) starts recording the microphone into a
 * file; moving the finger up past a threshold arms "release to cancel"; release() stops and
 * reports the recording as finished (or cancelled when armed), cancel() drops it. While
 * recording, the loudness is sampled so the voice message can show its wave.
 */
public class VoiceRecordView extends FrameLayout {

    /** events of one recording */
    public interface VoiceRecordViewListener {
        void onVoiceRecordBegin(String fileName);

        void onVoiceRecordCancel(int useTime, File voiceDataFile);

        void onVoiceRecordFinish(int duration, File voiceDataFile, boolean isRead, String voiceRawData,
                                 List<Integer> audioLevels);

        /** the overlay turned visible */
        void onVoiceRecordViewOpen();

        /** the overlay was hidden, after a recording or without one */
        void onVoiceRecordViewClose();
    }

    /** longest recording; it stops by itself after this */
    private static final int MAX_SECONDS = 60;
    private static final long LEVEL_SAMPLE_MS = 100;
    /** finger moved this far up (dp) from where it started arms cancel */
    private static final int CANCEL_DISTANCE_DP = 80;

    private final TextView hintView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VoiceRecordViewListener listener;
    private MediaRecorder recorder;
    private File recordFile;
    private long startTime;
    private float startY = -1f;
    private boolean cancelArmed;
    private final List<Integer> audioLevels = new ArrayList<>();
    private Integer bgColor;

    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            try {
                audioLevels.add(recorder.getMaxAmplitude());
            } catch (RuntimeException ignored) {
                // the recorder is stopping
            }
            if (SystemClock.elapsedRealtime() - startTime >= MAX_SECONDS * 1000L) {
                finish(cancelArmed);
                return;
            }
            handler.postDelayed(this, LEVEL_SAMPLE_MS);
        }
    };

    public VoiceRecordView(Context context) {
        this(context, null);
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintView = new TextView(context);
        hintView.setTextColor(Color.WHITE);
        hintView.setGravity(Gravity.CENTER);
        int pad = dp(16);
        hintView.setPadding(pad, pad, pad, pad);
        hintView.setBackgroundColor(0xAA000000);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        boolean wasVisible = getVisibility() == VISIBLE;
        super.setVisibility(visibility);
        boolean visible = visibility == VISIBLE;
        if (listener != null && wasVisible != visible) {
            if (visible) {
                listener.onVoiceRecordViewOpen();
            } else {
                listener.onVoiceRecordViewClose();
            }
        }
    }

    public void setRecordListener(VoiceRecordViewListener listener) {
        this.listener = listener;
    }

    /** colour for the pressed talk button, or null for the default */
    public Integer getBgColor() {
        return bgColor;
    }

    public void setBgColor(Integer bgColor) {
        this.bgColor = bgColor;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /** shows the overlay and, when asked, starts recording */
    public void show(boolean startRecord) {
        setVisibility(VISIBLE);
        cancelArmed = false;
        startY = -1f;
        updateHint();
        if (startRecord && recorder == null) {
            startRecording();
        }
    }

    /** finger moved to this screen y */
    public void move(float rawY) {
        if (recorder == null) {
            return;
        }
        if (startY < 0) {
            startY = rawY;
        }
        boolean armed = startY - rawY > dp(CANCEL_DISTANCE_DP);
        if (armed != cancelArmed) {
            cancelArmed = armed;
            updateHint();
        }
    }

    /** finger lifted at this screen y: finish, or cancel when moved up far enough */
    public void release(float rawY) {
        if (recorder == null) {
            setVisibility(GONE);
            return;
        }
        move(rawY);
        finish(cancelArmed);
    }

    /** drops the recording */
    public void cancel() {
        if (recorder != null) {
            finish(true);
        } else {
            setVisibility(GONE);
        }
    }

    private void startRecording() {
        File dir = new File(getContext().getCacheDir(), "voice");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        recordFile = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        audioLevels.clear();
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            recordFile = null;
            setVisibility(GONE);
            return;
        }
        recorder = mediaRecorder;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(sampler, LEVEL_SAMPLE_MS);
        if (listener != null) {
            listener.onVoiceRecordBegin(recordFile.getAbsolutePath());
        }
    }

    private void finish(boolean cancelled) {
        handler.removeCallbacks(sampler);
        MediaRecorder mediaRecorder = recorder;
        recorder = null;
        boolean ok = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        } finally {
            mediaRecorder.release();
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000L);
        File file = recordFile;
        recordFile = null;
        VoiceRecordViewListener l = listener;
        if (l != null) {
            if (cancelled || !ok) {
                l.onVoiceRecordCancel(seconds, file);
            } else {
                l.onVoiceRecordFinish(seconds, file, false, null, new ArrayList<>(audioLevels));
            }
        }
        // hidden after the result is handed on, so the close callback comes last
        setVisibility(GONE);
    }

    private void updateHint() {
        hintView.setText(cancelArmed ? android.R.string.cancel : android.R.string.ok);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
