/*
 * Checks that the @me page gathers only the messages that mention the user. Two other users set up
 * a group with the user and send a plain text, a mention of the user and a mention of someone
 * else, all before the user logs in. The test waits until the user has acked every group message
 * on the server, then opens the page and reads the text of each rendered row. A tap on the one row
 * must start the chat with the conversation id, and with the mentioned message's id as the anchor.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.GroupServices;
import standin.server.LwpServer;

/**
 * Messages of a group that mention the user are gathered on the "@me" page (others'
 * mentions and plain texts are not); a tap on one opens its chat at that message. The page is
 * opened by class: nothing in the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class AtMeListTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Mentions from the server -> @me page lists only mine -> tap opens the chat at it
    @Test
    public void mentionsOfMeAreListedAndOpenTheChat() {
        long me = LwpServer.addUser("13700000171", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000172", "secret2", "Bob");
        long carol = LwpServer.addUser("13700000173", "secret3", "Carol");
        String cid;
        long mention;
        // Both clients are closed when the block ends, after all three messages are sent and
        // before the user logs in.
        try (GroupServices.Client b = new GroupServices.Client("13700000172", "secret2");
             GroupServices.Client c = new GroupServices.Client("13700000173", "secret3")) {
            cid = b.createGroup("Design team", me, carol);
            b.sendText(cid, "lunch plans?");
            // sendMention returns the message's id, which is kept for the anchor check. The map
            // gives the mentioned uid and the name shown for it.
            mention = b.sendMention(cid, "@Alice please review the mockups", Map.of(me, "Alice"));
            c.sendMention(cid, "@Bob can you book the room", Map.of(bob, "Bob"));
        }
        HomeActivity home = driver.logInToHome("13700000171", "secret1");
        assertNotNull("not logged in", home);
        // The wait ends only when the user has acked every message of the group, so all three are
        // on the client before the page opens.
        assertTrue("the group's messages did not arrive", driver.idleUntil(() ->
                LwpServer.messages(cid).stream().allMatch(m -> m.acked.contains(me))));

        AtMeListActivity page = driver.open(AtMeListActivity.class, new Intent(home, AtMeListActivity.class));
        ListView list = find(page.getWindow().getDecorView(), ListView.class);
        assertNotNull("the page has no list", list);
        assertTrue("the mention is not listed", driver.idleUntil(() ->
                texts(list).contains("@Alice please review the mockups")));
        // Exactly one row: the plain text and the mention of the other member are not listed,
        // though both are in the same group.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list).contains("Design team"));
        assertFalse(texts(list).contains("@Bob can you book the room"));

        // Clicks row 0, passing its adapter item id, the same arguments a real tap would pass.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        Intent chat = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the chat did not open", chat);
        assertEquals(cid, chat.getStringExtra("conversation_id"));
        // anchor_id defaults to 0 when it is missing, so a chat opened without an anchor fails
        // here.
        assertEquals(mention, chat.getLongExtra("anchor_id", 0));
    }

    /**
     * Gathers the text of every TextView in every adapter row, in row order, into one list. Each
     * row is built fresh through getView with a null convert view.
     */
    private static List<String> texts(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), out);
        }
        return out;
    }

    /**
     * Depth-first walk: a TextView adds its text, a ViewGroup recurses into its children, and any
     * other view adds nothing.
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
     * Returns the first view of the given type in depth-first child order, the root included, or
     * null.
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
