/*
 * The idle state. Every override only calls the empty AbstractState version, so it draws nothing
 * and ignores events; StateRefresh returns here after a reset.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh.transfromprogressview;

public class StateEnter extends AbstractState {

    public StateEnter(int stateType, TransformProgressView t) {
        super(stateType, t);
    }

    @Override
    public void handleEvent(int event) {
        super.handleEvent(event);
    }

    @Override
    public void onEnter(Object opt) {
        super.onEnter(opt);
    }

    @Override
    public void onExit() {
        super.onExit();
    }
}
