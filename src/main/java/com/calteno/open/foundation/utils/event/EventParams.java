package com.calteno.open.foundation.utils.event;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.collection.LinkedPool;
import com.calteno.open.foundation.utils.lang.AssertUtil;

/**
 * Parameter list.
 */
public class EventParams implements LinkedPool.ILinkedPoolable {
    /** One pool per thread. */
    private static final ThreadLocal<LinkedPool<EventParams>> threadPool = new ThreadLocal<>();
    /**
     * Fresh instances come only from this creator, because the constructor is private and callers
     * must use obtain().
     */
    private static final LinkedPool.InstanceCreator<EventParams> poolCreator = new LinkedPool.InstanceCreator<EventParams>() {
        @Override
        @NonNull
        public EventParams createInstance() {
            return new EventParams();
        }
    };

    private final SparseArray<Object> values = new SparseArray<>();
    /** For recycle. {@link LinkedPool.ILinkedPoolable} */
    private Object next = null;

    private void checkNotRecycled() {
        // Every accessor except recycle, send, getNext and setNext runs this check first, against
        // the calling thread's pool.
        getPool().ensureNotRecycled(this);
    }

    private static LinkedPool<EventParams> getPool() {
        // Each thread gets its own pool on first use, so an instance recycled on another thread
        // joins that thread's pool.
        if (threadPool.get() == null) {
            threadPool.set(new LinkedPool<>(poolCreator, 16));
        }
        return threadPool.get();
    }

    public static boolean contains(EventParams params, int key) {
        return params != null && params.containsKey(key);
    }

    /**
     * Get value from parameter.
     *
     * @param params will return default value if is null.
     * @param key The key.
     * @param clazz The value class type, must be the super class of the value.
     * @param defaultValue The default value.
     */
    @Deprecated
    public static Object get(EventParams params, int key, Class<?> clazz, Object defaultValue) {
        Object v = get(params, key, defaultValue);
        // A key stored with null still returns null, and a value that is not an instance of clazz
        // returns defaultValue.
        return (v != null && !clazz.isInstance(v)) ? defaultValue : v;
    }

    @NonNull
    public static <T> T getValue(@Nullable EventParams params, int key, @NonNull T defaultValue) {
        // Unlike the deprecated get, a key stored with null returns defaultValue here.
        return params != null ? params.get(key, defaultValue) : defaultValue;
    }

    @NonNull
    public static EventParams obtain() {
        return getPool().obtain();
    }

    /**
     * If params is null, nothing is stored and null is returned.
     */
    public static EventParams put(EventParams params, int key, Object value) {
        if (params != null) {
            params.put(key, value);
        }
        return params;
    }

    public static void recycle(EventParams params) {
        if (params != null) {
            params.recycle();
        }
    }

    public void clear() {
        checkNotRecycled();
        values.clear();
    }

    public boolean containsKey(int key) {
        checkNotRecycled();
        return values.indexOfKey(key) >= 0;
    }

    /** Copy the specific value to other key. If not exists, throw exception. */
    public EventParams copyValue(int key, int newKey) {
        checkNotRecycled();
        int index = values.indexOfKey(key);
        if (index >= 0) {
            // Any value already under newKey is replaced, and the value under key stays.
            put(newKey, values.valueAt(index));
            return this;
        } else {
            throw new RuntimeException("Can't find EventParams[" + key + "]");
        }
    }

    @Override
    public Object getNext() {
        return next;
    }

    /** Change over the part of z to this. */
    public EventParams merge(EventParams z) {
        checkNotRecycled();
        if (z != null) {
            for (int i = 0, n = z.values.size(); i < n; i++) {
                // Values from z overwrite equal keys here, and z itself is not changed.
                values.put(z.values.keyAt(i), z.values.valueAt(i));
            }
        }
        return this;
    }

    public void remove(int key) {
        checkNotRecycled();
        values.remove(key);
    }

    public EventParams send(int eventCode, IObserver observer) {
        // This skips the recycled check, and observers always get null as the result.
        AssertUtil.mustNotNull(observer);
        observer.handleEvent(eventCode, this, null);
        return this;
    }

    /**
     * @see LinkedPool.ILinkedPoolable
     */
    @Override
    public void setNext(Object next) {
        this.next = next;
    }

    private EventParams() {
    }

    public static EventParams obtain(EventParams copy) {
        // A null copy gives an empty instance.
        EventParams params = obtain();
        params.merge(copy);
        return params;
    }

    /**
     * Put a key-value pair.
     *
     * @param key key identifying the value
     * @param value the value, may be null.
     */
    public EventParams put(int key, @Nullable Object value) {
        checkNotRecycled();
        values.put(key, value);
        return this;
    }

    public final void recycle() {
        // The values are cleared before pooling, so the next obtain() starts empty.
        values.clear();
        getPool().recycle(this);
    }

    @Deprecated
    public static Object get(EventParams params, int key, Object defaultValue) {
        // containsKey keeps a stored null apart from a missing key, so a stored null returns null,
        // not defaultValue.
        if (params != null && params.containsKey(key)) {
            return params.get(key);
        } else {
            return defaultValue;
        }
    }

    @Nullable
    public <T> T get(int key) {
        checkNotRecycled();
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T)values.get(key);
    }

    /** It will return {@code defaultValue} if the value is null or not exists. */
    @NonNull
    public <T> T get(int key, @NonNull T defaultValue) {
        Object obj = get(key);
        return obj == null ? defaultValue : (T)obj;
    }
}
