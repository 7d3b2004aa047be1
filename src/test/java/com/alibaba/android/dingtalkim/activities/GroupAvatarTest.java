/*
 * Runs group creation from the confirm page with a chosen default icon, then reads the new group
 * back from the server to check its icon. The avatar picker is started for a result: the test
 * opens it from the page's next started-for-result intent, picks a cell and confirms. It then
 * feeds the picker's result back to the confirm page through Robolectric's shadow, since no real
 * activity stack returns it. The group is fetched with the conversation RPC, and its icon is
 * compared with the picked media id.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.context.ModuleCenterV1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.GroupMoreServices;
import standin.server.LwpServer;
import standin.server.SdkHelperServices;

/**
 * On the page that confirms a new group, the user taps the group's icon, picks one of the
 * default icons the server offers, taps Done and creates the group; the server holds the group
 * with that icon.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAvatarTest {

    /**
     * One driver per test method, created in setUp and stopped in tearDown.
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

    // Confirm page -> tap the icon -> AvatarSettingActivity -> pick a default icon -> Done -> Create
    @Test
    public void pickADefaultIconForANewGroup() {
        long me = LwpServer.addUser("13800000731", "secret1", "Nora");
        long bob = LwpServer.addUser("13800000732", "secret2", "Bob");
        long carol = LwpServer.addUser("13800000733", "secret3", "Carol");
        SdkHelperServices.certify(me);
        // Three default icons are offered. The test waits for the last one to appear and then
        // picks the middle one.
        GroupMoreServices.setDefaultGroupIcons("@lADPicon-sun", "@lADPicon-tree", "@lADPicon-boat");
        HomeActivity home = driver.logInToHome("13800000731", "secret1");
        assertNotNull("not logged in", home);

        // The chosen members are passed as identity objects holding only a uid and names.
        ArrayList<UserIdentityObject> chosen = new ArrayList<>();
        chosen.add(identity(bob, "Bob"));
        chosen.add(identity(carol, "Carol"));
        IMInterface.getInterfaceImpl().nav2ConfirmCreatingConversation(home, chosen, null);
        Intent confirm = driver.waitForActivity(ConfirmCreatingConversationActivity.class);
        assertNotNull("the confirm page did not open", confirm);
        ConfirmCreatingConversationActivity page = driver.open(ConfirmCreatingConversationActivity.class, confirm);

        page.findViewById(R.id.single_avatar).performClick();
        // getNextStartedActivityForResult returns the intent the page started for a result, and
        // its component must be the avatar picker.
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(AvatarSettingActivity.class.getName(), request.getComponent().getClassName());
        AvatarSettingActivity avatars = driver.open(AvatarSettingActivity.class, request);
        View tree = avatars.findViewById(R.id.default_avatars_list);
        // Waiting for the last icon's cell shows that the offered list has been rendered.
        assertTrue("the default icons are not offered", driver.idleUntil(() -> cell(tree, "@lADPicon-boat") != null));
        cell(tree, "@lADPicon-tree").performClick();
        // Menu item 1 is the picker's Done action. It must finish the picker with RESULT_OK.
        assertTrue(shadowOf(avatars).clickMenuItem(1));
        assertTrue(avatars.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(avatars).getResultCode());
        // The picker's result intent is delivered to the confirm page by hand, with the same
        // request intent.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, shadowOf(avatars).getResultIntent());

        page.findViewById(R.id.btn_create).performClick();
        Intent chat = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the new group chat did not open", chat);
        // The new group's id is read from the intent that opens its chat.
        String cid = chat.getStringExtra("conversation_id");
        ConversationImpl[] held = new ConversationImpl[1];
        String[] error = new String[1];
        // held and error are one-element arrays, so the anonymous callback can report either
        // outcome.
        ModuleCenterV1.getInstance().getConversationRpc().getById(cid, new Callback<ConversationImpl>() {
            @Override
            public void onSuccess(ConversationImpl c) {
                held[0] = c;
            }

            @Override
            public void onException(String code, String reason) {
                error[0] = code + " " + reason;
            }

            @Override
            public void onProgress(ConversationImpl c, int progress) {
            }
        });
        // Waits for either answer, so a server error ends the wait instead of timing out.
        assertTrue("no answer from the server", driver.idleUntil(() -> held[0] != null || error[0] != null));
        // error[0] is the failure message, so a missing group shows the server's code and reason.
        assertNotNull(error[0], held[0]);
        assertEquals("@lADPicon-tree", held[0].icon());
    }

    /** The icon cell that shows the given media id (its tag is the offered item). */
    private static View cell(View root, String mediaId) {
        // A view matches when its tag's class declares a field named "value" equal to the media
        // id. getDeclaredField looks only at the tag's own class, not its superclasses. A tag
        // without the field throws and is skipped, and the search goes on into the children.
        Object tag = root.getTag();
        if (tag != null) {
            try {
                java.lang.reflect.Field value = tag.getClass().getDeclaredField("value");
                value.setAccessible(true);
                if (mediaId.equals(value.get(tag))) {
                    return root;
                }
            } catch (ReflectiveOperationException e) {
                // another kind of tag
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = cell(((ViewGroup) root).getChildAt(i), mediaId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static UserIdentityObject identity(long uid, String nick) {
        UserIdentityObject u = new UserIdentityObject();
        u.uid = uid;
        u.nick = nick;
        // nick fills both nick and displayName.
        u.displayName = nick;
        return u;
    }
}
