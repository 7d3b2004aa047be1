/*
 * Registers Bob's share password for "Hiking club" on the server and publishes the
 * share_invitation_listener switch. Alice logs in through the sign-in page, and HomeActivity is
 * then started with its own controller so the test can drive its lifecycle. Once the switch
 * reaches ContactInterface, home is paused and stopped, a text containing the password is put on
 * the clipboard, and home is restarted and resumed. The test waits for a showing CustomDialogV3
 * whose title is the group name and whose message mentions Bob. It then checks the server recorded
 * exactly one lookup from Alice, for that password.
 */
package com.alibaba.android.rimet.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialogV3;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellJobServices;
import standin.server.ShellServices;

/**
 * A user copies a group's share password in another app; when the app comes back to the
 * front it has the server resolve the password and offers to join the group the server named.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardInvitationTest {

    private Application app;
    private AppDriver driver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // the security image holds the public key the app checks the server's signed config with
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void copiedPasswordShowsTheJoinDialog() {
        AguaServices.publish("cs_gray_function", "share_invitation_listener", true);
        long bob = LwpServer.addUser("13700000039", "secret1", "Bob");
        long alice = LwpServer.addUser("13700000040", "secret1", "Alice");
        // The lifetime argument is 60 * 60 * 1000L = 3,600,000. The L makes the product a long.
        ShellJobServices.sharePassword("￥Ab12Cd￥", bob, "Hiking club", 60 * 60 * 1000L);

        SignUpWithPwdActivity page = driver.openSignIn();
        assertNotNull(page);
        driver.logIn(page, "13700000040", "secret1");
        Intent next = driver.waitForActivity(HomeActivity.class);
        assertNotNull("not logged in", next);
        // This is set before the controller's setup(), so HomeActivity reads false while it is
        // created.
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        // A controller is used instead of driver.open so that pause, stop, restart and resume can
        // be stepped explicitly below.
        ActivityController<HomeActivity> home = AppDriver.controller(HomeActivity.class, next).setup();
        assertTrue("the switch did not arrive", driver.idleUntil(() ->
                ContactInterface.getInterfaceImpl().getConfigSwitch("share_invitation_listener", false)));

        // the user leaves the app, copies the password elsewhere and comes back
        home.pause().stop();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The password is embedded in surrounding words. The lookup check at the end expects only
        // the password itself, so the app must pick it out of the clip text.
        clipboard.setPrimaryClip(ClipData.newPlainText("chat", "Join my group ￥Ab12Cd￥ now"));
        // restart().resume() replays the app coming back to the front, which is when the clipboard
        // is read.
        home.restart().resume();

        // The wait requires both the dialog type and that it is showing, since the latest dialog
        // could be some other dialog.
        assertTrue("no join dialog", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogV3
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Hiking club", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_message)).getText().toString().contains("Bob"));
        // A singleton list means the return to the front produced exactly one lookup, for exactly
        // the copied password.
        assertEquals(Collections.singletonList("￥Ab12Cd￥"), ShellJobServices.lookupsOf(alice));
    }
}
