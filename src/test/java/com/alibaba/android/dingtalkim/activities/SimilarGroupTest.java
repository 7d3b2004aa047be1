/*
 * Walks from the home screen through contacts, the add menu and the people picker into the
 * similar-groups page. It then checks that tapping the listed group opens that group's existing
 * chat. Bob creates the group beforehand with Nora and Carol, so Nora picking Bob and Carol
 * chooses exactly that group's other members. The selection goes through the picker's private
 * personControl field, using identities built by identity(). The list is located with find(), and
 * its row is read back as strings by collect().
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.biz.home.activity.ContactHomeActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.contact.activities.ContactMenuActivity;
import com.alibaba.android.user.contact.organization.impl.OrgPersonChooseControl;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.SdkHelperServices;

/**
 * The user picks people for a new group who are already, with the user, all the members of
 * a group; the app shows that group on the similar-groups page, and a tap opens its chat instead
 * of creating another.
 */
@RunWith(RobolectricTestRunner.class)
public class SimilarGroupTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Create group -> pick the members of an existing group -> similar-groups page -> tap it -> its chat
    @Test
    public void reuseTheGroupOfTheSamePeople() throws Exception {
        long me = LwpServer.addUser("13800000631", "secret1", "Nora");
        long bob = LwpServer.addUser("13800000632", "secret2", "Bob");
        long carol = LwpServer.addUser("13800000633", "secret3", "Carol");
        SdkHelperServices.certify(me);
        String existing = ImServices.createGroup("13800000632", "secret2", "Choir", "rehearsal at eight", me, carol);
        HomeActivity home = driver.logInToHome("13800000631", "secret1");
        assertNotNull("not logged in", home);

        ArrayList<View> found = new ArrayList<>();
        // The contacts entry is found by its visible label. The click is sent to the first match's
        // parent, not to the text view itself.
        home.getWindow().getDecorView().findViewsWithText(found, "通讯录", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no contacts button", !found.isEmpty());
        ((View) found.get(0).getParent()).performClick();
        Intent next = driver.waitForActivity(ContactHomeActivity.class);
        assertNotNull("the contacts home did not open", next);
        ContactHomeActivity contacts = driver.open(ContactHomeActivity.class, next);
        // Opens the add menu, where rl_create_conversation leads on to the people picker.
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
        // Each pick must report true, so OK is pressed only once both people are chosen.
        assertTrue(people.addChooseObject(identity(bob, "Bob")));
        assertTrue(people.addChooseObject(identity(carol, "Carol")));
        picker.findViewById(com.alibaba.android.user.R.id.btn_ok).performClick();

        // The chosen people match an existing group, so OK leads to the similar-groups page
        // instead of a new chat.
        next = driver.waitForActivity(SimilarGroupConversationActivity.class);
        assertNotNull("the similar groups were not shown", next);
        SimilarGroupConversationActivity similar = driver.open(SimilarGroupConversationActivity.class, next);
        // Exactly one similar group is expected, because Choir is the only group with these
        // members.
        ListView list = find(similar.getWindow().getDecorView(), ListView.class);
        assertEquals(1, list.getAdapter().getCount());
        List<String> shown = new ArrayList<>();
        // The row view is built fresh with no convertView and its texts collected, so the check
        // sees what the adapter draws for the first row.
        collect(list.getAdapter().getView(0, null, list), shown);
        assertTrue(shown.toString(), shown.contains("Choir"));
        // A fresh view for row 0 is passed, with position 0 and id 0, to the list's item-click
        // handling.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent chat = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the group chat did not open", chat);
        // The chat intent must carry the existing group's id, which shows no new group was
        // created.
        assertEquals(existing, chat.getStringExtra("conversation_id"));
    }

    /**
     * Appends the text of every TextView under view in depth-first order. An EditText counts,
     * since it is a TextView. Other leaf views add nothing.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first view of the given type in a depth-first walk, checking root before its
     * children. It returns null when nothing matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The identity handed to the picker carries only uid, nick and display name, with the last two
     * set to the same string.
     */
    private static UserIdentityObject identity(long uid, String nick) {
        UserIdentityObject u = new UserIdentityObject();
        u.uid = uid;
        u.nick = nick;
        u.displayName = nick;
        return u;
    }
}
