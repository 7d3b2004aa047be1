/*
 * Implements IDrawableProxy by logging drag start, drag end and release as warnings under
 * Window2Activity's log tag. It never draws anything or claims an event, since every boolean
 * callback returns false.
 */
package com.alibaba.android.uc.base.navi.window2;

import android.graphics.Canvas;
import android.util.Log;

import com.calteno.open.parallax.widget.IDrawableProxy;

public class DragDrawableProxy implements IDrawableProxy {

    private void log(String status) {
        // The message carries hashCode() so that log lines from different proxy instances can be
        // told apart.
        Log.w(Window2Activity.LOG_TAG, String
                .format("Window2Activity:%s status:%s",
                        hashCode(), status));
    }

    @Override
    public boolean onDragEnd() {
        log("onDragEnd");
        return false;
    }

    @Override
    public boolean onDragStart() {
        log("onDragStart");
        return false;
    }

    @Override
    public void onRelease() {
        log("onRelease");


    }

    @Override
    public boolean onDraw(Canvas canvas) {

        return false;
    }
}
