// Stand-in for com.alibaba.mtl.appmonitor.model.MeasureValue of the AppMonitor analytics SDK:
// one measured value, with an optional offset, that can be merged with another.
package com.alibaba.mtl.appmonitor.model;

public class MeasureValue {
    private double value;
    private Double offset;
    private boolean finish;

    public MeasureValue() {
    }

    public MeasureValue(double value) {
        this.value = value;
    }

    public MeasureValue(double value, double offset) {
        this.value = value;
        this.offset = offset;
    }

    public static MeasureValue create() {
        return new MeasureValue();
    }

    public static MeasureValue create(double value) {
        return new MeasureValue(value);
    }

    public static MeasureValue create(double value, double offset) {
        return new MeasureValue(value, offset);
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public Double getOffset() {
        return offset;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    /** Adds the other value (and offset) to this one. */
    public synchronized void merge(MeasureValue other) {
        if (other == null) {
            return;
        }
        value += other.value;
        if (other.offset != null) {
            offset = (offset == null ? 0 : offset) + other.offset;
        }
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
