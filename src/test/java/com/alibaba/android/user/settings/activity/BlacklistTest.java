/*
 * Covers the plain path through the blacklist page. One user is blocked on the server, and the
 * page lists exactly that user. A long press followed by the dialog's positive button removes the
 * block on the server and empties the list. Each asynchronous step is awaited through the driver,
 * and the list is found by walking the content view.
 */
package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.server.LwpServer;
import standin.server.RelationServices;

/**
 * The blacklist page (settings/black_list.html, the URL the privacy page's "black list" row
 * opens) lists the users the server says the user blocks; a long press and "sure" unblocks one on
 * the server and the row goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {

    /**
     * Created anew before the test and stopped after it, so the log-in and server state belong to
     * this run.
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

    // Blocked user listed -> long press, sure -> unblocked on the server, list empty
    @Test
    public void blockedUserIsListedAndUnblocked() {
        // One blocked user, so the list must show exactly one row.
        long me = LwpServer.addUser("13800000931", "secret1", "Alice");
        long bob = LwpServer.addUser("13800000932", "secret2", "Bob");
        RelationServices.block(me, bob);
        // The block is set before logging in, so the page's first load contains it.
        HomeActivity home = driver.logInToHome("13800000931", "secret1");
        assertNotNull("not logged in", home);

        DoraemonTools.getNavigator(home).to("https://qr.messenger.example/settings/black_list.html");
        Intent opened = driver.waitForActivity(BlacklistActivity.class);
        assertNotNull("the blacklist did not open", opened);
        BlacklistActivity page = driver.open(BlacklistActivity.class, opened);
        // The ListView is nested somewhere under ll_content, hence the search.
        ListView list = findList(page.findViewById(R.id.ll_content));
        assertNotNull(list);
        // Both counts must reach 1: the adapter can be filled before rows are laid out, and
        // getChildAt below needs a real row.
        assertTrue("the blocked user is not listed", driver.idleUntil(() -> list.getAdapter().getCount() == 1
                && list.getChildCount() == 1));
        TextView name = list.getChildAt(0).findViewById(R.id.tv_contact_name);
        // The row shows the blocked user's nick as stored on the server.
        assertEquals("Bob", name.getText().toString());

        // The long press opens the confirm dialog, which must then be the latest and showing.
        list.getChildAt(0).performLongClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(sure != null && sure.isShowing());
        // Advances the main looper a second so anything the dialog posted runs before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sure.findViewById(R.id.tv_center_tip_positive).performClick();
        // The server must drop the block before the list is checked.
        assertTrue("the user is still blocked on the server", driver.idleUntil(() -> !RelationServices.blocks(me, bob)));
        // Only the adapter count is polled here, since with no entries there are no rows to lay
        // out.
        assertTrue("the row did not go away", driver.idleUntil(() -> list.getAdapter().getCount() == 0));
        // An empty list is also hidden, so isShown must be false.
        assertFalse(list.isShown());
    }

    /**
     * Depth-first search returning the view itself if it is a ListView, else the first ListView
     * among its children in index order.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null for a leaf that is not a ListView, so the loop above moves on.
        return null;
    }
}
