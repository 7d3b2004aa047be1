// Stand-in for com.alibaba.mtl.appmonitor.model.MeasureSet of the AppMonitor analytics SDK:
// the measure columns declared for a monitor point.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MeasureSet {
    private final List<Measure> measures = new ArrayList<>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public static MeasureSet create(Collection<String> names) {
        MeasureSet set = new MeasureSet();
        if (names != null) {
            for (String name : names) {
                set.addMeasure(name);
            }
        }
        return set;
    }

    public static MeasureSet create(String[] names) {
        MeasureSet set = new MeasureSet();
        if (names != null) {
            for (String name : names) {
                set.addMeasure(name);
            }
        }
        return set;
    }

    public MeasureSet addMeasure(Measure measure) {
        if (measure != null && !measures.contains(measure)) {
            measures.add(measure);
        }
        return this;
    }

    public MeasureSet addMeasure(String name) {
        return addMeasure(new Measure(name));
    }

    public Measure getMeasure(String name) {
        for (Measure measure : measures) {
            if (measure.getName() != null && measure.getName().equals(name)) {
                return measure;
            }
        }
        return null;
    }

    public List<Measure> getMeasures() {
        return measures;
    }

    /** Fills the default of each declared measure that the given values lack. */
    public void setConstantValue(MeasureValueSet values) {
        if (values == null) {
            return;
        }
        for (Measure measure : measures) {
            if (!values.containValue(measure.getName()) && measure.getConstantValue() != null) {
                values.setValue(measure.getName(), measure.getConstantValue());
            }
        }
    }

    /** True when every value given lies in the range of its measure. */
    public boolean valid(MeasureValueSet values) {
        if (values == null) {
            return false;
        }
        for (Measure measure : measures) {
            MeasureValue value = values.getValue(measure.getName());
            if (value != null && !measure.valid(value)) {
                return false;
            }
        }
        return true;
    }

    public void upateMeasures(List<Measure> list) {
        if (list != null) {
            for (Measure measure : list) {
                addMeasure(measure);
            }
        }
    }
}
