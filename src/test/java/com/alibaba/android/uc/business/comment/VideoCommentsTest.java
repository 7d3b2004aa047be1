/*
 * Drives the app end to end under Robolectric. The test seeds the server classes with channels, a
 * video, another user's comment and a viewer, logs the viewer in through AppDriver and opens the
 * immersive video page by URL. It then taps through the comment sheet and the writing box. Each UI
 * step is followed by driver.idleUntil polling one of the static helpers, which search the view
 * tree or the fragment tree, so no step is assumed to finish synchronously. setUp stores the
 * server's signing key before the test logs in, and tearDown stops the driver after each test.
 */
package com.alibaba.android.uc.business.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBottomControlWidget;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveCommentSheetDialog;
import com.alibaba.android.uc.business.comment.ugc.UgcCommentInputDialog;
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
import java.util.Arrays;

import standin.server.CardServices;
import standin.server.FeedMoreServices;
import standin.server.FeedServices;
import standin.server.FeedsJobServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The comment button of a video in the immersive tab opens its comment sheet with the comments the
 * server holds; the user writes one and sends it: the server holds it and the sheet lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentsTest {

    /**
     * Created fresh for each test in setUp and stopped in tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // Stores ShellServices' signing key as SecurityGuardManager extra data under
        // lwp_sign_online_key before any login happens.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A video's comment button -> its served comments; write and send one -> on the server and listed
    @Test
    public void readAndPostVideoComments() {
        // Each of the four tabs gets one channel. Only tab 2 gets 75101, the channel the video is
        // published in and the URL names as cid; the other tabs get 75100.
        for (int tab = 0; tab < 4; tab++) {
            FeedServices.publishChannels(tab, new long[]{tab == 2 ? 75101 : 75100}, new String[]{"百聆五一"});
        }
        FeedServices.styleChannel(2, 75101, "40005");
        // The same video is published as a card of channel 75101 and through FeedMoreServices,
        // with the same id, title, URL and the value 30 in both.
        CardServices.publishVideo(75101, "v7511", "讲座视频五一", "https://v.example.test/751/one.mp4", 30);
        FeedMoreServices.publishVideo("v7511", "讲座视频五一", "https://v.example.test/751/one.mp4", 30);
        // Seeded before login so the sheet's first load already holds one comment. It is the first
        // of the two messages checked at the end.
        long other = LwpServer.addUser("13500000750", "secret1", "Other");
        FeedsJobServices.comment(other, "v7511", "讲得很清楚五一");
        LwpServer.addUser("13500000751", "secret1", "Viewer");
        // The viewer, not the commenter, logs in, so the posted comment is a second, separate
        // message.
        HomeActivity home = driver.logInToHome("13500000751", "secret1");
        assertNotNull("not logged in", home);
        // Navigation starts an activity instead of returning the page, hence the wait for the
        // intent below.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/immersive_play?itemId=v7511&cid=75101"), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the video page did not open", opened);
        // Builds the activity from the captured intent so the test holds the instance.
        Window2Activity page = driver.open(Window2Activity.class, opened);
        assertTrue("the video did not show", driver.idleUntil(() -> shown(page.getWindow().getDecorView(), "讲座视频五一")));

        ImmersiveBottomControlWidget controls = find(page.getWindow().getDecorView(), ImmersiveBottomControlWidget.class);
        assertNotNull("no video controls", controls);
        controls.getCommentWidget().performClick();
        // A one-element array lets the idleUntil lambda store the sheet it finds, since a local
        // captured by a lambda must be effectively final.
        ImmersiveCommentSheetDialog[] sheet = new ImmersiveCommentSheetDialog[1];
        // The sheet fragment can be found before its dialog exists, so both must be non-null
        // before the dialog's decor view is read.
        assertTrue("the comment sheet did not open", driver.idleUntil(() -> (sheet[0] = sheetOf(page)) != null
                && sheet[0].getDialog() != null));
        // Taken once and reused; the last check expects this same dialog still to be open after
        // the post.
        View sheetView = sheet[0].getDialog().getWindow().getDecorView();
        assertTrue("the served comment did not show", driver.idleUntil(() -> shown(sheetView, "讲得很清楚五一")));

        // the input line under the list opens the writing box
        clickText(sheetView, home.getString(R.string.st_feeds_comment_show_opinion_new));
        // The writing box is a separate dialog, picked up as the latest one ShadowDialog recorded.
        assertTrue("the writing box did not open", driver.idleUntil(() ->
                ShadowDialog.getLatestDialog() instanceof UgcCommentInputDialog));
        UgcCommentInputDialog input = (UgcCommentInputDialog) ShadowDialog.getLatestDialog();
        EditText text = input.getEditText();
        text.setText("我也来说两句五一");
        input.getWindow().getDecorView().findViewById(R.id.tv_send).performClick();

        // Exactly two messages for v7511 means the seeded one plus the sent one.
        assertTrue("the server did not get the comment", driver.idleUntil(() ->
                FeedsJobServices.commentMessages("v7511").size() == 2));
        // Order matters: the seeded comment comes first and the new one second.
        assertEquals(Arrays.asList("讲得很清楚五一", "我也来说两句五一"), FeedsJobServices.commentMessages("v7511"));
        assertTrue("the sent comment is not listed", driver.idleUntil(() -> shown(sheetView, "我也来说两句五一")));
    }

    /**
     * Returns the first comment sheet found across the page's top-level fragments, searching each
     * one's children depth first. It returns null when none is attached yet, which idleUntil
     * treats as not ready.
     */
    private static ImmersiveCommentSheetDialog sheetOf(Window2Activity home) {
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            ImmersiveCommentSheetDialog found = sheetIn(f);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ImmersiveCommentSheetDialog sheetIn(androidx.fragment.app.Fragment f) {
        if (f instanceof ImmersiveCommentSheetDialog) {
            return (ImmersiveCommentSheetDialog) f;
        }
        // Only added fragments have their child manager read, because getChildFragmentManager
        // throws IllegalStateException for a fragment with no host. A fragment that is not added
        // is skipped together with its subtree.
        if (f.isAdded()) {
            for (androidx.fragment.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                ImmersiveCommentSheetDialog found = sheetIn(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the first view whose text contains the string, matched case-insensitively, without
     * checking that it is shown or clickable. Fails the test when nothing matches.
     */
    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("nothing shows " + text, !found.isEmpty());
        found.get(0).performClick();
    }

    /**
     * Depth-first search for the first shown view of the given type. A matching but hidden view is
     * not returned, but its children are still searched.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True when any view whose text contains the string is shown, meaning it and all its ancestors
     * are visible and attached to a window.
     */
    private static boolean shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                return true;
            }
        }
        return false;
    }
}
