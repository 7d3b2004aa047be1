/*
 * Follows the chooseCallType link with the peer's number as targetNumber through the app's
 * internal URL navigation, then opens the page the link starts. The page offers the call types as
 * an AlertDialog list, and the test finds the in-app item by comparing each adapter item with the
 * dt_conference_business_call string before clicking it. That leads to the calling page, which the
 * test opens so that it runs, and then to the voice call screen, whose intent must name the user
 * who owns the number. An empty type-check log shows that no call-type check went to the server.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.conf.voip.TeleVoipActivityV3;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ConfMoreServices;
import standin.server.LwpServer;

/**
 * The app's call link for a phone number (what a number tapped in a mail opens) shows the ways to
 * call it; the in-app voice call goes to the user who owns the number (the server finds the user).
 */
@RunWith(RobolectricTestRunner.class)
public class DirectCallLinkTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // direct-call deep links (/page/chooseCallType)
    @Test
    public void chooseCallTypeLinkCallsTheNumbersOwner() {
        // The caller's uid is not kept; only the peer's uid is compared at the end.
        LwpServer.addUser("13600052101", "secret1", "Hana");
        long peer = LwpServer.addUser("13600052102", "secret2", "Gustav");
        HomeActivity home = driver.logInToHome("13600052101", "secret1");
        assertNotNull("not logged in", home);

        MainModuleInterface.getInstance().navigateFromUrlInternally(home,
                Uri.parse("dingtalk://dingtalkclient/page/chooseCallType?targetNumber=13600052102"), null);
        TeleConfDirectCallActivity page = driver.open(TeleConfDirectCallActivity.class,
                driver.waitForActivity(TeleConfDirectCallActivity.class));
        assertNotNull("the call link page did not open", page);
        // The chooser shows some time after the page starts, so the test waits for an AlertDialog
        // that is showing rather than taking the latest dialog at once.
        assertTrue("no call chooser", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView items = ((AlertDialog) chooser).getListView();
        String inApp = home.getString(R.string.dt_conference_business_call);
        int at = -1;
        // If the label occurs more than once the last match wins; at stays -1 when it is absent.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (inApp.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                at = i;
            }
        }
        assertTrue("no in-app call offered", at >= 0);
        // The click goes through the list view, so the dialog's own item listener handles it.
        items.performItemClick(items.getChildAt(at), at, items.getItemIdAtPosition(at));

        // The voice call intent is only awaited after this page has been opened and run.
        assertNotNull("the call check did not open", driver.open(TeleConfCallingActivity.class,
                driver.waitForActivity(TeleConfCallingActivity.class)));
        // a voice call needs no call-type check: the call page opens for the number's owner
        Intent call = driver.waitForActivity(TeleVoipActivityV3.class);
        assertNotNull("the voice call did not start", call);
        UserIdentityObject callee = call.getParcelableExtra("conf_single_peer");
        assertEquals(peer, callee.uid);
        assertTrue(ConfMoreServices.typeChecks().isEmpty());
    }
}
