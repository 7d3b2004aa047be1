/*
 * Builder for one stat event: create names the monitor point, chained add calls fill a string
 * dimension map and a numeric measure map, and the getters return those live maps themselves
 * rather than copies.
 */
package com.calteno.httpdns.trace.plugin.trace;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class TraceBundle {

    private String monitorPoint;
    private Map<String, String> dimensions = new HashMap<>();
    private Map<String, Double> measures = new HashMap<>();

    private TraceBundle(String monitorPoint) {
        this.monitorPoint = monitorPoint;
    }

    public static TraceBundle create(String monitorPoint) {
        return new TraceBundle(monitorPoint);
    }

    public TraceBundle addDimension(String key, String value) {
        // A repeated key replaces the earlier value, as HashMap.put overwrites.
        dimensions.put(key, value);
        return this;
    }

    public TraceBundle addDimension(String key, int value) {
        // An int is stored as its decimal text, e.g. 3 becomes "3", so both overloads fill the
        // same map.
        dimensions.put(key, String.valueOf(value));
        return this;
    }

    public TraceBundle addMeasure(String key, Double value) {
        measures.put(key, value);
        return this;
    }

    @NonNull
    public Map<String, String> getDimension() {
        return dimensions;
    }

    @NonNull
    public Map<String, Double> getMeasure() {
        return measures;
    }

    public String monitorPoint() {
        return monitorPoint;
    }

}
