/*
 * Declares a module and monitor point pair to the IUtStat service the first time it is seen, using
 * that bundle's key names. The pair is then kept in a thread-safe list, so later bundles for it
 * skip registration.
 */
package com.calteno.httpdns.trace.plugin.trace;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.calteno.httpdns.trace.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TracePluginRegister {

    private List<String> registeredKeys = new CopyOnWriteArrayList<>();

    private String buildKey(String module, String monitorPoint) {
        // Parts join with an underscore, e.g. "dns" with "a_b" and "dns_a" with "b" both give
        // "dns_a_b" and share one entry.
        return module + "_" + monitorPoint;
    }

    private void registerPlugin(TraceBundle bundle, String module, String monitorPoint) {
        if (bundle == null) {
            return;
        }

        // Copies the key sets, so the lists passed on stay fixed if the bundle's maps change
        // later.
        List<String> dimensionKeys = new ArrayList<>(bundle.getDimension().keySet());
        List<String> measureKeys = new ArrayList<>(bundle.getMeasure().keySet());

        PluginManager
                .getService(IUtStat.class)
                .register(
                        module,
                        monitorPoint,
                        dimensionKeys,
                        measureKeys);

        // Recorded only after register returns; if it throws, nothing is stored and the next
        // bundle tries again.
        registeredKeys.add(buildKey(module, monitorPoint));
    }

    public void checkAndRegister(String module, TraceBundle bundle) {
        if (bundle == null) {
            return;
        }

        String monitorPoint = bundle.monitorPoint();

        // A null or empty module or point is never registered.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint)) {
            return;
        }

        String key = buildKey(module, monitorPoint);
        if (registeredKeys.contains(key)) {
            return;
        }

        registerPlugin(bundle, module, monitorPoint);
    }

}
