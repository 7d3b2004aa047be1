/*
 * Shows one voice clip as a play/pause button, a duration label and either a waveform or a seek
 * bar, chosen once at construction by a feature flag. Callers hand in the clip through setupData,
 * which stores its id, url, samples, duration and request maps, sizes the visual and syncs the UI.
 * Playback goes through the shared VoicePlayer singleton. The view listens to it only while
 * attached, and its callbacks redraw through updateUIFromPlayer, which reads the player's status
 * only when the player's current id and url match this view's. Dragging the seek bar pauses this
 * clip on touch-down and resumes it with seekTo on release.
 */
package com.alibaba.android.dingtalkbase.widgets.voice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.widgets.views.waveform.WaveformView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.List;
import java.util.Map;

/**
 * Implements the player listener so the singleton can push start, progress, pause, stop,
 * completion and error events to every attached view.
 */
public class VoicePlayerView extends LinearLayout implements VoicePlayer.VoicePlayerListener {
    /**
     * Values for setFrom that pick the statistics event names on click; any other value falls back
     * to the chat event names.
     */
    public static final int FROM_DING_LIST = 123;
    public static final int FROM_DING_DETAIL = 124;

    public enum Direction {LEFT, RIGHT}

    /**
     * Tags that setPlayState stores on the button; the click handler compares the tag against
     * "play" to decide whether a click starts or pauses.
     */
    private final String playTag = "play";
    private final String pauseTag = "pause";
    /**
     * Waveform and seek bar both run on a 0..100 scale, so progress * 0.01 turns a bar value into
     * a fraction of the duration.
     */
    private final int maxProgress = 100;
    private int from;
    private Object audioId;
    private String audioUrl;
    List<Integer> mSampleData;
    private Map<String, String> headParams;
    private Map<String, String> requestParams;

    private WaveformView waveformView;
    private OnlySeekableSeekBar seekBar;
    private TextView playPauseButton;
    private TextView durationText;
    /**
     * Clip length in milliseconds, divided by 1000 wherever seconds are shown.
     */
    private long duration;

    private boolean useSeekBar;
    /**
     * Last seek bar value; a play click in seek bar mode starts from it.
     */
    private int progress;
    /**
     * True while a user drag has moved the bar, so player updates don't yank the thumb out from
     * under the finger.
     */
    private boolean seeking;

    /**
     * Cached singleton, filled lazily by getVoicePlay.
     */
    private VoicePlayer voicePlayer;
    private View.OnClickListener voicePlayerViewOnClick;


    public VoicePlayerView(Context context) {
        super(context);
        init();
    }

