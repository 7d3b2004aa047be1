package com.calteno.open.theme.utils

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

/**
 * 弱引用中重写HashCode方法，使得取出原本对象的结果
 */
class KeyableWeakReference<T> : WeakReference<T> {

    constructor(referent: T) : super(referent)

    constructor(referent: T, q: ReferenceQueue<in T>?) : super(referent, q)

    /**
     * Hashes as the live referent; once cleared, it falls back to identity hash.
     */
    override fun hashCode(): Int {
        val get = this.get()
        return get?.hashCode() ?: super.hashCode()
    }
}
