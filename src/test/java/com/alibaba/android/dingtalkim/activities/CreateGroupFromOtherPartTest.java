/*
 * Checks that another part of the app, going through IMInterface.getInterfaceImpl(), can open the
 * confirm page for a new group. It logs in the first of three seeded users and passes the other
 * two as chosen identities. It waits for ConfirmCreatingConversationActivity, opens it and taps
 * Create with no title, then waits for the chat to start. It then asks the conversation RPC for
 * the group by the chat's id. It checks the title, the member count and the icon, and checks that
 * the chat intent's conversation object names the same group.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.impls.IMInterfaceImpl;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.context.ModuleCenterV1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.LwpServer;
import standin.server.SdkHelperServices;

/**
 * Another part (the red-packet screen does so) asks the IM part, through the
 * interface it finds by IMInterface.getInterfaceImpl(), to confirm a new group of chosen people;
 * the user taps Create without a title, and the server gets a group titled with the members'
 * names whose icon lists the members, and the new group's chat opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupFromOtherPartTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // IMI.nav2ConfirmCreatingConversation -> Create -> title/icon from the member list
    @Test
    public void groupTitleAndIconComeFromTheMembers() {
        long me = LwpServer.addUser("13800000463", "secret1", "Nora");
        long bob = LwpServer.addUser("13800000464", "secret2", "Bob");
        long carol = LwpServer.addUser("13800000465", "secret3", "Carol");
        SdkHelperServices.certify(me);
        HomeActivity home = driver.logInToHome("13800000463", "secret1");
        assertNotNull("not logged in", home);

        // The instance check shows the IM part registered its implementation before this call.
        IMInterface im = IMInterface.getInterfaceImpl();
        assertTrue(im instanceof IMInterfaceImpl);
        ArrayList<UserIdentityObject> chosen = new ArrayList<>();
        chosen.add(identity(bob, "Bob"));
        chosen.add(identity(carol, "Carol"));
        im.nav2ConfirmCreatingConversation(home, chosen, null);
        Intent confirm = driver.waitForActivity(ConfirmCreatingConversationActivity.class);
        assertNotNull("the confirm page did not open", confirm);
        ConfirmCreatingConversationActivity page = driver.open(ConfirmCreatingConversationActivity.class, confirm);
        page.findViewById(com.alibaba.android.dingtalkim.R.id.btn_create).performClick();

        Intent chat = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the new group chat did not open", chat);
        // The id comes from the string extra here and is compared with the conversation object
        // extra at the end, so both extras must name the same group.
        String cid = chat.getStringExtra("conversation_id");
        assertNotNull(cid);

        // the group as the server holds it
        ConversationImpl[] held = new ConversationImpl[1];
        String[] error = new String[1];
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
        // The wait ends on either outcome, so a server error fails at once in the next assertion,
        // which uses the error text as its message, rather than at a timeout.
        assertTrue("no answer from the server", driver.idleUntil(() -> held[0] != null || error[0] != null));
        assertNotNull(error[0], held[0]);
        // The title is the creator's nickname, then the chosen people's in the order given, joined
        // by commas with no spaces. The creator is included although only two people were chosen.
        assertEquals("Nora,Bob,Carol", held[0].title());
        // Three is the creator plus the two chosen people.
        assertEquals(3, held[0].totalMembers());
        String icon = held[0].icon();
        // The icon must start with "$:" and hold each chosen uid in double quotes; uid 42, for
        // example, must appear as "42". The creator's uid is not checked.
        assertTrue(icon, icon.startsWith("$:") && icon.contains("\"" + bob + "\"") && icon.contains("\"" + carol + "\""));
        assertEquals(cid, ((Conversation) chat.getExtras().get("conversation")).conversationId());
    }

    /**
     * Fills only uid, nick and displayName; the rest of the identity keeps its defaults.
     */
    private static UserIdentityObject identity(long uid, String nick) {
        UserIdentityObject u = new UserIdentityObject();
        u.uid = uid;
        u.nick = nick;
        u.displayName = nick;
        return u;
    }
}
