/*
 * Decides whether an edge drag may begin. draggable switches on an edge code and creates the swipe
 * handler for that edge the first time it is seen, keeping it in a field for later calls. It then
 * requires the movement to point the matching way before asking the handler. Edge codes other than
 * 1 and 4 are always allowed.
 */
package com.alibaba.android.uc.base.navi;

import android.view.View;

import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.BaseSwipeHandler;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.SwipeDownHandler;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.SwipeRightHandler;

public class ActivityGesture {

    private DragInterceptor rightInterceptor;
    private DragInterceptor downInterceptor;

    public static class TouchInterceptor implements DragInterceptor {

        private final BaseSwipeHandler handler;

        /**
         * Wraps a BaseSwipeHandler. Only the start point reaches the handler, cast to int (12.9f
         * becomes 12), and both deltas are dropped.
         */
        TouchInterceptor(BaseSwipeHandler handler) {
            this.handler = handler;
        }

        @Override
        public boolean draggable(View dragView, float initialX, float initialY, float dx, float dy) {
            return handler.checkIfCanBeDragged(dragView, false, (int) initialX, (int) initialY);
        }
    }

    public boolean draggable(View dragView, float initialX, float initialY, float dx, float dy, int edge) {
        boolean draggable = false;
        switch (edge) {
            // swipe towards the right
            case 1:
                if (rightInterceptor == null) {
                    rightInterceptor = new TouchInterceptor(new SwipeRightHandler());
                }
                // Short-circuits on direction: with dx <= 0 the handler is never consulted and the
                // result is false.
                draggable = dx > 0 && rightInterceptor.draggable(dragView, initialX, initialY, dx, dy);
                break;
            // swipe downwards
            case 4:
                if (downInterceptor == null) {
                    downInterceptor = new TouchInterceptor(new SwipeDownHandler());
                }
                draggable = dy > 0 && downInterceptor.draggable(dragView, initialX, initialY, dx, dy);
                break;
            default:
                draggable = true;
                break;
        }
        return draggable;
    }

    private interface DragInterceptor {
        boolean draggable(View dragView, float initialX, float initialY, float dx, float dy);
    }
}
