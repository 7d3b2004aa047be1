/*
 * Alice logs in and creates "Book club" with Bob through IMEngine's ConversationService, waiting
 * for its callback. Bob then creates "Hiking" with Alice through ImServices, and the test waits
 * until Alice's local store holds it. It opens "my groups" by URL, takes the ExpandableListView of
 * each tab fragment and polls until each tab lists only its own group. It then clicks the first
 * created row and checks the chat page's conversation id. Callback results reach the polled
 * conditions through one-element arrays, and rows are built from the adapters rather than taken
 * from laid-out children.
 */
package com.alibaba.android.dingtalkim.mygroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkim.activities.ChatMsgV2Activity;
import com.alibaba.android.dingtalkim.activities.MineGroupConversationActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * The "my groups" link opens the user's groups in two tabs, the groups the user created
 * and the groups the user was added to; a tap on a group opens its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MineGroupsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // /page/groupchat -> created / joined tabs -> tap opens the group chat
    @Test
    public void createdAndJoinedGroups() {
        long alice = LwpServer.addUser("13700000061", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000062", "secret2", "Bob");
        HomeActivity home = driver.logInToHome("13700000061", "secret1");
        assertNotNull("not logged in", home);
        // A one-element array lets the anonymous callback write the result, and null means no
        // answer yet.
        String[] mine = new String[1];
        // Bob is the only member id passed, with the GROUP type. The test expects the result in
        // Alice's first tab.
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                mine[0] = c.conversationId();
            }

            @Override
            public void onException(String code, String reason) {
                // Writing an error text also ends the wait, and the later conversation id check
                // then fails and shows the code and reason.
                mine[0] = "error " + code + " " + reason;
            }

            @Override
            public void onProgress(Conversation c, int progress) {
            }
        }, "Book club", "", null, Conversation.ConversationType.GROUP, 0L, null, new Long[]{bob});
        assertTrue("my group was not created", driver.idleUntil(() -> mine[0] != null));
        // createGroup returns the conversation id, which known looks up.
        String joined = ImServices.createGroup("13700000062", "secret2", "Hiking", "who comes on sunday?",
                alice);
        // Waiting here means the group is already stored locally when the page opens.
        assertTrue("the joined group did not arrive", driver.idleUntil(() -> known(joined)));

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/groupchat"), null);
        Intent opened = driver.waitForActivity(MineGroupConversationActivity.class);
        assertNotNull("my groups did not open", opened);
        MineGroupConversationActivity page = driver.open(MineGroupConversationActivity.class, opened);
        List<ExpandableListView> lists = new ArrayList<>();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            // Only fragments whose views exist count. Exactly two are expected, in fragment order:
            // created, then joined.
            if (f instanceof MineGroupConversationFragmentV2 && f.getView() != null) {
                lists.add(find(f.getView(), ExpandableListView.class));
            }
        }
        assertEquals("two tabs", 2, lists.size());
        // Both lists are checked in one poll, since either tab may fill last.
        assertTrue("the groups are not listed", driver.idleUntil(() ->
                texts(lists.get(0)).contains("Book club") && texts(lists.get(1)).contains("Hiking")));
        // Each group must appear only in its own tab.
        assertFalse(texts(lists.get(0)).contains("Hiking"));
        assertFalse(texts(lists.get(1)).contains("Book club"));

        ExpandableListView created = lists.get(0);
        // getChildView with a null convertView builds a fresh row for group 0, child 0. The list
        // is never laid out here, so the row is taken from the adapter and clicked directly.
        created.getExpandableListAdapter().getChildView(0, 0, true, null, created).performClick();
        Intent chat = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the group chat did not open", chat);
        // The chat must open for the id the create callback gave, not just any conversation.
        assertEquals(mine[0], chat.getStringExtra("conversation_id"));
    }

    /**
     * Looks the id up in the local store only (FORCE_FROM_LOCAL) and waits for either callback. It
     * returns true only when onSuccess gave a conversation, and the outer idleUntil calls it again
     * until that holds.
     */
    private boolean known(String cid) {
        Conversation[] found = new Conversation[1];
        boolean[] done = new boolean[1];
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation c) {
                found[0] = c;
                done[0] = true;
            }

            @Override
            public void onException(String code, String reason) {
                // Marking done on failure too ends the inner wait. found stays null, so the result
                // is false.
                done[0] = true;
            }

            @Override
            public void onProgress(Conversation c, int progress) {
            }
        }, cid, true, Conversation.ConversationSourceType.FORCE_FROM_LOCAL);
        driver.idleUntil(() -> done[0]);
        return found[0] != null;
    }

    /**
     * Builds each group's children from the adapter, passing isLastChild true for the last one,
     * and reads their texts. A null adapter gives an empty list.
     */
    private static List<String> texts(ExpandableListView list) {
        List<String> out = new ArrayList<>();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                collect(adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, list), out);
            }
        }
        return out;
    }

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
     * Searches depth first for the first view of the given type in child order. isInstance lets
     * subclasses match, and the result is null when there is none.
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
}
