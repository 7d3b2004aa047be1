/*
 * Drives the app under Robolectric from a real chat into the emotion store and checks what the
 * store's package list shows. Users, packages and one message are seeded on the server before
 * login, so the store already has data on its first load. Each step waits through
 * driver.idleUntil, whose boolean result the assertions check, so the next click happens only
 * after the previous screen has settled.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ChatEmotionServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;
import unnamed.ResourceIds3;

/**
 * Browsing the store: in a chat, the emotion panel's store icon opens the emotion store,
 * which lists the store's online packages from the server with their descriptions; an offline
 * package is not listed.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionStoreTest {

    /**
     * Created in setUp and stopped in tearDown, so each test method gets its own driver and no app
     * state carries over.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Puts the signing key from ShellServices into the security SDK's extra data before any
        // login, so it is already in place when the app signs its requests.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Chat -> emotion button -> store icon -> the store lists the online packages
    @Test
    public void theStoreListsTheOnlinePackages() {
        long me = LwpServer.addUser("13700000397", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000398", "secret2", "Bob");
        // The single-chat id joins both user ids with a colon, smaller first: ids 5 and 3 give
        // "3:5", so both sides arrive at the same id.
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        // Three packages are added and the middle one is offline (false). The expected rows,
        // "Happy cats" then "Office life", follow the order in which the online ones were added.
        ChatEmotionServices.addPackage("Happy cats", "cats in a good mood", true);
        ChatEmotionServices.addPackage("Old set", "no longer offered", false);
        ChatEmotionServices.addPackage("Office life", "for busy days", true);
        // Bob sends before Alice logs in, so the chat has history to wait on once it opens.
        ImServices.sendText("13700000398", "secret2", cid, "hi there");
        HomeActivity home = ChatScreens.logIn(driver, "13700000397", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        // Waiting for this message shows that the chat screen has loaded before the emotion panel
        // is touched.
        assertTrue("the history is not shown", driver.idleUntil(() -> ChatScreens.message(chat, "hi there") != null));

        chat.inputPanel.getFaceButton().performClick();
        // The wait covers both the footer and its store icon, because the icon is what the next
        // step clicks.
        assertTrue("the emotion panel did not open", driver.idleUntil(() -> chat.inputPanel.emotionFooter.isShown()
                && chat.inputPanel.emotionFooter.storeIcon.isShown()));
        chat.inputPanel.emotionFooter.storeIcon.performClick();

        // waitForActivity yields the Intent the app started, and driver.open then creates the
        // store activity from that same intent.
        Intent opened = driver.waitForActivity(EmotionStoreActivity.class);
        assertNotNull("the store did not open", opened);
        EmotionStoreActivity store = driver.open(EmotionStoreActivity.class, opened);
        ListView list = store.findViewById(ResourceIds3.ViewIds.list_emotion_packages);
        // A count of 2 means the offline "Old set" was left out of the three packages seeded.
        assertTrue("the store lists no packages", driver.idleUntil(() -> list.getVisibility() == View.VISIBLE
                && list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // getView with a null convertView builds a fresh row, so its texts can be read without the
        // list having laid it out.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Happy cats", text(first, ResourceIds3.ViewIds.tv_emotion_package_name));
        assertEquals("cats in a good mood", text(first, ResourceIds3.ViewIds.tv_emotion_package_desc));
        // The button text is compared with the app's own string resource, not a literal, so the
        // check follows whatever that resource says.
        assertEquals(store.getString(ResourceIds3.StringIds.dt_emotion_package_add),
                text(first, ResourceIds3.ViewIds.btn_emotion_package_primary));
        assertEquals("Office life", text(list.getAdapter().getView(1, null, list), ResourceIds3.ViewIds.tv_emotion_package_name));
    }

    /**
     * Unchecked cast: an id that is missing from the row gives a NullPointerException, and one
     * that is not a TextView gives a ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
