/*
 * Wraps a platform GestureDetector with long press enabled and passes each touch event to the
 * given listener.
 */
package com.calteno.open.ugc.widget.sortable;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 列表条目手势识别（长按开始拖动），吞掉识别过程中的异常事件
 */
public class SortableGestureDetector {

    private final GestureDetector detector;

    public SortableGestureDetector(Context context, GestureDetector.OnGestureListener listener) {
        detector = new GestureDetector(context, listener);
        detector.setIsLongpressEnabled(true);
    }

    public boolean onTouchEvent(MotionEvent event) {
        try {
            return detector.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
