package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.R;

import standin.server.LwpServer;

/**
 * The more-actions page of a call whose minutes ran out (opened by its class: nothing in this
 * version opens it): it says so, finds the callee's number on the server to offer a phone call,
 * and its in-app call calls the callee (the call's waiting page).
 */
@RunWith(RobolectricTestRunner.class)
public class CallMoreActionsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The more-actions dial page
    @Test
    public void outOfMinutesOffersThePhoneAndAnInAppCall() {
        LwpServer.addUser("13600052401", "secret1", "Hana");
        long peer = LwpServer.addUser("13600052402", "secret2", "Gus");
        assertNotNull("not logged in", driver.logInToHome("13600052401", "secret1"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TeleConfDialActivity.class);
        open.putExtra("user_id", peer);
        open.putExtra("user_name", "Gus");
        open.putExtra("conf_voip_can_support", true);
        TeleConfDialActivity page = driver.open(TeleConfDialActivity.class, open);
        assertNotNull("the page did not open", page);
        TextView title = page.findViewById(R.id.more_action_title);
        assertEquals(page.getString(R.string.dt_conference_quota_time_out), String.valueOf(title.getText()));
        View phone = page.findViewById(R.id.system_call_dial);
        assertTrue("no phone call offered", driver.idleUntil(() -> phone.getVisibility() == View.VISIBLE));

        page.findViewById(R.id.net_call_dial).performClick();
        Intent call = driver.waitForActivity(TeleConfWaitingActivity.class);
        assertNotNull("the in-app call did not start", call);
        assertEquals(peer, call.getLongExtra("user_id", 0L));
        assertTrue("the page stayed", page.isFinishing());
    }
}
