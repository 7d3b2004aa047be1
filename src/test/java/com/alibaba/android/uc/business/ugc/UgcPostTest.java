/*
 * Publishes a topic that allows posts, logs a user in and opens the topic page from its link. It
 * waits for the floating post button, clicks it and builds the editor from the launched Intent. In
 * the editor it checks the #-wrapped topic prefix, appends text, clicks the enabled submit button,
 * and waits until MediaCoreServices holds content with the user's id and the typed text. Finally
 * it waits for a showing UgcDialog, checks its success text and clicks its confirm button, after
 * which the editor must finish.
 */
package com.alibaba.android.uc.business.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.business.topic.TopicAggregationActivity;
import com.alibaba.android.uc.business.ugc.dialog.UgcDialog;
import com.alibaba.android.ucfeeds.R;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

import standin.server.LwpServer;
import standin.server.MediaCoreServices;
import standin.server.ShellServices;
import standin.server.UcMediaServices;

/**
 * From a topic's page the user writes a short post in the post editor and publishes it; the
 * server gets the text with the topic it was written under.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcPostTest {

    /**
     * Built fresh in setUp and stopped in tearDown; every launch and idle wait goes through it.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // Puts the ShellServices key in the security guard under lwp_sign_online_key before
        // log-in, so the app signs with the key the server classes provide.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Topic page post button -> editor -> text -> publish: the server has the post, the user is told
    @Test
    public void postWrittenUnderTopicIsPublished() {
        // The topic's title is what the editor puts at the start of the text, wrapped in # marks.
        UcMediaServices.publishTopic("t759", "读书五九", "一起读书", new String[]{"最新五九"}, new String[]{"ds59"}, true);
        // Kept to compare with the uid stored on the published content.
        long uid = LwpServer.addUser("13500000759", "secret1", "Poster");
        HomeActivity home = driver.logInToHome("13500000759", "secret1");
        assertNotNull("not logged in", home);
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/topic_page?topic_id=t759"), null);
        Intent opened = driver.waitForActivity(TopicAggregationActivity.class);
        assertNotNull("the topic page did not open", opened);
        TopicAggregationActivity topic = driver.open(TopicAggregationActivity.class, opened);
        // The button shows only after the page loads, so the wait polls postButton until it
        // returns a view; the next line looks the same button up again.
        assertTrue("the topic page did not load", driver.idleUntil(() -> postButton(topic) != null));
        postButton(topic).performClick();
        Intent editorIntent = driver.waitForActivity(UgcDynamicActivity.class);
        assertNotNull("the post editor did not open", editorIntent);
        UgcDynamicActivity editor = driver.open(UgcDynamicActivity.class, editorIntent);
        // text_input is searched for only inside the ugc_editor view.
        EditText input = editor.findViewById(R.id.ugc_editor).findViewById(R.id.text_input);
        assertTrue("the topic is not in the post", input.getText().toString().startsWith("#读书五九#"));
        // append keeps the topic prefix, so the content holds both parts; the assertion checks
        // only the typed part.
        input.append("这本书很好看五九");
        View submit = editor.findViewById(R.id.ugc_submit);
        // Checked before the click, so a disabled button fails with its own message instead of as
        // an empty publish wait.
        assertTrue("publish stays off", submit.isEnabled());
        submit.performClick();
        assertTrue("nothing was published", driver.idleUntil(() -> !MediaCoreServices.contents().isEmpty()));
        // Only one post is published here, so the first entry is the one to check.
        Map<String, Object> post = MediaCoreServices.contents().get(0);
        // assertEquals boxes uid to a Long, so it holds only if the stored uid is also a Long with
        // the same value.
        assertEquals(uid, post.get("uid"));
        assertTrue(String.valueOf(post.get("content")), String.valueOf(post.get("content")).contains("这本书很好看五九"));

        // the editor tells the user it is published; confirming closes it
        assertTrue("no success notice", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UgcDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        // Read again after the wait; it is the showing UgcDialog the wait matched.
        Dialog done = ShadowDialog.getLatestDialog();
        // Resolved through the editor's resources, so it matches whatever string the current
        // locale shows.
        String tips = editor.getString(R.string.ugc_publish_success_tips_common);
        ArrayList<View> found = new ArrayList<>();
        done.getWindow().getDecorView().findViewsWithText(found, tips, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the notice does not say published", !found.isEmpty() && found.get(0).isShown());
        // findViewsWithText appends to the list, so it is cleared before the second search.
        found.clear();
        done.getWindow().getDecorView().findViewsWithText(found, editor.getString(R.string.ugc_btn_i_see), View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view carrying the confirm label; if none matches, get(0) throws.
        found.get(0).performClick();
        assertTrue("the editor stayed open", driver.idleUntil(editor::isFinishing));
    }

    /** The topic page's floating post button, once shown. */
    private static View postButton(Activity topic) {
        ViewGroup root = topic.findViewById(R.id.root_view);
        // Returns the first visible ImageView among the root's direct children, or null while none
        // is shown.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ImageView && root.getChildAt(i).isShown()) {
                return root.getChildAt(i);
            }
        }
        return null;
    }
}
