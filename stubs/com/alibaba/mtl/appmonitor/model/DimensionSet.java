// Stand-in for com.alibaba.mtl.appmonitor.model.DimensionSet of the AppMonitor analytics SDK:
// the ordered dimension columns declared for a monitor point.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DimensionSet {
    private final List<Dimension> dimensions = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public static DimensionSet create(Collection<String> names) {
        DimensionSet set = new DimensionSet();
        if (names != null) {
            for (String name : names) {
                set.addDimension(name);
            }
        }
        return set;
    }

    public static DimensionSet create(String[] names) {
        DimensionSet set = new DimensionSet();
        if (names != null) {
            for (String name : names) {
                set.addDimension(name);
            }
        }
        return set;
    }

    public DimensionSet addDimension(Dimension dimension) {
        if (dimension != null && !dimensions.contains(dimension)) {
            dimensions.add(dimension);
        }
        return this;
    }

    public DimensionSet addDimension(String name) {
        return addDimension(new Dimension(name));
    }

    public DimensionSet addDimension(String name, String constantValue) {
        return addDimension(new Dimension(name, constantValue));
    }

    public Dimension getDimension(String name) {
        for (Dimension dimension : dimensions) {
            if (dimension.getName() != null && dimension.getName().equals(name)) {
                return dimension;
            }
        }
        return null;
    }

    public List<Dimension> getDimensions() {
        return dimensions;
    }

    /** Fills constant values and missing columns into the given values. */
    public void setConstantValue(DimensionValueSet values) {
        if (values == null) {
            return;
        }
        for (Dimension dimension : dimensions) {
            if (dimension.getConstantValue() != null) {
                values.setValue(dimension.getName(), dimension.getConstantValue());
            }
        }
    }

    /** True when every declared column has a value in the given set. */
    public boolean valid(DimensionValueSet values) {
        if (values == null) {
            return dimensions.isEmpty();
        }
        for (Dimension dimension : dimensions) {
            if (!values.containValue(dimension.getName()) && dimension.getConstantValue() == null) {
                return false;
            }
        }
        return true;
    }
}
