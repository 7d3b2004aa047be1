/*
 * Eases a wheel view across targetDistance pixels as a repeating TimerTask. Each run moves
 * totalScrollY by a tenth of the remaining distance, at least one pixel in its direction, and
 * posts 1000 to the wheel's handler. The task stops once one pixel or less remains, or once a
 * non-looping wheel reaches an end. When it stops, it calls cancelFuture and posts 3000.
 */
package com.alibaba.android.uc.base.view.wheelview.timer;

import com.alibaba.android.uc.base.view.wheelview.view.WheelView;

import java.util.TimerTask;

public final class SmoothScrollTimerTask extends TimerTask {

    private final WheelView wheelView;
    private final int targetDistance;
    private int remainingDistance;

    private int step;

    public SmoothScrollTimerTask(WheelView wheelView, int targetDistance) {
        this.wheelView = wheelView;
        this.targetDistance = targetDistance;
        this.remainingDistance = Integer.MAX_VALUE;
        this.step = 0;
    }

    @Override
    public void run() {
        // Integer.MAX_VALUE marks a task that has not yet run, so the target distance is loaded on
        // the first run only.
        if (remainingDistance == Integer.MAX_VALUE) remainingDistance = targetDistance;
        // Example: a distance of 50 gives steps of 5, then 4 from 45, and 41 also gives 4; a
        // remaining -3 truncates to 0 and becomes -1.
        step = (int) (remainingDistance * 0.1f);
        if (step == 0) step = remainingDistance < 0 ? -1 : 1;
        // the numbers passed to sendEmptyMessage are message codes of the wheel view's handler
        if (Math.abs(remainingDistance) <= 1) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(3000);
        } else {
            wheelView.setTotalScrollY(wheelView.getTotalScrollY() + step);
            if (!wheelView.isLoop()) {
                float itemHeight = wheelView.getItemHeight();
                float top = -wheelView.getInitPosition() * itemHeight;
                float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
                // stop at the bounds and undo the last step
                if (wheelView.getTotalScrollY() <= top || wheelView.getTotalScrollY() >= bottom) {
                    wheelView.setTotalScrollY(wheelView.getTotalScrollY() - step);
                    wheelView.cancelFuture();
                    wheelView.getHandler().sendEmptyMessage(3000);
                    return;
                }
            }
            wheelView.getHandler().sendEmptyMessage(1000);
            // The remaining distance shrinks only after a step is kept, so an undone step at a
            // bound is never counted.
            remainingDistance -= step;
        }
    }

}
