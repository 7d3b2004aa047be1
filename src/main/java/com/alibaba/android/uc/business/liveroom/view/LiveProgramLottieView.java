/*
 * Plays a fixed Lottie asset whose run state follows the keepPlaying flag. Becoming visible
 * reapplies the stored flag, and any other visibility cancels the animation. updatePlayState
 * stores the flag at once but applies it 100 ms later on the view's message queue.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.bizwidget.common.BaseLottieAnimationView;

public class LiveProgramLottieView extends BaseLottieAnimationView {
    public static final String TAG = "LiveProgramLottieView";
    private boolean keepPlaying = false;

    public LiveProgramLottieView(Context context) {
        this(context, null);
    }

    public LiveProgramLottieView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    protected String getJson() {
        return "audio_item_playing.json";
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility goes back through updatePlayState, so the stored flag is reapplied after the
        // same delay.
        if (visibility == VISIBLE) {
            updatePlayState(this.keepPlaying);
        } else {
            cancelAnimation();
        }
    }

    private void applyPlayState() {
        if (this.keepPlaying) {
            playForever();
        } else {
            pauseAnimation();
        }
    }

    public void updatePlayState(boolean keepPlaying) {
        this.keepPlaying = keepPlaying;
        // Each call posts its own task, and every task reads the flag when it runs, so after quick
        // calls such as true then false both tasks pause.
        postDelayed(() -> {
            applyPlayState();
        }, 100);

    }
}
