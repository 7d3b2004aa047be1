/*
 * ViewPager that owns its own PreviewAdapter and exposes setData and deleteItem over it. Page
 * listeners are registered with the pager as usual and also kept in a local list, so that after a
 * deletion the view can post one extra onPageSelected for the current page to all of them. A touch
 * listener set on it only observes events as they pass through onInterceptTouchEvent.
 */
package com.calteno.open.ugc.preview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Ugc预览view包装
 */
public class UgcPreviewView extends ViewPager {

    private PreviewAdapter adapter;
    /**
     * Mirror of the pager's listeners, maintained by the three listener overrides and read only by
     * dispatchSelectedRunnable.
     */
    private List<OnPageChangeListener> pageChangeListeners;
    private View.OnTouchListener touchListener;

    private Runnable dispatchSelectedRunnable = new Runnable() {
        @Override
        public void run() {
            if (!CollectionUtil.isEmpty(pageChangeListeners)) {
                for (OnPageChangeListener l : pageChangeListeners) {
                    l.onPageSelected(getCurrentItem());
                }
            }
        }
    };

    public UgcPreviewView(Context context) {
        super(context);
        initAdapter(context);
    }

    private void initAdapter(Context context) {
        adapter = new PreviewAdapter(context);
        setAdapter(adapter);
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        super.addOnPageChangeListener(listener);
        if (pageChangeListeners == null) {
            pageChangeListeners = new ArrayList<>();
        }
        pageChangeListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        super.removeOnPageChangeListener(listener);
        if (pageChangeListeners != null) {
            pageChangeListeners.remove(listener);
        }
    }

    @Override
    public void clearOnPageChangeListeners() {
        super.clearOnPageChangeListeners();
        if (!CollectionUtil.isEmpty(pageChangeListeners)) {
            pageChangeListeners.clear();
        }
    }

    /**
     * Preview触发当前元素删除
     * @param index 当前删除的元素位置
     * @return 删除的元素实例
     */
    @Nullable
    public UgcPreviewItem deleteItem(int index) {
        // Dropping a pending dispatch means that quick successive deletions are reported only
        // once.
        removeCallbacks(dispatchSelectedRunnable);
        // With one item nothing is removed and the item is only returned; with three, deleting
        // index 1 leaves two and the listeners then hear the current page.
        boolean hasNext = adapter.getCount() > 1;
        UgcPreviewItem item = adapter.takeItem(index, hasNext);
        if (hasNext) {
            // Posting lets the pager settle on its new current item first, so listeners learn
            // which page is shown even when its index did not change.
            post(dispatchSelectedRunnable);
        }
        return item;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // The listener's return value is ignored, so it cannot consume events; the pager still
            // handles them.
            touchListener.onTouch(this, ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setData(List<UgcPreviewItem> items) {
        adapter.setData(items);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        touchListener = l;
    }
}
