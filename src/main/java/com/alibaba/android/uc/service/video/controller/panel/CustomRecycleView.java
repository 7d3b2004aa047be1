/*
 * RecyclerView that, on every touch it dispatches, asks its parent not to intercept the gesture so
 * the list keeps its own scrolling. By default the request is always made. After
 * enableDisallowInterceptTouchEvent(false) it is made only while the first completely visible row
 * is not position 0, letting the parent take gestures when the list sits at its top.
 */
package com.alibaba.android.uc.service.video.controller.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomRecycleView extends RecyclerView {

    private boolean alwaysDisallowIntercept = true;

    public CustomRecycleView(@NonNull Context context) {
        super(context);
    }

    public CustomRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            if (alwaysDisallowIntercept) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible,
                // which also counts as not at the top and keeps the parent from intercepting.
                int lastItem = 0;
                RecyclerView.LayoutManager layoutManager = getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    lastItem = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                    getParent().requestDisallowInterceptTouchEvent(lastItem != 0);
                } else if (layoutManager instanceof LinearLayoutManager) {
                    lastItem = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                }
                getParent().requestDisallowInterceptTouchEvent(lastItem != 0);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void enableDisallowInterceptTouchEvent(boolean enable) {
        this.alwaysDisallowIntercept = enable;
    }
}
