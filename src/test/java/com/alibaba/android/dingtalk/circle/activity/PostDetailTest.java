package com.alibaba.android.dingtalk.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
 * The post detail page (nothing in the app opens it, so the test opens it by
 * class) given a post id fetches the post from the server and shows its author, text, likes and
 * comments; the comment action opens the comment input, and back closes the input first.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // View a post by its id
    @Test
    public void showsThePostFromTheServer() {
        long me = LwpServer.addUser("13900004291", "secret1", "Ann");
        long bob = LwpServer.addUser("13900004292", "secret2", "Bob");
        long post = CircleServices.addPost(bob, "Team lunch on Friday");
        CircleServices.like(post, me);
        CircleServices.like(post, bob);
        CircleServices.comment(post, "count me in");
        HomeActivity home = driver.logInToHome("13900004291", "secret1");
        assertNotNull("not logged in", home);

        PostDetailActivity page = driver.open(PostDetailActivity.class,
                new Intent(home, PostDetailActivity.class).putExtra("extra_post_id", post));
        assertTrue("the post is not shown", driver.idleUntil(() -> page.postViewHolder != null));
        View card = page.postViewHolder.itemView;
        assertEquals("Bob", text(card, unnamed.R.id.circle_post_author));
        assertEquals("Team lunch on Friday", text(card, unnamed.R.id.circle_post_content));
        assertEquals("2 likes, 1 comments", text(card, unnamed.R.id.circle_post_counts));

        View input = page.findViewById(unnamed.R.id.input_panel);
        assertEquals(View.GONE, input.getVisibility());
        card.findViewById(unnamed.R.id.circle_post_comment).performClick();
        assertEquals(View.VISIBLE, input.getVisibility());
        page.onBackPressed();
        assertEquals(View.GONE, input.getVisibility());
        assertTrue("back closed the page instead of the input", !page.isFinishing());
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
