/*
 * A three-icon joining indicator that lights one icon at a time in a loop. A TranslateAnimation
 * with zero movement serves only as a 500 ms timer that repeats until cleared. On its start and on
 * each repeat, the listener dims all icons to alpha 0.61 and brings the chosen one to full alpha.
 * setVisibility starts the timer when the view is shown and clears it when it is hidden.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.alibaba.android.teleconf.R;

public class TeleVideoJoiningAnimationView extends LinearLayout {
    /**
     * Index of the icon to light, cycling through 0, 1 and 2; it persists across hide and show.
     */
    private int iconIndex = 0;
    private View firstIcon;
    private View secondIcon;
    private View thirdIcon;
    TranslateAnimation mAnimation;

    public TeleVideoJoiningAnimationView(Context context) {
        this(context, null, 0);
    }

    public TeleVideoJoiningAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeleVideoJoiningAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.layout_tele_conf_joining_anim, this, true);
        firstIcon = findViewById(R.id.joing_anim_icon1);
        secondIcon = findViewById(R.id.joing_anim_icon2);
        thirdIcon = findViewById(R.id.joing_anim_icon3);
        // Every delta is zero, so the view never moves; only the start and repeat callbacks have
        // any effect.
        mAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        mAnimation.setDuration(500);
        mAnimation.setFillAfter(true);
        // -1 is Animation.INFINITE, so the timer runs until clearAnimation is called.
        mAnimation.setRepeatCount(-1);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
                // Reads the index, then advances it and wraps at 3; with iconIndex at 2, the third
                // icon lights and the index resets to 0.
                int index = iconIndex++;

                if (iconIndex == 3) {
                    iconIndex = 0;
                }
                firstIcon.setAlpha((float) 0.61);
                secondIcon.setAlpha((float) 0.61);
                thirdIcon.setAlpha((float) 0.61);
                if (index == 0) {
                    firstIcon.setAlpha(1);
                } else if (index == 1) {
                    secondIcon.setAlpha(1);
                } else if (index == 2) {
                    thirdIcon.setAlpha(1);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Lights the current index without advancing it, so a restart after hiding resumes
                // at the index the last repeat left behind.
                int index = iconIndex;

                firstIcon.setAlpha((float) 0.61);
                secondIcon.setAlpha((float) 0.61);
                thirdIcon.setAlpha((float) 0.61);
                if (index == 0) {
                    firstIcon.setAlpha(1);
                } else if (index == 1) {
                    secondIcon.setAlpha(1);
                } else if (index == 2) {
                    thirdIcon.setAlpha(1);
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

    }

    @Override
    public void setVisibility(int visibility) {

        // Skips restarting when the visibility is unchanged and an animation is attached, so
        // repeated VISIBLE calls don't reset the cycle; with no animation attached, it always
        // acts.
        if (getVisibility() != visibility || getAnimation() == null) {
            if (visibility == View.VISIBLE) {

                startAnimation(mAnimation);

            } else {
                // Clearing stops the infinite timer, so no more repeat callbacks change the alpha
                // values.
                if (getAnimation() != null) {
                    clearAnimation();

                }
            }
        }
        // The animation is started or cleared before the new visibility is applied.
        super.setVisibility(visibility);
    }
}
