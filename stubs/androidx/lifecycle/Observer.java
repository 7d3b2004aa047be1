/*
 * Stand-in for androidx.lifecycle.Observer (AndroidX Lifecycle library, not served here).
 * Called with each new value of a LiveData.
 */
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T t);
}
