/*
 * Stand-in for androidx.lifecycle.LifecycleObserver (AndroidX Lifecycle library, not served here).
 * Marker for objects that observe a Lifecycle (through @OnLifecycleEvent methods or the sub-interfaces).
 */
package androidx.lifecycle;

public interface LifecycleObserver {
}
