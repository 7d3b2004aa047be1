/*
 * Logs in as one user, fetches another user's post through TaskManager into a one-element array,
 * and opens the comment page with that post as its extra. Typing text that ends in "@" must start
 * UserContactActivity; the test reads the ContactChooseRequest from that intent and checks its
 * mode, org id, filters and identify flag. It then answers as the picker would, with a local
 * broadcast carrying the request's identify flag and a list holding the picked user, and waits for
 * the comment text to gain the mention.
 */
package com.alibaba.android.dingtalk.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;
import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.CircleServices;
import standin.server.LwpServer;
import unnamed.DataCallback;
import unnamed.LocalBroadcastHelper;
import unnamed.TaskManager;

/**
 * The contact picker opened with a built request (ContactChooseRequest.Builder options):
 * typing "@" in a post's comment (the page opened by class, as in {@link PostCommentTest}) opens
 * the people picker by its URL with the comment's options (single choice, the post's org, no
 * self, answer wanted, the comment's identify flag); the picker's answer for that flag becomes a
 * mention in the comment.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentMentionTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Contact picker with the builder's options -> picked user back to the caller
    @Test
    public void pickedUserBecomesAMention() {
        LwpServer.addUser("13900004341", "secret1", "Ann");
        long bob = LwpServer.addUser("13900004342", "secret2", "Bob");
        long id = CircleServices.addPost(bob, "Team lunch");
        HomeActivity home = driver.logInToHome("13900004341", "secret1");
        assertNotNull("not logged in", home);
        // A one-element array lets the anonymous callback hand the fetched post out; the wait
        // below polls until it is set.
        SNPostObject[] post = new SNPostObject[1];
        TaskManager.getInstance().fetchPost(id, new DataCallback<SNPostObject>() {
            @Override
            public void onDataReceived(SNPostObject data) {
                post[0] = data;
            }

            // Errors are dropped here; a failed fetch shows up as the wait below timing out.
            @Override
            public void onException(String code, String reason) {
            }
        });
        assertTrue("the post was not fetched", driver.idleUntil(() -> post[0] != null));
        PostCommentActivity page = driver.open(PostCommentActivity.class,
                new Intent(home, PostCommentActivity.class).putExtra("extra_post", post[0]));

        EditText edit = page.findViewById(unnamed.R.id.edit_view);
        // No click opens the picker; the "@" at the end of the typed text is what must start it.
        edit.setText("Thanks @");
        // waitForActivity gives back the started intent rather than a running activity, so the
        // request is read from its extras.
        Intent picker = driver.waitForActivity(UserContactActivity.class);
        assertNotNull("the people picker did not open", picker);
        ContactChooseRequest request = (ContactChooseRequest) picker.getSerializableExtra("intent_key_contact_choose_request");
        assertNotNull("the picker got no request", request);
        // Mode 0 and the fetched post's own org id are expected, tying the picker to that post's
        // organisation.
        assertEquals(0, request.getChooseMode());
        assertEquals(post[0].getOrgId(), request.getChooseOid());
        assertTrue("the picker offers the user", request.isFilterMyself());
        assertFalse("the picker offers groups", request.isShowGroup());
        // The same flag is sent back with the answer below, so the flag read here has to match it.
        assertEquals("CIRCLE_POST_COMMENT_PRESENTER_CHOOSE_MEMBER", request.getIdentifyFlag());

        // Only uid and displayName are set; the expected comment text shows the display name is
        // what the mention uses.
        UserIdentityObject picked = new UserIdentityObject();
        picked.uid = bob;
        picked.displayName = "Bob";
        ArrayList<UserIdentityObject> chosen = new ArrayList<>();
        chosen.add(picked);
        // The broadcast reuses the request's identify flag, so the answer counts for the picker
        // request this page made.
        LocalBroadcastHelper.getInstance(page).sendBroadcast(new Intent("com.workapp.choose.people.from.contact")
                .putExtra("activity_identify", request.getIdentifyFlag())
                .putParcelableArrayListExtra("choose_user_identities", chosen));
        // The expected text is the typed "Thanks @" with the name "Bob" and a space added, so the
        // "@" is not doubled.
        assertTrue("the mention is not in the comment", driver.idleUntil(() -> "Thanks @Bob ".equals(edit.getText().toString())));
    }
}
