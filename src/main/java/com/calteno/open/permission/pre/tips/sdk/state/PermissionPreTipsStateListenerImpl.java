/*
 * Logs each state it receives and then passes it on to an optional delegate, so every update lands
 * in the log whether or not a caller listens. The delegate can be given at construction or
 * replaced later through setListener.
 */
package com.calteno.open.permission.pre.tips.sdk.state;

import androidx.annotation.NonNull;

import com.calteno.open.permission.pre.tips.sdk.bean.PermissionPreTipsState;
import com.calteno.open.permission.pre.tips.sdk.util.LoggerUtil;

public class PermissionPreTipsStateListenerImpl implements  IPermissionPreTipsStateListener {
    public static final String TAG = "StateListener";

    /**
     * Delegate that receives forwarded states; while it is null, states are only logged.
     */
    IPermissionPreTipsStateListener listener;
    @Override
    public void notifyState(@NonNull PermissionPreTipsState state) {
        // The state's toString output is what shows up in the log, so it should describe the state
        // well enough on its own.
        LoggerUtil.i(TAG, state.toString());
        if(listener != null){
            listener.notifyState(state);
        }
    }

    public void setListener(IPermissionPreTipsStateListener listener) {
        this.listener = listener;
    }

    public PermissionPreTipsStateListenerImpl() {
    }

    public PermissionPreTipsStateListenerImpl(IPermissionPreTipsStateListener listener) {
        this.listener = listener;
    }
}
