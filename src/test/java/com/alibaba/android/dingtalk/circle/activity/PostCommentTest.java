package com.alibaba.android.dingtalk.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.server.CircleServices;
import standin.server.LwpServer;
import unnamed.DataCallback;
import unnamed.TaskManager;

/**
 * The comment page of a post (nothing in the app opens it, so the test opens it by class):
 * a comment left unsent is kept as the post's draft and comes back when the page opens again;
 * sending it puts the comment on the server's post and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PostCommentTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Draft kept per post, then the comment sent
    @Test
    public void keepsTheDraftAndSendsTheComment() {
        LwpServer.addUser("13900004301", "secret1", "Ann");
        long bob = LwpServer.addUser("13900004302", "secret2", "Bob");
        long id = CircleServices.addPost(bob, "New office plants");
        HomeActivity home = driver.logInToHome("13900004301", "secret1");
        assertNotNull("not logged in", home);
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
        Intent intent = new Intent(home, PostCommentActivity.class).putExtra("extra_post", post[0]);

        ActivityController<PostCommentActivity> first = AppDriver.controller(PostCommentActivity.class, intent).setup();
        ((EditText) first.get().findViewById(unnamed.R.id.edit_view)).setText("Love the ferns");
        first.pause().stop().destroy();

        PostCommentActivity page = driver.open(PostCommentActivity.class, intent);
        EditText edit = page.findViewById(unnamed.R.id.edit_view);
        assertTrue("the draft did not come back", driver.idleUntil(() -> "Love the ferns".equals(edit.getText().toString())));
        // a send the server refuses (blank text) gives the screen back: the loading dialog goes away
        edit.setText("   ");
        assertTrue(shadowOf(page).clickMenuItem(1));
        assertTrue("the loading dialog stayed after the send failed", driver.idleUntil(() ->
                ShadowDialog.getLatestDialog() instanceof DDProgressDialog && !ShadowDialog.getLatestDialog().isShowing()));
        edit.setText("Love the ferns");
        assertTrue(shadowOf(page).clickMenuItem(1));
        assertTrue("the comment is not on the server", driver.idleUntil(() -> CircleServices.comments(id).equals(List.of("Love the ferns"))));
        assertTrue("the page stayed open", driver.idleUntil(page::isFinishing));
    }
}
