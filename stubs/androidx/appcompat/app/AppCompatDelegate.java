/*
 * Stand-in for androidx.appcompat.app.AppCompatDelegate (AndroidX AppCompat library, not served here).
 * The window work of an AppCompat activity or dialog: content view, action bar, title, night mode. The default delegate works on the host's platform Window.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

/**
 * Declares the window work that an AppCompat host hands on. Its static factories all return
 * AppCompatDelegateImpl, and process-wide night-mode and vector flags are held in static fields.
 */
public abstract class AppCompatDelegate {
    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
    public static final int MODE_NIGHT_UNSPECIFIED = -100;
    public static final int MODE_NIGHT_AUTO_BATTERY = 3;
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;
    public static final int FEATURE_SUPPORT_ACTION_BAR = 100 + Window.FEATURE_ACTION_BAR;
    public static final int FEATURE_SUPPORT_ACTION_BAR_OVERLAY = 100 + Window.FEATURE_ACTION_BAR_OVERLAY;
    public static final int FEATURE_ACTION_MODE_OVERLAY = Window.FEATURE_ACTION_MODE_OVERLAY;

    private static int sDefaultNightMode = MODE_NIGHT_UNSPECIFIED;
    private static boolean sCompatVectorFromResourcesEnabled;

    public static AppCompatDelegate create(Activity activity, AppCompatCallback callback) {
        return new AppCompatDelegateImpl(activity, activity.getWindow(), callback);
    }

    public static AppCompatDelegate create(Dialog dialog, AppCompatCallback callback) {
        return new AppCompatDelegateImpl(dialog.getContext(), dialog.getWindow(), callback);
    }

    public static AppCompatDelegate create(Context context, Window window, AppCompatCallback callback) {
        return new AppCompatDelegateImpl(context, window, callback);
    }

    AppCompatDelegate() {
    }

    public abstract ActionBar getSupportActionBar();

    public abstract void setSupportActionBar(Toolbar toolbar);

    public abstract MenuInflater getMenuInflater();

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onPostCreate(Bundle savedInstanceState);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onPostResume();

    public abstract void onDestroy();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract <T extends View> T findViewById(int id);

    public abstract void setContentView(View v);

    public abstract void setContentView(int resId);

    public abstract void setContentView(View v, ViewGroup.LayoutParams lp);

    public abstract void addContentView(View v, ViewGroup.LayoutParams lp);

    public abstract void setTitle(CharSequence title);

    public abstract void invalidateOptionsMenu();

    public abstract boolean requestWindowFeature(int featureId);

    public abstract boolean hasWindowFeature(int featureId);

    public abstract void installViewFactory();

    public abstract boolean applyDayNight();

    public abstract void setLocalNightMode(int mode);

    public int getLocalNightMode() {
        return MODE_NIGHT_UNSPECIFIED;
    }

    public Context attachBaseContext2(Context context) {
        return context;
    }

    public static void setDefaultNightMode(int mode) {
        // The mode is only stored here; AppCompat also checks that it is a known mode and applies
        // a changed mode to every live delegate.
        sDefaultNightMode = mode;
    }

    public static int getDefaultNightMode() {
        return sDefaultNightMode;
    }

    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
        sCompatVectorFromResourcesEnabled = enabled;
    }

    public static boolean isCompatVectorFromResourcesEnabled() {
        return sCompatVectorFromResourcesEnabled;
    }
}
