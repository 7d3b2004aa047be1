/*
 * Runs saving and forwarding a chat picture end to end. A local image host serves a generated PNG,
 * the other user sends it as a picture message, and the user opens it from the chat in the photo
 * browser. The user taps save, and the test checks that the single file in the app's image folder
 * matches the served bytes exactly. The test then long-presses the page and picks "Forward", the
 * first menu item. It chooses the first listed chat and confirms, then checks the server stores a
 * second message from the user with content type 2 and a media id. tearDown stops both the driver
 * and the image host the test started.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.selrovel.photokit.browser.PhotoBrowserActivity;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.alibaba.wukong.idl.im.models.PhotoContentModel;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import standin.server.GroupServices;
import standin.server.LwpServer;
import standin.server.OpenLibServices;
import standin.server.ShellServices;

/**
 * A chat's picture opened in the gallery is saved to the phone with the save button: the
 * image the loader fetched is copied into the app's pictures folder. The gallery's long press
 * offers the app's photo menu on that copy; its "Forward" sends the picture to a chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPhotoSaveTest {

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
        // The image host is started inside the test body, so it is stopped here, which also
        // happens when an assertion fails midway.
        OpenLibServices.stopImageHost();
    }

    // Picture in a chat -> gallery -> save -> the picture's bytes in the pictures folder;
    // then the gallery's long press: photo menu -> Forward -> a new image message in the chat
    @Test
    public void saveAndForwardPicture() throws Exception {
        // the phone's shared storage is mounted (Robolectric's device reports none): the pictures
        // folder is there, where the forward page may read the copy the photo menu acts on
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The returned host string prefixes the media id below, so the app's image loader fetches
        // from this host.
        String host = OpenLibServices.startImageHost(0);
        // The generated bytes are the reference that the saved file is compared against.
        byte[] png = png(48, 32);
        OpenLibServices.putImage("/p/harbour.png", png);
        long me = LwpServer.addUser("13700000551", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000552", "secret2", "Bob");
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        try (GroupServices.Client b = new GroupServices.Client("13700000552", "secret2")) {
            ContentModel content = new ContentModel();
            content.contentType = 2;
            content.photoContent = new PhotoContentModel();
            content.photoContent.mediaId = host + "/p/harbour.png";
            // picSize is the real byte length of the PNG, the same length the saved file must
            // have.
            content.photoContent.picSize = (long) png.length;
            content.photoContent.type = 1;
            content.photoContent.orientation = 0;
            b.sendContent(cid, content);
        }
        HomeActivity home = ChatScreens.logIn(driver, "13700000551", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        ListView list = chat.getChatMsgListView().getListView();
        assertTrue("the picture is not shown", driver.idleUntil(() -> image(list) != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        image(list).performClick();
        Intent opened = driver.waitForActivity(PhotoBrowserActivity.class);
        assertNotNull("the gallery did not open", opened);
        PhotoBrowserActivity gallery = driver.open(PhotoBrowserActivity.class, opened);
        View save = gallery.findViewById(com.alibaba.wukong.photokit.R.id.iv_pic_save);
        // Both must hold: the host recorded at least one fetch of the path, and the save button is
        // visible.
        assertTrue("the picture was not fetched", driver.idleUntil(() ->
                OpenLibServices.imageHits("/p/harbour.png") > 0 && save.getVisibility() == View.VISIBLE));
        // Three more seconds of main-looper time let the loaded image settle before save is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        save.performClick();

        // The check below expects exactly one file of the PNG's length, so the folder must hold
        // nothing but this save.
        File dir = new File(FileUtil.getImageDir(gallery));
        assertTrue("the picture was not saved", driver.idleUntil(() -> {
            File[] files = dir.listFiles();
            return files != null && files.length == 1 && files[0].length() == png.length;
        }));
        // Byte-for-byte equality shows the fetched bytes were copied as they are, not re-encoded.
        assertArrayEquals(png, Files.readAllBytes(dir.listFiles()[0].toPath()));

        // long press -> the photo menu on a copy of the picture -> Forward -> the chat -> confirm
        gallery.findViewById(com.alibaba.wukong.photokit.R.id.photo_page_view).performLongClick();

        // getLatestDialog returns the most recently created dialog; it must be an AlertDialog and
        // showing.
        assertTrue("no photo menu", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The click below uses position 0, so it relies on "Forward" being the first item.
        assertEquals("Forward", menu.getAdapter().getItem(0).toString());
        // performItemClick needs a row view; getView with a null convertView builds one for
        // position 0.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent forward = driver.waitForActivity(MsgForwardActivity.class);
        assertNotNull("the forward page did not open", forward);
        MsgForwardActivity picker = driver.open(MsgForwardActivity.class, forward);
        // The first ListView in the forward page's tree is taken as the chat list.
        ListView chats = find(picker.getWindow().getDecorView(), ListView.class);
        assertTrue("the chats are not listed", driver.idleUntil(() -> chats.getAdapter() != null && chats.getAdapter().getCount() > 0));
        // Picks whichever chat the adapter lists first.
        chats.performItemClick(chats.getAdapter().getView(0, null, chats), 0, 0);
        // The confirmation is recognised by containing a tvSend view, not by its dialog class.
        assertTrue("no confirmation", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvSend) != null));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvSend).performClick();

        // The check is at least two, not exactly two. Index 1 is the forwarded message, because
        // the received picture is stored first at index 0.
        assertTrue("the picture did not reach the chat", driver.idleUntil(() -> LwpServer.messages(cid).size() >= 2));
        LwpServer.StoredMessage sent = LwpServer.messages(cid).get(1);
        assertEquals(me, sent.senderUid);
        assertEquals(2, sent.model.baseMessage.content.contentType.intValue());
        assertNotNull("the picture has no media", sent.model.baseMessage.content.photoContent.mediaId);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the picture of the list that takes a tap */
    private static View image(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View image = list.getChildAt(i).findViewById(R.id.chatting_content_image);
            if (image != null && image.hasOnClickListeners()) {
                return image;
            }
        }
        return null;
    }

    /**
     * Each pixel is opaque, with red x*5, green y*7 and blue 0. At 48 by 32 the largest values are
     * 47*5=235 and 31*7=217, both under 256, so neither spills into another channel. Pixel (10,3),
     * for example, is 0xFF321500.
     */
    private static byte[] png(int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                image.setRGB(x, y, 0xFF000000 | (x * 5 << 16) | (y * 7 << 8));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO encodes the image as PNG into memory, so no file is written.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
