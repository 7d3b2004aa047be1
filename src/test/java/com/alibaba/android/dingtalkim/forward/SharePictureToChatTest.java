/*
 * Drives a picture shared from outside the app into a chosen single chat. The config value is
 * published and Bob's text creates the chat before Alice logs in. Once the app holds the config, a
 * temporary PNG file is written and an ACTION_SEND intent for it is first resolved, to prove
 * MsgForwardActivity answers it, then opened on that page. The first listed chat is clicked and
 * the confirmation dialog's send button pressed. The server's second message in the chat must then
 * be Alice's, with content type 2 and a photo media id.
 */
package com.alibaba.android.dingtalkim.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.MsgForwardActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import standin.server.AguaServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Another app shares a picture (ACTION_SEND image/*): the forward page lists the user's
 * chats; the user picks one and confirms; the picture is uploaded and goes to that chat as the
 * user's image message.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePictureToChatTest {

    /**
     * Base64 text that is decoded into the bytes of the shared file.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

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

    // Share a picture from another app -> pick a chat + confirm -> image message at the server
    @Test
    public void sharePictureIntoAChat() throws Exception {
        // Published before login; the wait further down passes a default of 1, so reading 0 shows
        // the app has fetched this value.
        AguaServices.publish("st_im_conv_control", "hidden_single", 0);
        long me = LwpServer.addUser("13700002701", "secret1", "Alice");
        long bob = LwpServer.addUser("13700002702", "secret2", "Bob");
        // Single-chat id built from both uids with the smaller first, so it is the same whichever
        // user sends; for uids 9 and 4 it is "4:9".
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        // Bob's message is the chat's first stored message, so the shared picture is expected at
        // index 1.
        ImServices.sendText("13700002702", "secret2", cid, "send me the photo");
        HomeActivity home = driver.logInToHome("13700002701", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("st_im_conv_control", "hidden_single", 1).intValue() == 0));

        File picture = File.createTempFile("shared", ".png");
        picture.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(Base64.getDecoder().decode(PNG));
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        // Limits resolution to this app's own package, so only its screens can answer the share.
        share.setPackage(home.getPackageName());
        ResolveInfo target = home.getPackageManager().resolveActivity(share, 0);
        assertNotNull("no screen takes a shared picture", target);
        assertEquals(MsgForwardActivity.class.getName(), target.activityInfo.name);
        MsgForwardActivity picker = driver.open(MsgForwardActivity.class, share);
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        assertTrue("the chats are not listed", driver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // The first row is clicked, with position and id both 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertTrue("no confirmation", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.getWindow().getDecorView().findViewById(R.id.tvSend).performClick();

        // At least two messages: Bob's text plus the picture; the upload may take several idle
        // rounds.
        assertTrue("the picture did not reach the chat", driver.idleUntil(() -> LwpServer.messages(cid).size() >= 2));
        LwpServer.StoredMessage sent = LwpServer.messages(cid).get(1);
        ContentModel content = sent.model.baseMessage.content;
        assertEquals(me, sent.senderUid);
        assertEquals(2, content.contentType.intValue());
        // A media id on the photo content shows the picture was uploaded before the message was
        // sent.
        assertNotNull("the picture has no media", content.photoContent.mediaId);
    }

    /**
     * Depth-first search returning root, or the first descendant in child order that is an
     * instance of type, or null.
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
