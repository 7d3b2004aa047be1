/*
 * Runs a show/hide state machine for a hover layer. handleEvent picks an event table by the
 * current HoverStatus, and switchState stores the new state and reports it to the state manager. A
 * main-thread timer turns the layer off 3000 ms after each switch to HoverOn. Events seen while
 * the layer is on switch it off and send command 116 to the processor; events seen while it is off
 * switch it on and send command 115. HoverForever is stored as HoverOn with the timer cancelled,
 * so the layer stays shown until an off event arrives.
 */
package com.calteno.open.video.controller.state;

import android.os.Handler;
import android.os.Looper;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.AbstractStateHandler;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;

public class HoverHandler extends AbstractStateHandler {
    /**
     * Bound to the main looper, so the hide runnable runs on the main thread whichever thread
     * built this object.
     */
    private Handler handler;
    private Runnable hideRunnable;


    public HoverHandler(IProcessor processor, IStateManager stateManager,
            IState initState) {
        super(processor, stateManager, initState);
        handler = new Handler(Looper.getMainLooper());
        initHideRunnable();
    }

    @Override
    public boolean handleEvent(int event, EventParams sender, EventParams data) {

        // HoverForever has no case, so if it is the initial state every event returns false.
        // switchState itself never stores HoverForever.
        switch (PlayerExtendStateData.HoverStatus.class.cast(mState)) {
            case HoverOn:
                return handleHoverOffEvent(event, sender, data);
            case HoverOff:
                return handleHoverOnEvent(event, sender, data);
        }
        return false;
    }

    @Override
    public boolean processCommand(int event, EventParams sender, EventParams data) {
        return false;
    }

    @Override
    public void switchState(IState to) {
        IState from = mState;
        mState = to;
        if (to == PlayerExtendStateData.HoverStatus.HoverForever) {
            mState = PlayerExtendStateData.HoverStatus.HoverOn;
            handler.removeCallbacks(hideRunnable);
        }
        mStateManager.notifyStateChanged(PlayerExtendStateData.HoverStatus.class, from, mState);

        if (mIsDebug) {
            Logger.d("HoverHandler", to.toString() + " " + this.hashCode());
        }

        // Passes the requested state, not mState: for HoverForever mState is HoverOn but no hide
        // is scheduled, which keeps the layer shown.
        scheduleAutoHide(to);
    }

    private void scheduleAutoHide(IState to) {
        if (to == PlayerExtendStateData.HoverStatus.HoverOn) {
            // Removing before posting keeps at most one hide pending, so repeated HoverOn switches
            // push the hide back to 3000 ms after the last one.
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 3000);
        }
    }

    /**
     * 初始化自动消失
     */
    private void initHideRunnable() {
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                hideHover();
            }
        };
    }

    /**
     * 将模态框消失交给状态机处理
     */
    private void hideHover() {
        // Goes through switchState so listeners are notified, but unlike an off event it sends no
        // command 116 to the processor.
        switchState(PlayerExtendStateData.HoverStatus.HoverOff);
    }

    private boolean handleHoverOnEvent(int event, EventParams sender, EventParams data) {

        // Event 10000 is in both tables, so it toggles the layer on each arrival.
        if (event == 10000
                || event == 10030
                || event == 10037) {
            // The state is switched and the hide timer started before command 115 is sent.
            switchState(PlayerExtendStateData.HoverStatus.HoverOn);
            mProcessor
                    .processCommand(115, sender, data);

            return true;
        }
        return false;
    }

    private boolean handleHoverOffEvent(int event, EventParams sender, EventParams data) {

        if (event == 10000
                || event == 10008
                || event == 10052
                || event == 10066
                || event == 10088
                || event == 10098
                ) {
            switchState(PlayerExtendStateData.HoverStatus.HoverOff);
            mProcessor
                    .processCommand(116, sender, data);
            return true;
        }
        return false;
    }

}
