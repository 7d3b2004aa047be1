/*
 * MapView subclass that lets a single listener observe touch events before the map handles them.
 * setOnTouchEvent stores the listener. dispatchTouchEvent passes it every event whose action is
 * not ACTION_MOVE and then continues with the normal MapView dispatch.
 */
package com.alibaba.lightapp.runtime.location;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.api.maps.MapView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MapViewEx extends MapView {
    private static transient IpChange $ipChange;
    private Context context = null;
    /**
     * At most one listener is held; null means no events are forwarded.
     */
    private onTouchEvent touchListener = null;

    public interface onTouchEvent {
        void onTouch(MotionEvent motionEvent);
    }

    public MapViewEx(Context context) {
        super(context);
        this.context = context;
    }

    public MapViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MapViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * The listener only observes: onTouch returns nothing, and the result comes from super. The
     * map's own handling and the consumed flag are therefore unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59910")) {
            return ((Boolean) ipChange.ipc$dispatch("59910", new Object[]{this, ev})).booleanValue();
        }
        // every action except ACTION_MOVE is forwarded to the listener
        if (ev.getAction() != MotionEvent.ACTION_MOVE && this.touchListener != null) {
            this.touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Replaces any earlier listener. Passing null stops forwarding, because dispatchTouchEvent
     * checks for null before calling it.
     */
    public void setOnTouchEvent(onTouchEvent listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "59916")) {
            ipChange.ipc$dispatch("59916", new Object[]{this, listener});
            return;
        }
        this.touchListener = listener;
    }
}
