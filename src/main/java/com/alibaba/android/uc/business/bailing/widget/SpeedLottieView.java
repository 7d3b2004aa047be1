package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.view.View;
import com.alibaba.android.uc.bizwidget.common.STLottieAnimationView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Loading animation that plays only while shown and pauses when hidden.
 */
public class SpeedLottieView extends STLottieAnimationView {
    private static transient IpChange $ipChange;

    public SpeedLottieView(Context context) {
        super(context);
    }

    public SpeedLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72473")) {
            ipChange.ipc$dispatch("72473", new Object[]{this, visible});
            return;
        }
        // Any hide stops the animation. A show restarts it only if this view's own visibility is
        // VISIBLE, so a view set to GONE or INVISIBLE stays still even when its parent
        // appears.
        if (!visible) {
            stopAnimation();
        } else if (getVisibility() == View.VISIBLE) {
            startAnimation();
        }
    }

    /**
     * Sets the asset and repeat settings before starting, so the first play already uses them.
     */
    public void startLoading() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "72479")) {
            ipChange.ipc$dispatch("72479", new Object[]{this});
            return;
        }
        setLottieAnimation("immersive_speed_data.json", true);
        setAutoPlay(true);
        setRepeatCount(-1);
        startAnimation();
    }
}
