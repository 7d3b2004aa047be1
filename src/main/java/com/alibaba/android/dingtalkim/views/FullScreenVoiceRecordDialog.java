/*
 * Shows a full-screen popup while a voice message is recorded by holding a touch: touchStart opens
 * it and starts the recorder, touchMove follows the finger and switches between send and cancel
 * states, and touchUp or touchCancel stop the recorder and dismiss. The recorder's callbacks drive
 * the shared state: recording marks a session this dialog asked for, recordStarted marks that the
 * recorder really began, and completeAction, set before stopRecord, decides in onRecordCompleted
 * whether the file reaches the activity's voice controller as finished or cancelled. Once
 * recording begins, audio focus is held and a broadcast receiver cancels on calls, VoIP start or
 * screen off; both are released on completion or error.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PointF;
import android.media.AudioManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.audio.AudioFocusManager;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;
import com.alibaba.android.dingtalkbase.widgets.views.waveform.SampleConverterImpl;
import com.alibaba.android.dingtalkbase.widgets.views.waveform.WaveScaleTools;
import com.alibaba.android.dingtalkbase.widgets.views.waveform.WaveformView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagicianEx;
import com.alibaba.doraemon.audio.OnRecordListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FullScreenVoiceRecordDialog extends DDPopupWindow {
    /**
     * Values of tipState; POSITION_MODE_UNKNOW equals the field's default 0, so the first
     * updateTipState call with POSITION_MODE_SEND is treated as a change and runs.
     */
    public static final int POSITION_MODE_UNKNOW = 0;
    public static final int POSITION_MODE_SEND = 1;
    public static final int POSITION_MODE_CANCEL = 2;
    private static final String TAG = FullScreenVoiceRecordDialog.class.getSimpleName();
    /**
     * Values of completeAction, written before audioMagician.stopRecord() so that
     * onRecordCompleted knows whether to deliver the file or report it cancelled.
     */
    public static final int COMPLETE_ACTION_SEND = 1;
    public static final int COMPLETE_ACTION_CANCEL = 2;

    /**
     * 录制的最长时间
     */
    public static final int MAX_DURATION = 60;

    private ChatMsgBaseActivity activity;
    private View contentView;
    private View handPoint;
    private View handPointBlack;
    private View handPointRed;
    private View dialogBackground;
    private View cancelTipBg;
    private View cancelTip;
    private TextView timeText;
    private WaveformView waveformView;
    private TextView mainText;
    private PointF startPoint;
    private PointF touchPoint;
    /**
     * Current visual mode; updateTipState compares against it so animations run only on a real
     * change.
     */
    private int tipState;
    /**
     * Upward slide in dp from startPoint beyond which releasing cancels; also the distance the
     * cancel tip slides in and out.
     */
    public static final float CANCEL_LENGTH_DP = 100;

    //录音相关
    private boolean recording;
    /**
     * True only from onRecordStart (while recording) until completion or error; it gates focus
     * release and every voice controller callback.
     */
    private boolean recordStarted;
    private AudioMagicianEx audioMagician;
    private File audioFile;
    private long recordSeconds;
    /**
     * Whole seconds of the finished recording, truncated from milliseconds, for example 1999 ms
     * gives 1.
     */
    private int durationSeconds;
    private int completeAction;
    /**
     * Waveform of the last finished recording, holding at most MAX_DURATION values after
     * compression.
     */
    private List<Integer> waveData;

    private AudioFocusManager.AudioFocusLoseListener audioFocusLoseListener
            = new AudioFocusManager.AudioFocusLoseListener() {
        @Override
        public void onAutoLost(AudioFocusManager.AudioFocusInfo info) {
            // An automatic focus loss while still recording in a live activity is answered by
            // asking for focus again.
            if (recording && !activity.isFinishing()) {
                AudioFocusManager.getInstance().requestAudioFocus(info);
            }
        }

        @Override
        public void onLose(AudioFocusManager.AudioFocusInfo info) {
            // Focus taken by a requester under any name other than this TAG cancels the recording.
            if (!TAG.equals(info.getName())) {
                touchCancel();
            }
        }
    };
    private AudioManager audioManager;

    public FullScreenVoiceRecordDialog(ChatMsgBaseActivity activity) {
        this.activity = activity;
        contentView = View.inflate(activity, R.layout.full_screen_voice_record, null);

        handPoint = contentView.findViewById(R.id.hand_point);
        handPointBlack = contentView.findViewById(R.id.hand_point_black);
        handPointRed = contentView.findViewById(R.id.hand_point_red);
        dialogBackground = contentView.findViewById(R.id.dialog_background);
        timeText = (TextView) contentView.findViewById(R.id.time_text);
        waveformView = (WaveformView) contentView.findViewById(R.id.waveform_view);
        mainText = (TextView) contentView.findViewById(R.id.main_text);
        cancelTipBg = contentView.findViewById(R.id.cancel_tip_bg);
        cancelTip = contentView.findViewById(R.id.cancel_tip);

        setContentView(contentView);
        // Both dimensions MATCH_PARENT make the popup cover the whole window.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.full_screen_voice_anim_style);
        audioManager = DingtalkBase.getInstance().getBaseDDContext().genAudioManager();
        initWaveform();
    }

    private void initWaveform() {
        // One bar per 100 px of screen width, rounded up: a 1080 px display gives ceil(10.8) = 11
        // bars.
        int totalBars = (int) Math.ceil(activity.getWindowManager().getDefaultDisplay().getWidth() / 100f);
        waveformView.setWave(totalBars, totalBars, 1.5f);
        Resources r = activity.getResources();
        waveformView.setWaveColor(
                r.getColor(R.color.waveform_selected_left),
                r.getColor(R.color.pure_white));
        updateTimeText(0);
        // Moves tipState from 0 to POSITION_MODE_SEND with zero duration, so the cancel elements
        // start hidden.
        updateTipState(POSITION_MODE_SEND, false);
    }

    private void showTextAnimation() {
        AnimationSet animationSet = new AnimationSet(false);

        Animation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(500);
        animationSet.addAnimation(alphaAnim);

        // The main text rises from 150 dp below its place while fading in, both over 500 ms.
        Animation translateAnim = new TranslateAnimation(0, 0, AndTools.dp2px(activity, 150), 0);
        translateAnim.setDuration(500);
        translateAnim.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(translateAnim);

        mainText.startAnimation(animationSet);
    }

    private void registerPhoneReceiver() {
        if (activity != null) {
            IntentFilter intentFilter = new IntentFilter();
            // Every action added here reaches cancelReceiver, which calls touchCancel.
            intentFilter.addAction("com.alibaba.android.babylon.action.voipstart");
            // 来电广播
            intentFilter.addAction("CALL_STATE_RINGING");
            //呼叫
            intentFilter.addAction("android.intent.action.PHONE_STATE");
            intentFilter.addAction("android.intent.action.ANSWER");
            //锁屏广播
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            // Highest priority only matters for ordered broadcasts, where it lets this receiver
            // run early.
            intentFilter.setPriority(Integer.MAX_VALUE);
            activity.registerReceiver(cancelReceiver, intentFilter);
        }
    }

    /**
     * Undoes what onRecordStart set up: the receiver, the AudioFocusManager entry under TAG and
     * system focus; it does not stop the recorder, and its callers run after the recorder has
     * stopped.
     */
    private void stopRecordAndReleaseFocus() {
        unregisterPhoneReceiver();
        AudioFocusManager.getInstance().releaseAudioFocus(TAG, 1);
        // Matches the requestAudioFocus(null, ...) call in onRecordStart, which also used a null
        // listener.
        audioManager.abandonAudioFocus(null);
    }

    /**
     * Values other than POSITION_MODE_SEND and POSITION_MODE_CANCEL do nothing; with animated
     * false the duration is 0 and setFillAfter makes each view jump straight to its end state.
     */
    private void updateTipState(int tipState, boolean animated) {
        long duration = 0;
        if (animated) {
            duration = 200;
        }
        // Send mode: the cancel background fades out, the cancel tip fades while sliding up
        // CANCEL_LENGTH_DP, the red hand fades, and the time text and waveform fade back in.
        if (tipState == POSITION_MODE_SEND) {
            if (this.tipState != POSITION_MODE_SEND) {
                this.tipState = POSITION_MODE_SEND;
                //取消
                Animation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(duration);
                alphaAnimation.setFillAfter(true);
                cancelTipBg.startAnimation(alphaAnimation);

                AnimationSet animationSet = new AnimationSet(false);
                Animation alpha2 = new AlphaAnimation(1, 0);
                alpha2.setDuration(duration);
                alpha2.setFillAfter(true);
                animationSet.addAnimation(alpha2);
                Animation translate2 = new TranslateAnimation(
                        0, 0,
                        0, -AndTools.dp2px(activity, CANCEL_LENGTH_DP));
                translate2.setDuration(duration);
                translate2.setFillAfter(true);
                animationSet.addAnimation(translate2);
                animationSet.setFillAfter(true);
                cancelTip.startAnimation(animationSet);

                Animation alphaAnimation2 = new AlphaAnimation(1, 0);
                alphaAnimation2.setDuration(duration);
                alphaAnimation2.setFillAfter(true);
                handPointRed.startAnimation(alphaAnimation2);

                mainText.setText(R.string.messgae_voice_fullscreen_releaseandslide);

                Animation alpha1 = new AlphaAnimation(0, 1);
                alpha1.setDuration(duration);
                alpha1.setFillAfter(true);
                timeText.startAnimation(alpha1);

                Animation alpha3 = new AlphaAnimation(0, 1);
                alpha3.setDuration(duration);
                alpha3.setFillAfter(true);
                waveformView.startAnimation(alpha3);
            }
        } else if (tipState == POSITION_MODE_CANCEL) {

            // Cancel mode is the mirror: cancel elements fade in and the tip slides down into
            // place, while time and waveform fade out.
            if (this.tipState != POSITION_MODE_CANCEL) {
                this.tipState = POSITION_MODE_CANCEL;
                //取消
                Animation animation = new AlphaAnimation(0, 1);
                animation.setDuration(duration);
                animation.setFillAfter(true);
                cancelTipBg.startAnimation(animation);

                AnimationSet animationSet2 = new AnimationSet(false);
                Animation alpha = new AlphaAnimation(0, 1);
                alpha.setDuration(duration);
                alpha.setFillAfter(true);
                animationSet2.addAnimation(alpha);
                Animation translate = new TranslateAnimation(0, 0,
                        -AndTools.dp2px(activity, CANCEL_LENGTH_DP), 0);
                translate.setDuration(duration);
                translate.setFillAfter(true);
                animationSet2.addAnimation(translate);
                animationSet2.setFillAfter(true);
                cancelTip.startAnimation(animationSet2);

                Animation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(duration);
                alphaAnimation.setFillAfter(true);
                handPointRed.startAnimation(alphaAnimation);

                mainText.setText(R.string.message_voice_release_cancle);

                Animation alphaAnimation1 = new AlphaAnimation(1, 0);
                alphaAnimation1.setDuration(duration);
                alphaAnimation1.setFillAfter(true);
                timeText.startAnimation(alphaAnimation1);

                Animation alpha2 = new AlphaAnimation(1, 0);
                alpha2.setDuration(duration);
                alpha2.setFillAfter(true);
                waveformView.startAnimation(alpha2);
            }
        }
    }

    /**
     * Argument is elapsed seconds; above 50 it shows the seconds left (51 gives 9, 55 gives 5),
     * below 10 it pads with a zero (7 gives "07"), and otherwise it shows the number as is (50
     * gives 50).
     */
    private void updateTimeText(int i) {
        recordSeconds = i;
        if (MAX_DURATION - 10 < i) {
            timeText.setText(activity.getString(R.string.meaasge_voice_remaining_seconds, MAX_DURATION - i));
        } else if (i < 10) {
            timeText.setText(activity.getString(R.string.voice_record_duration, "0" + i));
        } else {
            timeText.setText(activity.getString(R.string.voice_record_duration, i));
        }
    }

    private void moveHandPoint(final PointF point) {
        // Posted so the view has been measured once the popup is shown; the point is then offset
        // by half the view's width and height to centre the hand on it.
        handPoint.post(new Runnable() {
            @Override
            public void run() {
                handPoint.setTranslationX(point.x - handPoint.getWidth() / 2);
                handPoint.setTranslationY(point.y - handPoint.getHeight() / 2);
            }
        });
    }

    /**
     * A second call while recording is ignored; the recorder is fetched once and reused for later
     * sessions.
     */
    private void startRecord() {
        if (recording) {
            return;
        }
        if (audioMagician == null) {
            audioMagician = (AudioMagicianEx) Doraemon.getArtifact("AUDIOEX");
            audioMagician.setSampleConverter(new SampleConverterImpl());
        }
        // recording must be true before record() so onRecordStart accepts the session;
        // recordStarted stays false until the recorder reports that it started.
        recording = true;
        recordStarted = false;
        audioFile = null;
        audioMagician.record(new OnRecordListener() {
            @Override
            public void notifySampleResult(long duration, List<Integer> sampleResult) {
                // Milliseconds to whole seconds by integer division, for example 59999 ms gives
                // 59.
                int currentSeconds = (int) (duration / 1000);
                if (recording) {
                    updateTimeText(currentSeconds);
                    updateWaveform(sampleResult);
                }
                // At 60 seconds the recording ends as a send; clearing recording first stops later
                // samples, touchUp and touchCancel from acting again, and onRecordCompleted then
                // delivers the file.
                if (currentSeconds >= MAX_DURATION && recording) {
                    recording = false;
                    completeAction = COMPLETE_ACTION_SEND;
                    audioMagician.stopRecord();
                    dismiss();
                }
            }

            @Override
            public void onRecordCompleted(String audioFilePath, List<Integer> samplerResult, long duration) {
                recording = false;
                // Only a session that reached onRecordStart releases focus and informs the
                // controller; a stop before that leaves nothing to deliver.
                if (recordStarted) {
                    stopRecordAndReleaseFocus();
                    audioFile = new File(audioFilePath);
                    waveData = new ArrayList<>();
                    // More than 60 samples are compressed to 60 values by WaveScaleTools, for
                    // example 120 samples become 60; 60 or fewer are kept as they are.
                    if (samplerResult.size() > MAX_DURATION) {
                        Integer[] waveIntegerData = samplerResult.toArray(new Integer[samplerResult.size()]);
                        int[] waveZipData = WaveScaleTools.zipWaveData(waveIntegerData, MAX_DURATION);
                        for (int zipData : waveZipData) {
                            waveData.add(zipData);
                        }
                    } else {
                        waveData.addAll(samplerResult);
                    }
                    durationSeconds = (int) (duration / 1000);

                    updateTimeText(durationSeconds);
                    updateWaveform(waveData);

                    if (completeAction == COMPLETE_ACTION_SEND) {
                        // Recordings under one second, such as 800 ms giving 0, show a toast and
                        // are reported as cancelled even when send was chosen.
                        if (durationSeconds < 1) {
                            AndTools.showToast(R.string.message_voice_short);
                            if (activity.getVoiceController() != null) {
                                activity.getVoiceController().getRecordViewListener().onVoiceRecordCancel(durationSeconds, audioFile);
                            }
                        } else {
                            if (activity.getVoiceController() != null) {
                                activity.getVoiceController().getRecordViewListener().onVoiceRecordFinish(
                                        durationSeconds, audioFile, false, null, waveData);
                            }
                        }
                    } else {
                        if (activity.getVoiceController() != null) {
                            activity.getVoiceController().getRecordViewListener().onVoiceRecordCancel(durationSeconds, audioFile);
                        }
                    }
                }
                // Reset so that later callbacks of this session, and the next session, start
                // clean.
                recordStarted = false;
            }

            @Override
            public void onRecordErrorListener(int errorCode, String audioFilePath) {
                recording = false;
                // Code 1 shows the storage-unavailable message and code 3 the record-permission
                // message; other codes show no toast.
                if (1 == errorCode) {
                    AndTools.showToast(R.string.sdcard_unavailable);
                } else if (3 == errorCode) {
                    AndTools.showToast(R.string.record_access_denied);
                }
                if (recordStarted) {
                    stopRecordAndReleaseFocus();
                    if (audioFile != null) {
                        if (activity.getVoiceController() != null) {
                            activity.getVoiceController().getRecordViewListener().onVoiceRecordCancel(durationSeconds, audioFile);
                        }
                    }
                }
                // The popup closes on any error, whether or not recording had started.
                dismiss();
                recordStarted = false;
            }

            @Override
            public void onRecordStart(String filePath) {
                // If touchUp or touchCancel already cleared recording before the recorder began,
                // the start is ignored and no focus or receiver is taken.
                if (recording) {
                    audioFile = new File(filePath);
                    recordStarted = true;
                    registerPhoneReceiver();
                    AudioFocusManager.getInstance().requestAudioFocus(new AudioFocusManager.AudioFocusInfo(
                            TAG, 1,
                            1,
                            audioFocusLoseListener));
                    // Transient system focus on the music stream, paired with the abandon call in
                    // stopRecordAndReleaseFocus.
                    audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    if (activity.getVoiceController() != null) {
                        activity.getVoiceController().getRecordViewListener().onVoiceRecordBegin(filePath);
                    }
                }
            }
        });
    }

    private void unregisterPhoneReceiver() {
        if (activity != null) {
            // unregisterReceiver throws when the receiver is not registered; the catch keeps that
            // from escaping.
            try {
                activity.unregisterReceiver(cancelReceiver);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            touchCancel();
        }
    };

    /**
     * Null or empty lists are ignored; the view is always told the full span is MAX_DURATION *
     * 1000 ms.
     */
    private void updateWaveform(List<Integer> sampleResult) {
        if (null != sampleResult && sampleResult.size() > 0) {
            // Up to 50 samples are drawn in full. Past that, only the latest 50 samples are passed
            // to the view.
            if (sampleResult.size() <= FullScreenVoiceRecordDialog.MAX_DURATION - 10) {
                waveformView.setAudioData(sampleResult, FullScreenVoiceRecordDialog.MAX_DURATION * 1000, true);
            } else {
                waveformView.setAudioData(
                        sampleResult.subList(sampleResult.size() - (FullScreenVoiceRecordDialog.MAX_DURATION - 10), sampleResult.size()),
                        FullScreenVoiceRecordDialog.MAX_DURATION * 1000, true);
            }
            // Re-layout so the view picks up the new data.
            waveformView.requestLayout();
        }
    }

    /**
     * Pausing the host activity cancels any recording and closes the popup.
     */
    public void onPause() {
        touchCancel();
    }

    /**
     * Stops the recorder only while recording, with completeAction set to cancel so
     * onRecordCompleted reports a cancel; dismiss always runs.
     */
    public void touchCancel() {
        if (recording) {
            recording = false;
            completeAction = COMPLETE_ACTION_CANCEL;
            if (audioMagician != null) {
                audioMagician.stopRecord();
            }
        }
        dismiss();
    }

    /**
     * Needs the startPoint set by touchStart; screen y grows downward, so startPoint.y - pointF.y
     * above the threshold means the finger moved up, for example more than 300 px at density 3.
     */
    public void touchMove(PointF pointF) {
        touchPoint = pointF;
        if (pointF != null && startPoint != null) {
            if (startPoint.y - pointF.y > (AndTools.dp2px(activity, CANCEL_LENGTH_DP))) {
                updateTipState(POSITION_MODE_CANCEL, true);
            } else {
                updateTipState(POSITION_MODE_SEND, true);
            }
            moveHandPoint(pointF);
        }
    }

    public void touchStart(PointF pointF) {
        // The vibration runs even when the popup then refuses to open.
        AndTools.playVibrator(activity.getApplicationContext(), 60);
        // When focus cannot be obtained only a toast is shown: no popup, no recording, and
        // startPoint is left unchanged.
        if (!AudioFocusManager.getInstance().canGetAudioFocus(1, 1)) {
            AndTools.showToast(R.string.audio_in_focues);
        } else {
            showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
            // tipState survives from the previous session, so it is reset to send without
            // animation before the new one starts.
            updateTipState(POSITION_MODE_SEND, false);
            startPoint = pointF;
            touchPoint = pointF;
            if (pointF != null) {
                moveHandPoint(pointF);
            }
            showTextAnimation();
            startRecord();
        }
    }

    /**
     * The action is chosen from the mode shown at release: send in send mode, cancel otherwise.
     */
    public void touchUp() {
        if (recording) {
            recording = false;
            if (tipState == POSITION_MODE_SEND) {
                completeAction = COMPLETE_ACTION_SEND;
            } else {
                completeAction = COMPLETE_ACTION_CANCEL;
            }
            if (audioMagician != null) {
                audioMagician.stopRecord();
            }
        }
        dismiss();
    }

}
