/*
 * Stand-in for com.huawei.hihealthkit.data.HiHealthPointData (Huawei HiHealth kit, a vendor health
 * host): one measured value (a step total, a weight...) over a time range, with its unit code.
 */
package com.huawei.hihealthkit.data;

public class HiHealthPointData extends HiHealthData {
    private double value;
    private int unit;

    public HiHealthPointData(int type, long startTime, long endTime, double value, int unit) {
        super(type, startTime, endTime);
        this.value = value;
        this.unit = unit;
    }

    /**
     * The value as a whole number (counts such as steps).
     */
    public int getValue() {
        return (int) value;
    }

    public double getDoubleValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getUnit() {
        return unit;
    }

    @Override
    public String toString() {
        return "HiHealthPointData{type=" + getType() + ", value=" + value + ", start=" + getStartTime()
                + ", end=" + getEndTime() + "}";
    }
}
