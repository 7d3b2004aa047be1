/*
 * Tracks one lifecycle state and allows a change only when the target appears in the table that
 * the constructor builds for the current state. Callers move the machine with SwitchState, which
 * logs and returns false when a change is refused instead of throwing. They read it with GetState,
 * GetStateDesc or IsRunning. These four methods are synchronized on the instance, so checks and
 * updates of mState do not interleave; the table is written only in the constructor.
 */
package com.alipay.mediaflow.framework.state;

import com.alipay.mediaflow.utils.LogProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MFJStateMachine {
    private static final String TAG = "MFJStateMachine";

    private String mName = "";
    private MFJState mState = MFJState.STATE_CREATED;

    /**
     * States with no entry here, such as STATE_DESTROYED, STATE_BUFFERING and
     * STATE_BUFFERING_FINISHED, allow no further change once reached.
     */
    private Map<MFJState, List<MFJState>> mStateMap = new HashMap<MFJState, List<MFJState>>();


    /**
     * Typical path: CREATED, PREPARING, PREPARED, RUNNING, after which RUNNING and PAUSED switch
     * back and forth; a restart after STOPPED or ERROR must go through PREPARING again.
     */
    public MFJStateMachine(String name){
        mName = name;
        mState = MFJState.STATE_CREATED;


        List<MFJState> createStates = new ArrayList<MFJState>();
        createStates.add(MFJState.STATE_PREPARING);
        createStates.add(MFJState.STATE_DESTROYED);
        createStates.add(MFJState.STATE_STOPPED);
        createStates.add(MFJState.STATE_ERROR);
        mStateMap.put(MFJState.STATE_CREATED, createStates);


        List<MFJState> prepareingStates = new ArrayList<MFJState>();
        prepareingStates.add(MFJState.STATE_STOPPED);
        prepareingStates.add(MFJState.STATE_PREPARED);
        prepareingStates.add(MFJState.STATE_ERROR);
        prepareingStates.add(MFJState.STATE_DESTROYED);
        mStateMap.put(MFJState.STATE_PREPARING, prepareingStates);


        List<MFJState> preparedStates = new ArrayList<MFJState>();
        preparedStates.add(MFJState.STATE_STOPPED);
        preparedStates.add(MFJState.STATE_ERROR);
        preparedStates.add(MFJState.STATE_RUNNING);
        preparedStates.add(MFJState.STATE_DESTROYED);
        mStateMap.put(MFJState.STATE_PREPARED, preparedStates);


        List<MFJState> runingStates = new ArrayList<MFJState>();
        runingStates.add(MFJState.STATE_STOPPED);
        runingStates.add(MFJState.STATE_ERROR);
        runingStates.add(MFJState.STATE_PAUSED);
        runingStates.add(MFJState.STATE_DESTROYED);
        mStateMap.put(MFJState.STATE_RUNNING, runingStates);


        List<MFJState> pausedState = new ArrayList<MFJState>();
        pausedState.add(MFJState.STATE_STOPPED);
        pausedState.add(MFJState.STATE_ERROR);
        pausedState.add(MFJState.STATE_RUNNING);
        pausedState.add(MFJState.STATE_DESTROYED);
        mStateMap.put(MFJState.STATE_PAUSED, pausedState);


        // STOPPED cannot go straight to PREPARED or RUNNING; it must re-enter PREPARING first.
        List<MFJState> stoppedState = new ArrayList<MFJState>();
        stoppedState.add(MFJState.STATE_PREPARING);
        stoppedState.add(MFJState.STATE_ERROR);
        stoppedState.add(MFJState.STATE_DESTROYED);
        mStateMap.put(MFJState.STATE_STOPPED, stoppedState);

        // ERROR allows only PREPARING or DESTROYED, so recovery also restarts preparation.
        List<MFJState> errorState = new ArrayList<MFJState>();
        errorState.add(MFJState.STATE_PREPARING);
        errorState.add(MFJState.STATE_DESTROYED);
        mStateMap.put(MFJState.STATE_ERROR, errorState);
    }


    /**
     * Enum values without a case, if any exist, are reported as STATE_UNKNOWN; a null state throws
     * NullPointerException from the switch.
     */
    private String State2String(MFJState state){
        String res;
        switch (state) {
            case STATE_CREATED:
                res = "STATE_CREATED";
                break;
            case STATE_DESTROYED:
                res = "STATE_DESTROYED";
                break;
            case STATE_PAUSED:
                res = "STATE_PAUSED";
                break;
            case STATE_RUNNING:
                res = "STATE_RUNNING";
                break;
            case STATE_PREPARED:
                res = "STATE_PREPARED";
                break;
            case STATE_PREPARING:
                res = "STATE_PREPARING";
                break;
            case STATE_STOPPED:
                res = "STATE_STOPPED";
                break;
            case STATE_ERROR:
                res = "STATE_ERROR";
                break;
            case STATE_BUFFERING:
                res = "STATE_BUFFERING";
                break;
            case STATE_BUFFERING_FINISHED:
                res = "STATE_BUFFERING_FINISHED";
                break;
            default:
                res = "STATE_UNKNOWN";
                break;
        }
        return res;
    }

    public synchronized MFJState GetState(){
        return mState;
    }


    public synchronized String GetStateDesc(){
        return State2String(mState);
    }


    public synchronized boolean IsRunning(){
        return ((MFJState.STATE_RUNNING == mState));
    }

    /**
     * Returns true only when the state actually changed. Example: from RUNNING, PAUSED succeeds,
     * but PREPARED fails because it is not in RUNNING's list, and the state stays RUNNING.
     */
    public synchronized boolean SwitchState(MFJState newState){
        boolean ret = false;
        MFJState oldState = mState;
        // Switching to the current state is refused rather than treated as a no-op, so repeating a
        // call returns false.
        if (mState == newState){
            LogProxy.e(TAG, "SwitchState error, same state changed, state=" + State2String(mState));
            return false;
        }
        List<MFJState> allowdStates = mStateMap.get(mState);

        // Reached for states without a table entry, such as DESTROYED, which makes them terminal.
        if (allowdStates == null || allowdStates.size() == 0){
            LogProxy.e(TAG, "SwitchSate error, current state invalid, currState=" + State2String(mState) + ", newState=" + State2String(newState));
            return false;
        }

        if (allowdStates.contains(newState)){
            ret = true;
            mState = newState;
        }else{
            ret = false;
            LogProxy.e(TAG, "SwitchSate error, invalid state, oldState=" + State2String(oldState) + ", newState=" + State2String(newState));
        }
        return ret;
    }
}
