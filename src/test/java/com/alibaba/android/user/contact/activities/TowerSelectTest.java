/*
 * Checks the person picker opened by class with a list of uids. The picker loads the server
 * profiles for those uids into a ListView, narrows them as text is typed into the search field,
 * and in the mode requested answers a single tap with a local broadcast carrying the chosen
 * identity, then closes. Rows are found by rowOf, which reads the name text of each row view
 * currently attached to the list.
 */
package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import standin.server.LwpServer;
import unnamed.LocalBroadcastHelper;

/**
 * The person picker over given people (by class: nothing in the tree opens it): the
 * server's profiles of the given uids are listed, the search narrows them by name, and a tap in
 * single mode answers with that person.
 */
@RunWith(RobolectricTestRunner.class)
public class TowerSelectTest {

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
    public void searchedPersonIsPicked() {
        // The logged-in user is not in uid_list, so only the two other users should be listed.
        LwpServer.addUser("13800001141", "secret1", "Nia");
        long bob = LwpServer.addUser("13800001142", "secret1", "Bob");
        long cleo = LwpServer.addUser("13800001143", "secret1", "Cleo");
        HomeActivity home = driver.logInToHome("13800001141", "secret1");
        assertNotNull("not logged in", home);

        // The receiver appends every UserIdentityObject the broadcast carries; the size check
        // below proves that only one was sent.
        final List<UserIdentityObject> answer = new ArrayList<>();
        LocalBroadcastHelper.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer.addAll(intent.<UserIdentityObject>getParcelableArrayListExtra("choose_user_identities"));
            }
        }, new IntentFilter("com.workapp.choose.people.from.new.contact"));

        Intent intent = new Intent(home, TowerSelectActivity.class);
        // The uids go in as a long array under uid_list; the order given is not asserted.
        intent.putExtra("uid_list", new long[]{bob, cleo});
        // choose_mode 1 is the mode in which the test expects one tap to answer and close.
        intent.putExtra("choose_mode", 1);
        TowerSelectActivity page = driver.open(TowerSelectActivity.class, intent);
        ListView list = page.findViewById(R.id.list_view);
        assertTrue("the people are not listed", driver.idleUntil(() -> rowOf(list, "Bob") != null && rowOf(list, "Cleo") != null));

        ((EditText) page.findViewById(R.id.edt_search)).setText("cl");
        // Lowercase "cl" must match "Cleo" and drop "Bob", so the filter is expected to ignore
        // case; the rows are polled because filtering redraws the list later.
        assertTrue("the search did not narrow the list", driver.idleUntil(() -> rowOf(list, "Bob") == null && rowOf(list, "Cleo") != null));
        rowOf(list, "Cleo").performClick();

        assertTrue("no answer", driver.idleUntil(() -> !answer.isEmpty()));
        assertEquals(1, answer.size());
        assertEquals(cleo, answer.get(0).uid);
        // Closing is checked without idling, since the answer was already seen and the picker is
        // expected to finish together with it.
        assertTrue("the picker did not close", page.isFinishing());
    }

    /**
     * Scans only the rows currently attached to the ListView, comparing each tv_name with
     * contentEquals against the whole name. It returns null both when the name is filtered out and
     * when the row has not been bound yet, so callers poll it inside idleUntil.
     */
    private static View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.tv_name);
            if (nameView != null && name.contentEquals(nameView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
