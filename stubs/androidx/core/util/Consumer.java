/*
 * Stand-in for androidx.core.util.Consumer (AndroidX Core library, not served here).
 * Takes one value.
 */
package androidx.core.util;

public interface Consumer<T> {
    void accept(T t);
}
