/*
 * Checks that an org's group-watermark setting reaches the message search list of that org's group
 * and no other group. Two orgs are created with both users in each, only Acme gets the setting,
 * and Bob starts one group per org whose first message holds the search keyword. After Alice logs
 * in and both org settings are loaded, each group's list page is opened and the first ListView in
 * it is found. The marked list must gain a WaterDrawable background, while the plain list, opened
 * earlier, must not have one.
 */
package com.alibaba.android.dingtalkim.chat.watermark;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.widgets.WaterDrawable;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.search.activity.MsgListActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.server.ContactJoinServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The messages of an org group (its search list, /search/msg_list.html) stand over the
 * user's watermark when the org's setting asks for one; a group of an org without it has none.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatWaterMarkTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Stores ShellServices' signing key as the app's online LWP signing key, so the app signs
        // its requests with that key from the start of each test.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Org with the watermark setting -> its group's message list has the watermark; other org's group none
    @Test
    public void anOrgGroupShowsTheWatermarkItsOrgAsksFor() {
        long me = LwpServer.addUser("13700000411", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000412", "secret2", "Bob");
        long acme = ContactJoinServices.addOrg("Acme");
        long other = ContactJoinServices.addOrg("Other");
        for (long org : new long[]{acme, other}) {
            ContactJoinServices.join(org, me);
            ContactJoinServices.join(org, bob);
        }
        ContactJoinServices.setGroupWaterMark(acme, true);
        // The map's "id" ties the group to Acme's org id; Bob creates it with Alice as a member,
        // and the first message contains "deploy", so the keyword search opened later has a hit.
        String marked = ImServices.createGroup("13700000412", "secret2", "Ops", 2L, Map.of("id", String.valueOf(acme)),
                "deploy at noon", me);
        String plain = ImServices.createGroup("13700000412", "secret2", "Sales", 2L, Map.of("id", String.valueOf(other)),
                "deploy the offer", me);
        driver.logInToHome("13700000411", "secret1");
        // The pages open only once both settings are loaded, so a missing watermark on the plain
        // list comes from the setting itself and not from a setting still being fetched.
        assertTrue("the orgs are not known", driver.idleUntil(() -> UserEngine.getInstance().getOrganizationSetting(acme) != null
                && UserEngine.getInstance().getOrganizationSetting(other) != null));

        ListView plainList = messageList(plain, "Sales");
        ListView list = messageList(marked, "Ops");
        // Polled because the background is set after the page has loaded; the plain list's check
        // below relies on this wait having finished.
        assertTrue("no watermark", driver.idleUntil(() -> list.getBackground() instanceof WaterDrawable));
        // the other org's group, looked up first, has been drawn by now: without its org's setting, none
        assertNull("a watermark without the setting",
                plainList.getBackground() instanceof WaterDrawable ? plainList.getBackground() : null);
    }

    /**
     * Opens the search list page for one conversation and returns its first ListView, failing the
     * test if none appears while the driver idles. The keyword "deploy" matches the first message
     * of both groups.
     */
    private ListView messageList(String cid, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.chat.example/search/msg_list.html"));
        intent.putExtra("title", title);
        intent.putExtra("keyword", "deploy");
        intent.putExtra("cid", cid);
        MsgListActivity page = driver.open(MsgListActivity.class, intent);
        ListView[] found = new ListView[1];
        // A one-element array holds the result because the lambda can capture only effectively
        // final locals; the search repeats on each poll until the view exists.
        assertTrue("no message list", driver.idleUntil(() -> (found[0] = find(page.getWindow().getDecorView())) != null));
        assertNotNull(found[0]);
        return found[0];
    }

    /**
     * Depth-first search: returns the view itself if it is a ListView, else the first ListView
     * found in child order, or null if there is none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
