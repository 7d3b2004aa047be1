/*
 * Stand-in for androidx.core.view.WindowInsetsCompat (AndroidX Core library, not served here).
 * Window insets wrapper over the platform WindowInsets, with the Type masks.
 */
package androidx.core.view;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public class WindowInsetsCompat {
    private final WindowInsets mInsets;

    public static final WindowInsetsCompat CONSUMED = new WindowInsetsCompat(WindowInsets.CONSUMED);

    private WindowInsetsCompat(WindowInsets insets) {
        mInsets = insets;
    }

    /**
     * A null source leaves the insets null, so later getters throw. AndroidX builds an empty
     * instance instead.
     */
    public WindowInsetsCompat(WindowInsetsCompat src) {
        mInsets = src == null ? null : src.mInsets;
    }

    /**
     * This stub accepts and wraps null. AndroidX rejects null with a NullPointerException.
     */
    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets) {
        return new WindowInsetsCompat(insets);
    }

    /**
     * This stub ignores the view. AndroidX copies root insets and root view bounds from it when it
     * is attached.
     */
    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets, android.view.View view) {
        return new WindowInsetsCompat(insets);
    }

    public WindowInsets toWindowInsets() {
        return mInsets;
    }

    public Insets getInsets(int typeMask) {
        return Insets.toCompatInsets(mInsets.getInsets(typeMask));
    }

    public Insets getInsetsIgnoringVisibility(int typeMask) {
        return Insets.toCompatInsets(mInsets.getInsetsIgnoringVisibility(typeMask));
    }

    public boolean isVisible(int typeMask) {
        return mInsets.isVisible(typeMask);
    }

    public int getSystemWindowInsetLeft() {
        return mInsets.getSystemWindowInsetLeft();
    }

    public int getSystemWindowInsetTop() {
        return mInsets.getSystemWindowInsetTop();
    }

    public int getSystemWindowInsetRight() {
        return mInsets.getSystemWindowInsetRight();
    }

    public int getSystemWindowInsetBottom() {
        return mInsets.getSystemWindowInsetBottom();
    }

    public boolean isConsumed() {
        return mInsets.isConsumed();
    }

    public WindowInsetsCompat consumeSystemWindowInsets() {
        return new WindowInsetsCompat(mInsets.consumeSystemWindowInsets());
    }

    public static final class Type {
        private Type() {
        }

        public static int statusBars() {
            return WindowInsets.Type.statusBars();
        }

        public static int navigationBars() {
            return WindowInsets.Type.navigationBars();
        }

        public static int captionBar() {
            return WindowInsets.Type.captionBar();
        }

        public static int ime() {
            return WindowInsets.Type.ime();
        }

        public static int systemBars() {
            return WindowInsets.Type.systemBars();
        }

        public static int displayCutout() {
            return WindowInsets.Type.displayCutout();
        }

        public static int systemGestures() {
            return WindowInsets.Type.systemGestures();
        }

        public static int tappableElement() {
            return WindowInsets.Type.tappableElement();
        }
    }
}
