/*
 * Checks that the member-session chat list shows only chats carrying a tag named in its intent.
 * The user is in two groups, one untagged and one with tag 12. The server's conversation config
 * lets tag 12 reach the client. The list page is opened directly with tag 12, and its first
 * visible ListView must show the tagged group and not the plain one.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.server.AguaServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/** The member-service chat list shows only the chats whose tag the intent names. */
@RunWith(RobolectricTestRunner.class)
public class MemberSessionTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Member sessions (by class, nothing opens them) with tag 12 -> the tag-12 group only
    @Test
    public void listsOnlyTheTaggedChats() {
        long me = LwpServer.addUser("13700000441", "secret1", "Alice");
        LwpServer.addUser("13700000442", "secret2", "Bob");
        // This untagged group is made before login, so it is already among the user's chats when
        // the list loads.
        ImServices.createGroup("13700000442", "secret2", "Plain", "hi plain", me);
        // the server's conversation config lets tag-12 chats reach the client
        AguaServices.publish("st_im_conv_control", "tag_white_list", Arrays.asList(0, 1, 2, 5, 6, 12));
        ChatScreens.logIn(driver, "13700000441", "secret1");
        // The tagged group is created after login, once the whitelist config is in place.
        ImServices.createGroup("13700000442", "secret2", "Members", 12L, null, "hi members", me);

        Intent intent = new Intent(app, MemberSessionActivity.class);
        intent.putExtra("intent_key_biz_title", "Members");
        // Tags go as a long array; a single tag 12 is the filter here.
        intent.putExtra("intent_key_biz_tag", new long[]{12L});
        MemberSessionActivity page = driver.open(MemberSessionActivity.class, intent);
        ListView[] list = new ListView[1];
        // The list is looked up inside the wait, because the visible ListView may only appear
        // after the page loads its data.
        assertTrue("the tagged chat is not listed", driver.idleUntil(() -> (list[0] = find(page.getWindow().getDecorView())) != null
                && ChatScreens.texts(list[0]).contains("Members")));
        assertFalse(ChatScreens.texts(list[0]).toString(), ChatScreens.texts(list[0]).contains("Plain"));
    }

    /**
     * Searches depth first and returns the first visible ListView, or null if none; hidden lists
     * are skipped but their children are still searched.
     */
    private static ListView find(View view) {
        if (view instanceof ListView && view.getVisibility() == View.VISIBLE) {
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
