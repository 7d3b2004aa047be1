/*
 * Fetches shared framework services from the Doraemon artifact registry by fixed key and casts
 * them to their types: the event bus, the navigator and statistics. getEventButler and newCallback
 * both read the EVENTBUTLER artifact. getNavigator binds the navigator to the given Context
 * through from before returning it.
 */
package com.alibaba.android.dingtalkbase.tools;

import android.app.Activity;
import android.content.Context;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.statistics.Statistics;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DoraemonTools {
    private static transient IpChange $ipChange;

    public static EventButler getEventButler() {
        IpChange $ipChange = DoraemonTools.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50959")){
            return (EventButler) $ipChange.ipc$dispatch("50959",new Object[0]);
        }
        return (EventButler) Doraemon.getArtifact("EVENTBUTLER");

    }

    public static Navigator getNavigator(Context context) {
        IpChange $ipChange = DoraemonTools.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50961")){
            return ((Navigator) $ipChange.ipc$dispatch("50961",new Object[]{context}));
        }
        // from is called directly on the registered navigator, so the NAVIGATOR artifact must be
        // registered before this method runs.
        return ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context);

    }

    public static Statistics getStatistics() {
        IpChange $ipChange = DoraemonTools.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50965")){
            return (Statistics) $ipChange.ipc$dispatch("50965",new Object[0]);
        }
        return (Statistics) Doraemon.getArtifact("STATISTICS");
    }


    public static <T> T newCallback(Object source, Class<T> callbackType, Activity activity){
        IpChange $ipChange = DoraemonTools.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50968")){
            return (T) $ipChange.ipc$dispatch("50968",new Object[]{source,callbackType,activity});
        }

        // When no EVENTBUTLER artifact is registered, the method returns null instead of a
        // callback, so callers must check the result.
        EventButler eventButler=(EventButler) Doraemon.getArtifact("EVENTBUTLER");
        if (eventButler != null){
            return eventButler.newCallback(source, callbackType, activity);
        }else {
            return null;
        }
    }
}
