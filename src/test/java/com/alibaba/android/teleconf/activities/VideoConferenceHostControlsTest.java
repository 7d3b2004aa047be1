package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import standin.server.LwpServer;
import standin.server.TeleConfMoreServices;
import unnamed.ConfAvatar;
import unnamed.R;

/**
 * The VoIP twin of the older video conference screen (opened by its class: nothing in this version
 * opens it), started by its caller with the people chosen: the conference is created on the
 * server and the grid shows everybody being called; the host kicks a member from the member's
 * menu (removed on the server and from the grid) and mutes everybody.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoConferenceHostControlsTest {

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

    // Host controls (kick a member, mute all) on the VoIP video conference screen
    @Test
    public void theHostKicksAMemberAndMutesAll() {
        long me = LwpServer.addUser("13600051201", "secret1", "Hana");
        long bob = LwpServer.addUser("13600051202", "secret1", "Bob");
        long carol = LwpServer.addUser("13600051203", "secret1", "Carol");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertNotNull("not logged in", driver.logInToHome("13600051201", "secret1"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TeleVideoPowerfulConfVoipActivity.class);
        open.putExtra("message", "conf_caller");
        open.putParcelableArrayListExtra("choose_user_identities",
                new ArrayList<>(Arrays.asList(person(bob, "Bob"), person(me, "Hana"), person(carol, "Carol"))));
        TeleVideoPowerfulConfVoipActivity page = driver.open(TeleVideoPowerfulConfVoipActivity.class, open);
        assertNotNull("the conference screen did not open", page);

        assertTrue("no conference on the server", driver.idleUntil(() -> TeleConfMoreServices.callsBy(me).size() == 1));
        String call = TeleConfMoreServices.callsBy(me).get(0);
        assertEquals(Arrays.asList(me, bob, carol), new ArrayList<>(TeleConfMoreServices.members(call).keySet()));
        GridView grid = page.findViewById(R.id.conf_user_grid);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(ConfAvatar.STATUS_CALLING, page.memberManager.adapter.getStatus(carol));

        // Carol, still being called: the host's menu holds the kick alone
        assertTrue(driver.idleUntil(() -> page.state == com.alibaba.android.teleconf.presenters.manger.VideoConfContract.VideoConfState.STATE_RUNNING));
        grid.performItemClick(null, page.memberManager.adapter.getPosition(carol), 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue("no member menu", menu != null && menu.isShowing());
        ListView rows = menu.findViewById(com.alibaba.android.dingtalkbase.R.id.list_view);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        assertTrue("Carol is still in the conference", driver.idleUntil(
                () -> TeleConfMoreServices.members(call).get(carol) == 5 && !page.memberManager.adapter.containsUser(carol)));
        assertEquals(2, grid.getAdapter().getCount());

        // mute all: every member but the host
        page.findViewById(R.id.conf_control_mute).performClick();
        assertTrue("not muted on the server", driver.idleUntil(
                () -> TeleConfMoreServices.controls(call).contains(me + ":9:[]")));
    }
}
