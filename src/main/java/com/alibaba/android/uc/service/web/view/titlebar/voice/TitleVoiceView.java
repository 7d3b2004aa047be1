/*
 * Shows a voice control as a static icon and a Lottie animation stacked in the centre of a
 * RelativeLayout, with one or neither visible at a time according to a VoiceState. The show
 * methods and release set the state and swap which child is visible. onVisibilityChanged pauses or
 * resumes the animation only while the state is PLAYING. The title bar builder reads getVoiceState
 * when the view is clicked and reports it to its observer.
 */
package com.alibaba.android.uc.service.web.view.titlebar.voice;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.bizwidget.common.BaseLottieAnimationView;
import com.alibaba.android.uc.service.voice.interfaces.VoiceState;
import com.alibaba.android.uc.utils.ImageUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class TitleVoiceView extends RelativeLayout {
    /**
     * As in the builder, each method defers to ipc$dispatch when AndroidInstantRuntime.support
     * returns true for its id.
     */
    private static transient IpChange $ipChange;
    public static final String TAG = "Voice";

    private BaseLottieAnimationView voiceAnimationView;
    private ImageView voiceIconView;
    /**
     * Starts as IDLE and is changed only by the show methods and release. Click handlers read it
     * through getVoiceState.
     */
    private VoiceState voiceState = VoiceState.IDLE;

    public TitleVoiceView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Gives the view dimen_8 side padding and full parent height, then adds two square children
     * sized by dimen_24. The animation is added after the icon, so it draws above it.
     */
    private void initViews(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99872")) {
            ipChange.ipc$dispatch("99872", new Object[]{this, context});
            return;
        }
        int dimenInt = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setPadding(dimenInt, 0, dimenInt, 0);
        this.voiceIconView = new ImageView(context);
        int dimenInt2 = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dimenInt2, dimenInt2);
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT, so both children share the same centre
        // point.
        layoutParams.addRule(13);
        this.voiceIconView.setLayoutParams(layoutParams);
        ImageUtils.loadLocalImage(this.voiceIconView, R.drawable.st_web_title_voice);
        addView(this.voiceIconView);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(dimenInt2, dimenInt2);
        layoutParams2.addRule(13);
        // An anonymous subclass supplies the animation asset name through getJson.
        this.voiceAnimationView = new BaseLottieAnimationView(context) {
            private static transient IpChange $ipChange;

            @Override
            protected String getJson() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "99870")) {
                    return (String) ipChange.ipc$dispatch("99870", new Object[]{this});
                }
                return "audio_item_playing.json";
            }
        };
        this.voiceAnimationView.setLayoutParams(layoutParams2);
        addView(this.voiceAnimationView);
        // Both children start hidden, so the view is blank until a show method or
        // release runs, even though the state is already IDLE.
        this.voiceAnimationView.setVisibility(View.GONE);
        this.voiceIconView.setVisibility(View.GONE);
    }

    public VoiceState getVoiceState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99871")) {
            return (VoiceState) ipChange.ipc$dispatch("99871", new Object[]{this});
        }
        return this.voiceState;
    }

    /**
     * Android calls this when the visibility of this view or of an ancestor changes. Value 0 is
     * View.VISIBLE: becoming visible while PLAYING restarts playForever, and any other visibility
     * while PLAYING pauses the animation. The IDLE and PAUSED states are left untouched.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View view, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99873")) {
            ipChange.ipc$dispatch("99873", new Object[]{this, view, Integer.valueOf(i)});
            return;
        }
        super.onVisibilityChanged(view, i);
        VoiceState voiceState2 = this.voiceState;
        if (i == 0) {
            if (voiceState2 == VoiceState.PLAYING) {
                this.voiceAnimationView.playForever();
            }
        } else if (voiceState2 == VoiceState.PLAYING) {
            this.voiceAnimationView.pauseAnimation();
        }
    }

    /**
     * Ends in the same visible state as showIdle. Here the animation is hidden before it is
     * cancelled and cleared.
     */
    public void release() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99874")) {
            ipChange.ipc$dispatch("99874", new Object[]{this});
            return;
        }
        this.voiceState = VoiceState.IDLE;
        this.voiceIconView.setVisibility(View.VISIBLE);
        this.voiceAnimationView.setVisibility(View.GONE);
        this.voiceAnimationView.cancelAnimation();
        this.voiceAnimationView.clearAnimation();
    }

    /**
     * Shows the static icon and stops the animation, so the next showPlaying starts it fresh
     * because isAnimating is then false.
     */
    public void showIdle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99875")) {
            ipChange.ipc$dispatch("99875", new Object[]{this});
            return;
        }
        this.voiceState = VoiceState.IDLE;
        this.voiceIconView.setVisibility(View.VISIBLE);
        this.voiceAnimationView.cancelAnimation();
        this.voiceAnimationView.clearAnimation();
        this.voiceAnimationView.setVisibility(View.GONE);
    }

    /**
     * Keeps the animation visible but paused on its current frame and hides the icon.
     */
    public void showPaused() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99876")) {
            ipChange.ipc$dispatch("99876", new Object[]{this});
            return;
        }
        this.voiceState = VoiceState.PAUSED;
        this.voiceIconView.setVisibility(View.GONE);
        this.voiceAnimationView.setVisibility(View.VISIBLE);
        this.voiceAnimationView.pauseAnimation();
    }

    /**
     * playForever runs only when the animation is not already running, so repeated calls do not
     * restart it from the beginning.
     */
    public void showPlaying() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99877")) {
            ipChange.ipc$dispatch("99877", new Object[]{this});
            return;
        }
        this.voiceState = VoiceState.PLAYING;
        if (!this.voiceAnimationView.isAnimating()) {
            this.voiceAnimationView.playForever();
        }
        this.voiceAnimationView.setVisibility(View.VISIBLE);
        this.voiceIconView.setVisibility(View.GONE);
    }

    /**
     * Dispatches to the matching show method. Switching on a null state throws
     * NullPointerException, so callers must pass a non-null VoiceState.
     */
    public void showVoiceWithState(VoiceState state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99878")) {
            ipChange.ipc$dispatch("99878", new Object[]{this, state});
            return;
        }
        switch (state) {
            case IDLE:
                showIdle();
                break;
            case PAUSED:
                showPaused();
                break;
            case PLAYING:
                showPlaying();
                break;
            default:
                break;
        }
    }
}
