/*
 * Checks the caller's kick of a member who is still being called on the VoIP conference screen,
 * run under Robolectric with users and conferences held by LwpServer and PstnConfServices. The
 * test registers three users and logs in as the first, who becomes the host. It opens the screen
 * with the other two as callees and waits until the server has the conference and the grid shows
 * Carol as calling. It then taps her grid cell, picks the single menu row, and checks that Carol
 * is gone from both the server and the adapter while Bob stays.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import standin.server.LwpServer;
import standin.server.PstnConfServices;
import unnamed.ConfAvatar;
import unnamed.R;

/**
 * The voice (VoIP) conference screen's member menu: for a member still being called, the caller
 * is offered the kick alone, which removes the member on the server and from the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipConferenceKickTest {

    /**
     * Created anew for each test in setUp and stopped in tearDown. Every wait in the test goes
     * through its idleUntil, whose boolean result the asserts check.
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
     * Fills in only uid and nick and leaves every other field at its default; this is enough for
     * the screen's chosen-people extra.
     */
    private static UserIdentityObject person(long uid, String nick) {
        UserIdentityObject user = new UserIdentityObject();
        user.uid = uid;
        user.nick = nick;
        return user;
    }

    /**
     * Reads the grid adapter's status for one uid, for comparison with the ConfAvatar status
     * constants.
     */
    private static int status(TeleVoipConfRunningActivity page, long uid) {
        return page.adapter.getStatus(uid);
    }

    /**
     * The extra "message" = "conf_caller" opens the screen as the conference's caller. The varargs
     * are copied into an ArrayList because putParcelableArrayListExtra accepts only that type.
     */
    private TeleVoipConfRunningActivity openAsCaller(UserIdentityObject... chosen) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TeleVoipConfRunningActivity.class);
        open.putExtra("message", "conf_caller");
        open.putParcelableArrayListExtra("choose_user_identities", new ArrayList<>(Arrays.asList(chosen)));
        return driver.open(TeleVoipConfRunningActivity.class, open);
    }

    // The caller's menu on a member still being called offers the kick, which removes
    // the member on the server and from the grid
    @Test
    public void theCallerKicksAMemberThroughTheMembersCell() {
        // Only this first user logs in below, so it is the host that hostedBy(me) looks up.
        long me = LwpServer.addUser("13600050411", "secret1", "Hana");
        long bob = LwpServer.addUser("13600050412", "secret1", "Bob");
        long carol = LwpServer.addUser("13600050413", "secret1", "Carol");
        assertNotNull("not logged in", driver.logInToHome("13600050411", "secret1"));
        TeleVoipConfRunningActivity page = openAsCaller(person(bob, "Bob"), person(carol, "Carol"));
        assertTrue("no conference on the server", driver.idleUntil(() -> PstnConfServices.hostedBy(me) != null));
        long confId = PstnConfServices.hostedBy(me).id;
        // The test waits for the calling status before tapping, because the asserted one-row menu
        // is the one for a member who is being called.
        assertTrue(driver.idleUntil(() -> status(page, carol) == ConfAvatar.STATUS_CALLING));

        GridView grid = page.findViewById(R.id.conf_user_grid);
        // The cell is clicked with a null view and id 0. Only the position, taken from the adapter
        // for Carol's uid, selects the member.
        grid.performItemClick(null, page.adapter.getPosition(carol), 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue("no member menu", menu != null && menu.isShowing());
        // The menu's list comes from the base module's R class, not from the teleconf one imported
        // above.
        ListView rows = menu.findViewById(com.alibaba.android.dingtalkbase.R.id.list_view);
        // a member being called: only the kick
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        // Both conditions must hold at once: Carol is gone from the server's member map and from
        // the screen's adapter.
        assertTrue("Carol is still in the conference", driver.idleUntil(
                () -> !PstnConfServices.members(confId).containsKey(carol) && !page.adapter.containsUser(carol)));
        // Bob is still a member, which shows that the kick removed only the member whose cell was
        // tapped.
        assertTrue(PstnConfServices.members(confId).containsKey(bob));
    }
}
