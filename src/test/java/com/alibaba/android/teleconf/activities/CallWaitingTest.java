package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.teleconf.data.TeleCallDataCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import standin.server.LwpServer;
import standin.server.PstnConfServices;
import unnamed.R;

/**
 * The call waiting page (opened by its class: nothing in this version opens it) for a free phone
 * call: the call is placed on the server (which calls the caller back; the telephone network is a
 * host), the page shows the callee, and the caller's cancel cancels the call on the server and
 * closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CallWaitingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The legacy call waiting page places a free phone call and cancels it
    @Test
    public void theWaitingPagePlacesAPhoneCallAndCancelsIt() {
        long me = LwpServer.addUser("13600052301", "secret1", "Hana");
        long bob = LwpServer.addUser("13600052302", "secret1", "Bob");
        assertNotNull("not logged in", driver.logInToHome("13600052301", "secret1"));

        // The user's tap that places the call (its launcher is not in this version) marks the call
        // as the user's; the page opens only for such a call.
        TeleCallDataCenter.getInstance().isFromUser = true;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TeleConfWaitingActivity.class);
        open.putExtra("message", "conf_caller:conf_preparing");
        open.putExtra("user_id", bob);
        open.putExtra("user_name", "Bob");
        TeleConfWaitingActivity page = driver.open(TeleConfWaitingActivity.class, open);
        assertNotNull("the waiting page did not open", page);

        assertTrue("no call on the server", driver.idleUntil(() -> PstnConfServices.lastCallBy(me) != null));
        PstnConfServices.Call call = PstnConfServices.lastCallBy(me);
        assertEquals(bob, call.callee);
        assertEquals("Bob", ((TextView) page.findViewById(R.id.user_nick)).getText().toString());

        page.findViewById(R.id.user_cancel_calling).performClick();
        assertTrue("the call was not cancelled", driver.idleUntil(() -> call.cancelled));
        assertTrue("the page stayed open", driver.idleUntil(page::isFinishing));
    }
}
