/*
 * Stand-in for androidx.appcompat.app.AppCompatCallback (AndroidX AppCompat library, not served here).
 * Callbacks an AppCompatDelegate makes to its activity or dialog.
 */
package androidx.appcompat.app;

import android.view.ActionMode;

public interface AppCompatCallback {
    void onSupportActionModeStarted(ActionMode mode);

    void onSupportActionModeFinished(ActionMode mode);

    ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback);
}
