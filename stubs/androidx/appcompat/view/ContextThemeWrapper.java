/*
 * Stand-in for androidx.appcompat.view.ContextThemeWrapper (AndroidX AppCompat library, not served here).
 * The platform ContextThemeWrapper, with AppCompat's constructors.
 */
package androidx.appcompat.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper() {
        super();
    }

    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }

    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
