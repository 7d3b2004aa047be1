/*
 * Passes decoded values to a plain object's adapter by field index and reuses filler instances
 * from a shared pool: obtain one, call fill or skip once per field in order, then recycle it.
 */
package com.alibaba.obuf.android.serialization.filler;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;

import java.util.ArrayDeque;

/**
 * Fills the fields of a plain object through its adapter, in field order. Pooled like
 * {@link ArrayFieldsFiller}.
 */
public final class NormalObjectFieldsFiller implements FieldsFiller {

    private static final int POOL_SIZE = 16;
    private static final ArrayDeque<NormalObjectFieldsFiller> POOL = new ArrayDeque<NormalObjectFieldsFiller>();

    private Object target;
    private NormalObjectAdapter adapter;
    /**
     * Index of the next field. It is reset to 0 on obtain, so field i receives the (i+1)-th fill
     * or skip call.
     */
    private int index;

    private NormalObjectFieldsFiller() {
    }

    public static NormalObjectFieldsFiller obtainNormalObjectFieldsFiller(Object target, NormalObjectAdapter adapter) {
        NormalObjectFieldsFiller filler;
        synchronized (POOL) {
            filler = POOL.poll();
        }
        if (filler == null) {
            filler = new NormalObjectFieldsFiller();
        }
        filler.target = target;
        filler.adapter = adapter;
        filler.index = 0;
        return filler;
    }

    @Override
    public void fill(Object value) {
        adapter.fillField(target, index, value);
        index++;
    }

    @Override
    public void skip() {
        index++;
    }

    public void recycle() {
        target = null;
        adapter = null;
        index = 0;
        synchronized (POOL) {
            // At most 16 idle fillers are kept. A filler recycled while the pool is full is simply
            // dropped.
            if (POOL.size() < POOL_SIZE) {
                POOL.push(this);
            }
        }
    }
}
