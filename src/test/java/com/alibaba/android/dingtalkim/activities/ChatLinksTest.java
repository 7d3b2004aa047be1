/*
 * The other user's client creates a group with the logged-in user in it and sends a link there,
 * and a message listener records every message id the app receives. Once the link's id has
 * arrived, the navigator opens the conversation search page for that group. The test waits until
 * the page shows the group-chat tip as proof that the chat loaded, then opens the links page. It
 * checks that the first listed row shows the link's title.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.GroupServices;
import standin.server.LwpServer;

/**
 * A link shared into a group reaches the app; from the chat's search page (router
 * /page/conversation_search.html) the user opens the links of the chat and sees the shared link.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLinksTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Conversation search page -> Links -> the chat's link messages
    @Test
    public void sharedLinkIsListedAmongTheChatsLinks() {
        long me = LwpServer.addUser("13800000501", "secret1", "Alice");
        LwpServer.addUser("13800000502", "secret2", "Bob");
        HomeActivity home = driver.logInToHome("13800000501", "secret1");
        assertNotNull("not logged in", home);
        // A copy-on-write list is used because the listener may add ids while idleUntil's
        // condition reads the list.
        List<Long> arrived = new CopyOnWriteArrayList<>();
        // The listener is registered before the group exists, so the link's arrival cannot be
        // missed. Only onAdded records ids, and the other two callbacks ignore their messages.
        IMEngine.getIMService(MessageService.class).addMessageListener(new MessageListener() {
            @Override
            public void onAdded(List<Message> messages, DataType type) {
                for (Message m : messages) {
                    arrived.add(m.messageId());
                }
            }

            @Override
            public void onChanged(List<Message> messages) {
            }

            @Override
            public void onRemoved(List<Message> messages) {
            }
        });
        String cid;
        long linkId;
        // The try-with-resources block closes the client once the group is created and the link is
        // sent. createGroup returns the new conversation id, and sendLink returns the message id
        // that the listener must see.
        try (GroupServices.Client bob = new GroupServices.Client("13800000502", "secret2")) {
            cid = bob.createGroup("Reading", me);
            linkId = bob.sendLink(cid, "https://books.example/club", "Book of the month", "Chapter one");
        }
        // Waiting for the link's id ensures the app holds the message before its links are
        // searched.
        assertTrue("the link did not reach the app", driver.idleUntil(() -> arrived.contains(linkId)));

        String chat = cid;
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to("https://qr.dingtalk.com/page/conversation_search.html",
                intent -> intent.putExtra("conversation_id", chat).putExtra("conversation_type", 2));
        // waitForActivity returns the intent the app started, and driver.open builds the activity
        // from that same intent.
        Intent searchIntent = driver.waitForActivity(ConversationSearchActivity.class);
        assertNotNull("the chat search page did not open", searchIntent);
        ConversationSearchActivity search = driver.open(ConversationSearchActivity.class, searchIntent);
        TextView tip = search.findViewById(R.id.tv_search_tip);
        // The tip equals the group variant of the quick-action text only after the chat has loaded
        // as a group, so the test waits on it.
        String groupTip = search.getString(R.string.dt_conversation_setting_search_quick_action_desc_mtm);
        assertTrue("the chat was not loaded", driver.idleUntil(() -> groupTip.equals(tip.getText().toString())));
        search.findViewById(R.id.rl_conversation_search_by_link_container).performClick();
        Intent linksIntent = driver.waitForActivity(ConversationLinksActivity.class);
        assertNotNull("the links page did not open", linksIntent);
        ConversationLinksActivity links = driver.open(ConversationLinksActivity.class, linksIntent);
        ListView list = links.findViewById(R.id.list_view);
        // Only the first laid-out row is checked, and tv_link_tip is null-checked because a row
        // may not have that view yet.
        assertTrue("the shared link was not listed", driver.idleUntil(() -> list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.tv_link_tip) != null
                && "Book of the month".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_link_tip)).getText().toString())));
    }
}
