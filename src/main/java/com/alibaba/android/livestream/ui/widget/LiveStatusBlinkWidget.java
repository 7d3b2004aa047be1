/*
 * Shows a live-status label with a red dot that blinks only while live. setLiveStatus maps codes 0
 * to 3 to text and a dot background, and starts or stops blinking. The constructor reads a
 * configuration flag once to pick the blinking method: a view AlphaAnimation or an ObjectAnimator
 * on alpha. For the animator, detaching cancels a running blink and records that it was running,
 * and attaching again restarts it.
 */
package com.alibaba.android.livestream.ui.widget;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.utils.TransformUtil;

public class LiveStatusBlinkWidget extends RelativeLayout {

    private View livingRedPoint;
    private TextView livingStatusText;
    private ObjectAnimator alphaAnimator;
    /**
     * This is read only in the two-argument constructor, so a later configuration change does not
     * switch the method for an existing instance.
     */
    private boolean useAlphaAnimation = false;
    /**
     * Set when detaching cancels a running animator, and cleared by stopBlinking, so a stop made
     * while detached is not undone when the view is attached again.
     */
    private boolean blinkOnAttach = false;

    public LiveStatusBlinkWidget(Context context) {
        super(context);
    }

    public LiveStatusBlinkWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.live_status_blink_view, this, true);

        livingRedPoint = findViewById(R.id.living_red_point);
        livingStatusText = (TextView) findViewById(R.id.tv_living_status);
        useAlphaAnimation = AguaEntry.getInstance().getDictValue("st_group_live",
                "red_dot_set_animation", Boolean.TRUE);
    }

    public void setLiveStatus(int status) {
        // The one-argument constructor inflates nothing, so these views are null and every call
        // returns here.
        if (livingStatusText == null || livingRedPoint == null) {
            return;
        }

        switch (status) {
            case 0:
                livingStatusText.setText(TransformUtil.getChar(R.string.st_livestream_not_started));
                livingRedPoint.setBackground(getContext().getResources().getDrawable(
                        R.drawable.living_red_point_unstart_blink_bg));
                stopBlinking();
                break;
            case 1:
                livingStatusText.setText(TransformUtil.getChar(R.string.st_livestream_living));
                livingRedPoint.setBackground(getResources().getDrawable(
                        R.drawable.living_red_point_blink_bg));
                startBlinking();
                break;
            // Paused changes only the text and keeps the dot background from the previous status.
            case 2:
                livingStatusText.setText(TransformUtil.getChar(R.string.st_livestream_pausing));
                stopBlinking();
                break;
            case 3:
                livingRedPoint.setBackground(getContext().getResources().getDrawable(
                        R.drawable.living_red_point_unstart_blink_bg));
                livingStatusText.setText(R.string.st_livestream_end);
                stopBlinking();
                break;
            default:
                break;
        }
    }

    private void startBlinking() {
        // Stopping first keeps repeated status-1 calls from stacking animations. A new animator
        // replaces the old field.
        stopBlinking();

        if (useAlphaAnimation) {
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(500);
            anim.setFillBefore(true);
            // This step curve makes the 1-to-0 fade jump. Forward, the dot is on for 250 ms and
            // off for 250 ms. In reverse it is off for 250 ms and on for 250 ms, which gives 500
            // ms on and 500 ms off.
            anim.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    if (input < 0.5F) {
                        return 0f;
                    }
                    return 1f;
                }
            });
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            livingRedPoint.startAnimation(anim);
        } else {
            // Over 1000 ms the dot holds full alpha until 500 ms, fades out in about 10 ms, stays
            // hidden for the rest of the cycle, then the restart brings it back to full alpha.
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofKeyframe("alpha",
                    Keyframe.ofFloat(0f, 1.0f),
                    Keyframe.ofFloat(0.5f, 1.0f),
                    Keyframe.ofFloat(0.51f, 0f),
                    Keyframe.ofFloat(1.0f, 0f));

            alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(livingRedPoint, alphaHolder);
            alphaAnimator.setDuration(1000);
            // The Animation constants have the same values as ValueAnimator.INFINITE and RESTART,
            // so the animator repeats forever, starting from the first keyframe each time.
            alphaAnimator.setRepeatCount(Animation.INFINITE);
            alphaAnimator.setRepeatMode(Animation.RESTART);

            alphaAnimator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the animator path is resumed here. The view AlphaAnimation is not touched by attach
        // or detach.
        if (blinkOnAttach && alphaAnimator != null) {
            blinkOnAttach = false;
            alphaAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (alphaAnimator != null && alphaAnimator.isStarted()) {
            blinkOnAttach = true;
            alphaAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void stopBlinking() {
        blinkOnAttach = false;
        // The branch follows the method chosen at construction. Alpha is reset to 1 so a stop in
        // mid-blink leaves the dot fully visible.
        if (useAlphaAnimation && livingRedPoint != null) {
            livingRedPoint.clearAnimation();
            livingRedPoint.setAlpha(1f);
        } else if (alphaAnimator != null && livingRedPoint != null) {
            alphaAnimator.cancel();
            livingRedPoint.setAlpha(1f);
        }
    }
}
