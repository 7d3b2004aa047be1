package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The files helper opens from the IM facade (as the drive's callers ask it): the user's
 * chat with the files helper is not there yet, so it is set up (tag 6) and the files-helper chat
 * screen opens on it.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesHelperTest {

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

    // nav2FileHelperPage -> no chat yet -> created with tag 6 -> FilesHelperActivity on it
    @Test
    public void filesHelperIsCreatedAndOpened() {
        long me = LwpServer.addUser("13700000841", "secret1", "Alice");
        String cid = Math.min(me, 4248001L) + ":" + Math.max(me, 4248001L);
        HomeActivity home = ChatScreens.logIn(driver, "13700000841", "secret1");

        IMInterface.getInterfaceImpl().nav2FileHelperPage(home);
        Intent opened = driver.waitForActivity(FilesHelperActivity.class);
        assertNotNull("the files helper did not open", opened);
        assertEquals(cid, opened.getStringExtra("conversation_id"));
        List<Long> onServer = ImServices.typeTagMembers(cid);
        assertNotNull("the server holds no files-helper chat", onServer);
        assertEquals(6L, (long) onServer.get(1));
        FilesHelperActivity chat = driver.open(FilesHelperActivity.class, opened);
        assertTrue("the chat did not load", driver.idleUntil(() -> cid.equals(chat.getConversationId())));
    }
}
