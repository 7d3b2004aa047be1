/*
 * A named numeric measurement that can carry histogram boundaries. `merge` adds another measure's
 * value into this one and bumps the count of the bucket that value falls in. `valid` checks that a
 * value lands in some bucket. `align` stamps this measure's template (name, constraint value,
 * boundaries) onto another instance. The `bucketList` is built lazily from `buckets` the first
 * time `findBucket` runs, so `getBuckets` returns null until a `merge` or `valid` call has
 * searched the buckets.
 */
package com.calteno.open.seer.annotation.model.measure;

import com.calteno.open.seer.annotation.interfaces.IAlign;
import com.calteno.open.seer.annotation.interfaces.IMerge;
import com.calteno.open.seer.annotation.interfaces.IValid;
import com.calteno.open.seer.annotation.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class Measure implements IMerge<Measure>, IValid<Measure>, IAlign<Measure>, Cloneable {
    public String name;
    public double value;
    public double constraintValue;
    public double[] buckets;
    private List<Bucket> bucketList;

    public Measure() {
    }

    /**
     * Returns the first bucket whose half-open range (min, max] holds v. Returns null when there
     * are no buckets or the value is outside them all.
     */
    private Bucket findBucket(double v) {
        if (isDegenerate()) {
            return null;
        }
        if (bucketList == null) {
            buildBucketList();
        }
        for (Bucket bucket : bucketList) {
            if (bucket.containsValue(v)) {
                return bucket;
            }
        }
        return null;
    }

    // fewer than two boundaries cannot form a bucket
    private boolean isDegenerate() {
        return buckets == null || buckets.length <= 1;
    }

    /**
     * Pairs each boundary with the previous accepted one and keeps only rising steps. For {0, 10,
     * 10, 50}: 0 is skipped, giving (0,10]; the repeated 10 is skipped; then (10,50] is added.
     * Duplicate or falling boundaries therefore produce no empty or inverted bucket.
     */
    private void buildBucketList() {
        double begin = buckets[0];
        bucketList = new ArrayList<>(buckets.length - 1);
        for (double b : buckets) {
            if (b > begin) {
                Bucket bucket = new Bucket(begin, b);
                bucketList.add(bucket);
                begin = b;
            }
        }
    }

    /**
     * Identity is the name alone, so value, constraint and buckets play no part in `equals` or
     * `hashCode`.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Measure measure = (Measure) o;
        return name.equals(measure.name);
    }

    /**
     * Returns the lazily built list, not a copy, and it is null before any bucket lookup has
     * happened.
     */
    public List<Bucket> getBuckets() {
        return bucketList;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    public Measure(String name, double value){
        this.name = name;
        this.value = value;
    }

    public Measure(String name, double value, double constraintValue, double... buckets) {
        this.name = name;
        this.value = value;
        this.constraintValue = constraintValue;
        this.buckets = buckets;
    }


    /**
     * The target takes `constraintValue` as its value, not this measure's `value`. It shares the
     * same `buckets` array rather than a copy.
     */
    @Override
    public void align(Measure obj) {
        obj.name = name;
        obj.value = constraintValue;
        obj.buckets = buckets;
    }

    @Override
    public Measure clone() {
        Measure obj = null;
        try {
            obj = (Measure) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (obj == null) {
            obj = new Measure();
        }
        // `super.clone` copies the `bucketList` reference. A non-empty list is replaced here with
        // per-bucket clones, so incrementing counts on the clone leaves the original's counts
        // alone.
        if (!CollectionUtils.isEmpty(bucketList)) {
            List<Bucket> bucketList = new ArrayList<Bucket>(this.bucketList.size());
            for (Bucket bucket : this.bucketList) {
                bucketList.add(bucket.clone());
            }
            obj.bucketList = bucketList;
        }
        return obj;
    }

    @Override
    public int merge(Measure obj) {
        if (obj == null) {
            return 0;
        }

        value += obj.value;
        Bucket bucket = findBucket(obj.value);
        if (bucket != null) {
            bucket.increment();
        }
        return 1;
    }

    @Override
    public boolean valid(Measure obj) {
        if (isDegenerate()) {
            return true;
        }
        Bucket bucket = findBucket(obj.value);
        if (bucket == null) {
            return false;
        }

        return true;
    }

    public static class Bucket implements Cloneable {
        private double min;
        private double max;
        private long count; // 不用于比较

        private Bucket(double min, double max) {
            this.min = min;
            this.max = max;
        }

        public long getCount() {
            return count;
        }

        public double getMax() {
            return max;
        }

        public double getMin() {
            return min;
        }

        private boolean containsValue(double v) {
            // Lower bound exclusive, upper bound inclusive, so adjacent buckets never both claim a
            // shared boundary.
            return min < v && v <= max;
        }

        private void increment() {
            count ++;
        }

        @Override
        protected Bucket clone() {
            try {
                // `super.clone` also copies `count`. The fallback below it starts from a zero
                // count.
                return (Bucket) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            return new Bucket(getMin(), getMax());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Bucket)) return false;

            Bucket bucket = (Bucket) o;

            if (Double.compare(bucket.min, min) != 0) return false;
            return Double.compare(bucket.max, max) == 0;

        }

        @Override
        public int hashCode() {
            int result;
            long temp;
            temp = Double.doubleToLongBits(min);
            result = (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(max);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            return result;
        }
    }
}
