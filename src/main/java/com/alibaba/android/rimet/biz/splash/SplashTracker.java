/*
 * Reports a splash video failure to the Seer tracker as a state event named splash_video_error,
 * carrying the caller's what and extra values as business arguments.
 */
package com.alibaba.android.rimet.biz.splash;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.StateEvent;

import java.util.HashMap;
import java.util.Map;

public class SplashTracker {

    private static String videoErrorEventName = "splash_video_error";

    public static void trackSplashVideoError(String what, String extra) {
        Map<String, String> bizArgs = new HashMap<>();
        bizArgs.put("what", what);
        bizArgs.put("extra", extra);
        StateEvent stateEvent = new StateEvent();
        stateEvent.setName(videoErrorEventName);
        // The result is fixed at "0" for every report sent by this method.
        stateEvent.setResult("0");
        stateEvent.setBizArgs(bizArgs);
        Seer.getTracker().state(stateEvent);
    }
}
