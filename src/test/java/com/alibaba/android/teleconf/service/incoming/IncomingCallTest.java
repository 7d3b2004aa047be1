/*
 * Registers a caller and the user, logs the user in, and has the server place a call from the
 * caller to the user. The test checks that the incoming page was started and that the server saw
 * the user check that call's info. It also checks that the page was started as callee with an
 * invite carrying the call id, and that once opened the page shows the caller's name.
 */
package com.alibaba.android.teleconf.service.incoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.conf.voip.TeleVoipActivityV3;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.CallServices;
import standin.server.ConfServices;
import standin.server.LwpServer;

/**
 * Someone calls the user: the server's invite (a sync push) is checked with the server, which
 * answers the call with its members, and the incoming call page opens showing the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Incoming call or invite
    @Test
    public void aCallToTheUserOpensTheIncomingPage() {
        long caller = LwpServer.addUser("13600051001", "secret1", "Gustav");
        long me = LwpServer.addUser("13600051002", "secret2", "Hana");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HomeActivity home = driver.logInToHome("13600051002", "secret2");
        assertNotNull("not logged in", home);

        // Returns the conference id that the info check, the invite and the page all refer to.
        String call = CallServices.callFrom(caller, true, false, me);
        Intent incoming = driver.waitForActivity(TeleVoipActivityV3.class);
        assertNotNull("the incoming call page did not open", incoming);
        // The server records each info check as the user id and the conference id joined by a
        // colon.
        assertTrue(ConfServices.infoChecks().contains(me + ":" + call));
        assertEquals("conf_callee", incoming.getStringExtra("message"));
        VideoConfInviteObject invite = incoming.getParcelableExtra("conf_video_from_page");
        assertEquals(call, invite.conferenceId);
        TeleVoipActivityV3 page = driver.open(TeleVoipActivityV3.class, incoming);
        TextView nick = page.findViewById(R.id.tv_user_nick);
        // The nickname view is polled until it reads the caller's name as registered on the
        // server.
        assertTrue("the caller is not shown", driver.idleUntil(() -> "Gustav".equals(String.valueOf(nick.getText()))));
    }
}
