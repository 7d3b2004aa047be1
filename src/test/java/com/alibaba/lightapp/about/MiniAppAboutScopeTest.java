/*
 * Drives one mini-app's about page end to end. A user and one message template for the app are set
 * up on the test server, the user logs in, and the container's permission store is set to grant
 * location before the page opens. The test waits for the location row, checks the message row and
 * its "On" state, and taps the location switch. It then waits until the store records false and
 * checks that the switch is unchecked.
 */
package com.alibaba.lightapp.about;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewParent;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.lightapp.about.weiget.SwitchButton;
import com.alibaba.lightapp.about.weiget.SwitchListItem;
import com.alibaba.lightapp.runtime.PageCalls;
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy;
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
 * A mini-app's about page lists what the user granted it: its messages (from the server,
 * with their state) and the device permissions the container keeps (here location, granted); the
 * user withdraws location with its switch and the container's permission store says so.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppAboutScopeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // Puts the test server's signing key into the security guard's extra data before any
        // log-in, so it is there when the client signs its requests.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so each test starts from a new driver.
        driver.stop();
    }

    // The about page lists the granted scopes and withdraws one
    @Test
    public void aboutPageListsScopesAndWithdrawsOne() {
        LwpServer.addUser("13800004069", "secret1", "Ada");
        // This template gives the app a message entry, which the page shows as the "Messages" row
        // checked below.
        MiniAppServices.publishTemplate("2021004069", "tpl_due", "Invoice due");
        assertNotNull("not logged in", driver.logInToHome("13800004069", "secret1"));
        // the user allowed the mini-app's location request in the container
        RVProxy.get(ApiPermissionConfigManagerProxy.class).setPermissionState("2021004069", "location", true);

        // The app id must match the one used for the template and the permission state, or the
        // page would list neither.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiniAppAboutScopeActivity.class)
                .putExtra("appId", "2021004069").putExtra("appName", "Invoices");
        MiniAppAboutScopeActivity about = driver.open(MiniAppAboutScopeActivity.class, intent);
        View root = about.getWindow().getDecorView();
        // The label is read from the runtime's resources, so the search follows whatever text that
        // string holds.
        String location = about.getString(com.alibaba.lightapp.runtime.R.string.st_tinyapp_authitem_name_location);
        // The scopes appear only after queued work runs, so the test idles until the label is
        // found.
        assertTrue("no scopes listed", driver.idleUntil(() -> PageCalls.findText(root, location) != null));
        assertNotNull("no message row", PageCalls.findText(root, "Messages"));
        assertNotNull("the message state is not shown", PageCalls.findText(root, "On"));

        // The label is a plain text view, so its switch row is found by walking up the tree.
        SwitchListItem row = rowOf(PageCalls.findText(root, location));
        assertTrue(row.isChecked());
        // Clicks the switch button inside the row, which is the control the user taps, not the row
        // itself.
        PageCalls.find(row, SwitchButton.class).performClick();
        // Boolean.FALSE.equals stays false while the stored value is null or still true, so this
        // waits for an explicit withdrawal.
        assertTrue(driver.idleUntil(() -> Boolean.FALSE.equals(
                RVProxy.get(ApiPermissionConfigManagerProxy.class).getAllPermissionStates("2021004069").get("location"))));
        assertFalse(row.isChecked());
    }

    /**
     * Climbs from the view itself through its parents until a SwitchListItem is found. A parent
     * that is not a View, such as the view root, ends the walk with null, and the assertion then
     * fails.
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
