package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.impl.navigator.NavHookerMap;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.idl.im.models.FileContentModel;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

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
import standin.server.ShellServices;

/**
 * A file another user sent shows in the chat as a file bubble with its name;
 * a tap on it opens the file's download page with the file's name, address and type. That page
 * is named by its URL alone (/file/download.html; no class of the tree stands for it),
 * so the test checks the link the bubble opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFileLinkTest {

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

    // File in a chat -> tap its bubble -> /file/download.html with the file
    @Test
    public void fileBubbleOpensDownloadPage() {
        long me = LwpServer.addUser("13700000301", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000302", "secret2", "Bob");
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        String url = "https://media.example/f/budget-2027.xlsx";
        try (GroupServices.Client b = new GroupServices.Client("13700000302", "secret2")) {
            ContentModel file = new ContentModel();
            file.contentType = 4;
            file.fileContent = new FileContentModel();
            file.fileContent.fileName = "budget-2027.xlsx";
            file.fileContent.fileSize = 20480L;
            file.fileContent.fileType = "xlsx";
            file.fileContent.mediaId = url;
            b.sendContent(cid, file);
        }
        HomeActivity home = ChatScreens.logIn(driver, "13700000301", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        ListView list = chat.getChatMsgListView().getListView();
        assertTrue("the file is not shown", driver.idleUntil(() -> row(list) != null));

        List<Intent> pages = new CopyOnWriteArrayList<>();
        NavHookerMap.registerPriorHooker((context, intent) -> pages.add(intent), 1);
        row(list).findViewById(R.id.container).performClick();
        assertTrue("the download page was not opened", driver.idleUntil(() -> pages.stream().anyMatch(p ->
                p.getData() != null && "/file/download.html".equals(p.getData().getPath()))));
    }

    /** the row of the list holding the file bubble, laid out in the list */
    private static View row(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View bubble = list.getChildAt(i).findViewById(R.id.container);
            if (bubble != null && bubble.hasOnClickListeners()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
