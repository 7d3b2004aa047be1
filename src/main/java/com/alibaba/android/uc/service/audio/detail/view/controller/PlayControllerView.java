package com.alibaba.android.uc.service.audio.detail.view.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.uc.framework.ui.widget.seekbar.SeekBar;
import com.alibaba.android.uc.framework.ui.widget.seekbar.progress.OnSeekStateChangeListener;
import com.alibaba.android.uc.framework.ui.widget.seekbar.view.SeekBarConfig;
import com.alibaba.android.uc.service.audio.detail.view.utils.AudioTimeUtils;
import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.config.CycleMode;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * Control panel of the audio player page: the progress bar with the time text, and below it the
 * cycle-mode button, previous, play/pause, next and the playlist button. Clicks go to the
 * OnControlClickListener; which controls show is set from the AudioConfig.
 */
public class PlayControllerView extends LinearLayout implements View.OnClickListener {

    private final SeekBar seekBar;
    private final TextView modeView;
    private final TextView previousView;
    private final TextView playView;
    private final TextView nextView;
    private final TextView playlistView;

    private OnControlClickListener controlClickListener;
    private CycleMode cycleMode = CycleMode.AllOnce;
    /** Cleared by unRegisterModeChangeListener: mode clicks then only change the button. */
    private boolean modeChangeListening = true;
    private long duration;

    public PlayControllerView(Context context) {
        this(context, null);
    }

    public PlayControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        seekBar = new SeekBar(context);
        seekBar.setMax(SeekBar.MAX);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        buttons.setGravity(Gravity.CENTER_VERTICAL);
        int size = ResHelper.dpToPxI(48);

        modeView = new TextView(context);
        modeView.setGravity(Gravity.CENTER);
        previousView = createButton(context, "⏮");
        playView = createButton(context, "▶");
        nextView = createButton(context, "⏭");
        playlistView = new TextView(context);
        playlistView.setGravity(Gravity.CENTER);
        playlistView.setText("≡");

        View[] views = {modeView, previousView, playView, nextView, playlistView};
        for (View v : views) {
            LayoutParams lp = new LayoutParams(0, size, 1);
            v.setOnClickListener(this);
            buttons.addView(v, lp);
        }
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateModeView();
    }

    public void setOnControlClickListener(OnControlClickListener listener) {
        this.controlClickListener = listener;
    }

    public void setOnSeekBarChangeListeners(OnSeekStateChangeListener listener) {
        seekBar.setOnSeekBarChangeListeners(listener);
    }

    /** Stops passing mode changes on (the page is going away). */
    public void unRegisterModeChangeListener() {
        modeChangeListening = false;
    }

    @Override
    public void onClick(View v) {
        OnControlClickListener listener = controlClickListener;
        if (v == previousView) {
            if (listener != null) {
                listener.playPrevious();
            }
        } else if (v == nextView) {
            if (listener != null) {
                listener.playNext();
            }
        } else if (v == playView) {
            if (listener != null) {
                listener.resumeOrPause();
            }
        } else if (v == playlistView) {
            if (listener != null) {
                listener.playlist();
            }
        } else if (v == modeView) {
            cycleMode = nextMode(cycleMode);
            updateModeView();
            if (listener != null && modeChangeListening) {
                listener.changeMode(cycleMode);
            }
        }
    }

    /**
     * The player's state changed (the window hands on the presenter's state; 3 is playing): the
     * play button shows it, and the bar goes back to the start with the item's duration.
     */
    public void refreshView(int index, long duration) {
        playView.setText(index == 3 ? "❚❚" : "▶");
        this.duration = duration;
        seekBar.setProgress(0);
        seekBar.update(AudioTimeUtils.audioTimeFormat(0, duration));
    }

    /** Shows only the controls the config enables and takes its cycle mode. */
    public void updateEnableView(AudioConfig config) {
        if (config == null) {
            return;
        }
        seekBar.setVisibility(config.hasSeekBar ? VISIBLE : GONE);
        previousView.setVisibility(config.enablePrevious ? VISIBLE : INVISIBLE);
        nextView.setVisibility(config.enableNext ? VISIBLE : INVISIBLE);
        playlistView.setVisibility(config.enablePlaylist ? VISIBLE : INVISIBLE);
        modeView.setVisibility(config.enablePlaylistMode ? VISIBLE : INVISIBLE);
        if (config.cycleMode != null) {
            cycleMode = config.cycleMode;
            updateModeView();
        }
    }

    /** The time text on the bar (the play button follows the player's state, refreshView). */
    public void updateTouchBar(boolean isPlay, long playTime, long duration) {
        this.duration = duration;
        SeekBarConfig config = new SeekBarConfig();
        config.currentPos = playTime;
        config.duration = duration;
        config.text = AudioTimeUtils.audioTimeFormat(playTime, duration);
        seekBar.update(config.text);
    }

    /** Bar position as a fraction of the duration (0..1); ignored while the user drags. */
    public void setProgress(float fraction) {
        if (Float.isNaN(fraction) || Float.isInfinite(fraction)) {
            return;
        }
        float clamped = Math.max(0f, Math.min(1f, fraction));
        seekBar.setProgress((int) (clamped * SeekBar.MAX));
    }

    private static TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        return button;
    }

    private void updateModeView() {
        modeView.setText(cycleMode.toString());
    }

    private static CycleMode nextMode(CycleMode mode) {
        CycleMode[] modes = CycleMode.values();
        return modes[(mode.ordinal() + 1) % modes.length];
    }

    public interface OnControlClickListener {
        void resumeOrPause();

        void changeMode(CycleMode cycleMode);

        void playNext();

        void playPrevious();

        void playlist();
    }
}
