/*
 * Stand-in for androidx.lifecycle.LifecycleOwner (AndroidX Lifecycle library, not served here).
 * Has a Lifecycle.
 */
package androidx.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
