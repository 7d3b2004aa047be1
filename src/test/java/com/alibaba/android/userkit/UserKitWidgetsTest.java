/*
 * Builds an org node list from a real server profile and opens the member browser with it, then
 * checks that the browser's list shows one row per node. It then attaches the member grid fragment
 * to the browser's content area, gives it two users and checks that the grid adds a leading "+"
 * cell whose tap reaches the click listener as an add-button click. The Profile listener carries
 * the asynchronous profile answer back to the test thread, which polls its done flag.
 */
package com.alibaba.android.userkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.userkit.usermanager.fragment.UserManagerFragment;
import com.alibaba.android.userkit.usermanager.model.BaseUserManagerModel;
import com.alibaba.android.userkit.userbrowser.activity.UserBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.LwpServer;
import unnamed.ResourceIds;

/**
 * The org member widgets. Nothing in the app opens UserBrowserActivity or hosts
 * UserManagerFragment yet (their callers are not in this version), so the test opens the browser by
 * class name with an org node list built from profiles the server holds, and places the user grid
 * in it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserKitWidgetsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // A new driver per test over the Robolectric application; tearDown stops it.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The browser lists the org nodes; the grid shows the add button first and reports taps
    @Test
    public void browserListsNodesAndGridReportsTheAddButton() {
        LwpServer.addUser("13500001111", "secret1", "Una");
        // Only the second user's id is kept, because that profile is the one fetched and shown as
        // the person node.
        long vic = LwpServer.addUser("13500001112", "secret2", "Vic");
        HomeActivity home = driver.logInToHome("13500001111", "secret1");
        assertNotNull("not logged in", home);

        Profile profile = new Profile();
        // The call returns before the answer arrives; the profile shows up later through the
        // listener's callbacks.
        ContactInterface.getInterfaceImpl().getUserProfile(vic, profile);
        // Done is set on both success and failure, so the wait ends either way, and the next
        // assertion prints the server's error when no value came.
        assertTrue("no profile from the server", driver.idleUntil(() -> profile.done));
        assertNotNull("no profile: " + profile.error, profile.value);

        // A node is a person or a department according to which field is set: this one carries
        // only the profile, the next only a department object.
        OrgNodeItemObject person = new OrgNodeItemObject();
        person.userProfileObject = profile.value;
        OrgNodeItemObject dept = new OrgNodeItemObject();
        dept.deptObject = new OrgDeptObject();
        dept.deptObject.deptName = "Sales";
        OrgNodeItemWrapperObject node = new OrgNodeItemWrapperObject();
        // The order here fixes the rows checked below: position 0 is the person ("Vic"), position
        // 1 the department ("Sales").
        node.orgNodeItemObjectList = new ArrayList<>(Arrays.asList(person, dept));
        Bundle bundle = new Bundle();
        // The wrapper travels as a Serializable under "node", inside a Bundle that is itself the
        // "bundle" extra.
        bundle.putSerializable("node", node);
        Intent intent = new Intent(home, UserBrowserActivity.class).putExtra("bundle", bundle);
        UserBrowserActivity browser = driver.open(UserBrowserActivity.class, intent);
        // The result of this wait is not asserted; the assertNotNull on the next lookup reports
        // the failure instead.
        driver.idleUntil(() -> browser.findViewById(ResourceIds.id.list_view) != null);

        ListView list = browser.findViewById(ResourceIds.id.list_view);
        assertNotNull("the node list is not on screen", list);
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convert view builds a fresh row, so the text is read straight from
        // the adapter, even for rows not laid out on screen.
        assertEquals("Vic", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals("Sales", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

        UserManagerFragment grid = new UserManagerFragment();
        List<BaseUserManagerModel> tapped = new ArrayList<>();
        // The method reference records every model the grid reports, so the count and click type
        // can be checked after the tap.
        grid.clickListener = tapped::add;
        // commitNow runs the transaction synchronously, so the fragment is attached to the browser
        // before setUsers is called.
        browser.getSupportFragmentManager().beginTransaction().add(ResourceIds.id.ll_content, grid).commitNow();
        grid.setUsers(new ArrayList<>(Arrays.asList(new BaseUserManagerModel(), new BaseUserManagerModel())));
        // A positive height means the grid has been laid out, not just inflated.
        assertTrue("the grid is not on screen", driver.idleUntil(() -> grid.getView() != null
                && grid.getView().findViewById(ResourceIds.id.grid_view).getHeight() > 0));

        GridView cells = grid.getView().findViewById(ResourceIds.id.grid_view);
        // Two users plus the add cell gives 3 adapter items.
        assertEquals(3, cells.getAdapter().getCount());
        TextView add = (TextView) cells.getAdapter().getView(0, null, cells);
        assertEquals("+", add.getText().toString());
        add.performClick();
        assertEquals(1, tapped.size());
        // The click type is an enum constant, so identity is compared.
        assertSame(BaseUserManagerModel.ClickType.AddButton, tapped.get(0).clickType);
    }

    /**
     * Listener that stores the profile request's outcome for the polling test.
     */
    private static final class Profile implements ApiEventListener<UserProfileObject> {
        /**
         * Volatile, because the callbacks may run on another thread than the one that reads these
         * fields in idleUntil.
         */
        volatile boolean done;
        volatile UserProfileObject value;
        volatile String error;

        @Override
        public void onDataReceived(UserProfileObject data) {
            value = data;
            done = true;
        }

        @Override
        public void onException(String code, String reason) {
            // The code and reason are kept only for the failure message; value stays null in this
            // case.
            error = code + " " + reason;
            done = true;
        }

        @Override
        public void onProgress(Object data, int progress) {
        }
    }
}
