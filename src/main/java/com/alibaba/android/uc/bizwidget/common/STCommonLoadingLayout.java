/*
 * Transparent container that centers one loading indicator and ties the indicator's animation to
 * the container's own visibility.
 */
package com.alibaba.android.uc.bizwidget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class STCommonLoadingLayout extends FrameLayout {

    public STCommonLoadingLayout(Context context) {
        this(context, null);
    }

    public STCommonLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0);

        // mLoading has no initializer, so it is always null at this point and a new indicator is
        // created.
        if (mLoading == null) {
            mLoading = new STLoadingView(context);
        }

        FrameLayout.LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(mLoading, params);
    }

    protected STLoadingView mLoading;

    /**
     * VISIBLE calls startLoading on the indicator and any other value calls stopAnimation, so
     * callers control the animation by showing or hiding this layout rather than the indicator.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            mLoading.startLoading();
        } else {
            mLoading.stopAnimation();
        }
    }
}
