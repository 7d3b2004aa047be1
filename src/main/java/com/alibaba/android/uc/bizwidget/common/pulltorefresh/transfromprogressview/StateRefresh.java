/*
 * The refreshing state. A reset event switches the view back to STATE_ENTER 200 ms later, and
 * leaving the state restores the pull-down animation type and cancels the running animation.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh.transfromprogressview;

public class StateRefresh extends AbstractState {

    StateRefresh(int stateType, TransformProgressView t) {
        super(stateType, t);
    }

    @Override
    public void handleEvent(int event) {
        super.handleEvent(event);
        if (event == Event.ON_RESET) {
            // The switch is posted on the view rather than made directly, so it happens 200 ms
            // after the reset.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchState(STATE_ENTER);
                }
            }, 200);
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // Puts back the pull-down animation type that the header sets at creation, so the next
        // pull starts from that animation.
        mProgressView.setLottieAnimType(TransformProgressView.LottieAnimType.PULL_DOWN);
        mProgressView.cancelAnimation();
    }
}
