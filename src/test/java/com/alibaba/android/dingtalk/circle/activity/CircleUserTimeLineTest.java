package com.alibaba.android.dingtalk.circle.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.CircleServices;
import standin.server.LwpServer;

/**
 * Timeline: the user's own circle timeline (opened by class: nothing in the tree opens it)
 * lists the user's posts from the server, newest first, 20 a page, the next page when scrolled to
 * the end; a colleague's post is not in it. Its notices action opens the notice page.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleUserTimeLineTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A user's timeline, paged from the server, and its way to the notices
    @Test
    public void listsOwnPostsAndOpensNotices() {
        long me = LwpServer.addUser("13900004194", "secret1", "Ann");
        long bob = LwpServer.addUser("13900004195", "secret2", "Bob");
        for (int i = 1; i <= 21; i++) {
            CircleServices.addPost(me, "post " + i);
        }
        CircleServices.addPost(bob, "Bob's post");
        HomeActivity home = driver.logInToHome("13900004194", "secret1");
        assertNotNull("not logged in", home);

        CircleUserTimeLineActivity page = driver.open(CircleUserTimeLineActivity.class, new Intent(home, CircleUserTimeLineActivity.class));
        RecyclerView list = page.findViewById(unnamed.R.id.recycler_view);
        assertTrue("the first page is not listed newest first", driver.idleUntil(() -> list.getAdapter().getItemCount() == 20
                && list.getChildCount() > 0 && "post 21".equals(text(list.getChildAt(0)))));
        assertTrue("the next page is not loaded", driver.idleUntil(() -> {
            list.scrollBy(0, 10_000);
            return list.getAdapter().getItemCount() == 21;
        }));
        assertTrue("the oldest post is not last", driver.idleUntil(() -> {
            RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(20);
            return last != null && "post 1".equals(text(last.itemView));
        }));

        shadowOf(page).clickMenuItem(2);
        assertNotNull("the notice page is not opened", driver.waitForActivity(PostHistoryActivity.class));
    }

    private static String text(android.view.View card) {
        return ((TextView) card.findViewById(unnamed.R.id.circle_post_content)).getText().toString();
    }
}
