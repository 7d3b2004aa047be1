/*
 * Checks that favouriting a link card from a chat's long-press menu stores that link on the
 * server, and only for the user who chose it. The other user sends one message with two link
 * attachments before the first user logs in. After login the test waits for a published config
 * value and for the drive SDK, opens the single chat by URL, and finds the card titled "Night
 * market returns" among the adapter's rows. It long-presses that card, picks the menu row labelled
 * with the favourite string, and polls the server's favourites. card, tagged, texts and find are
 * recursive view-tree searches that locate the list, the card and the menu row.
 */
package com.alibaba.dingtalk.cspace.favorite.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkim.activities.ChatMsgV2Activity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.idl.im.models.AttachmentModel;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.im.MessageContent;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AguaServices;
import standin.server.GroupServices;
import standin.server.LwpServer;
import standin.server.SearchServices;
import standin.server.ShellServices;

/**
 * A link card in a chat is long-pressed and "favorite" chosen: the link (title, text, address) is
 * added to the user's favorites on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteLinkTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The signing key is put into the security manager's extra data in setUp, before any login
        // in the test.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // long-press a link card in a chat, choose favorite -> the server holds the link favorite
    @Test
    public void linkCardIsAddedToFavorites() {
        // The value published here is 0. The wait after login asks for it with a default of 1, so
        // it can only pass once the published value has really been fetched.
        AguaServices.publish("st_im_conv_control", "hidden_single", 0);
        long me = LwpServer.addUser("13500000629", "secret1", "Fan");
        long bob = LwpServer.addUser("13500000630", "secret2", "Bo");
        // The lower id comes first, so both users build the same conversation id; for example, ids
        // 9 and 4 give "4:9".
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        // try-with-resources closes the sender's client once the message is sent, before the first
        // user logs in.
        try (GroupServices.Client b = new GroupServices.Client("13500000630", "secret2")) {
            ContentModel cards = new ContentModel();
            cards.contentType = 1300;
            // List.of gives an unmodifiable list; copying it into an ArrayList makes the
            // attachments list modifiable. There are two cards, so the later checks show that only
            // the chosen one is stored.
            cards.attachments = new ArrayList<>(List.of(
                    link("https://news.example/river-park", "River park reopens", "New paths and a cafe"),
                    link("https://news.example/night-market", "Night market returns", "Fridays from May")));
            b.sendContent(cid, cards);
        }
        HomeActivity home = driver.logInToHome("13500000629", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("st_im_conv_control", "hidden_single", 1).intValue() == 0));
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/singleconversation?uid=" + bob), null);
        Intent opened = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the chat did not open", opened);
        ChatMsgV2Activity chat = driver.open(ChatMsgV2Activity.class, opened);
        ListView list = find(chat.getWindow().getDecorView(), ListView.class);
        assertNotNull("the chat shows no message list", list);
        View[] card = new View[1];
        // The lambda assigns card[0] each time it tries, so the view it finds is kept for the long
        // press once card returns a non-null view.
        assertTrue("the link cards are not shown", driver.idleUntil(() -> (card[0] = card(list, "Night market returns")) != null));

        // performLongClick returns true only when a long-click listener handled the press.
        assertTrue(card[0].performLongClick());
        assertTrue("no menu", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        int favorite = -1;
        // The loop has no break, so if several rows match, the last one wins. If none matches,
        // favorite stays -1.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            if (texts(row).contains(chat.getString(com.alibaba.android.dingtalkim.R.string.chat_menu_favorite))) {
                favorite = i;
            }
        }
        assertTrue("the menu has no favorite item", favorite >= 0);
        // The menu row's index is passed as both the position and the id.
        items.performItemClick(items.getAdapter().getView(favorite, null, items), favorite, favorite);

        // The count must be exactly 1, so a duplicate favourite fails as well.
        assertTrue("the server holds no favorite", driver.idleUntil(() -> SearchServices.favoriteContents(me).size() == 1));
        String stored = SearchServices.favoriteContents(me).get(0);
        assertTrue(stored, stored.contains("Night market returns"));
        assertTrue(stored, stored.contains("Fridays from May"));
        assertTrue(stored, stored.contains("https://news.example/night-market"));
        // The sender's favourites stay empty, which shows the favourite went only to the user who
        // chose it.
        assertEquals(0, SearchServices.favoriteContents(bob).size());
    }

    /**
     * Builds an attachment of type 16 with the given url, a size of 0 and no preload, and puts the
     * title and text into its extension map.
     */
    private static AttachmentModel link(String url, String title, String text) {
        AttachmentModel a = new AttachmentModel();
        a.type = 16;
        a.url = url;
        a.size = 0L;
        a.isPreload = false;
        a.extension = new HashMap<>();
        a.extension.put("title", title);
        a.extension.put("text", text);
        return a;
    }

    /** The card of the chat's rows that shows the title and holds its link. */
    private static View card(ListView list, String title) {
        // A null adapter skips the loop and returns null, so the caller's idleUntil keeps waiting.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build each row fresh, so rows that are not laid
            // out are searched too.
            View found = tagged(adapter.getView(i, null, list), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View tagged(View v, String title) {
        // The view itself is tested before its children, so the search returns the outermost view
        // that is tagged with LinkedContent and shows the title, taken depth-first in child order.
        if (v.getTag() instanceof MessageContent.LinkedContent && texts(v).contains(title)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tagged(((ViewGroup) v).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Unlike the search helpers, this one keeps empty texts, ignores visibility and does not look
     * inside a TextView that is also a container.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * The root itself is returned if it has the type. Otherwise the search goes depth-first and
     * returns the first match in child order, or null.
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
