package com.alibaba.android.user.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * ScrollView with delegate
 */
public class NotifyingScrollView extends ScrollView {
    private static transient IpChange $ipChange;

    private OnScrollChangedListener onScrollChangedListener;

    public NotifyingScrollView(Context context) {
        super(context);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calls super first so the view's own scroll handling finishes before the listener runs. The
     * listener gets the same four values unchanged, and with none set only the default behaviour
     * happens.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // When support reports a replacement for this id, the whole body is skipped, including the
        // super call and the listener.
        if (AndroidInstantRuntime.support($ipChange, "63744")) {
            $ipChange.ipc$dispatch("63744", new Object[]{this, l, t, oldl, oldt});
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.OnScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * Set the listener that will receive notifications every time the scroll position of the ScrollView changes.
     *
     * @param onScrollChangedListener The listener that will receive notifications.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        if (AndroidInstantRuntime.support($ipChange, "63751")) {
            $ipChange.ipc$dispatch("63751", new Object[]{this, onScrollChangedListener});
        } else {
            // Only one listener is kept, so a new one replaces the old; passing null stops
            // notifications.
            this.onScrollChangedListener = onScrollChangedListener;
        }
    }

    /**
     * A listener that will receive notifications every time the scroll position of the ScrollView changes.
     */
    public interface OnScrollChangedListener {
        /**
         * This method will be called when the scroll position is changed.
         *
         * @param who  The ScrollView which scroll position has changed.
         * @param l    Current horizontal scroll origin.
         * @param t    Current vertical scroll origin.
         * @param oldl Previous horizontal scroll origin.
         * @param oldt Previous vertical scroll origin.
         */
        void OnScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
    }
}
