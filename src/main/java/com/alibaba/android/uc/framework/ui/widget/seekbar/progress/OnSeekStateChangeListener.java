/*
 * Callbacks for the start and end of touch tracking and for progress changes, with both the change
 * and the stop passing a float and a boolean.
 */
package com.alibaba.android.uc.framework.ui.widget.seekbar.progress;

public interface OnSeekStateChangeListener {
    void onProgress(float f, boolean z);

    void onStartTrackingTouch();

    void onStopTrackingTouch(float f, boolean z);
}
