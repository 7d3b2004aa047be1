/*
 * Logs in as a user, marks the application debuggable, and listens for the web-view debuggable
 * action through LocalBroadcastManager. It then opens the developer options page by its class and
 * clicks the debugging toggle. The test passes when the broadcast has arrived and the matching
 * preference flag is set. The debuggable flag and the receiver are both in place before the page
 * opens and the click happens.
 */
package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.widget.ToggleButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

import unnamed.PreferenceHelper;

/**
 * In a debuggable build the developer options page (nothing in the tree opens it: opened by
 * its class) turns mini-app debugging on: the setting the web container reads is stored once the
 * toggle settles, and the web pages are told.
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperOptionsTest {

    /**
     * A new driver is built before each test and stopped after it, so no driver state carries from
     * one test to the next.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Debugging toggle -> setting stored after the debounce -> broadcast to web pages
    @Test
    public void debuggingToggleIsStoredAndAnnounced() {
        Context app = RuntimeEnvironment.getApplication();
        LwpServer.addUser("13800000100", "secret100", "Dev");
        assertNotNull("not logged in", driver.logInToHome("13800000100", "secret100"));
        // The flag is set after log-in and before the page opens. It is ORed in, so the
        // application's other flags stay as they were.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The anonymous receiver can only capture an effectively final local, so a mutable holder
        // carries the result back to the idle wait.
        AtomicBoolean told = new AtomicBoolean();
        // The receiver is registered before the click so the broadcast cannot be missed, and its
        // filter matches only the one action string.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.set(true);
            }
        }, new IntentFilter("com.alibaba.android.user.settings.ACTION_SETTINGS_DEVELOPER_MODE_WEBVIEW_DEBUGGABLE"));
        DeveloperOptionsActivity page = driver.open(DeveloperOptionsActivity.class, new Intent(app, DeveloperOptionsActivity.class));
        // The toggle is looked up inside the debugging row rather than across the whole page.
        ToggleButton debugging = page.findViewById(R.id.setting_developer_options_debugging).findViewById(R.id.uidic_forms_item_toggle);
        assertNotNull("no debugging toggle", debugging);
        assertFalse(debugging.isChecked());

        debugging.performClick();
        // The test waits on the broadcast first and only then reads the preference, which is
        // stored once the toggle settles after the debounce.
        assertTrue("the web pages were not told", driver.idleUntil(told::get));
        assertTrue(PreferenceHelper.getFlag(app, "pref_key_settings_developer_options_smartapp_debugging"));
    }
}
