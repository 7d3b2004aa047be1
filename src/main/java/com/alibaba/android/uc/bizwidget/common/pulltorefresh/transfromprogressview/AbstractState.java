/*
 * Base class for the progress view's states. It gives an empty default for every State callback,
 * so a subclass overrides only the hooks it needs. It also forwards progress reads, redraws,
 * posted runnables and state switches to the owning TransformProgressView, so states act only
 * through the view.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh.transfromprogressview;

import android.graphics.Canvas;

public abstract class AbstractState implements State {

    protected TransformProgressView mProgressView;

    /**
     * Static and fixed, so it is the same for every state and view.
     */
    public static float getMaxPullToRefreshProgress() {
        return 0.6f;
    }

    /**
     * Only the view is kept; subclasses reach it through mProgressView or the helpers below.
     */
    AbstractState(int stateType, TransformProgressView t) {
        mProgressView = t;
    }

    @Override
    public void handleEvent(int event) {
    }


    @Override
    public void onDrawDirect(Canvas canvas, float progress, int w, int h) {
    }

    @Override
    public void onDrawWithCache(Canvas canvas, float progress, int w, int h) {
    }

    @Override
    public void onEnter(Object opt) {
    }

    @Override
    public void onExit() {
    }

    @Override
    public void onUpdateProgress(float progress) {
    }

    protected float getProgress() {
        return mProgressView.getProgress();
    }

    protected void invalidate() {
        mProgressView.invalidate();
    }

    protected void post(Runnable runnable) {
        mProgressView.post(runnable);
    }

    protected void postDelayed(Runnable runnable, long timeMillis) {
        mProgressView.postDelayed(runnable, timeMillis);
    }

    protected void removeCallbacks(Runnable runnable) {
        mProgressView.removeCallbacks(runnable);
    }

    protected void switchState(int state) {
        mProgressView.switchState(state);
    }

    /**
     * Boxes the int as an Integer so it reaches the view's two-argument switchState as its object
     * parameter.
     */
    protected void switchState(int state, int paramter) {
        mProgressView.switchState(state, Integer.valueOf(paramter));
    }

    @Override
    public void setPaintColor(int color) {
    }

    /**
     * Delegates to the view, so states and the view map progress to an offset the same way.
     */
    int getOffsetForProgress(int totalHeight, float value) {
        return mProgressView.transformVisibleOffsetYForProgress(totalHeight, value);
    }

}
