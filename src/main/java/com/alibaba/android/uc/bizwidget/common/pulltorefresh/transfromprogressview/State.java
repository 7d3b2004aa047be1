/*
 * The contract for TransformProgressView's states: onEnter and onExit bracket the time a state is
 * active, the draw and progress hooks run in between, and the integer ids select states in
 * switchState.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh.transfromprogressview;

import android.graphics.Canvas;

public interface State {
    public interface Event {
        /**
         * Sent by the header's reset and acted on by StateRefresh.
         */
        int ON_RESET = 0;
    }

    public final static int STATE_ENTER = 0;
    public final static int STATE_REFRESH = 1;
    public final static int STATE_REFRESH_COMPLETE = 6;

    public void handleEvent(int event);

    public void onDrawDirect(Canvas c, float value, int w, int h);

    public void onDrawWithCache(Canvas c, float value, int w, int h);

    public void onEnter(Object opt);

    void onExit();

    public void onUpdateProgress(float progress);

    public void setPaintColor(int paintColor);
}
