package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;

import standin.server.LwpServer;
import standin.server.PstnConfServices;
import unnamed.ConfAvatar;
import unnamed.R;

/**
 * The voice (VoIP) conference screen (opened by its class: nothing in this version opens it),
 * started by its caller with the people chosen: the conference is created on the server, the
 * grid shows everybody being called, a member who answers is shown in it at the next refresh,
 * the caller mutes all and ends the conference for everybody, and the screen closes. (The voice
 * itself is the RTC engine's, a host.)
 */
@RunWith(RobolectricTestRunner.class)
public class VoipConferenceTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static UserIdentityObject person(long uid, String nick) {
        UserIdentityObject user = new UserIdentityObject();
        user.uid = uid;
        user.nick = nick;
        return user;
    }

    private static int status(TeleVoipConfRunningActivity page, long uid) {
        return page.adapter.getStatus(uid);
    }

    // Create a voice conference (the VoIP conference screen): member grid with talk and mute state
    @Test
    public void theCallerCreatesAVoiceConferenceMutesAllAndEndsIt() {
        long me = LwpServer.addUser("13600050401", "secret1", "Hana");
        long bob = LwpServer.addUser("13600050402", "secret1", "Bob");
        long carol = LwpServer.addUser("13600050403", "secret1", "Carol");
        assertNotNull("not logged in", driver.logInToHome("13600050401", "secret1"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TeleVoipConfRunningActivity.class);
        open.putExtra("message", "conf_caller");
        open.putExtra("conversation_id", "0:" + bob);
        open.putParcelableArrayListExtra("choose_user_identities",
                new ArrayList<>(Arrays.asList(person(bob, "Bob"), person(me, "Hana"), person(carol, "Carol"))));
        TeleVoipConfRunningActivity page = driver.open(TeleVoipConfRunningActivity.class, open);
        assertNotNull("the conference screen did not open", page);

        assertTrue("no conference on the server", driver.idleUntil(() -> PstnConfServices.hostedBy(me) != null));
        long confId = PstnConfServices.hostedBy(me).id;
        Map<Long, Integer> members = PstnConfServices.members(confId);
        assertEquals(Arrays.asList(me, bob, carol), new ArrayList<>(members.keySet()));

        // the grid holds the caller and both callees, being called; the caller may mute all
        GridView grid = page.findViewById(R.id.conf_user_grid);
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue("the members were not pulled", driver.idleUntil(
                () -> status(page, bob) == ConfAvatar.STATUS_CALLING && status(page, carol) == ConfAvatar.STATUS_CALLING));
        View muteAll = page.findViewById(R.id.conf_control_mute);
        assertEquals(View.VISIBLE, muteAll.getVisibility());

        // Bob answers: the next refresh shows him in the conference
        PstnConfServices.answer(confId, bob);
        assertTrue("Bob not shown in", driver.idleUntil(() -> status(page, bob) == ConfAvatar.STATUS_IN));
        assertEquals(ConfAvatar.STATUS_CALLING, status(page, carol));

        muteAll.performClick();
        assertTrue("not muted on the server", driver.idleUntil(
                () -> PstnConfServices.muted(confId).equals(new LinkedHashSet<>(Arrays.asList(bob, carol)))));

        // the middle button ends it for everybody
        page.findViewById(R.id.voip_control_btn_middle_icon_bg).performClick();
        assertTrue("not ended on the server", driver.idleUntil(() -> PstnConfServices.isEnded(confId)));
        assertTrue("the screen stayed", driver.idleUntil(page::isFinishing));
    }
}
