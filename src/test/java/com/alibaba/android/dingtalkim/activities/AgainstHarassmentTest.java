/*
 * Checks that a warning card sent into a group can take the user out of that group. Another user
 * creates a group with the user and posts a robot markdown card whose button carries the
 * against_harassment link. The test then opens the chat as the user and finds the button among the
 * rendered list rows. The group menu and its confirmation are driven through ShadowAlertDialog,
 * and the result is checked on the server through GroupServices.members for both accounts.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.message.MessageConverterImpl;
import com.alibaba.wukong.im.message.MessageImpl;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import standin.server.GroupServices;
import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * Someone the user may not know adds the user to a group; a card in the group's chat
 * carries the anti-harassment link (dtmd://dingtalkclient/against_harassment); its button opens
 * the group menu, "quit group" and OK take the user out of the group on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AgainstHarassmentTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Card button against_harassment -> group menu -> quit -> OK -> IDLConversation/quitSilent
    @Test
    public void quitAGroupFromTheWarningCard() throws Exception {
        long me = LwpServer.addUser("13800000771", "secret1", "Alice");
        long mark = LwpServer.addUser("13800000772", "secret2", "Mark");
        HomeActivity home = driver.logInToHome("13800000771", "secret1");
        assertNotNull("not logged in", home);
        String cid = ImServices.createGroup("13800000772", "secret2", "Cheap watches", "welcome!", me);

        // the card as the app's own encoder writes it
        MediaId markId = new MediaId(MediaType.IMAGE_JPG);
        // The media id carries the group creator's uid as its sequence. transferToMediaIdFrom
        // turns it into the string for the openid parameter, and URL encoding keeps that string a
        // single query value.
        markId.setSequence(mark);
        String link = "dtmd://dingtalkclient/against_harassment?openid="
                + URLEncoder.encode(MediaIdManager.transferToMediaIdFrom(markId), "UTF-8");
        List<MessageContent.RobotMarkdownExContent.BtnDes> buttons = new ArrayList<>();
        buttons.add(new MessageContent.RobotMarkdownExContent.BtnDes("Not someone I know", link));
        // The card is built with the app's own MessageBuilder, so its content has the app's
        // format. Only the title, the text and the button list are set; the other arguments are
        // null.
        Message card = IMEngine.getIMService(MessageBuilder.class).buildRobotMarkdownExMessage("Safety notice",
                "You were added to this group by someone who is not in your contacts.", null, buttons,
                null, null, null, null);
        try (GroupServices.Client client = new GroupServices.Client("13800000772", "secret2")) {
            // The card is sent from the creator's account. try-with-resources closes that client
            // before the user opens the chat.
            client.sendContent(cid, MessageConverterImpl.buildMessageModel((MessageImpl) card, "card").content);
        }

        // Opens the chat through the app's own conversation navigation. The activity is then
        // launched from the intent it produced.
        IMInterface.getInterfaceImpl().navToConversationPage(home, cid, false);
        Intent opened = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the chat did not open", opened);
        ChatMsgV2Activity chat = driver.open(ChatMsgV2Activity.class, opened);
        ListView list = find(chat.getWindow().getDecorView(), ListView.class);
        assertNotNull("the chat shows no message list", list);
        // A one-element array, so the lambda passed to idleUntil can both find the button and hand
        // it back to the test.
        View[] button = new View[1];
        // The rows are rebuilt from the adapter on each poll. The wait ends once some row renders
        // a visible view with exactly this text.
        assertTrue("the card is not shown", driver.idleUntil(() -> (button[0] = button(list, "Not someone I know")) != null));
        // the user reads the card before tapping (taps within 300 ms of another are dropped)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Clicked only after the looper has idled for one second, so that the 300 ms tap guard
        // does not drop this click.
        button[0].performClick();

        // getLatestAlertDialog is the newest dialog shown, so right after the click it is the
        // group menu. Item 0 of that menu is quit group.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no group menu", menu);
        shadowOf(menu).clickOnItem(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation must be a different dialog from the menu. Without that comparison, the
        // menu itself would pass if no confirmation appeared.
        assertTrue("no confirmation", confirm != menu && confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the quit, the creator's member list holds only the creator, and the user's own
        // query returns an empty list.
        assertTrue("the user is still in the group", driver.idleUntil(() ->
                GroupServices.members(mark, cid).equals(List.of(mark))));
        assertEquals(List.of(), GroupServices.members(me, cid));
    }

    /** The view showing the given text in some row of the list, or null. */
    private static View button(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        // Each row comes from getView with a null convert view, so it is built from the current
        // data even if the list has not laid itself out. A missing adapter gives no rows.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View found = withText(adapter.getView(i, null, list), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first match on a TextView whose text equals the given string exactly and that is
     * VISIBLE. A view with the right text that is not shown does not count.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first view of the given type in child order, the root
     * included, or null.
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
