package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.teleconf.data.TeleCallDataCenter;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.PstnConfServices;

/**
 * The call waiting page's line timeout: the server placed the free phone call, but no line state
 * comes back within 30 s (the telephone network, a host, never rings the caller back); the page
 * opens the retry page (/calling_retry.html) for the same callee, marked as a line timeout, and
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CallWaitingTimeoutTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A call that never gets a line goes to the retry page
    @Test
    public void aCallWithNoLineOpensTheRetryPage() {
        long me = LwpServer.addUser("13600052311", "secret1", "Hana");
        long bob = LwpServer.addUser("13600052312", "secret1", "Bob");
        assertNotNull("not logged in", driver.logInToHome("13600052311", "secret1"));

        TeleCallDataCenter.getInstance().isFromUser = true;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TeleConfWaitingActivity.class);
        open.putExtra("message", "conf_caller:conf_preparing");
        open.putExtra("user_id", bob);
        open.putExtra("user_name", "Bob");
        TeleConfWaitingActivity page = driver.open(TeleConfWaitingActivity.class, open);
        assertNotNull("the waiting page did not open", page);
        assertTrue("no call on the server", driver.idleUntil(() -> PstnConfServices.lastCallBy(me) != null));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Intent retry = driver.waitForActivity(TeleConfRetryActivity.class);
        assertNotNull("the retry page was not opened", retry);
        assertEquals(bob, retry.getLongExtra("user_id", 0L));
        assertEquals(1, retry.getIntExtra("conf_remind_catgory", -1));
        assertTrue("the waiting page stayed open", driver.idleUntil(page::isFinishing));
    }
}
