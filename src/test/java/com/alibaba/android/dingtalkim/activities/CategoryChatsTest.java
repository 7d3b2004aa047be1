/*
 * Checks that adding a chat to an empty category places it there, both on the server and on the
 * category's page. The test publishes a config value, seeds two users, a category and a one-to-one
 * chat with one message, then logs in and waits until the client has both the config and the
 * message. It opens the category manager by URL and taps the category row found by its text. It
 * then uses the empty page's add button and the dialog of offered chats, and finally checks
 * ChatExtraServices and the page's list.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.AguaServices;
import standin.server.ChatExtraServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;
import unnamed.ResourceIds;
import unnamed.ResourceIds3;

/**
 * A category of the user's opened from the category manager shows its chats; empty, it
 * offers to add chats: the user picks a chat, the server places it in the category and the
 * category's page lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryChatsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Registers the ShellServices signing key under lwp_sign_online_key before any test logs
        // in.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Manager -> tap "Clients" -> empty page -> add Bob's chat -> server and page have it
    @Test
    public void addChatToCategoryAndSeeIt() {
        // Publishes hidden_single as 0 under st_im_conv_control. The wait below reads it with a
        // default of 1, so it passes only after the app has fetched the published value.
        AguaServices.publish("st_im_conv_control", "hidden_single", 0);
        long me = LwpServer.addUser("13700000121", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000122", "secret2", "Bob");
        long clients = ChatExtraServices.addCategory(me, "Clients");
        // A one-to-one conversation id is the two uids joined by a colon, smaller first. For
        // example, uids 5 and 3 give "3:5".
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        // The chat comes into being through this text from the second user. The category page must
        // show this same text at the end.
        ImServices.sendText("13700000122", "secret2", cid, "the offer is ready");
        HomeActivity home = driver.logInToHome("13700000121", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("st_im_conv_control", "hidden_single", 1).intValue() == 0));
        // Waits until the user has acked the chat's first message, so the client knows the chat
        // before the add dialog lists chats.
        assertTrue("the chat did not arrive", driver.idleUntil(() ->
                LwpServer.messages(cid).get(0).acked.contains(me)));

        // The manager is reached through the app's URL routing with this address.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/category_manager.html"), null);
        Intent opened = driver.waitForActivity(CategoryManagerActivity.class);
        assertNotNull("the category manager did not open", opened);
        CategoryManagerActivity manager = driver.open(CategoryManagerActivity.class, opened);
        ListView categories = manager.findViewById(ResourceIds.ViewIds.list_emotion_drag_sort);
        // The row is found by its text, not by a fixed index, and position returns -1 while it is
        // missing. The row index doubles as the item id in the click below.
        assertTrue("the category is not listed", driver.idleUntil(() -> position(categories, "Clients") >= 0));
        int row = position(categories, "Clients");
        categories.performItemClick(categories.getAdapter().getView(row, null, categories), row, row);

        Intent detail = driver.waitForActivity(CategorySessionListActivity.class);
        assertNotNull("the category's page did not open", detail);
        CategorySessionListActivity page = driver.open(CategorySessionListActivity.class, detail);
        ViewGroup content = page.findViewById(ResourceIds3.ViewIds.root_view);
        // The add button is looked up on every poll because it may not be in the page yet. A null
        // result counts as not ready.
        assertTrue("the empty category offers no add", driver.idleUntil(() -> {
            View add = content.findViewById(ResourceIds3.ViewIds.btn_add_session);
            return add != null && add.getVisibility() == View.VISIBLE;
        }));
        content.findViewById(ResourceIds3.ViewIds.btn_add_session).performClick();
        assertTrue("no chats offered", driver.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        ListView offered = pick.getListView();
        // Exactly one chat is offered, so row 0 is the second user's chat.
        assertEquals(1, offered.getAdapter().getCount());
        offered.performItemClick(offered.getAdapter().getView(0, null, offered), 0, 0);
        // Tapping the row selects the chat, and the positive button confirms the choice.
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The server must hold exactly this one chat in the category, in a list equal to one
        // element.
        assertTrue("the server did not place the chat", driver.idleUntil(() ->
                ChatExtraServices.chatsIn(me, clients).equals(List.of(cid))));
        ListView chats = find(content, ListView.class);
        assertNotNull("the category's page has no list", chats);
        // The page's list is checked after the server placed the chat, and the wait covers the
        // page reloading its rows.
        assertTrue("the chat is not listed in the category", driver.idleUntil(() ->
                texts(chats).contains("the offer is ready")));
    }

    /**
     * Returns the index of the first adapter row whose texts include the given text exactly, or
     * -1. Each row's texts are collected into their own list, so text from an earlier row cannot
     * match a later one.
     */
    private static int position(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            List<String> out = new ArrayList<>();
            collect(adapter.getView(i, null, list), out);
            if (out.contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gathers the text of every TextView in every adapter row, in row order. Rows are built fresh
     * through getView with a null convert view.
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
