/*
 * Map view that passes every touch event except moves to one optional listener before normal
 * dispatch, so a map gesture is still handled as usual.
 */
package com.alibaba.lightapp.runtime.location;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;

public class GMapViewEx extends MapView {
    private TouchListener touchListener = null;

    public GMapViewEx(Context context) {
        super(context);
    }

    public GMapViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GMapViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Moves are skipped so the listener sees presses and releases, not every drag step; the
        // super call's result is returned unchanged.
        if (event.getAction() != MotionEvent.ACTION_MOVE && this.touchListener != null) {
            this.touchListener.onTouch(event);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Stores a single listener, replacing any earlier one; null turns forwarding off.
     */
    public void setOnTouchEvent(TouchListener listener) {
        this.touchListener = listener;
    }

    public interface TouchListener {
        public void onTouch(MotionEvent event);
    }
}
