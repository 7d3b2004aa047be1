// Stand-in for com.alibaba.mtl.appmonitor.model.Measure of the AppMonitor analytics SDK:
// a named measure column of a monitor point with an optional default and value range.
package com.alibaba.mtl.appmonitor.model;

import java.util.List;

public class Measure {
    protected String name;
    protected Double constantValue;
    protected Double min;
    protected Double max;
    protected List<Double> bounds;

    public Measure(String name) {
        this(name, null, null, null);
    }

    public Measure(String name, Double constantValue) {
        this(name, constantValue, null, null);
    }

    public Measure(String name, Double constantValue, Double min, Double max) {
        this.name = name;
        this.constantValue = constantValue == null ? Double.valueOf(0) : constantValue;
        this.min = min;
        this.max = max;
    }

    /** A measure whose values are counted into the buckets the sorted bounds mark out. */
    public Measure(String name, Double constantValue, List<Double> bounds) {
        this(name, constantValue, null, null);
        this.bounds = bounds;
        if (bounds != null && !bounds.isEmpty()) {
            this.min = bounds.get(0);
            this.max = bounds.get(bounds.size() - 1);
        }
    }

    public List<Double> getBounds() {
        return bounds;
    }

    public String getName() {
        return name;
    }

    public Double getConstantValue() {
        return constantValue;
    }

    public void setConstantValue(double constantValue) {
        this.constantValue = constantValue;
    }

    public Double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public Double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setRange(double min, double max) {
        this.min = min;
        this.max = max;
    }

    /** True when the value lies in the range set for this measure (open ends allowed). */
    public boolean valid(MeasureValue value) {
        if (value == null) {
            return false;
        }
        double v = value.getValue();
        return (min == null || v >= min) && (max == null || v <= max);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Measure)) {
            return false;
        }
        String other = ((Measure) o).name;
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
