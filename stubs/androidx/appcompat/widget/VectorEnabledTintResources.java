// Stand-in for androidx.appcompat.widget.VectorEnabledTintResources (AndroidX AppCompat): tells
// whether AppCompat must load vector drawables from resources itself.
package androidx.appcompat.widget;

import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

public class VectorEnabledTintResources {

    /** Platforms from API 21 draw vectors natively, so AppCompat's resources are needed only below. */
    public static final int MAX_SDK_WHERE_REQUIRED = 20;

    private VectorEnabledTintResources() {
    }

    public static boolean shouldBeUsed() {
        return isCompatVectorFromResourcesEnabled() && Build.VERSION.SDK_INT <= MAX_SDK_WHERE_REQUIRED;
    }

    private static boolean isCompatVectorFromResourcesEnabled() {
        return AppCompatDelegate.isCompatVectorFromResourcesEnabled();
    }
}
