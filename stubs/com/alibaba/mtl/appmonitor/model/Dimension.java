// Stand-in for com.alibaba.mtl.appmonitor.model.Dimension of the AppMonitor analytics SDK:
// a named dimension column of a monitor point, with an optional constant value.
package com.alibaba.mtl.appmonitor.model;

public class Dimension {
    protected String name;
    protected String constantValue;

    public Dimension() {
    }

    public Dimension(String name) {
        this(name, null);
    }

    public Dimension(String name, String constantValue) {
        this.name = name;
        this.constantValue = constantValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConstantValue() {
        return constantValue;
    }

    public void setConstantValue(String constantValue) {
        this.constantValue = constantValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Dimension)) {
            return false;
        }
        String other = ((Dimension) o).name;
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
