/*
 * Play/pause icon driven by the "audio_play_pause.json" Lottie animation, tinted white on every
 * layer. The playing flag records the state currently shown: setStatePlaying and setStatePaused
 * animate between the two states at double speed, only when the flag actually changes, while the
 * NoAnim variants jump straight to progress 1 for playing or 0 for paused.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.alibaba.android.uc.bizwidget.common.BaseLottieAnimationView;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ImmersivePlayPauseLottieView extends BaseLottieAnimationView {
    private static transient IpChange $ipChange;
    /**
     * Guards against replaying the transition when the requested state is already shown.
     */
    private boolean playing = false;

    public ImmersivePlayPauseLottieView(Context context) {
        super(context, null);
    }

    @Override
    protected String getJson() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70532")) {
            return (String) change.ipc$dispatch("70532", new Object[]{this});
        }
        return "audio_play_pause.json";
    }

    @Override
    protected void init(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70538")) {
            change.ipc$dispatch("70538", new Object[]{this, context});
            return;
        }
        super.init(context);
        // KeyPath "**" matches all content; LightingColorFilter(0, white) multiplies every source
        // colour by zero and adds white, so each layer draws white whatever its own colours are.
        addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new LottieValueCallback(new LightingColorFilter(0, ResHelper.getColor(R.color.common_default_white_color))));
        ViewUtils.ignoreForceDark(context, this, false);
    }

    public void setStatePaused() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70541")) {
            change.ipc$dispatch("70541", new Object[]{this});
            return;
        }
        if (this.playing) {
            this.playing = false;
            // A negative speed runs the animation from end to start, so pausing plays the play
            // transition backwards at twice normal speed.
            setSpeed(-2.0f);
            playOnce();
        }
    }

    public void setStatePausedNoAnim() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70545")) {
            change.ipc$dispatch("70545", new Object[]{this});
            return;
        }
        this.playing = false;
        // Progress 0 is the frame the reversed pause animation ends on, so the jump matches the
        // animated result.
        setProgress(0.0f);
    }

    public void setStatePlaying() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70548")) {
            change.ipc$dispatch("70548", new Object[]{this});
            return;
        }
        if (!this.playing) {
            this.playing = true;
            // Positive double speed runs the transition forward, ending on the frame that
            // setStatePlayingNoAnim jumps to.
            setSpeed(2.0f);
            playOnce();
        }
    }

    public void setStatePlayingNoAnim() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "70553")) {
            change.ipc$dispatch("70553", new Object[]{this});
            return;
        }
        this.playing = true;
        setProgress(1.0f);
    }

    public ImmersivePlayPauseLottieView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
