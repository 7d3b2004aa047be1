/*
 * Stand-in for androidx.appcompat.app.ThemeAppCompatDelegateImpl (AndroidX AppCompat library, not served here).
 * Stand-in for the skin library's theme delegate that lives in this package; it gives the default AppCompat delegate (the app enables it only when skin changing is on).
 */
package androidx.appcompat.app;

import android.app.Activity;

public class ThemeAppCompatDelegateImpl extends AppCompatDelegateImpl {

    private ThemeAppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        super(activity, activity.getWindow(), callback);
    }

    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        return new ThemeAppCompatDelegateImpl(activity, callback);
    }
}
