/*
 * Starts the SendService singleton with the app context and identifiers, then hooks the app's
 * foreground transitions. Each time the app comes to the foreground, data cached by RestReqSend is
 * flushed. If no "LIFECYCLE" artifact is registered yet, no listener is added and this call never
 * retries.
 */
package com.alibaba.doraemon.impl.statistics.apm;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.lifecycle.LifecycleMonitorImpl;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.motu.tbrest.SendService;
import com.alibaba.motu.tbrest.rest.RestReqSend;

public class TBRest {
    public static void initTBRest(String usernick, String ttid, String appKey, String version, String appId) {
        // SendService takes the identifiers in a different order from this method's parameters:
        // appId, appKey, version, ttid, usernick.
        SendService.getInstance().init(Doraemon.getContext(), appId, appKey, version, ttid, usernick);

        LifecycleMonitor lifecycleMonitor = (LifecycleMonitorImpl) Doraemon.getArtifact("LIFECYCLE");
        if (null != lifecycleMonitor) {
            lifecycleMonitor.registerAppStateListener(new APPStateListener() {
                @Override
                public void onEnterForeground() {
                    RestReqSend.sendAllCacheData();
                }

                @Override
                public void onEnterBackground() {
                }
            });

        }
    }
}
