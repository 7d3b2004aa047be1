/*
 * Flips from one view to another with a two-half 3D rotation. reverseView turns the source view
 * away with acceleration, and when that half ends it posts a call to reverseTargetView.
 * reverseTargetView hides the source, shows the target, turns the target back in with
 * deceleration, and then notifies the OnAnimEndListener. Both halves pivot on the source view's
 * centre and last 500 ms each, so a full flip takes about one second. reverseTargetView has no
 * null checks of its own and depends on reverseView having rejected null views.
 */
package com.alibaba.android.teleconf.voiprefactor.util;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.widget.RotateAnimationOf3D;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AnimationUtil {
    /**
     * Read at the top of every method: when AndroidInstantRuntime.support reports a handler for
     * the method's id string, ipc$dispatch receives the arguments and the method returns without
     * running its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Second half of the flip, reached only from reverseView's end callback. The pivot comes from
     * the source view's size, not the target's, so both halves turn about the same point; for a
     * 200×100 source that point is (100, 50).
     */
    static void reverseTargetView(final View sourceView, final View targetView, final OnAnimEndListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64693")) {
            ipChange.ipc$dispatch("64693", new Object[]{sourceView, targetView, listener});
            return;
        }
        final int centerX = sourceView.getWidth() / 2;
        final int centerY = sourceView.getHeight() / 2;
        // The source is hidden before the target starts, so only the target is on screen during
        // this half.
        sourceView.setVisibility(View.INVISIBLE);
        targetView.setVisibility(View.VISIBLE);

        // 创建一个3d旋转动画
        RotateAnimationOf3D rotateAni = new RotateAnimationOf3D(90, 0, centerX, centerY);
        rotateAni.setReverse(false);
        rotateAni.setDepthSize(50);// 设置3D旋转深度
        rotateAni.setDuration(500);
        rotateAni.setFillAfter(true);// 设置为true的话，当动画停止的最后一帧的位置将被保持。
        rotateAni.setInterpolator(new DecelerateInterpolator());
        rotateAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "64688")) {
                    ipChange.ipc$dispatch("64688", new Object[]{this, animation});
                    return;
                }
                LogUtil.logD("AnimationUtil", "reverseTargetView onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "64682")) {
                    ipChange.ipc$dispatch("64682", new Object[]{this, animation});
                    return;
                }
                LogUtil.logD("AnimationUtil", "reverseTargetView onAnimationEnd");
                // The listener is optional and fires only here, after both halves have finished.
                if (listener != null) {
                    listener.onAniEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "64686")) {
                    ipChange.ipc$dispatch("64686", new Object[]{this, animation});
                    return;
                }
                // 旋转动画不会执行该方法
            }
        });
        targetView.startAnimation(rotateAni);
    }


    /**
     * @param targetView 需要在执行完本次动画后显示的View
     * @param listener   动画结束的回调接口
     */
    public static void reverseView(final View sourceView, final View targetView, final OnAnimEndListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64698")) {
            ipChange.ipc$dispatch("64698", new Object[]{sourceView, targetView, listener});
            return;
        }
        LogUtil.logD("AnimationUtil", "reverseView " + sourceView + "，" + targetView + "," + listener);
        // With either view null nothing is animated or made visible, and the listener is never
        // called.
        if (sourceView == null || targetView == null) {
            return;
        }

        // Resets a known starting state, so the source is shown and the target hidden even if an
        // earlier flip left them otherwise.
        sourceView.setVisibility(View.VISIBLE);
        targetView.setVisibility(View.INVISIBLE);
        final int centerX = sourceView.getWidth() / 2;
        final int centerY = sourceView.getHeight() / 2;

        // 创建一个3d旋转动画
        RotateAnimationOf3D rotateAni = new RotateAnimationOf3D(0, 90, centerX, centerY);
        rotateAni.setReverse(true);
        rotateAni.setDepthSize(50);// 设置3D旋转深度
        rotateAni.setDuration(500);
        // Accelerating into the edge-on angle, paired with the decelerating second half, makes the
        // flip look continuous across the handover.
        rotateAni.setInterpolator(new AccelerateInterpolator());
        rotateAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "64670")) {
                    ipChange.ipc$dispatch("64670", new Object[]{this, animation});
                    return;
                }
                LogUtil.logD("AnimationUtil", "reverseView onAnimationStart");

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "64662")) {
                    ipChange.ipc$dispatch("64662", new Object[]{this, animation});
                    return;
                }
                LogUtil.logD("AnimationUtil", "reverseView onAnimationEnd");
                // Defers the second half to a later pass of the source view's message queue
                // instead of starting it inside this end callback.
                sourceView.post(new Runnable() {
                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "64654")) {
                            ipChange.ipc$dispatch("64654", new Object[]{this});
                            return;
                        }
                        reverseTargetView(sourceView, targetView, listener);
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "64666")) {
                    ipChange.ipc$dispatch("64666", new Object[]{this, animation});
                    return;
                }
                // 旋转动画不会执行该方法
            }
        });
        // No fill-after is set here, so the source would snap back at the end; reverseTargetView
        // hides it first, which keeps that frame from showing.
        sourceView.startAnimation(rotateAni);
    }


    /**
     * Called at most once per flip, after the target half ends. It is not called when reverseView
     * returns early because a view is null.
     */
    public interface OnAnimEndListener {
        void onAniEnd();
    }
}
