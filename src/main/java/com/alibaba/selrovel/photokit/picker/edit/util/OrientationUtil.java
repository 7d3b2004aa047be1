/*
 * Keeps one process-wide orientation value in a static field behind a getter and setter, and
 * forwards either call to the IpChange dispatcher when the runtime reports support for that
 * method's id.
 */
package com.alibaba.selrovel.photokit.picker.edit.util;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class OrientationUtil {

    private static transient IpChange $ipChange;
    /**
     * Starts at 0 until setOrientation is called, and any int is stored as given with no range
     * check.
     */
    private static int orientation = 0;

    public static int getOrientation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38878")) {
            return (Integer) ipChange.ipc$dispatch("38878", new Object[0]);
        }
        return orientation;
    }

    public static void setOrientation(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38886")) {
            ipChange.ipc$dispatch("38886", new Object[]{Integer.valueOf(i)});
            return;
        }
        orientation = i;
    }
}
