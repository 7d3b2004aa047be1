package com.alibaba.android.scan.widget.v2ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

/**
 * The scan ray of the v2 scan page: it sweeps down the scan area while scanning and stops when
 * codes are found.
 */
public class V2ScanRayView extends FrameLayout {

    public V2ScanRayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startScaleAnimation() {
        ScaleAnimation sweep = new ScaleAnimation(1f, 1f, 0f, 1f);
        sweep.setDuration(2000);
        sweep.setRepeatCount(Animation.INFINITE);
        startAnimation(sweep);
    }

    public void stopScaleAnimation() {
        clearAnimation();
    }
}
