package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.teleconf.data.TeleCallDataCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.PstnConfServices;
import unnamed.R;

/**
 * The call waiting page of a caller with no free call minutes left: the server refuses the free
 * phone call (400034), so the page opens the system-call page (/calling_system_call.html) for the
 * same callee and closes; that page says the minutes ran out and hands the callee's number, found
 * on the server, to the phone's dialer.
 */
@RunWith(RobolectricTestRunner.class)
public class CallWaitingSystemCallTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A refused free call goes to the system call
    @Test
    public void aCallerWithNoFreeMinutesIsOfferedTheSystemCall() {
        long me = LwpServer.addUser("13600052321", "secret1", "Hana");
        long bob = LwpServer.addUser("13600052322", "secret1", "Bob");
        PstnConfServices.setFreeMinutes(me, 0);
        assertNotNull("not logged in", driver.logInToHome("13600052321", "secret1"));

        TeleCallDataCenter.getInstance().isFromUser = true;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TeleConfWaitingActivity.class);
        open.putExtra("message", "conf_caller:conf_preparing");
        open.putExtra("user_id", bob);
        open.putExtra("user_name", "Bob");
        TeleConfWaitingActivity waiting = driver.open(TeleConfWaitingActivity.class, open);
        assertNotNull("the waiting page did not open", waiting);

        Intent opened = driver.waitForActivity(TeleConfDialActivity.class);
        assertNotNull("the system-call page was not opened", opened);
        assertEquals(400034, opened.getIntExtra("conf_limit_level", 0));
        assertTrue("the waiting page stayed open", driver.idleUntil(waiting::isFinishing));
        assertEquals("a call was placed", null, PstnConfServices.lastCallBy(me));

        TeleConfDialActivity page = driver.open(TeleConfDialActivity.class, opened);
        assertEquals("Bob", String.valueOf(((TextView) page.findViewById(R.id.system_call_usr_nick)).getText()));
        assertEquals(page.getString(R.string.dt_conference_quota_time_out),
                String.valueOf(((TextView) page.findViewById(R.id.more_action_title)).getText()));
        View systemCall = page.findViewById(R.id.system_call_dial);
        assertTrue("no system call offered", driver.idleUntil(() -> systemCall.getVisibility() == View.VISIBLE));
        systemCall.performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing dialled", dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13600052322", dial.getDataString());
    }
}
