package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
 * E2-93: a chat's picture opened in the gallery is saved to the phone with the save button: the
 * image the loader fetched is copied into the app's pictures folder.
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
        OpenLibServices.stopImageHost();
    }

    // E2-93: picture in a chat -> gallery -> save -> the picture's bytes in the pictures folder
    @Test
    public void savePictureToPhone() throws Exception {
        String host = OpenLibServices.startImageHost(0);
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
        assertTrue("the picture was not fetched", driver.idleUntil(() ->
                OpenLibServices.imageHits("/p/harbour.png") > 0 && save.getVisibility() == View.VISIBLE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        save.performClick();

        File dir = new File(FileUtil.getImageDir(gallery));
        assertTrue("the picture was not saved", driver.idleUntil(() -> {
            File[] files = dir.listFiles();
            return files != null && files.length == 1 && files[0].length() == png.length;
        }));
        assertArrayEquals(png, Files.readAllBytes(dir.listFiles()[0].toPath()));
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

    private static byte[] png(int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                image.setRGB(x, y, 0xFF000000 | (x * 5 << 16) | (y * 7 << 8));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
