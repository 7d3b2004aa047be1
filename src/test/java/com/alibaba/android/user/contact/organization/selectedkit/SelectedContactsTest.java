/*
 * Builds a choose request holding two users and one department of three members and opens the
 * selected list through ContactInterface's implementation. Once open, the list has three rows and
 * the title holds the total count. Removing one user must drop its row and lower the count. The
 * menu's confirm item then sends a local broadcast, and a receiver registered on the page collects
 * the "choose_user_identities" users from it into a list. The test checks that only the remaining
 * user comes back.
 */
package com.alibaba.android.user.contact.organization.selectedkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.SelectedContactsRequest;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.LwpServer;
import unnamed.LocalBroadcastHelper;

/**
 * The picked people and departments (the people picker's selected list), opened as the mini-app contact
 * API opens it (ContactInterface.nav2SelectedContactsActivity, multi mode): the title counts the
 * department's members and the users, removing a user counts one less, and "sure" answers with
 * the users that are left.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectedContactsTest {

    /**
     * Rebuilt in setUp and stopped in tearDown, so each test runs with its own AppDriver.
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

    @Test
    public void removedUserIsLeftOutOfTheAnswer() {
        // Only a logged-in session is needed; the selected users and department are built locally
        // and never stored on the server.
        LwpServer.addUser("13800001131", "secret1", "Nia");
        HomeActivity home = driver.logInToHome("13800001131", "secret1");
        assertNotNull("not logged in", home);

        ArrayList<UserIdentityObject> users = new ArrayList<>();
        users.add(user(501L, "Bob"));
        users.add(user(502L, "Cleo"));
        OrgDeptObject sales = new OrgDeptObject();
        sales.deptId = 77L;
        sales.deptName = "Sales";
        // The title's total counts this member count plus the users: 3 + 2 = 5.
        sales.memberCount = 3;
        ArrayList<OrgDeptObject> depts = new ArrayList<>();
        depts.add(sales);
        ContactChooseRequest.Builder builder = new ContactChooseRequest.Builder();
        builder.setSelectedUserList(users);
        builder.setSelectedDeptList(depts);
        SelectedContactsRequest request = new SelectedContactsRequest();
        request.setContactChooseRequest(builder.build());
        // The mode value is passed as given; the request and the mode are handed over together in
        // one call.
        request.setMode(2);
        ContactInterface.getInterfaceImpl().nav2SelectedContactsActivity(home, request);
        // Null means nav2SelectedContactsActivity started no SelectedContactsActivity.
        Intent next = driver.waitForActivity(SelectedContactsActivity.class);
        assertNotNull("the selected list did not open", next);
        SelectedContactsActivity page = driver.open(SelectedContactsActivity.class, next);

        ListView list = page.findViewById(R.id.list_view);
        // Three child rows are two user rows plus one department row; Bob's row is checked by its
        // nick text.
        assertTrue("the selection is not listed", driver.idleUntil(() -> rowOf(list, "Bob") != null && list.getChildCount() == 3));
        // The expected title is built from the same string resource with "5", so it does not
        // depend on the locale's wording.
        assertEquals(page.getString(R.string.contact_select_user_title, "5"), page.getTitle().toString());

        // The receiver is registered on the page's context before the remove and the confirm, so
        // the one answer broadcast cannot be missed.
        final List<UserIdentityObject> answer = new ArrayList<>();
        LocalBroadcastHelper.getInstance(page).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer.addAll(intent.<UserIdentityObject>getParcelableArrayListExtra("choose_user_identities"));
            }
        }, new IntentFilter("action_selected_contacts_result"));
        // The remove icon inside Bob's own row drops only Bob.
        rowOf(list, "Bob").findViewById(R.id.icon_remove).performClick();
        assertTrue("Bob's row is still listed", driver.idleUntil(() -> rowOf(list, "Bob") == null && list.getChildCount() == 2));
        // Removing one user lowers the total to 3 + 1 = 4.
        assertEquals(page.getString(R.string.contact_select_user_title, "4"), page.getTitle().toString());

        // Clicks the options-menu item whose id is 1; the broadcast awaited next is what shows it
        // confirmed.
        Shadows.shadowOf(page).clickMenuItem(1);
        assertTrue("no answer", driver.idleUntil(() -> !answer.isEmpty()));
        // The department is not in this list, so only Cleo, uid 502, remains.
        assertEquals(1, answer.size());
        assertEquals(502L, answer.get(0).uid);
    }

    /**
     * nick and displayName get the same name, so rowOf finds the row whichever of the two the row
     * shows.
     */
    private static UserIdentityObject user(long uid, String name) {
        UserIdentityObject user = new UserIdentityObject();
        user.uid = uid;
        user.nick = name;
        user.displayName = name;
        return user;
    }

    /**
     * Only rows attached as list children are scanned, so a row scrolled off screen counts as
     * absent; rows without tv_nick are skipped.
     */
    private static View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView nick = row.findViewById(R.id.tv_nick);
            if (nick != null && name.contentEquals(nick.getText())) {
                return row;
            }
        }
        return null;
    }
}
