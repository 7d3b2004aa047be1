package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.WindowManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.manager.BurnChatEnterNavigator;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.contact.organization.impl.OrgPersonChooseControl;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.List;

import standin.server.ContactServices;
import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * The secret-chat entry of the home screen (no passcode set) opens the secure list of burn
 * chats; "create" there opens the people picker with the secret-chat title, and picking a friend
 * creates a secret chat (SAFE_CHAT, burn tag) with that friend on the server and opens it.
 * BurnChatEnterNavigator is called directly: nothing in the first commit calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class BurnChatTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Home -> burn chat list -> create -> pick a friend -> secret chat on the server, opened
    @Test
    public void createSecretChatWithAFriend() throws Exception {
        long me = LwpServer.addUser("13700000201", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000202", "secret2", "Bob");
        ContactServices.makeFriends(me, bob);
        HomeActivity home = driver.logInToHome("13700000201", "secret1");
        assertNotNull("not logged in", home);

        BurnChatEnterNavigator.navToBurnChatList(home);
        Intent next = driver.waitForActivity(BurnChatSessionListActivity.class);
        assertNotNull("the burn chat list did not open", next);
        BurnChatSessionListActivity list = driver.open(BurnChatSessionListActivity.class, next);
        assertTrue("the list is not a secure window",
                (list.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // the "create" menu item (id 2)
        Shadows.shadowOf(list).clickMenuItem(2);
        next = driver.waitForActivity(UserContactActivity.class);
        assertNotNull("the people picker did not open", next);
        assertEquals(1, next.getIntExtra("choose_mode", -1));
        assertEquals(list.getString(com.alibaba.android.dingtalkim.R.string.create_burn_chat_conversation),
                next.getStringExtra("title"));
        UserContactActivity picker = driver.open(UserContactActivity.class, next);

        // the user picks Bob (single choice confirms at once)
        UserIdentityObject friend = new UserIdentityObject();
        friend.uid = bob;
        friend.nick = "Bob";
        friend.displayName = "Bob";
        Field control = UserContactActivity.class.getDeclaredField("personControl");
        control.setAccessible(true);
        assertTrue(((OrgPersonChooseControl) control.get(picker)).addChooseObject(friend));
        picker.singleChoose(friend);

        Intent chat = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the secret chat did not open", chat);
        String cid = chat.getStringExtra("conversation_id");
        assertNotEquals(Math.min(me, bob) + ":" + Math.max(me, bob), cid);
        // type 3 (secret chat), tag 4 (burn chat), members Alice and Bob
        assertEquals(List.of(3L, 4L, me, bob), ImServices.typeTagMembers(cid));
    }
}
