/*
 * End-to-end test of creating a group from the contacts add menu. It seeds three users and
 * certifies the first. After login it taps the contacts label, then walks through contacts home,
 * the add menu and the people picker. Each screen is reached by waiting for the started intent and
 * opening it with the driver. It ticks two people in the picker's choice control through
 * reflection and confirms. Then it checks that the similar-group request was made, taps Create,
 * and compares the server's member list for the new chat's id.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.biz.home.activity.ContactHomeActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.contact.activities.ContactMenuActivity;
import com.alibaba.android.user.contact.organization.impl.OrgPersonChooseControl;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;
import com.alibaba.wukong.im.Conversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.server.GroupServices;
import standin.server.LwpServer;
import standin.server.SdkHelperServices;

/**
 * "create group" in the add menu opens the people picker; the user picks two people and
 * confirms, the app asks the server for a group of the same people (none), opens the confirm page,
 * and Create makes the group on the server and opens its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupFromMenuTest {

    /**
     * Recreated in setUp and stopped in tearDown, so each test starts from a new app.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Contacts add menu -> create group -> pick people -> OK -> similar-group check -> confirm -> Create
    @Test
    public void createGroupOfPickedPeople() throws Exception {
        long me = LwpServer.addUser("13800000621", "secret1", "Nora");
        long bob = LwpServer.addUser("13800000622", "secret2", "Bob");
        long carol = LwpServer.addUser("13800000623", "secret3", "Carol");
        SdkHelperServices.certify(me);
        HomeActivity home = driver.logInToHome("13800000621", "secret1");
        assertNotNull("not logged in", home);

        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches on displayed text, so a change to this label breaks the
        // lookup.
        home.getWindow().getDecorView().findViewsWithText(found, "通讯录", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no contacts button", !found.isEmpty());
        ((View) found.get(0).getParent()).performClick();
        Intent next = driver.waitForActivity(ContactHomeActivity.class);
        assertNotNull("the contacts home did not open", next);
        ContactHomeActivity contacts = driver.open(ContactHomeActivity.class, next);
        contacts.findViewById(cn.alrebex.android.R.id.menu_contac_add).performClick();
        next = driver.waitForActivity(ContactMenuActivity.class);
        assertNotNull("the add menu did not open", next);
        ContactMenuActivity menu = driver.open(ContactMenuActivity.class, next);
        menu.findViewById(com.alibaba.android.user.R.id.rl_create_conversation).performClick();
        next = driver.waitForActivity(UserContactActivity.class);
        assertNotNull("the people picker did not open", next);
        UserContactActivity picker = driver.open(UserContactActivity.class, next);

        // the user ticks Bob and Carol, then OK
        Field control = UserContactActivity.class.getDeclaredField("personControl");
        control.setAccessible(true);
        OrgPersonChooseControl people = (OrgPersonChooseControl) control.get(picker);
        // addChooseObject returns whether the choice was taken, so a refused pick fails here and
        // not later at the member check.
        assertTrue(people.addChooseObject(identity(bob, "Bob")));
        assertTrue(people.addChooseObject(identity(carol, "Carol")));
        picker.findViewById(com.alibaba.android.user.R.id.btn_ok).performClick();

        next = driver.waitForActivity(ConfirmCreatingConversationActivity.class);
        assertNotNull("the confirm page did not open", next);
        // A non-null header record shows the app called this path; it is checked after the confirm
        // page opened, so the request has already been sent.
        assertNotNull("no similar-group check", LwpServer.requestHeaders("/r/Adaptor/GroupRecommendation/getSimilarGroups"));
        ConfirmCreatingConversationActivity confirm = driver.open(ConfirmCreatingConversationActivity.class, next);
        confirm.findViewById(com.alibaba.android.dingtalkim.R.id.btn_create).performClick();

        Intent chat = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the new group chat did not open", chat);
        // The conversation object is read from the chat intent's extras, and its id is used to ask
        // the server for the members.
        String cid = ((Conversation) chat.getExtras().get("conversation")).conversationId();
        // List equality also checks order and count: the creator first, then the picked people in
        // the order they were ticked, with no extra or repeated member.
        assertEquals(List.of(me, bob, carol), GroupServices.members(me, cid));
    }

    /**
     * Sets only uid, nick and displayName; every other field keeps its default.
     */
    private static UserIdentityObject identity(long uid, String nick) {
        UserIdentityObject u = new UserIdentityObject();
        u.uid = uid;
        u.nick = nick;
        u.displayName = nick;
        return u;
    }
}
