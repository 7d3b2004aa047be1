/*
 * Receives the drag lifecycle that BaseSeekBarView reports: a start on touch down, the bar's new
 * left offset on each move, and a stop on release or cancel.
 */
package com.alibaba.android.uc.framework.ui.widget.seekbar.progress;

public interface OnSeekBarDragStateCallback {
    void onDrag(float f);

    void onStartDrag();

    void onStopDrag();
}
