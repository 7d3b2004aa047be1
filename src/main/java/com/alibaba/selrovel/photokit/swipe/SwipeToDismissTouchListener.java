/*
 * Turns a mostly downward one-finger drag into onMove callbacks. On release it either snaps back
 * with onMove(0, 0) or calls onDismiss once the drag passes a tenth of the view height. A
 * GestureDetector gets the same events so taps and long presses still reach the view. Once a drag
 * starts, the detector is fed a prepared cancel event instead, so no click fires. Per-gesture
 * flags are cleared on down and on up or cancel. A multi-finger event, or a callback refusing the
 * animation, marks the gesture cancelled until the next down.
 */
package com.alibaba.selrovel.photokit.swipe;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeToDismissTouchListener implements View.OnTouchListener {

    private View view;
    private Callback callback;

    private float downX;
    private float downY;

    private float threshold;
    private int touchSlop;
    private MotionEvent cancelEvent;

    private boolean cancelled;
    private boolean dragging;
    private boolean longPressHandled;

    private GestureDetector gestureDetector;

    public SwipeToDismissTouchListener(Context context, Callback callback) {
        if (context == null) {
            return;
        }
        this.callback = callback;

        // This is the fraction of the view height the release point must lie below the down point
        // to dismiss; for a 1000 px tall view, releasing 100 px or more lower dismisses.
        this.threshold = 0.1f;
        ViewConfiguration vc = ViewConfiguration.get(context);
        this.touchSlop = vc.getScaledTouchSlop();

        // This single cancel event is reused for every drag step, making the detector drop any
        // pending tap or long-press detection.
        this.cancelEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL,
                0, 0, 0, 0, 0, 0, 0, 0, 0);

        this.gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        handleLongPress();
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        handleClick();
                        return false;
                    }
                });
    }

    private void dismiss() {
        if (callback != null) {
            callback.onDismiss();
        }
    }

    private void move(float diffX, float diffY) {
        if (callback != null) {
            callback.onMove(diffX, diffY);
        }
    }

    private void handleClick() {
        if (!cancelled && !dragging) {
            if (view != null && view.isClickable()) {
                view.performClick();
            }
        }
    }

    private void handleLongPress() {
        if (!cancelled && !dragging) {
            if (view != null && view.isLongClickable()) {
                // Recording whether the long click was consumed stops a later downward move in the
                // same gesture from starting a drag.
                longPressHandled = view.performLongClick();
            }
        }
    }

    private void reset() {
        cancelled = false;
        dragging = false;
        longPressHandled = false;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.view = v;
        boolean skipped = false;
        if (event.getPointerCount() > 1 || (callback != null && !callback.shouldDismissAnimation())) {
            skipped = true;
        }
        if (skipped) {
            cancelled = true;
            return false;
        }

        boolean handled = false;
        float diffY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getRawX();
                downY = event.getRawY();

                reset();
                handled = true;
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                if (!cancelled) {
                    float diffX = event.getRawX() - downX;
                    diffY = event.getRawY() - downY;
                    boolean acceptThisMove = false;

                    if (dragging) {
                        acceptThisMove = true;
                    } else if (diffY > touchSlop && diffY > Math.abs(diffX) & !longPressHandled) {
                        acceptThisMove = true;
                    }

                    if (acceptThisMove) {
                        move(diffX, diffY);
                        dragging = true;
                        handled = true;
                    }
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    diffY = event.getRawY() - downY;
                    // Only the vertical offset at release decides; below height × threshold the
                    // target snaps back through move(0, 0).
                    if (diffY < (v.getHeight() * threshold)) {
                        move(0, 0);
                    } else {
                        dismiss();
                    }
                    handled = true;
                }

                reset();
            }
            break;

            default:
                break;
        }

        // dragging is read after the switch, so the up event that ends a drag has already reset
        // the flag and reaches the detector unchanged.
        gestureDetector.onTouchEvent(dragging ? cancelEvent : event);

        return handled;
    }

    public interface Callback {
        void onMove(float x, float y);

        boolean shouldDismissAnimation();

        void onDismiss();
    }
}
