/*
 * Drives a full app run against the test server: two users are registered, the first logs in, and
 * the video conference page is opened as caller with the second user picked. After the mobile
 * network notice is accepted, the test waits until the server records exactly one conference by
 * the caller. It then posts a comment on that conference as the second user and polls the page's
 * comment list until both the comment text and its author's name appear. The texts helper supplies
 * the strings every check compares against.
 */
package com.alibaba.android.teleconf.refactor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.LwpServer;
import standin.server.TeleConfMoreServices;

/**
 * The comments of a video conference (the earlier conference page, opened by its class): once the
 * conference is created on the server the page shows its comment area; a comment another member
 * writes reaches the page by the server's push (biz/confComment) and is listed with its author.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceCommentsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Conference comments
    @Test
    public void anotherMembersCommentIsListed() throws Exception {
        long me = LwpServer.addUser("13600051301", "secret1", "Hana");
        long gus = LwpServer.addUser("13600051302", "secret2", "Gus");
        // Both permissions are granted before the page opens, so the page's permission checks
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        assertNotNull("not logged in", driver.logInToHome("13600051301", "secret1"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TeleVideoConfActivity.class);
        // These extras open the page as the caller with one chosen user; the key names must match
        // what the page reads.
        open.putExtra("message", "conf_caller");
        open.putExtra("conf_video_to_user_type", 1);
        ArrayList<UserIdentityObject> users = new ArrayList<>();
        UserIdentityObject u = new UserIdentityObject();
        u.uid = gus;
        users.add(u);
        open.putParcelableArrayListExtra("choose_user_identities", users);
        TeleVideoConfActivity page = driver.open(TeleVideoConfActivity.class, open);
        // off Wi-Fi the page asks before the conference goes out; the user goes on
        String ok = RuntimeEnvironment.getApplication().getString(com.alibaba.android.dingtalkbase.R.string.login_ok);
        assertTrue("no mobile network notice", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(ok)));
        Dialog notice = ShadowDialog.getLatestDialog();
        // The notice is tapped only after at least 600 ms of the simulated clock have passed since
        // it was found.
        long shown = SystemClock.elapsedRealtime();
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - shown >= 600);
        notice.findViewById(com.alibaba.android.dingtalkbase.R.id.tv_center_tip_positive).performClick();
        // Exactly one conference by the logged-in user must exist, and its id addresses the
        // comment below.
        assertTrue("no conference on the server", driver.idleUntil(() -> TeleConfMoreServices.callsBy(me).size() == 1));
        String conf = TeleConfMoreServices.callsBy(me).get(0);

        assertNotNull("the comment was not taken", TeleConfMoreServices.commentOnConference(gus, conf, "Can everyone see my screen?"));
        View list = page.findViewById(com.alibaba.android.teleconf.R.id.rl_comment_list);
        assertNotNull("no comment area", list);
        // Each poll measures and lays out the list at a fixed 1080 by 1200 before reading it, so
        // views added after the pushed comment arrived are placed before their text is searched.
        assertTrue("the comment is not listed", driver.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1200);
            return String.join("\n", texts(list)).contains("Can everyone see my screen?");
        }));
        assertTrue(String.join("\n", texts(list)).contains("Gus"));
    }

    /**
     * Collects the text of every TextView in the tree in depth-first order, hidden views included.
     * A null text becomes the string "null", and a tree with no text views gives an empty list.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
