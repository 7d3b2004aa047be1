/*
 * A weak reference whose equality and hash follow the referent, so a freshly wrapped reference can
 * find a stored one in lists and maps.
 */
package com.calteno.open.foundation.utils.os;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 *
 * 支持相等对比的的弱引用。
 *
 * 可以用于如果要移除List或Map中存储的一个对象，但是这个对象本身已经不可用，还是可以利用
 * List和Map的contains来判断出是否包含这个元素。通过直接Wrap一个新的EquatableWeakReference，没有引用
 * 这个对象的其它引用
 *
 */
public class EquatableWeakReference<T> extends WeakReference<T> {

    public EquatableWeakReference(T referent) {
        super(referent);
    }

    @Override
    public boolean equals(Object obj) {
        // Any Reference type matches, including a plain WeakReference, and two cleared references
        // count as equal.
        if (obj instanceof Reference) {
            T objT = this.get();
            Object otherReferenceT = ((Reference) obj).get();

            if (objT == null) {
                return otherReferenceT == null;
            }

            return objT.equals(otherReferenceT);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Once the referent is collected the hash drops to 0, so a stored key's hash can change
        // over its lifetime.
        if (this.get() != null) {
            return this.get().hashCode();
        }

        return 0;
    }
}
