/*
 * FrameLayout that forwards every size change, with new and old width and height, to the one
 * listener it stores. It does this after the framework's own handling, and setting the listener to
 * null stops the notifications.
 */
package cn.alrebex.android.videorecorder.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SizeNotifierFrameLayout extends FrameLayout implements SizeChangedNotifier {
    private Listener listener;

    public SizeNotifierFrameLayout(Context context) {
        super(context);
    }

    public SizeNotifierFrameLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public SizeNotifierFrameLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without a listener the size change is handled only by the superclass.
        if (null != listener) {
            listener.onSizeChanged(this, w, h, oldw, oldh);
        }

    }

    @Override
    public void setOnSizeChangedListener(Listener listener) {
        this.listener = listener;
    }
}
