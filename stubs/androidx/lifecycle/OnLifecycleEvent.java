/*
 * Stand-in for androidx.lifecycle.OnLifecycleEvent (AndroidX Lifecycle library, not served here).
 * Marks a LifecycleObserver method to call on the given event.
 */
package androidx.lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnLifecycleEvent {
    Lifecycle.Event value();
}
