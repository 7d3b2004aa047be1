package com.alibaba.obuf.android.serialization.filler;

import java.util.ArrayDeque;

/**
 * Fills an array of field values, starting from a copy of the given defaults. Instances are pooled:
 * obtain, fill, read getValue, then recycle.
 */
public final class ArrayFieldsFiller implements FieldsFiller {

    private static final int POOL_SIZE = 16;
    private static final ArrayDeque<ArrayFieldsFiller> POOL = new ArrayDeque<ArrayFieldsFiller>();

    private Object[] defaults;
    private Object[] values;
    private int index;

    private ArrayFieldsFiller() {
    }

    public static ArrayFieldsFiller obtainArrayFieldsFiller(Object[] defaultValues) {
        ArrayFieldsFiller filler;
        synchronized (POOL) {
            filler = POOL.poll();
        }
        if (filler == null) {
            filler = new ArrayFieldsFiller();
        }
        filler.defaults = defaultValues == null ? new Object[0] : defaultValues;
        filler.reset();
        return filler;
    }

    /**
     * Back to the first field with the default values.
     */
    public void reset() {
        values = defaults.clone();
        index = 0;
    }

    @Override
    public void fill(Object value) {
        if (index < values.length) {
            values[index] = value;
        }
        index++;
    }

    @Override
    public void skip() {
        index++;
    }

    public Object[] getValue() {
        return values;
    }

    public void recycle() {
        defaults = null;
        values = null;
        index = 0;
        synchronized (POOL) {
            if (POOL.size() < POOL_SIZE) {
                POOL.push(this);
            }
        }
    }
}
