/*
 * Sends an announcement content from Bob into a group that includes Alice, opens the group chat as
 * Alice through the Doraemon navigator, and clicks the tip of the row that shows the announcement.
 * A prior navigation hooker, registered just before the click, records the intents passed to it.
 * The test therefore checks the path of the page the tip asks for instead of waiting for an
 * activity.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.IMConstant;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.navigator.NavHookerMap;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.idl.im.models.AttachmentModel;
import com.alibaba.wukong.idl.im.models.ContentModel;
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
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.GroupServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A group's announcement reaches the chat as an announcement message (content type 700):
 * its row shows the announcement's text, and its tip opens the announcement page.
 * The page (/im/announce.html) is named by its URL alone; no class of the tree stands for it,
 * so the test checks the link the row opens.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAnnounceLinkTest {

    /**
     * One driver per test method, created in setUp and stopped in tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The signing key is stored before login, as the app's requests need it.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Group chat -> announcement row shows its text -> its tip opens /im/announce.html
    @Test
    public void announcementRowOpensAnnouncePage() {
        long alice = LwpServer.addUser("13700000741", "secret1", "Alice");
        LwpServer.addUser("13700000742", "secret2", "Bob");
        // Bob creates the group "Launch" with Alice as a member and gets its conversation id back.
        String cid = ImServices.createGroup("13700000742", "secret2", "Launch", "welcome", alice);
        // try-with-resources closes Bob's client once the content is sent.
        try (GroupServices.Client b = new GroupServices.Client("13700000742", "secret2")) {
            ContentModel announce = new ContentModel();
            // The content type and the attachment type are both 700. The attachment's extension
            // map carries the text the row is expected to show.
            announce.contentType = 700;
            AttachmentModel body = new AttachmentModel();
            body.type = 700;
            body.size = 0L;
            body.isPreload = false;
            body.extension = new HashMap<>();
            body.extension.put("text", "Launch moves to Friday");
            body.extension.put("gaoId", "7401");
            // List.of is wrapped in an ArrayList so the attachments list is mutable.
            announce.attachments = new ArrayList<>(List.of(body));
            b.sendContent(cid, announce);
        }
        HomeActivity home = ChatScreens.logIn(driver, "13700000741", "secret1");
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to(IMConstant.ACTIVITY_SCHEME_CHAT_MSG,
                intent -> intent.putExtra("conversation_id", cid));
        // The navigator only starts the chat, and the test then creates the activity from the
        // captured intent.
        Intent opened = driver.waitForActivity(ChatMsgV2Activity.class);
        assertNotNull("the group chat did not open", opened);
        ChatMsgV2Activity chat = driver.open(ChatMsgV2Activity.class, opened);
        ListView list = chat.getChatMsgListView().getListView();
        // Waiting until some row shows the announcement text means the chat history has loaded.
        assertTrue("the announcement is not shown", driver.idleUntil(() ->
                ChatScreens.texts(list).contains("Launch moves to Friday")));

        // A CopyOnWriteArrayList lets the hooker add intents while the stream in the final wait
        // iterates.
        List<Intent> pages = new CopyOnWriteArrayList<>();
        // Registered only now, so pages holds only navigations that happen after the chat opened.
        NavHookerMap.registerPriorHooker((context, intent) -> pages.add(intent), 1);
        // row ends as the index of the first row whose texts contain the announcement, because the
        // loop stops as soon as row is no longer -1.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount() && row < 0; i++) {
            List<String> texts = new ArrayList<>();
            ChatScreens.collect(list.getAdapter().getView(i, null, list), texts);
            row = texts.contains("Launch moves to Friday") ? i : -1;
        }
        // The tip is taken from a freshly built row view, not from the one the list shows.
        View tip = list.getAdapter().getView(row, null, list).findViewById(R.id.tv_tip);
        assertNotNull("the announcement row has no tip", tip);
        tip.performClick();
        // Matches on the path of the intent's data URI equalling IM_ANNOUNCE_PATH. Intents without
        // data are skipped.
        assertTrue("the announcement page was not opened", driver.idleUntil(() -> pages.stream().anyMatch(p ->
                p.getData() != null && IMConstant.IM_ANNOUNCE_PATH.equals(p.getData().getPath()))));
    }
}
