/*
 * Reports every touch it dispatches to a DragPanelController, when one is set, before normal
 * dispatch. Each event writes the raw screen coordinates into the controller and is added to the
 * controller's velocity tracker. Moves of at least 2 pixels on either axis call handleMove, and on
 * release or cancel a ReleaseRunnable carrying the measured velocity is posted to the controller's
 * drag view. While the controller's dragState is 1 the event is consumed here and children do not
 * get it.
 */
package com.alibaba.alimei.mail.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;

import unnamed.DragPanelController;

/**
 * 可拖拽的容器
 */
public class DragContainer extends FrameLayout {

    /**
     * This class writes the controller's position, last-position and tracker fields directly on
     * every event.
     */
    private DragPanelController dragControl;

    public DragContainer(Context context) {
        super(context);
    }

    public DragContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DragContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the controller that dispatchTouchEvent uses; with null every event goes straight to
     * normal dispatch.
     */
    public void setDispatchTouchEventListener(DragPanelController dragControl) {
        this.dragControl = dragControl;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dragControl != null) {
            DragPanelController controller = dragControl;
            // Raw values are screen coordinates rather than offsets within this view, so they stay
            // comparable while views move.
            controller.currentX = (int) ev.getRawX();
            controller.currentY = (int) ev.getRawY();
            // Created on the first event and reused for every later one.
            if (controller.velocityTracker == null) {
                controller.velocityTracker = VelocityTracker.obtain();
            }
            controller.velocityTracker.addMovement(ev);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // A unit of 1 gives velocity in pixels per millisecond; the argument 0 reads
                    // the pointer whose id is 0.
                    controller.velocityTracker.computeCurrentVelocity(1);
                    float xVelocity = controller.velocityTracker.getXVelocity(0);
                    float yVelocity = controller.velocityTracker.getYVelocity(0);
                    // Posted to the drag view rather than run here, so the release runs after this
                    // event has finished dispatching.
                    if (controller.dragState == 1) {
                        controller.dragView.post(controller.new ReleaseRunnable(xVelocity, yVelocity));
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    // 忽略小于2像素的移动
                    if (Math.abs(controller.lastX - controller.currentX) < 2.0F
                            && Math.abs(controller.lastY - controller.currentY) < 2.0F) {
                        break;
                    }
                    // The last position changes only when a move passes the threshold, so slow
                    // drags add up: from lastX 100, a move to 101 is skipped and a move to 102 is
                    // handled.
                    controller.lastX = controller.currentX;
                    controller.lastY = controller.currentY;
                    controller.handleMove();
                    break;
                default:
                    break;
            }
            // In state 1, returning true keeps the event from reaching children.
            if (controller.dragState == 1) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
