/*
 * Smooth scroller for RecyclerView that scrolls at a fixed, slower pace per pixel.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * 自定义的线性滑动并且实现减速功能
 */
public class CustomSpeedScroller extends LinearSmoothScroller {

    public CustomSpeedScroller(Context context) {
        super(context);
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel. At 480 dpi this gives 1/6 ms, so 1200 px take 200 ms.
        return 80 / (float) displayMetrics.densityDpi;
    }
}
