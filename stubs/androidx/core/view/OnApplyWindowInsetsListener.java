/*
 * Stand-in for androidx.core.view.OnApplyWindowInsetsListener (AndroidX Core library, not served here).
 * Listener for window insets applied to a view.
 */
package androidx.core.view;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(android.view.View v, WindowInsetsCompat insets);
}
