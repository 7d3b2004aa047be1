/*
 * Stand-in for androidx.lifecycle.LifecycleEventObserver (AndroidX Lifecycle library, not served here).
 * Receives every lifecycle event.
 */
package androidx.lifecycle;

public interface LifecycleEventObserver extends LifecycleObserver {
    void onStateChanged(LifecycleOwner source, Lifecycle.Event event);
}
