/*
 * Flips one view into another with a two-phase 3D rotation. reverseView turns the visible view
 * from 0 to 90 degrees about its center, accelerating. When that ends, it posts animateTargetView,
 * which hides the first view, shows the target, turns it from 90 back to 0 while decelerating, and
 * then calls the listener. Each phase lasts 500 ms, so the full flip takes about one second plus a
 * frame.
 */
package com.alibaba.android.teleconf.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.alibaba.android.teleconf.widget.RotateAnimationOf3D;

public class AnimationUtil {

    public interface OnAnimEndListener{
        void onAniEnd();
    }


    static void animateTargetView(final View view, final View targetView, final OnAnimEndListener listener){

        // getWidth is an int, so the halving is integer division before conversion; a width of 301
        // gives a pivot of 150.0. Both phases pivot on the first view's center, not the target's.
        final float centerpointX= (view.getWidth()) / 2;
        final float centerpointY= (view.getHeight()) / 2;

        view.setVisibility(View.INVISIBLE);
        targetView.setVisibility(View.VISIBLE);

        RotateAnimationOf3D rotate = new RotateAnimationOf3D(90, 0, centerpointX,
                centerpointY);
        rotate.setReverse(false);
        rotate.setDepthSize(50f);
        rotate.setDuration(500);
        // Fill-after keeps the target at its final 0-degree pose instead of snapping back when the
        // animation ends.
        rotate.setFillAfter(true);
        rotate.setInterpolator(new DecelerateInterpolator());
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtil.logD("AnimationUtil","reverseTargetView onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.logD("AnimationUtil","reverseTargetView onAnimationEnd");
                // The listener is optional; when it is null, the flip completes silently.
                if(listener!=null){
                    listener.onAniEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        targetView.startAnimation(rotate);
    }
    
    public static void reverseView(final View view, final View targetView, final OnAnimEndListener listener) {
        LogUtil.logD("AnimationUtil", "reverseView " + view + "\uff0c" + targetView + "," + listener);
        // A null view returns before anything animates, and the listener is never called.
        if(view==null||targetView==null){
            return;
        }
        view.setVisibility(View.VISIBLE);
        targetView.setVisibility(View.INVISIBLE);
        // Measured at call time, so a view not yet laid out has size 0 and rotates about its
        // top-left corner.
        final float centerpointX = (view.getWidth()) / 2;
        final float centerpointY = (view.getHeight()) / 2;
        RotateAnimationOf3D rotate = new RotateAnimationOf3D(0, 90, centerpointX,
                centerpointY);
        rotate.setReverse(true);
        rotate.setDepthSize(50f);
        rotate.setDuration(500);
        rotate.setInterpolator(new AccelerateInterpolator());
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtil.logD("AnimationUtil", "reverseView onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.logD("AnimationUtil", "reverseView onAnimationEnd");
                // Posting defers the second phase to the next message-loop turn instead of
                // starting it inside the first animation's end callback.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        animateTargetView(view,targetView, listener);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        view.startAnimation(rotate);
    }
}
