/*
 * Drives the scan-to-chat path. Bob first sends Alice a text so a chat between them exists, then
 * Alice logs in. Once the published flag st_im_conv_control/hidden_single reads 0, the test writes
 * a PNG to a temp file and hands its path to the DocLensProxy that ServiceLocator returns. It
 * waits for MsgForwardActivity to be started, opens it, and clicks the first listed chat. Finally
 * it waits until the server holds a second message in the conversation, sent by Alice, with
 * content type 2 and a media id.
 */
package com.alibaba.android.rimet.biz.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkim.activities.MsgForwardActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.doclens.DocLensNavFrom;
import com.alibaba.dingtalk.doclens.DocLensProxy;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;

import standin.server.AguaServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;
import unnamed.ServiceLocator;

/**
 * The document lens (a host: camera and edge detection) hands its scanned page to the app's
 * bridge; sent from a scan, the forward page opens, the user picks a chat, and the page goes to
 * that chat as the user's image message.
 */
@RunWith(RobolectricTestRunner.class)
public class DocLensSendTest {

    /**
     * Base64 text decoded into the temporary scanned page. Only its bytes are used; the test never
     * checks its content.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The signing key is stored before any login, so it is present when the app checks the
        // signed config that the test publishes.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A scanned page sent from the lens -> forward page -> pick a chat -> image message at the server
    @Test
    public void scannedPageGoesToAChat() throws Exception {
        // The flag is published before login so the config fetched after login already carries 0.
        // The wait below passes the default 1, which differs from 0, so it succeeds only once the
        // fetched value has arrived.
        AguaServices.publish("st_im_conv_control", "hidden_single", 0);
        long me = LwpServer.addUser("13700008101", "secret1", "Alice");
        long bob = LwpServer.addUser("13700008102", "secret2", "Bob");
        // The id is built from the sorted uids, so both users address the same conversation. For
        // example, uids 9 and 5 give "5:9" whichever of them sends.
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        // Bob's text is message 0 of the conversation. That is why the wait below needs at least
        // two messages and the scanned page is read at index 1.
        ImServices.sendText("13700008102", "secret2", cid, "send me the contract");
        HomeActivity home = driver.logInToHome("13700008101", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("st_im_conv_control", "hidden_single", 1).intValue() == 0));

        File page = File.createTempFile("scan", ".png");
        // The temp file is removed when the JVM exits, not when the test ends.
        page.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write(Base64.getDecoder().decode(PNG));
        }
        ArrayList<String> docs = new ArrayList<>();
        docs.add(page.getAbsolutePath());
        // the lens (a host) finds the app's bridge where the app registers it
        ServiceLocator.getService(DocLensProxy.class).onSendWithImages(home, docs, DocLensNavFrom.SCAN);

        Intent forward = driver.waitForActivity(MsgForwardActivity.class);
        assertNotNull("the forward page did not open", forward);
        MsgForwardActivity picker = driver.open(MsgForwardActivity.class, forward);
        // find returns the first ListView in depth-first order, so the forward page's chat list
        // must be the first ListView in its view tree.
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        // The adapter may be attached later, so the test waits until one is set and has at least
        // one row.
        assertTrue("the chats are not listed", driver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // The click passes the view the adapter builds for row 0, with position 0 and id 0, which
        // picks the first chat listed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertTrue("the page did not reach the chat", driver.idleUntil(() -> LwpServer.messages(cid).size() >= 2));
        LwpServer.StoredMessage sent = LwpServer.messages(cid).get(1);
        ContentModel content = sent.model.baseMessage.content;
        assertEquals(me, sent.senderUid);
        assertEquals(2, content.contentType.intValue());
        assertNotNull("the page has no media", content.photoContent.mediaId);
    }

    /**
     * find searches depth-first, pre-order, testing the root before its children. It returns the
     * first match, or null when no view of that type exists.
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
