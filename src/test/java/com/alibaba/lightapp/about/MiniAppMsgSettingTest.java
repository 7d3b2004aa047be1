/*
 * Follows the path from a mini-app's about page to its message settings. Two templates are
 * published, the user logs in and opens the about page, then taps the "Messages" row. The activity
 * that tap starts is caught by waitForActivity and opened by the driver. Both templates must be
 * listed and switched on. Turning off "Weekly menu" must make the server hold "reject" for that
 * template only, after which the switch shows unchecked. clickRow and rowOf walk up from a text
 * view to its tappable row or its switch row.
 */
package com.alibaba.lightapp.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewParent;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.about.weiget.SwitchButton;
import com.alibaba.lightapp.about.weiget.SwitchListItem;
import com.alibaba.lightapp.runtime.PageCalls;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.MiniAppServices;
import standin.server.ShellServices;

/**
 * From a mini-app's about page the user opens its message settings (route
 * qr.dingtalk.com/mini_app_msg_setting): the page shows the app's message templates with the
 * user's switches from the server, and turning one off is kept on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppMsgSettingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The message settings page lists the templates and keeps a switch change on the server
    @Test
    public void templateSwitchIsKeptOnTheServer() {
        // The user id the server returns is kept because the server stores switch values per user,
        // app and template.
        long me = LwpServer.addUser("13800004070", "secret1", "Mona");
        MiniAppServices.publishTemplate("2021004070", "tpl_ready", "Order ready");
        // A second template lets the test show that changing one switch leaves the other
        // untouched.
        MiniAppServices.publishTemplate("2021004070", "tpl_weekly", "Weekly menu");
        assertNotNull("not logged in", driver.logInToHome("13800004070", "secret1"));
        Intent aboutIntent = new Intent(RuntimeEnvironment.getApplication(), MiniAppAboutScopeActivity.class)
                .putExtra("appId", "2021004070").putExtra("appName", "Canteen");
        MiniAppAboutScopeActivity about = driver.open(MiniAppAboutScopeActivity.class, aboutIntent);
        View aboutRoot = about.getWindow().getDecorView();
        assertTrue("no message row", driver.idleUntil(() -> PageCalls.findText(aboutRoot, "Messages") != null));
        // The "Messages" text may have no click listener itself, so clickRow taps its nearest
        // ancestor that has one.
        clickRow(PageCalls.findText(aboutRoot, "Messages"));

        // The tap only asks for the activity to start. The returned intent must then be opened by
        // the driver before its views exist, and the assertion treats null as not opened.
        Intent settingsIntent = driver.waitForActivity(MiniAppMsgSettingActivity.class);
        assertNotNull("the message settings did not open", settingsIntent);
        MiniAppMsgSettingActivity settings = driver.open(MiniAppMsgSettingActivity.class, settingsIntent);
        View root = settings.getWindow().getDecorView();
        // Templates load after the page opens, so the test idles until one title is found.
        assertTrue("no templates", driver.idleUntil(() -> PageCalls.findText(root, "Weekly menu") != null));
        assertNotNull(PageCalls.findText(root, "Order ready"));
        SwitchListItem weekly = rowOf(PageCalls.findText(root, "Weekly menu"));
        assertTrue(weekly.isChecked());

        PageCalls.find(weekly, SwitchButton.class).performClick();
        // Waits until the server holds "reject" for this user, app and template.
        assertTrue("the change did not reach the server",
                driver.idleUntil(() -> "reject".equals(MiniAppServices.switchOf(me, "2021004070", "tpl_weekly"))));
        // The untouched template still reads "accept", which shows the change reached only one
        // template.
        assertEquals("accept", MiniAppServices.switchOf(me, "2021004070", "tpl_ready"));
        // The switch state is awaited too, rather than read once.
        assertTrue(driver.idleUntil(() -> !weekly.isChecked()));
    }

    /**
     * Climbs from the view itself to the first ancestor with click listeners and clicks it. For
     * example, a text view without a listener inside a clickable layout makes the layout get the
     * click. Reaching the root without finding one fails the assertion.
     */
    private static void clickRow(View view) {
        View v = view;
        while (v != null && !v.hasOnClickListeners()) {
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        assertNotNull("the row does not react to taps", v);
        v.performClick();
    }

    /**
     * Returns the nearest enclosing SwitchListItem, counting the view itself, and fails when the
     * walk reaches a parent that is not a View.
     */
    private static SwitchListItem rowOf(View view) {
        View v = view;
        while (v != null && !(v instanceof SwitchListItem)) {
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        assertNotNull("not in a switch row", v);
        return (SwitchListItem) v;
    }
}
