package com.alibaba.android.dingtalk.anrcanary.base.aggre;

/**
 * The key one frame contributes to a stack fingerprint. EMPTY marks a skipped frame and BOTTOM
 * a frame below which nothing is read; both are compared by identity of their marker value.
 */
class AggregationKey {

    static final AggregationKey EMPTY = new AggregationKey("\u0000EMPTY");
    static final AggregationKey BOTTOM = new AggregationKey("\u0000BOTTOM");

    private final String value;

    AggregationKey(String value) {
        this.value = value;
    }

    String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AggregationKey)) {
            return false;
        }
        AggregationKey that = (AggregationKey) o;
        return value == null ? that.value == null : value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
