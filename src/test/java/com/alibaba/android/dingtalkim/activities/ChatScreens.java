/*
 * Shared steps for the chat-screen tests. logIn publishes a config value and waits until the app
 * has fetched it, and openSingleChat opens a chat from a link and builds the activity the app
 * started. texts and collect flatten a list's rows into their visible strings. longPress fires a
 * message row's long-click listener and reads the entries of the newest AlertDialog, and choose
 * clicks an entry in that same newest dialog. So choose has to follow longPress with no other
 * dialog shown in between.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.tools.MenuObject;
import com.alibaba.wukong.im.Message;

import org.robolectric.shadows.ShadowAlertDialog;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import standin.server.AguaServices;

/** Steps the chat-screen tests share: logging in with single chats shown, opening a chat by a link. */
final class ChatScreens {

    private ChatScreens() {
    }

    /** publishes the config that shows single chats, logs in and waits for the config */
    static HomeActivity logIn(AppDriver driver, String phone, String password) {
        // The value 0 is published before login so the first config fetch already carries it.
        AguaServices.publish("st_im_conv_control", "hidden_single", 0);
        HomeActivity home = driver.logInToHome(phone, password);
        assertNotNull("not logged in", home);
        // The lookup falls back to 1 while the key is unknown, so the wait ends only once the
        // published 0 has reached the app.
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("st_im_conv_control", "hidden_single", 1).intValue() == 0));
        return home;
    }

    /** a link to the single chat with the peer, as a profile page opens it */
    static ChatMsgV2Activity openSingleChat(AppDriver driver, Activity from, long peer) {
        UrlUtils.navigateFromUrl(from, Uri.parse("https://qr.dingtalk.com/page/singleconversation?uid=" + peer), null);
        // Only the intent the app fired is captured here; driver.open then builds the activity
        // from it.
        Intent opened = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the chat did not open", opened);
        return driver.open(ChatMsgV2Activity.class, opened);
    }

    /** The texts every row of the list shows. */
    static List<String> texts(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A missing adapter gives an empty list. Calling getView with a null convertView inflates
        // every row, including rows not on screen.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), out);
        }
        return out;
    }

    /**
     * Walks the view tree depth-first in child order, adding each TextView's text (empty text
     * gives "") and skipping other leaf views.
     */
    static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** long-presses the row of the text and answers the menu's entries */
    static List<String> longPress(ChatMsgV2Activity chat, String text) {
        ListView list = chat.getChatMsgListView().getListView();
        // Adapter positions count header views but the message list does not. A message at index 2
        // with one header sits at row 3.
        int row = chat.getMessages().indexOf(message(chat, text)) + list.getHeaderViewsCount();
        // The listener is called directly with the row as both position and id, so the list never
        // has to be laid out.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        // The long-press menu is taken to be the newest AlertDialog shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no menu", dialog);
        List<String> entries = new ArrayList<>();
        ListAdapter adapter = dialog.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            entries.add(name(chat, (MenuObject) adapter.getItem(i)));
        }
        return entries;
    }

    /**
     * Labels are resolved with the dialog's context, and only the first matching entry is clicked.
     * An unknown label fails the test.
     */
    static void choose(String entry) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(name(dialog.getContext(), (MenuObject) list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    static String name(Context context, MenuObject menu) {
        // An explicit menuName wins; otherwise the label comes from the string resource.
        return menu.menuName != null ? menu.menuName : context.getString(menu.menuResourceId);
    }

    /**
     * Returns the first message whose extracted text equals the given text exactly, or null if
     * none does.
     */
    static Message message(ChatMsgV2Activity chat, String text) {
        for (Message m : chat.getMessages()) {
            if (text.equals(unnamed.MessageTextHelper.extractText(m))) {
                return m;
            }
        }
        return null;
    }

}
