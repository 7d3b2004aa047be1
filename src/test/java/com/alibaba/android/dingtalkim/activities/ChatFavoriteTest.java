/*
 * Checks favoriting from a message's long-press menu. One message from the second user is seeded
 * and the first user logs in. The test waits for the drive SDK to start before it opens the chat,
 * long-presses the message and chooses Favorite. Success is read from the server's favorites for
 * the user through SearchServices.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.ImServices;
import standin.server.SearchServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Favorite in the long-press menu of a message keeps it in the user's favorites on the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFavoriteTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Bob's text -> Favorite -> the server holds it among my favorites
    @Test
    public void favoriteAMessage() {
        long me = LwpServer.addUser("13700000401", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000402", "secret2", "Bob");
        // The single chat id is both user ids ascending, joined by a colon, e.g. "4:7" for ids 7
        // and 4.
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        ImServices.sendText("13700000402", "secret2", cid, "wifi password is tulip42");
        HomeActivity home = ChatScreens.logIn(driver, "13700000401", "secret1");
        // The chat is opened only once the drive SDK reports it is initialised, so the favorite
        // step never runs against an SDK that is still starting.
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        assertTrue("the history is not shown", driver.idleUntil(() ->
                ChatScreens.message(chat, "wifi password is tulip42") != null));

        ChatScreens.longPress(chat, "wifi password is tulip42");
        ChatScreens.choose(chat.getString(R.string.chat_menu_favorite));
        // The failure message lists the favorites held at the server when the assertion is built,
        // before the wait. The check passes when any stored content contains the text, so content
        // that wraps the text in more data still counts.
        assertTrue("the server has no such favorite: " + SearchServices.favoriteContents(me), driver.idleUntil(() ->
                SearchServices.favoriteContents(me).stream().anyMatch(c -> c.contains("wifi password is tulip42"))));
    }
}
