/*
 * Calls the Feeds JS-API plugin directly with a built ActionRequest, waits for the
 * UgcPlayerActivity launch and builds it through AppDriver. It checks the review-state text, finds
 * the AbstractMediaPlayer in the view tree and waits for its play status to reach Completed. It
 * then compares the player's URL with the single signed URL PlayerServices issued to this user. A
 * second call must finish the first activity, and the second video, posted with an empty state
 * message, must show no review text. findText and find are depth-first searches that return the
 * first match in child order, or null.
 */
package com.alibaba.android.uc.business.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.plugin.internal.Feeds;
import com.calteno.open.mediacore.AbstractMediaPlayer;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.LwpServer;
import standin.server.PlayerServices;
import standin.server.ShellServices;

/**
 * A page hands a user-posted video to the app (JS-API internal.feeds.playUgcVideo); the
 * full-screen UGC player opens with the post's review state on the video, plays the video's
 * signed URL from the server, and a second posted video closes the first player. The native
 * player core is the host stand-in: it decodes nothing and ends a network video at once.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcPlayerTest {

    /**
     * Built fresh in setUp and stopped in tearDown; all launch and idle waits go through it.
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

    // Posted video -> full-screen player with its review state, signed URL played -> next post closes it
    @Test
    public void postedVideoPlaysFullScreen() throws Exception {
        // The user id is kept to look up the URLs issued to this account.
        long uid = LwpServer.addUser("13600000935", "secret1", "Ugo");
        HomeActivity home = driver.logInToHome("13600000935", "secret1");
        assertNotNull("not logged in", home);

        // The bare posted address; the URL the player gets must be this followed by an auth_key
        // query.
        String video = "https://v.example.test/ugc/post1.mp4";
        UgcPlayerActivity first = play(post("post1", video, "Under review"));
        assertNotNull("no review state shown", findText(first.getWindow().getDecorView(), "Under review"));
        AbstractMediaPlayer player = find(first.getWindow().getDecorView(), AbstractMediaPlayer.class);
        assertNotNull("no player on the page", player);
        // Polls the player's state manager, not the views, until its PlayStatus is Completed.
        assertTrue("not played through", driver.idleUntil(() -> player.getStateManager()
                .getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Completed));
        // Exactly one URL is issued for the one play, and its prefix shows that auth_key was
        // appended to the posted address.
        List<String> issued = PlayerServices.issuedTo(uid);
        assertEquals(1, issued.size());
        assertTrue(issued.get(0), issued.get(0).startsWith(video + "?auth_key="));
        // The player holds the issued, signed URL rather than the bare posted one.
        assertEquals(issued.get(0), player.getVideoUrl());

        // the next posted video opens its own player, which closes the first one
        assertFalse(first.isFinishing());
        // The second post passes an empty state message.
        UgcPlayerActivity second = play(post("post2", "https://v.example.test/ugc/post2.mp4", ""));
        assertTrue("the first player stayed open", driver.idleUntil(first::isFinishing));
        assertFalse(second.isFinishing());
        // Null means no TextView in the second page has exactly the review text.
        assertEquals(null, findText(second.getWindow().getDecorView(), "Under review"));
    }

    /**
     * Fills the fields the plugin call is given (service, action, page url, args) and asserts that
     * the call answered OK. It then waits for the player launch and builds the activity from the
     * launched Intent, so each call yields its own activity.
     */
    private UgcPlayerActivity play(JSONObject article) throws Exception {
        ActionRequest request = new ActionRequest();
        request.service = "internal.feeds";
        request.action = "playUgcVideo";
        request.url = "https://h5.example.test/ugc.html";
        request.args = article;
        assertEquals(ActionResponse.Status.OK, new Feeds().playUgcVideo(request).getStatus());
        Intent intent = driver.waitForActivity(UgcPlayerActivity.class);
        assertNotNull("the video page did not open", intent);
        return driver.open(UgcPlayerActivity.class, intent);
    }

    /**
     * Builds the article JSON with the id, a title made from the id, a one-element videos array
     * holding the URL, and the review text under ugc_video_state_message. For example,
     * post("post1", u, s) gives the title "Post post1".
     */
    private static JSONObject post(String id, String url, String state) throws Exception {
        return new JSONObject().put("id", id).put("title", "Post " + id)
                .put("videos", new JSONArray().put(new JSONObject().put("url", url)))
                .put("ugc_video_state_message", state);
    }

    /**
     * Exact match through contentEquals, depth-first from v; the first hit in child order wins.
     * Visibility is not checked, and null is returned when nothing matches.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Returns v itself when it is of the type, otherwise the first match among its descendants in
     * depth-first child order, or null.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
