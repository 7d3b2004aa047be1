/*
 * Sends login state events to Seer's tracker as real-time logs. The two login helpers call
 * trackState with the name and result codes from TrackerConst.State; the string overload wraps the
 * type in a one-entry map under result_type, and the map overload builds the StateEvent and sends
 * it. Each method first checks AndroidInstantRuntime.support with its id and, when true, passes
 * its arguments to ipChange.ipc$dispatch and returns without running its body.
 */
package com.alibaba.android.user.login.tracker;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

public class LoginTracker implements TrackerConst {
    /**
     * Static and read by every method; nothing in this class assigns it.
     */
    private static transient IpChange $ipChange;


    public static void trackLoginFailState(String type) {
        IpChange ipChange= $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"71441")){
            ipChange.ipc$dispatch("71441",new Object[]{ type });
            return;
        }
        trackState(State.NAME_LOGIN, State.RESULT_FAIL, type);
    }

    public static void trackLoginSucc() {
        IpChange ipChange= $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"71445")){
            ipChange.ipc$dispatch("71445",new Object[0]);
            return;
        }
        // Success passes an empty type, so the event still carries a result_type entry.
        trackState(State.NAME_LOGIN, State.RESULT_SUCC, "");
    }


    public static void trackState(String name, String result, String type) {
        IpChange ipChange= $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"71447")){
            ipChange.ipc$dispatch("71447",new Object[]{ name,result,type });
            return;
        }
        // Capacity 1 fits the single result_type entry.
        Map<String,String> bizArgs= new HashMap<>(1);
        bizArgs.put(State.RESULT_TYPE, type);
        trackState(name, result, bizArgs);
    }

    public static void trackState(String name, String result, Map<String, String> bizArgs) {
        IpChange ipChange= $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"71450")){
            ipChange.ipc$dispatch("71450",new Object[]{ name,result,bizArgs });
            return;
        }
        StateEvent event = new StateEvent();
        event.setName(name);
        event.setResult(result);
        event.setBizArgs(bizArgs);
        // Every event from this class uses the RealTime category, including both login helpers.
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().state(event);
    }
    
}
