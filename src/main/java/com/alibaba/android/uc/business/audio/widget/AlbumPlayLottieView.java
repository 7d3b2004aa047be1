/*
 * Shows a small centred looping animation that follows a voice playback state: IDLE hides it,
 * PAUSED shows it frozen, and PLAYING shows it looping. The state field keeps the last requested
 * state. getVoiceState reads it back, and the visibility callback reads it too. That callback
 * restarts the loop when the view becomes visible and pauses it when hidden, but only while the
 * state is PLAYING. Each method other than the constructor first checks for a replacement
 * registered under its key; if one exists, the call is forwarded to it and the method's own body
 * is skipped.
 */
package com.alibaba.android.uc.business.audio.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.bizwidget.common.BaseLottieAnimationView;
import com.alibaba.android.uc.service.voice.interfaces.VoiceState;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class AlbumPlayLottieView extends RelativeLayout {
    private static transient IpChange $ipChange;
    public static final String TAG = "AlbumPlayLottieView";
    private BaseLottieAnimationView animationView;
    /**
     * Starts as IDLE, which matches the animation being hidden in initViews; only release and the
     * show methods change it afterwards.
     */
    private VoiceState state = VoiceState.IDLE;

    public AlbumPlayLottieView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "50693")) {
            $ipChange.ipc$dispatch("50693", new Object[]{this, context});
            return;
        }
        // These are LinearLayout params set on this view itself: width wraps content and height
        // fills the parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        int dimenInt = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        LayoutParams layoutParams2 = new LayoutParams(dimenInt, dimenInt);
        // The animation is a square whose side is one dimension resource; rule 13 of
        // RelativeLayout is CENTER_IN_PARENT, so it sits in the middle of this layout.
        layoutParams2.addRule(13);
        this.animationView = new BaseLottieAnimationView(context) {
            private static transient IpChange $ipChange;

            // Gives the base animation view the asset name to load; the same asset is used for
            // every state.
            @Override
            protected String getJson() {
                if (AndroidInstantRuntime.support($ipChange, "50666")) {
                    return (String) $ipChange.ipc$dispatch("50666", new Object[]{this});
                }
                return "audio_item_playing.json";
            }
        };
        this.animationView.setLayoutParams(layoutParams2);
        addView(this.animationView);
        // Stays GONE until showPaused or showPlaying is called.
        this.animationView.setVisibility(View.GONE);
    }

    public VoiceState getVoiceState() {
        if (AndroidInstantRuntime.support($ipChange, "50691")) {
            return (VoiceState) $ipChange.ipc$dispatch("50691", new Object[]{this});
        }
        return this.state;
    }

    @Override
    protected void onVisibilityChanged(@NonNull final View view, final int i) {
        if (AndroidInstantRuntime.support($ipChange, "50695")) {
            $ipChange.ipc$dispatch("50695", new Object[]{this, view, Integer.valueOf(i)});
            return;
        }
        super.onVisibilityChanged(view, i);
        // The check runs in a posted task, so it sees state as it is when the task runs, not when
        // visibility changed; i == 0 is View.VISIBLE.
        ThreadManager.post(2, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "50674")) {
                    $ipChange.ipc$dispatch("50674", new Object[]{this});
                } else if (i == 0) {
                    if (AlbumPlayLottieView.this.state == VoiceState.PLAYING) {
                        AlbumPlayLottieView.this.animationView.playForever();
                    }
                } else if (AlbumPlayLottieView.this.state == VoiceState.PLAYING) {
                    AlbumPlayLottieView.this.animationView.pauseAnimation();
                }
            }
        });
    }

    public void release() {
        if (AndroidInstantRuntime.support($ipChange, "50697")) {
            $ipChange.ipc$dispatch("50697", new Object[]{this});
            return;
        }
        // Gives the same result as showIdle, except that the view is hidden before the animation
        // is cancelled and cleared.
        this.state = VoiceState.IDLE;
        this.animationView.setVisibility(View.GONE);
        this.animationView.cancelAnimation();
        this.animationView.clearAnimation();
    }

    public void showIdle() {
        if (AndroidInstantRuntime.support($ipChange, "50699")) {
            $ipChange.ipc$dispatch("50699", new Object[]{this});
            return;
        }
        this.state = VoiceState.IDLE;
        this.animationView.cancelAnimation();
        this.animationView.clearAnimation();
        this.animationView.setVisibility(View.GONE);
    }

    public void showPaused() {
        if (AndroidInstantRuntime.support($ipChange, "50701")) {
            $ipChange.ipc$dispatch("50701", new Object[]{this});
            return;
        }
        this.state = VoiceState.PAUSED;
        this.animationView.setVisibility(View.VISIBLE);
        this.animationView.pauseAnimation();
    }

    public void showPlaying() {
        if (AndroidInstantRuntime.support($ipChange, "50704")) {
            $ipChange.ipc$dispatch("50704", new Object[]{this});
            return;
        }
        this.state = VoiceState.PLAYING;
        // The loop is started before the view is made visible, so the first visible frame is
        // already animating.
        this.animationView.playForever();
        this.animationView.setVisibility(View.VISIBLE);
    }

    public void showVoiceWithState(VoiceState voiceState) {
        if (AndroidInstantRuntime.support($ipChange, "50706")) {
            $ipChange.ipc$dispatch("50706", new Object[]{this, voiceState});
            return;
        }
        // Sends each state to its show method, and any other enum value leaves the view as it is;
        // a null voiceState throws from the switch before any branch runs.
        switch (voiceState) {
            case IDLE:
                showIdle();
                return;
            case PAUSED:
                showPaused();
                return;
            case PLAYING:
                showPlaying();
                return;
            default:
                return;
        }
    }
}
