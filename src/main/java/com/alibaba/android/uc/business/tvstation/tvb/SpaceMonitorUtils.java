/*
 * Reports how many pixels of a view are visible on screen and whether that is enough for two item
 * rows. The row height is a static value set by the station adapter's syncParentWidth through
 * initItemHeight, so results only reflect real rows after that call.
 */
package com.alibaba.android.uc.business.tvstation.tvb;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

public class SpaceMonitorUtils {
    public interface OnMonitorResult {
        void result(int space, boolean enoughSize);
    }

    private static int itemHeight;

    private SpaceMonitorUtils() {

    }

    public static void initItemHeight(int itemSize) {
        itemHeight = itemSize;
    }

    public static void monitor(@NonNull View view, @NonNull OnMonitorResult listener) {
        if (view == null || listener == null) {
            return;
        }
        // Posting defers the measurement to a later turn of the UI thread's queue, after pending
        // layout, so the visible rect reflects the laid-out view.
        view.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                int here = rect.height();
                // Example: an itemHeight of 200 needs at least 400 visible pixels; before
                // initItemHeight runs, itemHeight is 0, so any height counts as enough.
                listener.result(here, here >= (itemHeight * 2));
            }
        });
    }
}
