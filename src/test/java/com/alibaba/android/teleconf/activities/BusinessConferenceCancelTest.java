/*
 * Reserves a conference a day ahead with one guest on the test server, logs the host in, and opens
 * the manage page by route with control mode 1 and the reservation id. After waiting for the theme
 * field to show the title, the test clicks the title-bar button and confirms the dialog. Server
 * state is checked around the confirmation: one open reservation before it, none open after, and
 * the cancelled list holds the same id.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ApmtServices;
import standin.server.LwpServer;
import unnamed.R;

/**
 * The organizer cancels a reservation from its manage page (control.html, mode 1): the title bar's
 * cancel button asks first; once confirmed the server marks the reservation cancelled and the page
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessConferenceCancelTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Reserved business conference (the organizer cancels it)
    @Test
    public void organizerCancelsTheReservation() {
        long host = LwpServer.addUser("13600052541", "secret1", "Hana");
        long guest = LwpServer.addUser("13600052542", "secret2", "Gus");
        // Starts 86400000 ms (one day) after now and lasts 3600000 ms (one hour), with the second
        // user as the only invitee.
        String id = ApmtServices.reserve(host, "Budget review", System.currentTimeMillis() + 86400000L, 3600000L, guest);
        HomeActivity home = driver.logInToHome("13600052541", "secret1");
        assertNotNull("not logged in", home);

        // as the list opens the organizer's own reservation
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to(
                "https://qr.dingtalk.com/businessConference/control.html", (Intent intent) -> {
                    // Mode 1 together with the reservation id makes the page the organizer's
                    // manage view; the lambda returns the same intent after adding them.
                    intent.putExtra("conf_control_mode", 1);
                    intent.putExtra("conf_reservation_id", id);
                    return intent;
                });
        // waitForActivity supplies the started intent, which driver.open turns into a live
        // activity.
        TeleBusinessConfControlActivity page = driver.open(TeleBusinessConfControlActivity.class,
                driver.waitForActivity(TeleBusinessConfControlActivity.class));
        assertNotNull("the manage page did not open", page);
        // themeEdit filling in shows that the reservation was fetched.
        assertTrue("the reservation did not load", driver.idleUntil(
                () -> "Budget review".equals(page.themeEdit.getText().toString())));

        // The cancel button is the btn_ok view inside the first options-menu item's action view.
        shadowOf(page).getOptionsMenu().getItem(0).getActionView().findViewById(R.id.btn_ok).performClick();
        // The click only asks, so the dialog must be showing before any server change.
        assertTrue("no confirmation", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        // Still one open reservation while the dialog is up, so asking alone changes nothing on
        // the server.
        assertEquals(1, ApmtServices.reservations(host, false).size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // isFinishing is polled because the page closes only after the cancel completes.
        assertTrue("the page did not close", driver.idleUntil(page::isFinishing));
        // With false the count drops to zero, and with true the first entry carries the cancelled
        // reservation's id.
        assertEquals(0, ApmtServices.reservations(host, false).size());
        assertEquals(id, ApmtServices.reservations(host, true).get(0).appointId);
    }
}
