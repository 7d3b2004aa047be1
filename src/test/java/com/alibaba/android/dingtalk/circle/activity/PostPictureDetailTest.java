/*
 * Logs Ann in, fetches a post Bob wrote through TaskManager, then opens the picture detail page
 * with that post in the "extra_post" extra and checks its card and comment panel. The fetch has to
 * finish before the page opens, because the page gets the post only through the intent. Each test
 * gets its own AppDriver, which is built in setUp and stopped in tearDown.
 */
package com.alibaba.android.dingtalk.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;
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
import unnamed.DataCallback;
import unnamed.TaskManager;

/**
 * The picture post page (nothing in the app opens it, so the test opens it by
 * class) is handed the post the circle fetched and shows it as one card; its comment action opens
 * the comment panel, and back closes the panel before the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PostPictureDetailTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // View a picture post handed over by the circle
    @Test
    public void showsTheHandedPost() {
        LwpServer.addUser("13900004293", "secret1", "Ann");
        long bob = LwpServer.addUser("13900004294", "secret2", "Bob");
        long id = CircleServices.addPost(bob, "Photos from the offsite");
        HomeActivity home = driver.logInToHome("13900004293", "secret1");
        assertNotNull("not logged in", home);
        // This is a one-slot array because the anonymous callback can only capture effectively
        // final locals, so it writes the fetched post through this reference.
        SNPostObject[] post = new SNPostObject[1];
        TaskManager.getInstance().fetchPost(id, new DataCallback<SNPostObject>() {
            @Override
            public void onDataReceived(SNPostObject data) {
                post[0] = data;
            }

            @Override
            public void onException(String code, String reason) {
            }
        });
        assertTrue("the post was not fetched", driver.idleUntil(() -> post[0] != null));

        PostPictureDetailActivity page = driver.open(PostPictureDetailActivity.class,
                new Intent(home, PostPictureDetailActivity.class).putExtra("extra_post", post[0]));
        // The card is reached through the page's postViewHolder field, so a null holder fails here
        // before any of the view lookups below.
        assertNotNull("the page shows no card", page.postViewHolder);
        View card = page.postViewHolder.itemView;
        assertEquals("Photos from the offsite", ((TextView) card.findViewById(unnamed.R.id.circle_post_content)).getText().toString());
        assertEquals("Bob", ((TextView) card.findViewById(unnamed.R.id.circle_post_author)).getText().toString());

        // Looked up on the page rather than the card, and before the click, so the same view can
        // be checked after the click and again after back.
        View panel = page.findViewById(unnamed.R.id.input_panel);
        card.findViewById(unnamed.R.id.circle_post_comment).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // With the panel open, back must only hide it: the panel turns GONE and the page is still
        // not finishing.
        page.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(page.isFinishing());
    }
}
