package com.alibaba.selrovel.photokit.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pager of album previews. A selected page is reported first to the adapter, when it is a
 * {@link PageStateListener} (so it can reset the page being left), then to the listener set with
 * {@link #setOnPageSelectedListener}; scroll state changes go to the {@link PageScrollListener}.
 */
public class AlbumPhotoViewPager extends ViewPager {

    public interface PageStateListener {
        void onPageSelected(int position);
    }

    public interface PageScrollListener {
        void onPageScroll(int state);
    }

    private PageStateListener pageSelectedListener;
    private PageScrollListener pageScrollListener;

    public AlbumPhotoViewPager(Context context) {
        super(context);
        init();
    }

    public AlbumPhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PagerAdapter adapter = getAdapter();
                if (adapter instanceof PageStateListener) {
                    ((PageStateListener) adapter).onPageSelected(position);
                }
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageScrollListener != null) {
                    pageScrollListener.onPageScroll(state);
                }
            }
        });
    }

    public void setOnPageSelectedListener(PageStateListener listener) {
        this.pageSelectedListener = listener;
    }

    public void setOnPageScrollListener(PageScrollListener listener) {
        this.pageScrollListener = listener;
    }

    /**
     * A pinch on a zoomed page can hand the pager pointer ids it never saw; such events are dropped
     * instead of crashing.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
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
