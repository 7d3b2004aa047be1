/*
 * Keeps a process-wide set of HealthWarner listeners and broadcasts health warnings to them.
 * Registration and removal edit one static HashSet under its own lock; each notify overload copies
 * the set under that lock and then calls warn or robotAlarm on every copied warner. When $ipChange
 * holds an IpChange, every method passes its arguments to ipc$dispatch instead of running its
 * body.
 */
package com.alibaba.doraemon.impl.health.Statistics;

import com.alibaba.doraemon.health.HealthWarner;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class WarnerContainer {

    public static transient volatile IpChange $ipChange = null;
    /**
     * Shared by all callers and guarded by synchronizing on the set itself; being a set, adding
     * the same warner twice keeps one entry.
     */
    private static final HashSet<HealthWarner> sHealthWarners = new HashSet<>();

    public static void addHealthWarner(HealthWarner healthWarner) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Null warners are ignored rather than stored.
            if (healthWarner != null) {
                synchronized (sHealthWarners) {
                    sHealthWarners.add(healthWarner);
                }
            }
        } else {
            ipChange.ipc$dispatch("addHealthWarner.(Lcom/alibaba/doraemon/health/HealthWarner;)V", new Object[]{healthWarner});
        }
    }

    public static void removeHealthWarner(HealthWarner healthWarner) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (healthWarner != null) {
                synchronized (sHealthWarners) {
                    sHealthWarners.remove(healthWarner);
                }
            }
        } else {
            ipChange.ipc$dispatch("removeHealthWarner.(Lcom/alibaba/doraemon/health/HealthWarner;)V", new Object[]{healthWarner});
        }
    }

    public static void notifyHealthWarn(int warnType, Object... args) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Iterator it;
            // Iterate over a snapshot so warners can be added or removed while notifying
            synchronized (sHealthWarners) {
                it = ((HashSet) sHealthWarners.clone()).iterator();
            }
            // Callbacks run after the lock is released, so a slow warner does not block add or
            // remove.
            while (it.hasNext()) {
                ((HealthWarner) it.next()).warn(warnType, args);
            }
            return;
        }
        ipChange.ipc$dispatch("notifyHealthWarn.(I[Ljava/lang/Object;)V", new Object[]{Integer.valueOf(warnType), args});
    }

    /**
     * Same snapshot-then-call flow as the varargs overload, but delivers the map to robotAlarm.
     */
    public static void notifyHealthWarn(int warnType, Map<String, String> robotArgs) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Iterator it;
            synchronized (sHealthWarners) {
                it = ((HashSet) sHealthWarners.clone()).iterator();
            }
            while (it.hasNext()) {
                ((HealthWarner) it.next()).robotAlarm(warnType, robotArgs);
            }
            return;
        }
        ipChange.ipc$dispatch("notifyHealthWarn.(ILjava/util/Map;)V", new Object[]{Integer.valueOf(warnType), robotArgs});
    }
}
