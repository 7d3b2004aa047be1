package com.alibaba.android.ding.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ding.activity.DingDetailActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.DingServices;
import standin.server.LwpServer;

import unnamed.AppResources;

/**
 * Comments of a ding: the detail page loads a ding's comments a page (20) at a time; when
 * the comment list reaches its end (DingDetailFragment$15, the list's boundary listener) the next
 * page comes from the server and is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class DingCommentPagingTest {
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
    public void theNextPageOfCommentsLoadsAtTheEndOfTheList() {
        long sender = LwpServer.addUser("13500001493", "secret1", "Ada");
        long me = LwpServer.addUser("13500001494", "secret2", "Cai");
        long ding = DingServices.addDing(sender, "Plan the trip", me);
        long time = System.currentTimeMillis() - 3_600_000L;
        for (int i = 1; i <= 25; i++) {
            DingServices.addComment(ding, sender, "note " + i, time + i * 1000L);
        }
        HomeActivity home = driver.logInToHome("13500001494", "secret2");
        assertNotNull("not logged in", home);
        DingDetailActivity page = driver.open(DingDetailActivity.class,
                new Intent(home, DingDetailActivity.class).putExtra("ding_id", String.valueOf(ding)));
        ListView comments = page.findViewById(AppResources.id.ding_comment_list);
        assertTrue("the first page of comments is not there", driver.idleUntil(() -> comments.isLaidOut()
                && !comments.isLayoutRequested() && rows(comments) >= 20));

        // scrolled to the end, the list reaches its last row and asks for the page after it
        boolean last = driver.idleUntil(() -> {
            if (!shows(comments, "note 25")) {
                comments.setSelection(comments.getCount() - 1);
                return false;
            }
            return true;
        });
        assertTrue("the last comment never came: " + rows(comments) + " rows", last);
    }

    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Whether a row of the list now on screen shows the text. */
    private static boolean shows(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText()) && child.isShown()) {
                return true;
            }
            if (child instanceof ViewGroup && shows((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }
}
