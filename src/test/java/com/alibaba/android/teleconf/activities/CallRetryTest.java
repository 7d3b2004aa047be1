/*
 * Opens the retry page through the app's navigator rather than by class. The intent carries the
 * callee's id and name, a from tag and a reminder category. Once the page shows the system-call
 * button, a click must start an ACTION_DIAL intent for the callee's registered number and finish
 * the page.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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

import standin.server.LwpServer;
import unnamed.R;

/**
 * The page offered after a call timed out (its link /calling_retry.html, as the call pages open it):
 * it finds the callee's phone number on the server and offers a system call, which hands the
 * number to the phone's dialer and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRetryTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Call retry after a failed call
    @Test
    public void aTimedOutCallOffersTheCalleesNumberToTheDialer() {
        LwpServer.addUser("13600052301", "secret1", "Hana");
        long peer = LwpServer.addUser("13600052302", "secret2", "Gus");
        HomeActivity home = driver.logInToHome("13600052301", "secret1");
        assertNotNull("not logged in", home);

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to("https://qr.app.example/calling_retry.html", intent -> {
            // The extras are added in the navigator's intent callback before the page starts;
            // user_id names the callee whose number the page looks up.
            intent.putExtra("user_id", peer);
            intent.putExtra("user_name", "Gus");
            intent.putExtra("from", "conf_voip");
            intent.putExtra("conf_remind_catgory", 1);
            return intent;
        });
        TeleConfRetryActivity page = driver.open(TeleConfRetryActivity.class, driver.waitForActivity(TeleConfRetryActivity.class));
        assertNotNull("the retry page did not open", page);
        View systemCall = page.findViewById(R.id.system_call_dial);
        // Visibility is polled because the button depends on the number lookup finishing.
        assertTrue("no system call offered", driver.idleUntil(() -> systemCall.getVisibility() == View.VISIBLE));

        systemCall.performClick();
        // getNextStartedActivity returns the dial intent the click started, as dialing leaves the
        // app.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing dialled", dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The data is tel: followed by the callee's registered phone number.
        assertEquals("tel:13600052302", dial.getDataString());
        // Checked without waiting: the page is already finishing right after the click.
        assertTrue("the page stayed", page.isFinishing());
    }
}