    public VoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoicePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.voice_play_view, this);
        // Read only here, so a view keeps its waveform or seek bar mode for its whole life.
        useSeekBar = DingtalkBase.getInstance().getFeatureInterfaceImpl().isVoiceUseSeekBar();
        waveformView = ((WaveformView) findViewById(R.id.waveform_view));
        waveformView.setMax(maxProgress);
        seekBar = ((OnlySeekableSeekBar) findViewById(R.id.seekbar_voice));
        int padding = AndTools.dp2px(getContext(), 8f);
        seekBar.setPadding(padding, 0, padding, 0);
        seekBar.setMax(maxProgress);
        seekBar.setProgress(0);
        if (useSeekBar) {
            waveformView.setVisibility(GONE);
            seekBar.setVisibility(VISIBLE);
        } else {
            waveformView.setVisibility(VISIBLE);
            seekBar.setVisibility(GONE);
        }
        playPauseButton = (TextView) findViewById(R.id.btn_play_pause);
        playPauseButton.setOnClickListener(playPauseClickListener);
        durationText = (TextView) findViewById(R.id.tv_audio_length);
        // The whole view shares the button's listener, so a tap anywhere on it toggles playback.
        setOnClickListener(playPauseClickListener);
        initSeekBarListener();
    }

    /**
     * Exactly 60 seconds gets its own string, 10 and above the normal format, anything else the
     * short format; for example 5 gives the short string and 12 the normal one.
     */
    private String formatDuration(int time) {
        if (60 == time) {
            return getContext().getString(R.string.voice_record_duration_long);
        } else if (time > 9) {
            return getContext().getString(R.string.voice_record_duration, String.valueOf(time));
        } else {
            return getContext().getString(R.string.voice_record_duration_short, String.valueOf(time));
        }
    }

    private void initSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Remembers whether the touch paused this clip, so release knows whether to resume.
            private boolean wasPlaying;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Taken from fromUser, so a programmatic setProgress also clears the flag.
                VoicePlayerView.this.seeking = fromUser;
                VoicePlayerView.this.progress = progress;
                // Live preview of the dragged position, e.g. duration 30000 ms at progress 40
                // gives 30000 * 0.4 / 1000 = 12 seconds.
                VoicePlayerView.this.durationText.setText(formatDuration((int)(VoicePlayerView.this.duration * (VoicePlayerView.this.progress * 0.01) / 1000)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                VoicePlayerView.this.seekBar.setThumb(getResources().getDrawable(R.drawable.voice_thumb_hover));
                // Status 1 is playing; it is read only when the singleton is on this clip, so
                // another clip's playback isn't paused.
                if (isCurrentAudio() && getVoicePlay().getPlayStatus() == 1) {
                    wasPlaying = true;
                    getVoicePlay().pause();
                } else {
                    wasPlaying = false;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (VoicePlayerView.this.seeking) {
                    if (VoicePlayerView.this.audioId != null && VoicePlayerView.this.audioUrl != null) {
                        // Target in milliseconds, e.g. progress 40 of 30000 ms gives 12000.
                        int position = (int) (duration * (VoicePlayerView.this.progress * 0.01));
                        if (isCurrentAudio()) {
                            // Only a drag that interrupted playback resumes at once; otherwise the
                            // label goes back to the total and the thumb stays put for the next
                            // play click.
                            if (wasPlaying) {
                                getVoicePlay().seekTo(VoicePlayerView.this.audioId, VoicePlayerView.this.audioUrl, position, (int) duration, headParams, requestParams);
                            } else {
                                showTotalDuration();
                            }
                        } else {
                            showTotalDuration();
                        }
                    }
                    // Cleared so updateUIFromPlayer may move the thumb again.
                    VoicePlayerView.this.seeking = false;
                }
                VoicePlayerView.this.seekBar.setThumb(getResources().getDrawable(R.drawable.voice_thumb_normal));
            }
        });
    }

    /**
     * Both id and url must be non-null and equal to what the singleton reports, so a reused id
     * with a different url doesn't count as current.
     */
    private boolean isCurrentAudio() {
        VoicePlayer voicePlayer = VoicePlayer.getInstance();
        return audioId != null && audioId.equals(voicePlayer.getId())
                && audioUrl != null && TextUtils.equals(audioUrl, voicePlayer.getUrl());
    }

    private void showTotalDuration() {
        durationText.setText(formatDuration((int) duration / 1000));
    }

    /**
     * Waveform mode passes the samples to the waveform and leaves its width alone. Seek bar mode
     * picks a width by duration: it grows 6 dp per second from 48 dp at up to 2 s to 84 dp at up
     * to 8 s, then 12 dp per 10 s band, and caps at 150 dp from 60 s. For example, 25000 ms falls
     * under 30000 and gets 114 dp.
     */
    private void applyWaveformLayout() {
        if (!useSeekBar) {
            waveformView.setAudioData(mSampleData, duration);
            return;
        }
        ViewGroup.LayoutParams layoutParams = seekBar.getLayoutParams();
        if (duration <= 2 * 1000) {
            layoutParams.width = AndTools.dp2px(getContext(), 48f);
        } else if (duration <= 3 * 1000) {
            layoutParams.width = AndTools.dp2px(getContext(), 54f);
        } else if (duration <= 4 * 1000) {
            layoutParams.width = AndTools.dp2px(getContext(), 60f);
        } else if (duration <= 5 * 1000) {
            layoutParams.width = AndTools.dp2px(getContext(), 66f);
        } else if (duration <= 6 * 1000) {
            layoutParams.width = AndTools.dp2px(getContext(), 72f);
        } else if (duration <= 7 * 1000) {
            layoutParams.width = AndTools.dp2px(getContext(), 78f);
        } else if (duration <= 8 * 1000) {
            layoutParams.width = AndTools.dp2px(getContext(), 84f);
        } else if (duration < 10 * 1000) {
            layoutParams.width = AndTools.dp2px(getContext(), 90f);
        } else if (duration < 20 * 1000) {
            layoutParams.width = AndTools.dp2px(getContext(), 102f);
        } else if (duration < 30 * 1000) {
            layoutParams.width = AndTools.dp2px(getContext(), 114f);
        } else if (duration < 40 * 1000) {
            layoutParams.width = AndTools.dp2px(getContext(), 126f);
        } else if (duration < 50 * 1000) {
            layoutParams.width = AndTools.dp2px(getContext(), 138f);
        } else if (duration < 60 * 1000) {
            layoutParams.width = AndTools.dp2px(getContext(), 144f);
        } else {
            layoutParams.width = AndTools.dp2px(getContext(), 150f);
        }
        seekBar.setLayoutParams(layoutParams);
    }

    /**
     * Called after the internal play or pause handling on every click, even when no clip has been
     * set.
     */
    public void setVoicePlayerViewOnClick(View.OnClickListener onClickListener) {
        voicePlayerViewOnClick = onClickListener;
    }

    private VoicePlayer getVoicePlay() {
        if (voicePlayer == null) {
            voicePlayer = VoicePlayer.getInstance();
        }
        return voicePlayer;
    }

    /**
     * No-op kept so existing callers still compile.
     */
    @Deprecated
    public void setDirection(Direction direction) {
    }

    /**
     * Clicks do nothing to playback until setupData has supplied both id and url.
     */
    private View.OnClickListener playPauseClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (audioId != null && audioUrl != null) {
                // A "play" tag means the view shows a stopped or paused state. Any other tag,
                // including none before the first UI update, is treated as a pause request.
                if (playTag.equals(playPauseButton.getTag())) {
                    if (from == FROM_DING_LIST) {
                        DoraemonTools.getStatistics().ctrlClicked("ding_list_voice_play");
                    } else if(from == FROM_DING_DETAIL){
                        DoraemonTools.getStatistics().ctrlClicked("ding_detail_voice_play");
                    } else {
                        DoraemonTools.getStatistics().ctrlClicked("chat_voice_play");
                    }
                    // Seek bar mode always starts with seekTo at the thumb, so playback begins
                    // where a drag left it, or at 0 after a reset.
                    if (useSeekBar) {
                        int position = (int) (duration * (progress * 0.01));
                        getVoicePlay().seekTo(audioId, audioUrl, position, (int) duration, headParams, requestParams);
                    } else {
                        getVoicePlay().start(audioId, audioUrl, headParams, requestParams);
                    }
                } else {
                    if (from == FROM_DING_LIST) {
                        DoraemonTools.getStatistics().ctrlClicked("ding_voice_play_after_pause");
                    } else {
                        DoraemonTools.getStatistics().ctrlClicked("chat_voice_play_after_pause");
                    }if (isCurrentAudio()) {
                        getVoicePlay().pause();
                    }
                }
            }
            if (voicePlayerViewOnClick != null) {
                voicePlayerViewOnClick.onClick(VoicePlayerView.this);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is paired with removal on detach so off-screen views stop receiving events;
        // the refresh catches up on anything missed while detached.
        VoicePlayer.getInstance().addVoicePlayerListener(this);
        updateUIFromPlayer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VoicePlayer.getInstance().removeVoicePlayerListener(this);
    }

    @Override
    public void onStart(Object id) {
        if (id != null && id.equals(this.audioId)) {
            updateUIFromPlayer();
        }
    }

    @Override
    public void onProgress(Object id, int progress, int duration) {
        // Seek bar mode filters by id. Waveform mode refreshes on every clip's progress, and since
        // a non-current clip reads as idle, this view resets when another clip plays.
        if (useSeekBar) {
            if (id != null && id.equals(this.audioId)) {
                updateUIFromPlayer();
            }
        } else {
            updateUIFromPlayer();
        }
    }

    @Override
    public void onPause(Object id) {
        if (id != null && id.equals(this.audioId)) {
            updateUIFromPlayer();
        }
    }

    @Override
    public void onResume(Object id) {
        if (id != null && id.equals(this.audioId)) {
            updateUIFromPlayer();
        }
    }

    @Override
    public void onStop(Object id) {
        if (id != null && id.equals(this.audioId)) {
            updateUIFromPlayer();
        }
    }

    @Override
    public void onComplete(Object id) {
        ((Statistics)Doraemon.getArtifact("STATISTICS")).commitRateSuccess("DD", "VOICE_PALY_RATE_EVENT_NAME");
        if (id != null && id.equals(this.audioId)) {
            updateUIFromPlayer();
        }
    }

    @Override
    public void onError(Object id, int errorCode) {
        ((Statistics)Doraemon.getArtifact("STATISTICS")).commitRateFail("DD", "VOICE_PALY_RATE_EVENT_NAME", String.valueOf(errorCode), "");
        if (id != null && id.equals(this.audioId)) {
            // Error code 5 gets the file-not-found toast and every other code the generic failure
            // toast; both only for this view's clip.
            if (5 == errorCode) {
                AndTools.showToast(R.string.audio_file_not_exist);
            } else {
                AndTools.showToast(R.string.audio_play_failed);
            }
            updateUIFromPlayer();
        }
    }

    public void updateUIFromPlayer() {
        VoicePlayer voicePlayer = VoicePlayer.getInstance();
        // A clip that isn't the singleton's current one is always shown as idle.
        int playStatus = 0;
        if (isCurrentAudio()) {
            playStatus = voicePlayer.getPlayStatus();
        }

        // 0: idle, 1: playing, 2: paused; other states leave the UI untouched
        switch (playStatus) {
            case 0:
                setPlayState(false);
                // Idle fills the waveform completely; in seek bar mode the next line puts the
                // thumb back at 0.
                setPlayProgress(maxProgress);
                if (useSeekBar) {
                    seekBar.setProgress(0);
                }
                durationText.setText(formatDuration((int) duration / 1000));
                break;
            case 2:
                setPlayState(false);
                // The player's progress is a fraction, e.g. 0.25 gives bar value 25 and, with
                // 20000 ms, a label of 5 seconds.
                setPlayProgress((int) (voicePlayer.getProgress() * maxProgress));
                if (useSeekBar) {
                    // A paused seek bar shows the total length, while a paused waveform shows the
                    // elapsed time.
                    showTotalDuration();
                } else {
                    durationText.setText(formatDuration((int) (voicePlayer.getProgress() * duration / 1000)));
                }
                break;
            case 1:
                setPlayState(true);
                setPlayProgress((int) (voicePlayer.getProgress() * maxProgress));
                durationText.setText(formatDuration((int) (voicePlayer.getProgress() * duration / 1000)));
                break;
        }
    }

    private void setPlayProgress(int progress) {
        if (!useSeekBar) {
            waveformView.setProgress(progress);
        } else {
            // Skipped during a user drag so the thumb stays where the finger is.
            if (!seeking) {
                seekBar.setProgress(progress);
            }
        }
    }

    private void setPlayState(boolean isPlaying) {
        if (isPlaying) {
            playPauseButton.setTag(pauseTag);
            playPauseButton.setText(R.string.icon_pause);
            playPauseButton.setContentDescription(DingtalkBase.getInstance().getApplication()
                    .getString(R.string.dt_accessibility_conversation_video_send_pause));
        } else {
            playPauseButton.setTag(playTag);
            playPauseButton.setText(R.string.icon_play_arrow);
            playPauseButton.setContentDescription(DingtalkBase.getInstance().getApplication()
                    .getString(R.string.dt_accessibility_conversation_video_send_play));
        }
    }

    /**
     * Same as the full overload with no header or request parameters.
     */
    public void setupData(Object id, String path, List<Integer> sampleData, long duration) {
        setupData(id, path, sampleData, duration, null, null);
    }

    public void setupData(
            Object id, String path, List<Integer> sampleData, long duration, Map<String, String> headParams, Map<String, String> requestParams) {
        audioId = id;
        audioUrl = path;
        mSampleData = sampleData;
        this.duration = duration;
        this.headParams = headParams;
        this.requestParams = requestParams;
        // Fields are assigned first because the layout and UI refresh read them; the parent
        // relayout lets a new seek bar width take effect.
        applyWaveformLayout();
        updateUIFromPlayer();
        ViewParent viewParent = getParent();
        if (viewParent != null) {
            viewParent.requestLayout();
        }
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Returns whatever the label currently shows (elapsed, preview or total), or an empty string
     * when it has no text.
     */
    public String getDurationString() {
        return durationText != null && durationText.getText() != null ? durationText.getText().toString() : "";
    }

    public void setHeadParams(Map<String, String> headParams) {
        this.headParams = headParams;
    }

    /**
     * Sets the width only on the visual that is active in the current mode; the next setupData in
     * seek bar mode replaces it with the duration-based width.
     */
    public void setMaxVolumnsWidth(int maxVolumnsWidth) {
        if (waveformView != null && !useSeekBar) {
            ViewGroup.LayoutParams layoutParams = waveformView.getLayoutParams();
            layoutParams.width = maxVolumnsWidth;
            waveformView.setLayoutParams(layoutParams);
        }
        if (seekBar != null && useSeekBar) {
            ViewGroup.LayoutParams layoutParams = seekBar.getLayoutParams();
            layoutParams.width = maxVolumnsWidth;
            seekBar.setLayoutParams(layoutParams);
        }
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    /**
     * Returns the id last passed to setupData, which isCurrentAudio and the listener callbacks
     * compare against.
     */
    public Object getmAudioId() {
        return audioId;
    }
}
