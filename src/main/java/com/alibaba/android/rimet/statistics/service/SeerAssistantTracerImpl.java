/*
 * Forwards Seer tracer events to the "STATISTICS" artifact under module "seer". The first call for
 * a key registers a schema built from that call's dimension and measure map keys, and every call
 * then commits that call's values.
 */
package com.alibaba.android.rimet.statistics.service;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.calteno.open.seer.port.service.IAssistantTracer;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SeerAssistantTracerImpl implements IAssistantTracer {

    /**
     * Holds the keys whose schema is already registered, so each key is registered at most once
     * per instance.
     */
    private final Set<String> registeredKeys = new CopyOnWriteArraySet<>();

    @Override
    public void trace(String key, Map<String, String> dimens, Map<String, Double> measures) {
        registerStatistics(key, dimens, measures);
        commitStatistics(key, dimens, measures);
    }

    /**
     * synchronized stops two threads from both registering the same key. The schema is fixed by
     * the first call, so keys that only appear in later calls are never added to it.
     */
    private synchronized void registerStatistics(String key, Map<String, String> dimens, Map<String, Double> measures) {
        if (registeredKeys.contains(key)) {
            return;
        }
        registeredKeys.add(key);

        DimensionSet dimensions = DimensionSet.create();
        if (dimens != null && !dimens.isEmpty()) {
            for (String dim : dimens.keySet()) {
                dimensions.addDimension(dim);
            }
        }
        MeasureSet measureSet = MeasureSet.create();
        if (measures != null && !measures.isEmpty()) {
            for (String measure : measures.keySet()) {
                measureSet.addMeasure(measure);
            }
        }
        getStatistics().register("seer", key, dimensions, measureSet);
    }

    private static void commitStatistics(String key, Map<String, String> dimens, Map<String, Double> measures) {
        // A null or empty key commits nothing.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        DimensionValueSet dimensionValue = DimensionValueSet.create();
        if (dimens != null && !dimens.isEmpty()) {
            for (Map.Entry<String, String> entry : dimens.entrySet()) {
                dimensionValue.setValue(entry.getKey(), entry.getValue());
            }
        }
        MeasureValueSet measureValue = MeasureValueSet.create();
        if (measures != null && !measures.isEmpty()) {
            for (Map.Entry<String, Double> entry : measures.entrySet()) {
                measureValue.setValue(entry.getKey(), entry.getValue());
            }
        }
        getStatistics().commit("seer", key, dimensionValue, measureValue);
    }

    private static Statistics getStatistics() {
        return (Statistics) Doraemon.getArtifact("STATISTICS");
    }
}
