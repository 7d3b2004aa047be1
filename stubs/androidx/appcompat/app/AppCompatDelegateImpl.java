/*
 * Stand-in for androidx.appcompat.app.AppCompatDelegateImpl (AndroidX AppCompat library, not served here).
 * The default AppCompatDelegate: sets content on the host's platform Window and wraps its platform ActionBar.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;

/**
 * Works directly on the host's platform Window and, for an Activity host, on its platform
 * ActionBar; its lifecycle callbacks are empty here, where AppCompat's delegate does work in them.
 */
class AppCompatDelegateImpl extends AppCompatDelegate {
    final Context mContext;
    final Window mWindow;
    final AppCompatCallback mCallback;
    private ActionBar mActionBar;
    private android.app.ActionBar mWrapped;
    private MenuInflater mMenuInflater;
    private int mLocalNightMode = MODE_NIGHT_UNSPECIFIED;

    AppCompatDelegateImpl(Context context, Window window, AppCompatCallback callback) {
        mContext = context;
        mWindow = window;
        mCallback = callback;
    }

    @Override
    public ActionBar getSupportActionBar() {
        android.app.ActionBar platform = mContext instanceof Activity ? ((Activity) mContext).getActionBar() : null;
        if (platform == null) {
            return null;
        }
        if (mActionBar == null || mWrapped != platform) {
            mWrapped = platform;
            mActionBar = new ActionBar.PlatformActionBar(platform);
        }
        return mActionBar;
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        if (mContext instanceof Activity) {
            ((Activity) mContext).setActionBar(toolbar);
            mActionBar = null;
        }
    }

    @Override
    public MenuInflater getMenuInflater() {
        if (mMenuInflater == null) {
            mMenuInflater = new MenuInflater(mContext);
        }
        return mMenuInflater;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPostResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) mWindow.findViewById(id);
    }

    @Override
    public void setContentView(View v) {
        mWindow.setContentView(v);
    }

    @Override
    public void setContentView(int resId) {
        mWindow.setContentView(resId);
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams lp) {
        mWindow.setContentView(v, lp);
    }

    @Override
    public void addContentView(View v, ViewGroup.LayoutParams lp) {
        mWindow.addContentView(v, lp);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The host activity hands the title on to its action bar as the window title, which a
        // title that the screen set on the bar itself keeps.
        mWindow.setTitle(title);
    }

    @Override
    public void invalidateOptionsMenu() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).invalidateOptionsMenu();
        }
    }

    @Override
    public boolean requestWindowFeature(int featureId) {
        if (featureId == FEATURE_SUPPORT_ACTION_BAR) {
            featureId = Window.FEATURE_ACTION_BAR;
        } else if (featureId == FEATURE_SUPPORT_ACTION_BAR_OVERLAY) {
            featureId = Window.FEATURE_ACTION_BAR_OVERLAY;
        }
        return mWindow.requestFeature(featureId);
    }

    @Override
    public boolean hasWindowFeature(int featureId) {
        return mWindow.hasFeature(featureId);
    }

    /**
     * Installs no inflater factory, so inflated widgets stay platform widgets instead of being
     * swapped for AppCompat ones.
     */
    @Override
    public void installViewFactory() {
    }

    @Override
    public boolean applyDayNight() {
        return false;
    }

    @Override
    public void setLocalNightMode(int mode) {
        mLocalNightMode = mode;
    }

    @Override
    public int getLocalNightMode() {
        return mLocalNightMode;
    }
}
