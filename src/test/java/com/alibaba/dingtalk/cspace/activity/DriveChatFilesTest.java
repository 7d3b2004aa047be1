/*
 * Has a second user create a group chat that includes the logged-in user, and stores a file in
 * that conversation's drive space on the server. The test then opens the chat's search page
 * through the navigator with the conversation id and type, and waits until the page shows the tip
 * text for this kind of chat. Tapping the files entry must start the space list, whose rows are
 * read with the texts helper until the stored file name appears.
 */
package com.alibaba.dingtalk.cspace.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.activities.ConversationSearchActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.DriveHomeServices;
import standin.server.GroupServices;
import standin.server.LwpServer;

/**
 * The files of a chat: from the chat's search page the user opens its files, and the chat's space
 * (asked of the server for the conversation) is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveChatFilesTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // A new driver per test; tearDown stops it.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Chat search page -> Files -> the files kept in the chat's space
    @Test
    public void chatFilesAreListed() {
        long me = LwpServer.addUser("13500000641", "secret1", "Mei");
        LwpServer.addUser("13500000642", "secret2", "Bo");
        HomeActivity home = driver.logInToHome("13500000641", "secret1");
        assertNotNull("not logged in", home);
        // The drive calls made further down need the SDK started, so the test waits for it after
        // login.
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));
        String cid;
        // try-with-resources closes the second user's client once the group exists; only the
        // conversation id is kept.
        try (GroupServices.Client bo = new GroupServices.Client("13500000642", "secret2")) {
            cid = bo.createGroup("Plans", me);
        }
        // The file is placed in the root of the space the server ties to this conversation, which
        // is the space the files page must list.
        DriveHomeServices.addFile(DriveHomeServices.conversationSpace(cid), DriveHomeServices.ROOT, "Budget.xlsx", 2048);

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to("https://qr.dingtalk.com/page/conversation_search.html",
                intent -> intent.putExtra("conversation_id", cid).putExtra("conversation_type", 2));
        // waitForActivity returns the intent the navigator started, and open builds the activity
        // from that intent.
        ConversationSearchActivity search = driver.open(ConversationSearchActivity.class,
                driver.waitForActivity(ConversationSearchActivity.class));
        TextView tip = search.findViewById(com.alibaba.android.dingtalkim.R.id.tv_search_tip);
        String groupTip = search.getString(com.alibaba.android.dingtalkim.R.string.dt_conversation_setting_search_quick_action_desc_mtm);
        // The tip changing to this string shows the conversation has loaded, so the files entry
        // acts on a known chat.
        assertTrue("the chat was not loaded", driver.idleUntil(() -> groupTip.equals(tip.getText().toString())));
        search.findViewById(com.alibaba.android.dingtalkim.R.id.rl_conversation_search_by_file_container).performClick();

        // The tap only starts the activity; its intent is collected here and opened on the next
        // line.
        Intent next = driver.waitForActivity(SpaceListActivity.class);
        assertNotNull("the chat's files were not opened", next);
        SpaceListActivity page = driver.open(SpaceListActivity.class, next);
        ListView files = (ListView) page.findViewById(R.id.listview);
        // The message's texts are computed once, before waiting, so on failure it shows the rows
        // as they were when the wait began.
        assertTrue("the chat's file was not listed: " + texts(files), driver.idleUntil(() -> texts(files).contains("Budget.xlsx")));
    }

    /** The texts the screen shows, lists with all their rows. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            // Header and footer rows are left out: with 1 header, 1 footer and a count of 4, only
            // positions 1 and 2 are read.
            for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
                out.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
