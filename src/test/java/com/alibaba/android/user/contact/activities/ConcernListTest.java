/*
 * Checks the special-follow list end to end. The test seeds two users and logs in as the first. It
 * follows the second user through ConcernService and waits for both the callback and the server
 * relation. It then opens the list from its URL and finds the row by the shown name. A long press,
 * the menu's cancel item and a tap follow. The test polls until the server drops the follow and
 * the row leaves the list. rowOf maps a name to its list row by climbing from the name text view.
 */
package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.service.ConcernService;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.LwpServer;
import standin.server.RelationServices;

/**
 * The special-follow list opened from its link lists the people the user follows, and a
 * long press on one cancels the follow on the server and takes the row away.
 */
@RunWith(RobolectricTestRunner.class)
public class ConcernListTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Concern list link -> the followed user listed -> long press, cancel -> unfollowed
    @Test
    public void concernListShowsAndCancelsFollows() {
        long me = LwpServer.addUser("13500000108", "secret1", "Qiu");
        long ann = LwpServer.addUser("13500000109", "secret1", "Ann");
        HomeActivity home = driver.logInToHome("13500000108", "secret1");
        assertNotNull("not logged in", home);
        // the user follows Ann specially (as her profile page does)
        boolean[] followed = new boolean[1];
        // onException does nothing, so a failed follow surfaces only as the idleUntil below
        // running out.
        ConcernService.getInstance().concern(ann, new ApiEventListener<Boolean>() {
            @Override
            public void onDataReceived(Boolean data) {
                followed[0] = true;
            }

            @Override
            public void onException(String code, String reason) {
            }
        });
        // Waits for both the callback flag and the server relation, since the callback alone would
        // not prove the server stored the follow.
        assertTrue("the follow did not reach the server", driver.idleUntil(() -> followed[0] && RelationServices.follows(me, ann)));

        // The list is reached through the URL router rather than by class, so the link's routing
        // is part of what is checked.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/contact/concern_list.html"), null);
        Intent next = driver.waitForActivity(ConcernListActivity.class);
        assertNotNull("the concern list did not open", next);
        ConcernListActivity page = driver.open(ConcernListActivity.class, next);
        assertTrue("the followed user is not listed", driver.idleUntil(() -> rowOf(page, "Ann") != null));

        // Looks the row up again instead of reusing the polled result, so it acts on the view
        // currently shown.
        rowOf(page, "Ann").performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull("no menu on long press", menu);
        // Created outside the lambda because findViewsWithText appends into it and the click below
        // needs the match; get(0) takes the first match found.
        ArrayList<View> found = new ArrayList<>();
        assertTrue("no cancel item", driver.idleUntil(() -> {
            // Searches the dialog's own window, not the page's, because the menu items live in the
            // dialog.
            menu.getWindow().getDecorView().findViewsWithText(found, page.getString(R.string.concern_cancel), View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }));
        // the menu drops taps within 600 ms of the clock's start (SelfThrottleClickListener); the
        // user reads the menu for a second first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        found.get(0).performClick();
        // The server is checked before the row, so a row vanishing without a server call would
        // still fail here.
        assertTrue("the server still holds the follow", driver.idleUntil(() -> !RelationServices.follows(me, ann)));
        assertTrue("the row is still listed", driver.idleUntil(() -> rowOf(page, "Ann") == null));
    }

    /** The list row showing the name, or null. */
    private static View rowOf(ConcernListActivity page, String name) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown() && v.getId() == R.id.tv_contact_name && v instanceof TextView) {
                View row = v;
                while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.ListView)) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        return null;
    }
}
