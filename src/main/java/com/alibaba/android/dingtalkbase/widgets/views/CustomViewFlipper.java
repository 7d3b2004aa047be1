/*
 * Extends ViewFlipper so that showNext and showPrevious, after the parent has moved to another
 * child, report the newly displayed child index to an optional listener.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * custom ViewFlipper
 *
 */
public class CustomViewFlipper extends ViewFlipper{

    public interface OnViewChange {
        /**
         * Receives the index from getDisplayedChild, read after the flip has happened.
         */
        void onChange(int viewIndex);
    }

    private OnViewChange onViewChange;

    public CustomViewFlipper(Context context) {
        super(context);
    }

    public CustomViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * set view change listener
     *
     */
    public void setOnViewChange(OnViewChange onViewChange){
        this.onViewChange = onViewChange;
    }

    @Override
    public void showNext() {
        // The parent call runs first so that getDisplayedChild already returns the new index; the
        // same order holds in showPrevious.
        super.showNext();

        if(onViewChange != null){
            onViewChange.onChange(getDisplayedChild());
        }
    }

    @Override
    public void showPrevious() {
        super.showPrevious();

        if(onViewChange != null){
            onViewChange.onChange(getDisplayedChild());
        }
    }
}
