/*
 * Builds its whole view tree in code from the constructors: a dimmed full-size layer with a
 * centered column holding a white dot and a hint line. Attaching the view to a window starts an
 * endless slide of the dot, and detaching stops it and puts the dot back in place. The view
 * catches all touches itself, so the windows beneath get none while it is shown.
 */
package com.alibaba.android.teleconf.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.teleconf.R;

/**
 * Full-screen guide laid over the video windows the first time there are more windows than one
 * page holds: a dimmed layer with a dot that keeps sliding from right to left and a hint to swipe
 * left. The owner removes it on click.
 */
public class ConfVideoAnimView extends FrameLayout {

    /**
     * The top byte is the alpha, so this is a part-transparent black and the video still shows
     * through.
     */
    private static final int DIM_COLOR = 0x99000000;
    private static final int DOT_SIZE_DP = 28;
    /**
     * The dot travels from +60dp to -60dp, 120dp in each pass.
     */
    private static final int SLIDE_DISTANCE_DP = 60;
    /**
     * Each right-to-left pass takes 1.2 seconds.
     */
    private static final long SLIDE_DURATION_MS = 1200L;

    private View dotView;
    private ObjectAnimator slideAnimator;

    public ConfVideoAnimView(Context context) {
        this(context, null);
    }

    public ConfVideoAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfVideoAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(DIM_COLOR);
        // Clickable, so touches stop here and reach the owner's click listener instead of the
        // views below.
        setClickable(true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        dotView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.WHITE);
        dotView.setBackground(dot);
        int dotSize = dp(DOT_SIZE_DP);
        content.addView(dotView, new LinearLayout.LayoutParams(dotSize, dotSize));

        TextView hint = new TextView(context);
        hint.setText(R.string.conf_video_swipe_left_guide);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        hint.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams hintLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hintLp.topMargin = dp(16);
        content.addView(hint, hintLp);

        // The column is centered on both axes inside the full-size layer.
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation only runs while attached, so a view that is never added to a window never
        // animates.
        startSlide();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before detach keeps an endless animator from running on a view that is no
        // longer shown.
        stopSlide();
        super.onDetachedFromWindow();
    }

    private void startSlide() {
        // Stopping first means a second attach never leaves two animators moving the same dot.
        stopSlide();
        float distance = dp(SLIDE_DISTANCE_DP);
        slideAnimator = ObjectAnimator.ofFloat(dotView, View.TRANSLATION_X, distance, -distance);
        slideAnimator.setDuration(SLIDE_DURATION_MS);
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // RESTART jumps the dot back to the right instead of sliding it back, so it always moves
        // leftward, matching the hint.
        slideAnimator.setRepeatMode(ValueAnimator.RESTART);
        slideAnimator.start();
    }

    private void stopSlide() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        if (dotView != null) {
            // Resets the offset so a stopped dot sits at its laid-out center.
            dotView.setTranslationX(0f);
        }
    }

    private int dp(int value) {
        // The pixel value is truncated; for example 28dp at density 1.5 gives 42px, and 16dp at
        // density 2.75 gives 44px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
