/*
 * A horizontally draggable bar that moves itself inside its parent by changing its left margin and
 * reports the drag to an optional OnSeekBarDragStateCallback. onTouchEvent consumes every event:
 * touch down records the grab point and signals a start, each move shifts the bar by the finger
 * offset clamped to the parent's padded width and reports the new left offset, and release or
 * cancel signals a stop. Subclasses supply their content through getView. Each method other than
 * the constructors first checks AndroidInstantRuntime.support for its string key and, when that
 * holds, hands its arguments to ipc$dispatch instead of running its own body.
 */
package com.alibaba.android.uc.framework.ui.widget.seekbar.view.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.ui.widget.seekbar.progress.OnSeekBarDragStateCallback;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class BaseSeekBarView extends FrameLayout {
    private static transient IpChange $ipChange;
    public static final String TAG = BaseSeekBarView.class.getSimpleName();
    private OnSeekBarDragStateCallback dragStateCallback;
    /**
     * Touch-down x in the view's own coordinates; it is kept for the whole gesture, so each move
     * measures the finger's offset from the grab point relative to where the bar now sits.
     */
    private float touchDownX;

    public BaseSeekBarView(@NonNull Context context) {
        this(context, null);
    }

    public abstract View getView(Context context);

    /**
     * Always returns true, so the view keeps receiving the rest of a gesture once it takes the
     * down event. The actions match the MotionEvent constant values: 0 down, 2 move, 1 up, 3
     * cancel.
     */
    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93731")) {
            return ((Boolean) ipChange.ipc$dispatch("93731", new Object[]{this, motionEvent})).booleanValue();
        }
        // The view must have a ViewGroup parent whose width and paddings set the bounds;
        // measuredWidth is the right limit and left is the bar's current offset from the padded
        // start.
        ViewGroup parent = (ViewGroup) getParent();
        int measuredWidth = parent.getMeasuredWidth() - parent.getPaddingRight();
        int left = getLeft() - parent.getPaddingLeft();
        int right = getRight();
        int action = motionEvent.getAction();
        float x = motionEvent.getX();
        if (action == 0) {
            this.touchDownX = x;
            OnSeekBarDragStateCallback onSeekBarDragStateCallback = this.dragStateCallback;
            if (onSeekBarDragStateCallback != null) {
                onSeekBarDragStateCallback.onStartDrag();
            }
            return true;
        } else if (action == 2) {
            // Move horizontally by the drag offset, clamped to the parent's padded bounds
            float f = x - this.touchDownX;
            // Example: a parent 500 wide with padding 10 on each side gives a limit of 490, and a
            // bar at left 60, right 160 has offset 50. A move of -70 would pass the start, so it
            // is cut to -50 and onDrag gets 0; a move of +400 would pass 490, so it is cut to 330
            // and onDrag gets 380.
            float f2 = (float) left;
            if (f + f2 < 0.0f) {
                f = -left;
            } else if (f + ((float) right) > ((float) measuredWidth)) {
                f = (float) (measuredWidth - right);
            }
            // The layout params are cast to RelativeLayout.LayoutParams, so the bar has to sit in
            // a RelativeLayout; the float offset is truncated when added to the int margin.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.leftMargin = (int) (((float) layoutParams.leftMargin) + f);
            setLayoutParams(layoutParams);
            OnSeekBarDragStateCallback onSeekBarDragStateCallback2 = this.dragStateCallback;
            if (onSeekBarDragStateCallback2 != null) {
                // Reports the clamped new left offset from the parent's padded start, not the raw
                // finger position.
                onSeekBarDragStateCallback2.onDrag(f2 + f);
            }
            return true;
        } else if (action != 1 && action != 3) {
            return true;
        }
        OnSeekBarDragStateCallback onSeekBarDragStateCallback3 = this.dragStateCallback;
        if (onSeekBarDragStateCallback3 == null) {
            return true;
        }
        onSeekBarDragStateCallback3.onStopDrag();
        return true;
    }

    /**
     * Replaces any earlier callback; null turns reporting off, since every callback call is
     * null-checked.
     */
    public void setDragStateCallback(OnSeekBarDragStateCallback onSeekBarDragStateCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93732")) {
            ipChange.ipc$dispatch("93732", new Object[]{this, onSeekBarDragStateCallback});
            return;
        }
        this.dragStateCallback = onSeekBarDragStateCallback;
    }

    public BaseSeekBarView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
