/*
 * Hands out two lazily created, process-wide DDPopupWindowManager instances, one for ding popups
 * and one for light-app popups, so the two groups never share a manager.
 */
package com.alibaba.android.dingtalkbase.tools;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 提供各个业务的dingPopupWindowManager
 * 
 */
public class DDPopupWindowUtil {
    private static transient IpChange $ipChange;
    private static DDPopupWindowManager dingPopupWindowManager;
    private static DDPopupWindowManager lightAppPopupWindowManager;

    /**
     * Synchronized on the class, so concurrent first calls still create exactly one instance.
     * Every later call returns that same object, and getLightAppPopupWindowManager follows the
     * same rule for its own instance.
     */
    public static synchronized DDPopupWindowManager getDingPopupWindowManager() {
        IpChange $ipChange = DDPopupWindowUtil.$ipChange;;
        if(AndroidInstantRuntime.support($ipChange,"50760")){
          return (DDPopupWindowManager) $ipChange.ipc$dispatch("50760",new Object[0]);
        }
        if (dingPopupWindowManager == null) {
            dingPopupWindowManager = new DDPopupWindowManager();
        }
        return dingPopupWindowManager;
    }

    public static synchronized DDPopupWindowManager getLightAppPopupWindowManager() {
        IpChange $ipChange = DDPopupWindowUtil.$ipChange;
        if(AndroidInstantRuntime.support($ipChange,"50764")){
            return (DDPopupWindowManager) $ipChange.ipc$dispatch("50764",new Object[0]);
        }
        if (lightAppPopupWindowManager == null) {
            lightAppPopupWindowManager = new DDPopupWindowManager();
        }
        return lightAppPopupWindowManager;
    }
}
