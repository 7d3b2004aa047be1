/*
 * Shows developer options only when DeveloperModeChecker reports the mode enabled; otherwise
 * onCreate sets no content view. Two toggles, for debugging and cache, are loaded from preferences
 * and saved back by runnables posted on the main handler. A button dumps thread status to the log.
 * Each toggle change cancels its pending runnable and reposts it, so rapid flips produce one write
 * after the last change settles.
 */
package com.alibaba.android.user.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.pnf.dex2jar7;

import unnamed.AppContextHolder;
import unnamed.DeveloperModeChecker;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.PreferenceHelper;
import unnamed.ResourceIds4;

public class DeveloperOptionsActivity extends UserBaseActivity {
    /**
     * Delay in milliseconds before a toggle change is saved. With 1000, flipping a toggle three
     * times within a second writes only the final state, once.
     */
    private static int callbackDelay = 1000;
    private ToggleButton cacheToggle = null;
    /**
     * Reads the toggle when it runs, not when it was posted, so it saves whatever state the toggle
     * has at that moment. The null check covers the case where onCreate never bound the toggle.
     */
    private Runnable cacheRunnable = new Runnable() {
        @Override
        public final void run() {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            if (DeveloperOptionsActivity.this.cacheToggle != null) {
                PreferenceHelper.putBoolean(AppContextHolder.getInstance().getContext(), "pref_key_settings_developer_options_smartapp_cache", DeveloperOptionsActivity.this.cacheToggle.isChecked());
            }
        }
    };
    private ToggleButton debuggingToggle = null;
    private Runnable debuggingRunnable = new Runnable() {
        @Override
        public final void run() {
            dex2jar7.b(dex2jar7.a() ? 1 : 0);
            // Besides saving the flag, this runnable sends the webview-debuggable action as a
            // local broadcast so listeners learn that the debugging setting changed.
            if (DeveloperOptionsActivity.this.debuggingToggle != null) {
                PreferenceHelper.putBoolean(AppContextHolder.getInstance().getContext(), "pref_key_settings_developer_options_smartapp_debugging", DeveloperOptionsActivity.this.debuggingToggle.isChecked());
                Intent intent = new Intent("com.alibaba.android.user.settings.ACTION_SETTINGS_DEVELOPER_MODE_WEBVIEW_DEBUGGABLE");
                LocalBroadcastHelper.getInstance(DeveloperOptionsActivity.this).sendBroadcast(intent);
            }
        }
    };
    private Button threadDumpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        if (DeveloperModeChecker.isEnabled()) {
            setContentView(ResourceIds4.layout.developer_options_settings);
            // Each toggle sits inside its own form item, so the shared toggle id is looked up
            // within that item's container.
            this.debuggingToggle = (ToggleButton) findViewById(ResourceIds4.id.setting_developer_options_debugging).findViewById(ResourceIds4.id.uidic_forms_item_toggle);
            boolean isChecked = PreferenceHelper.getFlag(AppContextHolder.getInstance().getContext(), "pref_key_settings_developer_options_smartapp_debugging");
            this.debuggingToggle.setChecked(isChecked);
            // The saved state is applied before the listener is attached, so loading it does not
            // post a save.
            this.debuggingToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    dex2jar7.b(dex2jar7.a() ? 1 : 0);
                    // Removing before posting restarts the delay, so only the last change within
                    // the window reaches the preferences.
                    MainHandler.getHandler().removeCallbacks(DeveloperOptionsActivity.this.debuggingRunnable);
                    MainHandler.getHandler().postDelayed(DeveloperOptionsActivity.this.debuggingRunnable, DeveloperOptionsActivity.callbackDelay);
                }
            });
            this.cacheToggle = (ToggleButton) findViewById(ResourceIds4.id.setting_developer_options_cache).findViewById(ResourceIds4.id.uidic_forms_item_toggle);
            boolean isCheckedCache = PreferenceHelper.getFlag(AppContextHolder.getInstance().getContext(), "pref_key_settings_developer_options_smartapp_cache");
            this.cacheToggle.setChecked(isCheckedCache);
            this.cacheToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    dex2jar7.b(dex2jar7.a() ? 1 : 0);
                    MainHandler.getHandler().removeCallbacks(DeveloperOptionsActivity.this.cacheRunnable);
                    MainHandler.getHandler().postDelayed(DeveloperOptionsActivity.this.cacheRunnable, DeveloperOptionsActivity.callbackDelay);
                }
            });
            this.threadDumpButton = (Button) findViewById(ResourceIds4.id.setting_developer_options_thread);
            this.threadDumpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dex2jar7.b(dex2jar7.a() ? 1 : 0);
                    // The dump goes to logcat at error level under the Doraemon tag; nothing is
                    // shown on screen.
                    String dumpThreadStatus = ((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD")).dumpThreadStatus();
                    Log.e("Doraemon", dumpThreadStatus);
                }
            });
        }
    }
}
