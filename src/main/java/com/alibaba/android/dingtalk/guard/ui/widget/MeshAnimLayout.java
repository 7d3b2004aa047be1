/*
 * Animates the ripple rings around two access point images, using a layout inflated into this
 * frame. init builds scale-X, scale-Y and alpha animators for each of the three up and three down
 * ripples, staggers them by index, and plays them all together in one set started at construction.
 * Attach and detach pause and resume that set through the ripplePaused flag. setStatus swaps the
 * status icon, its color and the ripple background. On a false status it also ends the set, and no
 * code in this class starts it again.
 */
package com.alibaba.android.dingtalk.guard.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ResourceIds;
import unnamed.ResourceUtils;

/**
 * Two access point icons, each with three ripples. The ripples pulse from construction until
 * setStatus(false), pausing while detached from the window.
 */
public class MeshAnimLayout extends FrameLayout {

    public ImageView mainApImage;
    public ImageView staApImage;
    private ImageView upRipple1;
    private ImageView upRipple2;
    private ImageView upRipple3;
    private ImageView downRipple1;
    private ImageView downRipple2;
    private ImageView downRipple3;
    private IconFontTextView statusIcon;
    /**
     * These arrays let setRippleAnimation and setRippleBackground handle each side's three ripples
     * the same way.
     */
    private View[] upRipples;
    private View[] downRipples;

    private AnimatorSet rippleAnimatorSet = new AnimatorSet();
    /**
     * Filled by setRippleAnimation: 3 animators per ripple times 6 ripples gives 18, all handed to
     * the set in init.
     */
    private List<Animator> animators = new ArrayList<Animator>();
    /**
     * True only when a detach cancelled a running set, so the next attach restarts it.
     * setStatus(false) clears it, so a stopped set never restarts.
     */
    private boolean ripplePaused;

    public MeshAnimLayout(Context context) {
        super(context);
        init(context);
    }

    public MeshAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeshAnimLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceIds.layout.device_alpha_mesh_anim, this, true);
        mainApImage = (ImageView) view.findViewById(ResourceIds.id.iv_main_ap);
        staApImage = (ImageView) view.findViewById(ResourceIds.id.iv_sta_ap);
        upRipple1 = (ImageView) view.findViewById(ResourceIds.id.iv_up_ripple_1);
        upRipple2 = (ImageView) view.findViewById(ResourceIds.id.iv_up_ripple_2);
        upRipple3 = (ImageView) view.findViewById(ResourceIds.id.iv_up_ripple_3);
        upRipples = new ImageView[] {upRipple1, upRipple2, upRipple3};
        downRipple1 = (ImageView) view.findViewById(ResourceIds.id.iv_down_ripple_1);
        downRipple2 = (ImageView) view.findViewById(ResourceIds.id.iv_down_ripple_2);
        downRipple3 = (ImageView) view.findViewById(ResourceIds.id.iv_down_ripple_3);
        downRipples = new ImageView[] {downRipple1, downRipple2, downRipple3};
        statusIcon = (IconFontTextView) view.findViewById(ResourceIds.id.ic_status);

        // Both sides must be added before playTogether, which takes the animators in the list at
        // the time it is called.
        setRippleAnimation(upRipples);
        setRippleAnimation(downRipples);
        // The set's 1500 ms duration is applied to every child and matches their own value. Each
        // child's start delay still applies.
        rippleAnimatorSet.setDuration(1500);
        rippleAnimatorSet.setInterpolator(new LinearInterpolator());
        rippleAnimatorSet.playTogether(animators);
        rippleAnimatorSet.start();
    }

    private void setRippleAnimation(View[] ripples) {
        for (int i = 0; i < ripples.length; i++) {
            View ripple = ripples[i];
            // Ripples 0, 1 and 2 start at 0, 500 and 1000 ms, so across the 1500 ms cycle their
            // pulses are spaced a third apart.
            int delay = 500 * i;
            // Each ripple grows from half its size to one and a half times it while fading to 0 in
            // the same cycle.
            ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(ripple, "scaleX", 0.5f, 1.5f);
            // Infinite repeats mean the set never ends on its own. Only end() in setStatus or a
            // detach from the window stops it.
            scaleXUp.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXUp.setRepeatMode(ObjectAnimator.RESTART);
            scaleXUp.setStartDelay(delay);
            scaleXUp.setDuration(1500);
            animators.add(scaleXUp);

            ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(ripple, "scaleY", 0.5f, 1.5f);
            scaleYUp.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYUp.setRepeatMode(ObjectAnimator.RESTART);
            scaleYUp.setStartDelay(delay);
            scaleYUp.setDuration(1500);
            animators.add(scaleYUp);

            ObjectAnimator alphaUp = ObjectAnimator.ofFloat(ripple, "alpha", 1.5f, 0f);
            alphaUp.setRepeatCount(ObjectAnimator.INFINITE);
            alphaUp.setRepeatMode(ObjectAnimator.RESTART);
            alphaUp.setDuration(1500);
            alphaUp.setStartDelay(delay);
            animators.add(alphaUp);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ripplePaused) {
            ripplePaused = false;
            rippleAnimatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a started set is marked paused, so a set already ended by setStatus(false) stays
        // stopped after reattaching.
        if (rippleAnimatorSet.isStarted()) {
            ripplePaused = true;
            rippleAnimatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * true shows icon_checkbox_fill in the green color with the normal ripple drawable. false
     * shows icon_roundclose in the alert color with the disabled drawable and ends the ripples.
     */
    public final void setStatus(boolean connected) {
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setText(connected ? ResourceIds.string.icon_checkbox_fill : ResourceIds.string.icon_roundclose);
        statusIcon.setTextColor(ResourceUtils.getColor(connected ? ResourceIds.color.ui_common_green_icon_bg_color : ResourceIds.color.ui_common_alert_icon_bg_color));
        setRippleBackground(connected ? ResourceIds.drawable.device_alpha_ripple : ResourceIds.drawable.device_alpha_ripple_disable);
        if (!connected) {
            // After end(), a later setStatus(true) changes only the icon and colors and does not
            // start the ripples.
            ripplePaused = false;
            rippleAnimatorSet.end();
        }
    }

    private void setRippleBackground(int resId) {
        for (View rippleView : upRipples) {
            rippleView.setBackgroundResource(resId);
        }
        for (View rippleView : downRipples) {
            rippleView.setBackgroundResource(resId);
        }
    }

}
