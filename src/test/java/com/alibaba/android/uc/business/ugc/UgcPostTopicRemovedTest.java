/*
 * Reaches the post editor the way UgcPostTest does: topic link, topic page, floating post button,
 * then the editor built from its launch Intent. It then clears the input, types plain text and
 * asks the editor's RecyclerView adapter to rebind row 0. After draining the main looper so the
 * rebind runs, it looks up text_input afresh and checks that it holds only the typed text, with
 * the topic prefix not put back. postButton returns the first visible ImageView child of the root,
 * and find is a depth-first search for a view type.
 */
package com.alibaba.android.uc.business.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.business.topic.TopicAggregationActivity;
import com.alibaba.android.ucfeeds.R;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.ShellServices;
import standin.server.UcMediaServices;

/**
 * The post editor opened from a topic's page (see UgcPostTest) brings the topic in; a user who
 * removes it and writes plain text keeps that text when the editor row is drawn again. (Its own
 * class: one log-in a test JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class UgcPostTopicRemovedTest {

    /**
     * Built fresh in setUp and stopped in tearDown; launch and idle waits go through it.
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

    @Test
    public void removedTopicDoesNotComeBackOverTypedText() {
        // The editor prefixes the text with this title wrapped in # marks.
        UcMediaServices.publishTopic("t760", "读书六零", "一起读书", new String[]{"最新六零"}, new String[]{"ds60"}, true);
        LwpServer.addUser("13500000760", "secret1", "Poster");
        HomeActivity home = driver.logInToHome("13500000760", "secret1");
        assertNotNull("not logged in", home);
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/topic_page?topic_id=t760"), null);
        Intent opened = driver.waitForActivity(TopicAggregationActivity.class);
        assertNotNull("the topic page did not open", opened);
        TopicAggregationActivity topic = driver.open(TopicAggregationActivity.class, opened);
        // The button appears only after the page loads, so the wait polls postButton until it
        // returns a view.
        assertTrue("the topic page did not load", driver.idleUntil(() -> postButton(topic) != null));
        postButton(topic).performClick();
        Intent editorIntent = driver.waitForActivity(UgcDynamicActivity.class);
        assertNotNull("the post editor did not open", editorIntent);
        UgcDynamicActivity editor = driver.open(UgcDynamicActivity.class, editorIntent);
        EditText input = editor.findViewById(R.id.ugc_editor).findViewById(R.id.text_input);
        assertTrue("the topic is not in the post", input.getText().toString().startsWith("#读书六零#"));

        // the user removes the topic and writes plain text; then the editor row is drawn again
        input.setText("");
        input.append("只写文字六零");
        // Takes the first RecyclerView found depth-first under ugc_editor; its row 0 is the one
        // rebound.
        RecyclerView rows = find(editor.findViewById(R.id.ugc_editor), RecyclerView.class);
        // notifyItemChanged only schedules the rebind, which runs on the main looper; hence the
        // idle below.
        rows.getAdapter().notifyItemChanged(0);
        // Runs every queued main-looper task, including layout and the adapter rebind, before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up again because the rebind may have put a different EditText in the row.
        EditText shown = editor.findViewById(R.id.ugc_editor).findViewById(R.id.text_input);
        // Exact equality, so any topic text put back before or after the typed words fails here.
        assertEquals("只写文字六零", shown.getText().toString());
    }

    /** The topic page's floating post button, once shown. */
    private static View postButton(android.app.Activity topic) {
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

    /**
     * Bounded to View subclasses. Returns view itself when it matches, otherwise the first
     * descendant match in depth-first child order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
