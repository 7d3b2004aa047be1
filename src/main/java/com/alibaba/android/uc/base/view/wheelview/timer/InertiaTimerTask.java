/*
 * Runs a wheel view's fling deceleration as a repeating TimerTask. Each run moves totalScrollY by
 * a hundredth of the current velocity and holds a non-looping wheel at its ends. It then lowers
 * the speed by 20 and posts 1000 to the wheel's handler. Once the speed is 20 or less, it calls
 * cancelFuture and posts 2000 instead.
 */
package com.alibaba.android.uc.base.view.wheelview.timer;

import com.alibaba.android.uc.base.view.wheelview.view.WheelView;

import java.util.TimerTask;

public final class InertiaTimerTask extends TimerTask {

    private final WheelView wheelView;
    private final float startVelocity;
    private float velocity;

    public InertiaTimerTask(WheelView wheelView, float startVelocity) {
        this.wheelView = wheelView;
        this.startVelocity = startVelocity;
        // marks that the velocity has not been initialised yet
        this.velocity = Integer.MAX_VALUE;
    }

    @Override
    public void run() {
        // The sentinel is replaced only on the first run, so later runs keep the decayed velocity.
        if (velocity == Integer.MAX_VALUE) {
            // clamp the start velocity to +/-2000
            if (Math.abs(startVelocity) > 2000) {
                velocity = startVelocity > 0.0f ? 2000 : -2000;
            } else {
                velocity = startVelocity;
            }
        }
        // the numbers passed to sendEmptyMessage are message codes of the wheel view's handler
        if (Math.abs(velocity) >= 0f && Math.abs(velocity) <= 20) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(2000);
            return;
        }
        // The cast truncates toward zero, so velocity 1990 gives dy 19; a positive velocity lowers
        // totalScrollY.
        int dy = (int) (velocity / 100);
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() - dy);
        if (!wheelView.isLoop()) {
            float itemHeight = wheelView.getItemHeight();
            float top = -wheelView.getInitPosition() * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
            // For example, initPosition 2, item height 50 and 5 items give top -100 and bottom
            // 100; within a quarter item of an end, that end becomes the position before this
            // run's step.
            if (wheelView.getTotalScrollY() - (double) itemHeight * 0.25 < top) {
                top = wheelView.getTotalScrollY() + dy;
            } else if (wheelView.getTotalScrollY() + (double) itemHeight * 0.25 > bottom) {
                bottom = wheelView.getTotalScrollY() + dy;
            }
            if (wheelView.getTotalScrollY() <= top) {
                // Subtracting 20 below leaves a speed of 20, so the next run ends the fling; -40
                // at the bottom works the same way.
                velocity = 40;
                wheelView.setTotalScrollY((int) top);
            } else if (wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY((int) bottom);
                velocity = -40;
            }
        }
        if (velocity < 0.0f) velocity += 20f;
        else velocity -= 20f;
        wheelView.getHandler().sendEmptyMessage(1000);
    }

}
