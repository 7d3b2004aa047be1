/*
 * Sends mini-app analytics to the Seer tracker: state events for API call results and user agents,
 * and a click event for container launch. The int-based callState looks up the mini app on top of
 * the stack, packs its id and result type into a map and delegates to the map-based overload,
 * which builds the actual event. Launch tracking is posted to the UI thread, while state events
 * are sent on the caller's thread.
 */
package com.alibaba.lightapp.nebula.stat;

import com.alibaba.lightapp.nebula.MiniAppStackManager;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.model.MiniAppInfo;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.StateEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class MiniAppTracker {


    /**
     * Source retention means these load-state constants serve compile-time checks only and are not
     * visible at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadState {
        int LOAD_ERR_SERVER = 0;
        int LOAD_ERR_SYS = 1;
        int LOAD_ERR_PKG = 2;
        int LOAD_SUCCESS = 3;
    }


    public static void callState(boolean success, int errorType) {
        MiniAppInfo topMiniApp = MiniAppStackManager.getInstance().getCurrentTopMiniApp();
        // Requires a mini app on top of the stack because its id is read on the next lines, so
        // call state should only be reported while a mini app is active.
        AssertUtil.mustNotNull(topMiniApp);
        Map<String, String> args = new HashMap<>();
        args.put("mini_id", topMiniApp.id);
        args.put("result_type", String.valueOf(errorType));
        callState(success, args);
        MiniAppTrace.traceInfo("MiniApp", "app call state: " + success + " appId : " + topMiniApp.id);
    }

    public static void callUaState(String miniId, String miniUa) {
        StateEvent event = new StateEvent();
        event.setName(ITrackerConst.MINI_CALL_UA_STATE);
        event.setResult("1");
        Map<String, String> args = new HashMap<>();
        args.put("mini_id", miniId);
        args.put("mini_ua", miniUa);
        event.setBizArgs(args);
        Seer.getTracker().state(event);
    }

    public static void callState(boolean success, Map<String, String> args) {
        StateEvent event = new StateEvent();
        event.setName(ITrackerConst.MINI_CALL_STATE);
        // The result is "1" for success and "0" for failure, whereas callUaState always sends "1".
        event.setResult(success ? "1":"0");
        // A null map leaves the event without business arguments instead of setting them to null.
        if (args != null) {
            event.setBizArgs(args);
        }
        Seer.getTracker().state(event);
    }

    public static void trackLaunch(Map<String, String> params) {
        final ClickEvent event = new ClickEvent();
        event.setModule(ITrackerConst.MODULE_LAUNCH);
        event.setElement(ITrackerConst.ELEMENT_LAUNCH);
        event.setBizArgs(params);
        // The event is fully built on the calling thread, and only the tracker call is deferred to
        // the UI thread.
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Seer.getTracker().track(event);
            }
        });
    }
}
