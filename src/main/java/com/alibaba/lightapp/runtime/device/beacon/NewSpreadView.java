/*
 * Holds three parallel slots of circle views, animators and delayed start runnables, which
 * BeaconDetectActivity fills through the package-private arrays. The activity posts the runnables
 * and sets started. stopSpread undoes all three parts and clears the flag.
 */
package com.alibaba.lightapp.runtime.device.beacon;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.MainHandler;

public class NewSpreadView extends RelativeLayout {
    int width;
    int height;
    ImageView[] circles = new ImageView[3];
    ObjectAnimator[] circleAnimators = new ObjectAnimator[3];
    Runnable[] circleRunnables = new Runnable[3];
    boolean started = false;

    public NewSpreadView(Context context) {
        super(context);
    }

    public NewSpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewSpreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing unless started. Removing the runnables from MainHandler stops circles whose
     * start delay has not yet elapsed from appearing later.
     */
    public final void stopSpread() {
        if (started) {
            for (ImageView img : circles) {
                if (img != null){
                    img.setVisibility(View.GONE);
                }
            }
            for (ObjectAnimator animator : circleAnimators) {
                if (animator != null) {
                    animator.end();
                }
            }
            for (Runnable runnable : circleRunnables) {
                if (runnable != null) {
                    MainHandler.getInstance().removeCallbacks(runnable);
                }
            }
            started = false;
        }
    }

}
