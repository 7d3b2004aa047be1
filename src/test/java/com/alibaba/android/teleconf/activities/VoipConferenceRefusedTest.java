/*
 * Checks the error path of the VoIP conference screen when its only callee is a uid that was never
 * registered with LwpServer. The test logs in as a single user, clears Robolectric's toast record
 * and opens the screen as caller. It waits first for the server's text in a toast and then for the
 * page to finish. It ends by checking that the server holds no conference for the caller and that
 * the app's ConfSession reports no conference.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import standin.server.LwpServer;
import standin.server.PstnConfServices;

/**
 * The voice (VoIP) conference screen when the server refuses the conference (an unknown callee):
 * the server's message is shown and the screen closes, with no conference left running.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipConferenceRefusedTest {

    /**
     * Created anew for each test and stopped after it.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Builds a callee with only uid and nick set.
     */
    private static UserIdentityObject person(long uid, String nick) {
        UserIdentityObject user = new UserIdentityObject();
        user.uid = uid;
        user.nick = nick;
        return user;
    }

    /**
     * Opens the screen as the caller, with the given people as the chosen-identities extra.
     */
    private TeleVoipConfRunningActivity openAsCaller(UserIdentityObject... chosen) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TeleVoipConfRunningActivity.class);
        open.putExtra("message", "conf_caller");
        open.putParcelableArrayListExtra("choose_user_identities", new ArrayList<>(Arrays.asList(chosen)));
        return driver.open(TeleVoipConfRunningActivity.class, open);
    }

    // Error path: the server refuses the conference (an unknown callee): its message is shown
    // and the screen closes
    @Test
    public void aRefusedConferenceShowsTheServersMessageAndCloses() {
        // The only registered user, so the callee chosen below cannot resolve on the server.
        long me = LwpServer.addUser("13600050421", "secret1", "Hana");
        assertNotNull("not logged in", driver.logInToHome("13600050421", "secret1"));
        // The record is cleared after login so that the later toast check can only match a toast
        // shown by the conference screen.
        ShadowToast.reset();
        // This uid is never added to LwpServer.
        TeleVoipConfRunningActivity page = openAsCaller(person(987654321L, "Nobody"));
        // The exact text must match the latest toast. An earlier toast that a later one replaced
        // would not count.
        assertTrue("no message", driver.idleUntil(() -> "The user does not exist".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue("the screen stayed", driver.idleUntil(page::isFinishing));
        // hostedBy returns null here, so no conference for this user was left on the server.
        assertEquals(null, PstnConfServices.hostedBy(me));
        // The app-wide session singleton must also report that no conference is running.
        assertFalse(unnamed.ConfSession.getInstance().isInConference());
    }
}
