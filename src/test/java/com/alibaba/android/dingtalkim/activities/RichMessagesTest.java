/*
 * Checks that file, location and link messages sent by another user each appear in the single chat
 * as a bubble showing their text. A second test checks the display text of a robot markdown
 * message. The first test publishes a conversation config value first. Bob's client then sends the
 * three messages before the user logs in. The test waits until the app has fetched the config and
 * opens the chat through a single-conversation URL. Finally it checks the collected bubble texts.
 * texts and collect build each adapter row and gather its TextView strings, and find is a generic
 * depth-first view search.
 */
package com.alibaba.android.dingtalkim.activities;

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

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkim.mdrender.util.MdStringUtils;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.wukong.idl.im.models.AttachmentModel;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.idl.im.models.FileContentModel;
import com.alibaba.wukong.im.message.MessageContentImpl;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.server.AguaServices;
import standin.server.GroupServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Messages other than text that another user sends (a file, a shared location, a link
 * card) show in the chat as their own bubbles: the file's name, the place's name, the link's
 * title and text.
 */
@RunWith(RobolectricTestRunner.class)
public class RichMessagesTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // file, location and link messages from the server -> the chat shows each bubble's content
    @Test
    public void fileLocationAndLinkShowInChat() {
        // The value has to be published before login, because the app fetches it then. The wait
        // after login checks it arrived.
        AguaServices.publish("st_im_conv_control", "hidden_single", 0);
        long me = LwpServer.addUser("13700000391", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000392", "secret2", "Bob");
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        // Try-with-resources closes Bob's client once the three messages are sent, before the app
        // logs in and syncs them.
        try (GroupServices.Client b = new GroupServices.Client("13700000392", "secret2")) {
            // The file message carries its name, size and type in fileContent. The bubble is
            // expected to show fileName.
            ContentModel file = new ContentModel();
            file.contentType = 4;
            file.fileContent = new FileContentModel();
            file.fileContent.fileName = "budget-2027.xlsx";
            file.fileContent.fileSize = 20480L;
            file.fileContent.fileType = "xlsx";
            b.sendContent(cid, file);
            // The location goes as one attachment whose extension map holds the place name and
            // coordinates. "North Gate Cafe" is the text expected in the bubble.
            ContentModel geo = new ContentModel();
            geo.contentType = 104;
            AttachmentModel place = new AttachmentModel();
            place.type = 104;
            place.size = 0L;
            place.isPreload = false;
            place.extension = new HashMap<>();
            place.extension.put("locationName", "North Gate Cafe");
            place.extension.put("latitude", "30.27");
            place.extension.put("longitude", "120.15");
            // The list is copied into an ArrayList, so the attachments field holds a mutable list
            // rather than the fixed one from List.of.
            geo.attachments = new ArrayList<>(List.of(place));
            b.sendContent(cid, geo);
            b.sendLink(cid, "https://news.example/launch", "Launch recap", "What shipped this week");
        }
        HomeActivity home = driver.logInToHome("13700000391", "secret1");
        assertNotNull("not logged in", home);
        // The lookup default is 1, so a result of 0 can only come from the published value: the
        // config has reached the app.
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("st_im_conv_control", "hidden_single", 1).intValue() == 0));

        // The chat is opened through the URL path with Bob's uid, not from a conversation object.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/singleconversation?uid=" + bob), null);
        Intent opened = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the chat did not open", opened);
        ChatMsgV2Activity chat = driver.open(ChatMsgV2Activity.class, opened);
        ListView list = find(chat.getWindow().getDecorView(), ListView.class);
        assertNotNull("the chat shows no message list", list);
        // The strings come from every adapter row, whether or not it is on screen. The four
        // strings cover the file name, the place name, and the link's title and text.
        assertTrue("the messages are not shown as their bubbles", driver.idleUntil(() -> texts(list).containsAll(
                List.of("budget-2027.xlsx", "North Gate Cafe", "Launch recap", "What shipped this week"))));
        // Three adapter items mean exactly one row per message sent.
        assertEquals(3, list.getAdapter().getCount());
    }

    // A robot markdown message that mentions no one shows its own text, not its title
    @Test
    public void robotMarkdownWithoutMentionsShowsItsText() {
        String text = "**Build** passed";
        // The content has only text and a title ("CI") and no mentions, so the display text must
        // be the text argument unchanged.
        assertEquals(text, MdStringUtils.getRobotMarkdownIconExDisplayTextV2(
                new MessageContentImpl.RobotMarkdownIconExContentImpl(text, "CI", null, null, null, null), text));
    }

    /**
     * Each row is built fresh with a null convertView, so scrolling has no effect. A null adapter
     * gives an empty list.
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
     * Gathers text depth-first from every TextView, including subclasses such as Button, without
     * checking visibility. Hidden text views are gathered too.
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
     * Returns the first view of the given type in depth-first child order, or null. The root
     * itself is checked first.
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
