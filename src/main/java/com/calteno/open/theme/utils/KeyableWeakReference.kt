package com.calteno.open.theme.utils

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

/**
 * 弱引用中重写HashCode方法，使得取出原本对象的结果
 */
class KeyableWeakReference<T> : WeakReference<T> {

    constructor(referent: T) : super(referent)

    constructor(referent: T, q: ReferenceQueue<in T>?) : super(referent, q)

    private val hash: Int = this.get()?.hashCode() ?: System.identityHashCode(this)

    /**
     * Hashes as the referent did when this reference was created; the value stays the same after clearing.
     */
    override fun hashCode(): Int {
        return hash
    }
}
