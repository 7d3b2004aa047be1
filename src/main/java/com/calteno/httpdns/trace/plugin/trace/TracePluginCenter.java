/*
 * commitTrace first has the shared register declare the bundle's monitor point under the module,
 * then sends the bundle's dimensions and measures to the IUtStat service obtained from
 * PluginManager.
 */
package com.calteno.httpdns.trace.plugin.trace;

import androidx.annotation.RestrictTo;

import com.calteno.httpdns.trace.plugin.PluginManager;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TracePluginCenter {

    /**
     * One static register for the process, so the record of declared points is shared by every
     * caller.
     */
    private static TracePluginRegister register = new TracePluginRegister();

    private static void reportTrace(String module, TraceBundle bundle) {
        if (bundle == null) {
            return;
        }

        PluginManager
                .getService(IUtStat.class)
                .commitStatEvent(
                        module,
                        bundle.monitorPoint(),
                        bundle.getDimension(),
                        bundle.getMeasure());
    }

    public static void commitTrace(String module, TraceBundle bundle) {
        // Each step has its own catch, so a failed registration still lets the report go out, and
        // no exception reaches the caller.
        try {
            register.checkAndRegister(module, bundle);
        } catch (Exception e) {
            //ignore
        }
        try {
            reportTrace(module, bundle);
        } catch (Exception e) {
            //ignore
        }
    }
}
