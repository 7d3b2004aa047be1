/*
 * Base activity for web view screens. It forces the font scale to 1.0, tints the status bar and
 * passes screenshot events to registered listeners. onCreate sets up the action bar, registers a
 * receiver for screen-off and close-system-dialog broadcasts, resets the font scale and starts a
 * ScreenShotDetector whose callback feeds notifyScreenShotDetected. onDestroy unregisters that
 * receiver and stops the detector. Lifecycle callbacks keep the destroyed, attachedToWindow and
 * mSaveInstanceState flags current for subclasses, and several platform calls print and swallow
 * their exceptions instead of crashing.
 */
package com.alibaba.lightapp.runtime.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.WindowManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.util.ScreenShotDetector;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * WebViewBaseActivity provide base features for a webview activity
 * 1. Fix webview setFonetScale onscreen issue
 * 2. ScreenShot detector host to detect screen shot events
 */
public class WebViewBaseActivity extends DingtalkBaseActivity {
    private static transient IpChange $ipChange;
    /**
     * When true, onResume reports entering the page to the statistics tool under the class's
     * simple name. setUseBaseUt changes it.
     */
    protected boolean needBaseUt = true;
    public ActionBar mActionBar;
    protected Application mApp;
    /**
     * Starts true so isDestroyed reports true before onCreate runs. onCreate clears it and
     * onDestroy sets it again.
     */
    private boolean destroyed = true;
    /**
     * Follows the window attach and detach callbacks and is what isAttachedToWindow returns.
     */
    private boolean attachedToWindow = false;
    // true after onSaveInstanceState until the activity is started, resumed or restored again
    protected boolean mSaveInstanceState = false;
    //screen shot
    private ScreenShotDetector screenShotDetector = null;
    /**
     * The add and remove methods lock on this list. Notifications walk a copy, so a listener may
     * add or remove listeners while it is being called.
     */
    private final List<ScreenShotDetector.IScreenShotDetectorListener> screenShotListeners = new ArrayList<ScreenShotDetector.IScreenShotDetectorListener>(3);
    /**
     * Non-null while registered. registerScreenStatesReceiver checks it to skip a second
     * registration.
     */
    private BroadcastReceiver screenStatesReceiver;

