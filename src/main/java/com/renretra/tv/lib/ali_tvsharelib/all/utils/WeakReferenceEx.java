/*
 * A weak reference that can serve as a hash key, comparing referents rather than reference
 * identity.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import java.lang.ref.WeakReference;

public class WeakReferenceEx<T> extends WeakReference<T> {

    private final int mHashCode;

    public WeakReferenceEx(T referent) {
        super(referent);
        // The hash is captured once, so it stays the same after the referent is collected and the
        // entry can still be found in its bucket.
        mHashCode = (null == referent) ? 0 : referent.hashCode();
    }

    @Override
    public int hashCode() {
        return mHashCode;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;

        do {
            if (null == o) {
                break;
            }

            if (this == o) {
                ret = true;
                break;
            }

            if (getClass() != o.getClass()) {
                break;
            }

            WeakReferenceEx<?> other = (WeakReferenceEx<?>) o;

            T referent = get();
            // A cleared reference equals only itself; otherwise the exact classes must match and
            // the referents are compared with equals.
            ret = null != referent && referent.equals(other.get());
        } while (false);

        return ret;
    }
}
