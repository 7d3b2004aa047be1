package com.alibaba.selrovel.photokit.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.GestureImageView;

import java.lang.ref.WeakReference;

/**
 * Pager of the photo browser. The page on screen registers its image as the main gesture view;
 * while that image is zoomed, or a pinch is under way, the pager leaves the touch stream to the
 * image so it can be panned and scaled, and pages only once the image is back at its fitted size.
 * Page listeners are ViewPager's (PhotoViewPager.OnPageChangeListener).
 */
public class PhotoViewPager extends ViewPager {

    private WeakReference<GestureImageView> mMainGestureImageView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the image of the page on screen; touches go to it while it is zoomed. */
    public void setMainGestureImageView(GestureImageView gestureImageView) {
        mMainGestureImageView = gestureImageView == null ? null : new WeakReference<>(gestureImageView);
    }

    public GestureImageView getMainGestureImageView() {
        return mMainGestureImageView == null ? null : mMainGestureImageView.get();
    }

    private boolean isImageHandlingTouch(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            return true;
        }
        GestureImageView view = getMainGestureImageView();
        return view != null && view.isShown() && view.isZoomed();
    }

    /**
     * A pinch on a zoomed page can hand the pager pointer ids it never saw; such events are
     * dropped instead of crashing.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isImageHandlingTouch(ev)) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