    private int getTintColorRes() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51523")) {
            return (Integer) change.ipc$dispatch("51523", new Object[]{this});
        }
        return R.color.default_tint_bg;
    }

    private void notifyScreenShotDetected(String picturePath) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51540")) {
            change.ipc$dispatch("51540", new Object[]{this, picturePath});
            return;
        }
        // Nothing is sent when there are no listeners or the path is empty. Null entries in the
        // copy are skipped.
        if (screenShotListeners.size() > 0 && !TextUtils.isEmpty(picturePath)) {
            final List<ScreenShotDetector.IScreenShotDetectorListener> items = new ArrayList<ScreenShotDetector.IScreenShotDetectorListener>(screenShotListeners.size());
            items.addAll(screenShotListeners);
            for (ScreenShotDetector.IScreenShotDetectorListener listener : items) {
                if (listener != null) {
                    listener.onDetected(picturePath);
                }
            }
            items.clear();
        }
    }

    private void updateFontScale() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51818")) {
            change.ipc$dispatch("51818", new Object[]{this});
            return;
        }
        Resources res = getResources();
        Configuration configuration = res.getConfiguration();
        // The configuration is rewritten only when the scale differs. For example, a system font
        // scale of 1.3 is set back to 1.0, so content is laid out at the default text size
        // whatever the system setting.
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
    }

    public void addScreenShotDetectorListener(ScreenShotDetector.IScreenShotDetectorListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51521")) {
            change.ipc$dispatch("51521", new Object[]{this, listener});
            return;
        }
        if (listener != null) {
            synchronized(screenShotListeners) {
                // Duplicate registrations are ignored, so each listener is called once per
                // screenshot.
                if (!screenShotListeners.contains(listener)) {
                    screenShotListeners.add(listener);
                }
            }
        }
    }

    @Override
    public boolean isAttachedToWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51525")) {
            return (Boolean) change.ipc$dispatch("51525", new Object[]{this});
        }
        return attachedToWindow;
    }

    @Override
    public boolean isDestroyed() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51527")) {
            return (Boolean) change.ipc$dispatch("51527", new Object[]{this});
        }
        // The own flag and isFinishing are checked first. The platform's isDestroyed, available
        // from API 17, is consulted only when neither reports destroyed. If it throws, the result
        // stays false.
        boolean result = destroyed || isFinishing();
        if (Build.VERSION.SDK_INT >= 17) {
            if (!result) {
                try {
                    result = super.isDestroyed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public boolean isFitsSystem() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51533")) {
            return (Boolean) change.ipc$dispatch("51533", new Object[]{this});
        }
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51575")) {
            change.ipc$dispatch("51575", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    /**
     * only handles back while the activity is still active
     */
    @Override
    public void onBackPressed() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51579")) {
            change.ipc$dispatch("51579", new Object[]{this});
            return;
        }
        if (AndTools.isActivityActive(this)) {
            try {
                // Exceptions from the default back handling are printed and swallowed.
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override protected void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51613")) {
            change.ipc$dispatch("51613", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // Marks the activity live and clears the saved-state flag right after the superclass has
        // created it.
        destroyed = false;
        mSaveInstanceState = false;
        // The action bar may be null, so its setup is guarded. With home-as-up shown, tapping home
        // finishes the activity through onOptionsItemSelected.
        mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
        mApp = DingtalkBase.getInstance().getApplication();
        registerScreenStatesReceiver();
        updateFontScale();
        screenShotDetector = new ScreenShotDetector(this);
        screenShotDetector.startDetect();
        // Each picture path the detector reports is passed to notifyScreenShotDetected, which
        // hands it to every registered listener.
        screenShotDetector.setScreenShotDetectorListener(new ScreenShotDetector.IScreenShotDetectorListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onDetected(String picturePath) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "51516")) {
                    change.ipc$dispatch("51516", new Object[]{this, picturePath});
                    return;
                }
                notifyScreenShotDetected(picturePath);
            }
        });
    }

    @Override protected void onDestroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51619")) {
            change.ipc$dispatch("51619", new Object[]{this});
            return;
        }
        // Setting the flag before super.onDestroy means isDestroyed already reports true during
        // teardown. If super throws, the exception is printed and the receiver and detector are
        // still released.
        destroyed = true;
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterScreenStatesReceiver();
        screenShotDetector.stopDetect();
    }

    @Override
    public void onDetachedFromWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51625")) {
            change.ipc$dispatch("51625", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        attachedToWindow = false;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51629")) {
            return (Boolean) change.ipc$dispatch("51629", new Object[]{this, item});
        }
        // Home finishes the activity but still falls through, and the superclass result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51682")) {
            change.ipc$dispatch("51682", new Object[]{this});
            return;
        }
        super.onPause();
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51685")) {
            change.ipc$dispatch("51685", new Object[]{this, savedInstanceState});
            return;
        }
        // Restoring, starting or resuming means saved state is no longer pending, so the flag goes
        // back to false.
        mSaveInstanceState = false;
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override protected void onResume() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51690")) {
            change.ipc$dispatch("51690", new Object[]{this});
            return;
        }
        super.onResume();
        mSaveInstanceState = false;
        if (needBaseUt) {
            DoraemonTools.getStatistics().enterPage(this, this.getClass().getSimpleName());
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51697")) {
            change.ipc$dispatch("51697", new Object[]{this, outState});
            return;
        }
        // Set before super so any code checking the flag while state is being saved already sees
        // true.
        mSaveInstanceState = true;
        super.onSaveInstanceState(outState);
    }

    @Override protected void onStart() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51700")) {
            change.ipc$dispatch("51700", new Object[]{this});
            return;
        }
        mSaveInstanceState = false;
        super.onStart();
    }

    /**
     * Empty hook that subclasses can override. The screen-state receiver calls it when the screen
     * turns off or system dialogs are closed.
     */
    public void onAppPause() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51545")) {
            change.ipc$dispatch("51545", new Object[]{this});
        }
    }

    /**
     * Empty hook that subclasses can override.
     */
    public void onAppResume() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51548")) {
            change.ipc$dispatch("51548", new Object[]{this});
        }
    }

    /**
     * register screen status receiver
     */
    public void registerScreenStatesReceiver() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51705")) {
            change.ipc$dispatch("51705", new Object[]{this});
            return;
        }
        // Returns early when a receiver is already registered, so repeated calls register only
        // once.
        if (screenStatesReceiver != null) {
            return;
        }
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mFilter.setPriority(Integer.MAX_VALUE);
        screenStatesReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "51518")) {
                    change.ipc$dispatch("51518", new Object[]{this, context, intent});
                    return;
                }
                // Both actions are handled the same way, by treating the app as paused.
                onAppPause();
            }
        };
        try {
            // Registration failures are printed and not rethrown.
            registerReceiver(screenStatesReceiver, mFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeScreenShotDetectorListener(ScreenShotDetector.IScreenShotDetectorListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51710")) {
            change.ipc$dispatch("51710", new Object[]{this, listener});
            return;
        }
        if (listener != null) {
            synchronized(screenShotListeners) {
                // Removing a listener that was never added has no effect.
                screenShotListeners.remove(listener);
            }
        }
    }

    /**
     * remove status receiver
     */
    public void unregisterScreenStatesReceiver() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51809")) {
            change.ipc$dispatch("51809", new Object[]{this});
            return;
        }
        if (screenStatesReceiver != null) {
            try {
                unregisterReceiver(screenStatesReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The field is cleared even when unregisterReceiver throws, so a later
            // registerScreenStatesReceiver call can register again.
            screenStatesReceiver = null;
        }
    }

    public void setStatusBarTint() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51714")) {
            change.ipc$dispatch("51714", new Object[]{this});
            return;
        }
        // Applies the default_tint_bg color resource returned by getTintColorRes.
        if (useStatusBarTint()) {
            setStatusBarTint(getResources().getColor(getTintColorRes()));
        }
    }

    @Override
    public void setUseBaseUt(boolean need) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51785")) {
            change.ipc$dispatch("51785", new Object[]{this, need});
            return;
        }
        needBaseUt = need;
    }

    public void setStatusBarTint(int color) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51734")) {
            change.ipc$dispatch("51734", new Object[]{this, color});
            return;
        }
        if (useStatusBarTint()) {
            // On API 21 and later the window colours the status bar, which needs
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. API 19 and 20 use SystemBarTintManager instead,
            // and below API 19 nothing changes.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(color);
            } else if (Build.VERSION.SDK_INT >= 19) {
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintColor(color);
            }
        }
    }

    /**
     * A subclass returning false turns off both setStatusBarTint overloads.
     */
    protected boolean useStatusBarTint() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51824")) {
            return (Boolean) change.ipc$dispatch("51824", new Object[]{this});
        }
        return true;
    }

    @Override public void startActivity(Intent intent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51795")) {
            change.ipc$dispatch("51795", new Object[]{this, intent});
            return;
        }
        try {
            // Launch failures, such as ActivityNotFoundException, are printed instead of thrown,
            // so the caller gets no signal that nothing started.
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void startActivityForResult(Intent intent, int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51802")) {
            change.ipc$dispatch("51802", new Object[]{this, intent, i});
            return;
        }
        try {
            // Same as startActivity: any launch exception is printed and swallowed.
            super.startActivityForResult(intent, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
