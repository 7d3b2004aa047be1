package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import standin.server.LwpServer;
import standin.server.PstnConfServices;
import unnamed.ConfAvatar;
import unnamed.ConfRecordLogAdapter;
import unnamed.LocalBroadcastHelper;
import unnamed.R;

/**
 * The phone (PSTN) conference's running page (opened by its class: nothing in this version
 * opens it) with the people chosen for it: the conference is created on the server, which calls
 * everybody; the page shows them being called and logs the creation. The host removes a member
 * through the member's cell, adds one through the "add member" cell and the contact picker, and
 * the hang-up button ends the conference for all, on the server,
 * and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PstnConferenceTest {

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

    // Legacy group phone (PSTN) conference
    @Test
    public void theHostCreatesAPhoneConferenceAndEndsIt() {
        long me = LwpServer.addUser("13600052201", "secret1", "Hana");
        long bob = LwpServer.addUser("13600052202", "secret1", "Bob");
        long carol = LwpServer.addUser("13600052203", "secret1", "Carol");
        assertNotNull("not logged in", driver.logInToHome("13600052201", "secret1"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TeleConfRunningActivity.class);
        open.putParcelableArrayListExtra("choose_user_identities",
                new ArrayList<>(Arrays.asList(person(bob, "Bob"), person(carol, "Carol"))));
        TeleConfRunningActivity page = driver.open(TeleConfRunningActivity.class, open);
        assertNotNull("the conference page did not open", page);

        assertTrue("no conference on the server", driver.idleUntil(() -> PstnConfServices.hostedBy(me) != null));
        long confId = PstnConfServices.hostedBy(me).id;
        Map<Long, Integer> members = PstnConfServices.members(confId);
        assertEquals(Arrays.asList(me, bob, carol), new ArrayList<>(members.keySet()));
        assertTrue(members.values().stream().allMatch(status -> status == 1));

        // the members are pulled from the server: both are being called
        GridView grid = page.findViewById(R.id.grid_avatars);
        assertTrue("the members were not pulled", driver.idleUntil(
                () -> page.memberAdapter.getStatus(bob) == ConfAvatar.STATUS_CALLING
                        && page.memberAdapter.getStatus(carol) == ConfAvatar.STATUS_CALLING));
        assertEquals("Bob", page.memberAdapter.getNick(bob));
        assertTrue(grid.getAdapter().getCount() >= 2);
        ConfRecordLogAdapter log = (ConfRecordLogAdapter) ((ListView) page.findViewById(R.id.conf_list_record)).getAdapter();
        String created = page.getString(R.string.conf_txt_created);
        assertTrue(log.getRecords().stream().anyMatch(record -> created.equals(record.text)));

        // the host opens Bob's cell and removes him from the conference
        grid.performItemClick(null, page.memberAdapter.getPosition(bob), 0);
        assertEquals(bob, page.actionMember.user.uid);
        page.findViewById(R.id.ll_layout_kickout).performClick();
        assertTrue("Bob is still in the conference", driver.idleUntil(
                () -> !PstnConfServices.members(confId).containsKey(bob)));
        assertTrue(PstnConfServices.members(confId).containsKey(carol));
        assertTrue(!page.memberAdapter.containsUser(bob));

        // the host adds Dave through the "add member" cell and the contact picker's answer
        long dave = LwpServer.addUser("13600052204", "secret1", "Dave");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        grid.performItemClick(null, page.memberAdapter.getCount() - 1, 0);
        assertNotNull("no contact picker", driver.waitForActivity(UserContactActivity.class));
        Intent chosen = new Intent("com.workapp.choose.people.from.contact");
        chosen.putParcelableArrayListExtra("choose_user_identities", new ArrayList<>(Arrays.asList(person(dave, "Dave"))));
        LocalBroadcastHelper.getInstance(page).sendBroadcast(chosen);
        assertTrue("Dave was not called in", driver.idleUntil(
                () -> Integer.valueOf(1).equals(PstnConfServices.members(confId).get(dave))));
        assertTrue(page.memberAdapter.containsUser(dave));

        // the host ends it for everybody
        page.findViewById(R.id.conf_control_hangup).performClick();
        assertTrue("no confirmation", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("not ended on the server", driver.idleUntil(() -> PstnConfServices.isEnded(confId)));
        assertTrue("the page stayed", driver.idleUntil(page::isFinishing));
    }
}
