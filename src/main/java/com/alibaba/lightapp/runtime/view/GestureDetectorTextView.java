/*
 * A text view that, once a double-tap listener is set, sends all its touches through a
 * GestureDetector: a double tap calls the listener and a confirmed single tap still performs the
 * view's click. Without a listener, touches take the normal TextView path and no gesture is
 * detected.
 */
package com.alibaba.lightapp.runtime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Title text that reports a double tap (used to scroll the page to top through a JS event).
 */
public class GestureDetectorTextView extends AppCompatTextView {

    public interface OnDoubleTapListener {
        void onDoubleTap();
    }

    private OnDoubleTapListener onDoubleTapListener;
    private final GestureDetector gestureDetector;

    public GestureDetectorTextView(Context context) {
        this(context, null);
    }

    public GestureDetectorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public GestureDetectorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleTapListener != null) {
                    onDoubleTapListener.onDoubleTap();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap is confirmed only after the double-tap window passes with no second
                // tap, so clicks arrive slightly late but never fire as part of a double tap.
                return performClick();
            }
        });
    }

    /**
     * Can be called at any time; passing null puts touch handling back on the plain TextView path.
     */
    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        this.onDoubleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed so the whole gesture keeps coming here, and super is skipped so
        // the TextView's own click handling does not fire as well; clicks then come only from
        // onSingleTapConfirmed.
        if (onDoubleTapListener != null) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
