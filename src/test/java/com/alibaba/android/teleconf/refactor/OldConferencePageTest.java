/*
 * Opens the video conference page as caller with two chosen users and accepts the mobile network
 * notice. It then checks on the server that one video conference, not a voice one, exists whose
 * members are the caller followed by the two callees in the order chosen. The join does not
 * succeed, so the page shows a join-failed dialog, and tapping that dialog's negative button must
 * end the conference on the server. The dialogWith helper waits for the latest dialog showing a
 * given string, and texts gathers the strings it matches against.
 */
package com.alibaba.android.teleconf.refactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.Arrays;
import java.util.List;

import standin.server.LwpServer;
import standin.server.TeleConfMoreServices;

/**
 * The earlier video conference page (on the older conference API, AlivcVideoConf; nothing in this
 * version opens it to create one: opened by its class) creates the conference with the chosen
 * people on the server; the old RTC engine stand-in joins no channel, so the page offers to retry,
 * and cancelling leaves the conference, which ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class OldConferencePageTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The old conference RTC API
    @Test
    public void theOldPageCreatesTheConferenceAndLeavesWhenTheJoinFails() {
        long me = LwpServer.addUser("13600054701", "secret1", "Hana");
        long gus = LwpServer.addUser("13600054702", "secret2", "Gus");
        long ines = LwpServer.addUser("13600054703", "secret3", "Ines");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        assertNotNull("not logged in", driver.logInToHome("13600054701", "secret1"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), TeleVideoConfActivity.class);
        open.putExtra("message", "conf_caller");
        open.putExtra("conf_video_to_user_type", 1);
        ArrayList<UserIdentityObject> users = new ArrayList<>();
        // The callees go into the extra in this order, which the member check below expects after
        // the caller.
        for (long uid : new long[]{gus, ines}) {
            UserIdentityObject u = new UserIdentityObject();
            u.uid = uid;
            users.add(u);
        }
        open.putParcelableArrayListExtra("choose_user_identities", users);
        driver.open(TeleVideoConfActivity.class, open);
        // off Wi-Fi the page asks before the conference goes out; the user goes on
        Dialog notice = dialogWith(com.alibaba.android.dingtalkbase.R.string.login_ok);
        assertNotNull("no mobile network notice", notice);
        long shown = SystemClock.elapsedRealtime();
        // The notice is tapped only once 600 ms of the simulated clock have passed since it
        // appeared.
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - shown >= 600);
        notice.findViewById(com.alibaba.android.dingtalkbase.R.id.tv_center_tip_positive).performClick();

        assertTrue("no conference on the server", driver.idleUntil(() -> TeleConfMoreServices.callsBy(me).size() == 1));
        String id = TeleConfMoreServices.callsBy(me).get(0);
        assertFalse(TeleConfMoreServices.isVoice(id));
        // Comparing key lists checks order as well as content, so the members map must keep
        // insertion order: caller first, then the callees as chosen.
        assertEquals(Arrays.asList(me, gus, ines), new ArrayList<>(TeleConfMoreServices.members(id).keySet()));

        Dialog retry = dialogWith(com.alibaba.android.teleconf.R.string.dt_conf_video_member_status_join_failed);
        assertNotNull("no retry offered after the failed join", retry);
        // The negative button declines the retry, and the server must then mark the conference
        // ended.
        retry.findViewById(com.alibaba.android.dingtalkbase.R.id.tv_center_tip_negative).performClick();
        assertTrue("the conference did not end", driver.idleUntil(() -> TeleConfMoreServices.isEnded(id)));
    }

    /**
     * Polls only the most recent dialog, so a matching dialog covered by a later one is not found,
     * and it returns null if no match was seen. The one-element array lets the lambda store the
     * match.
     */
    private Dialog dialogWith(int textId) {
        String text = RuntimeEnvironment.getApplication().getString(textId);
        Dialog[] found = new Dialog[1];
        driver.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Gives the depth-first list of every TextView's text under v, hidden ones included; a tree
     * without text views yields an empty list.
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
