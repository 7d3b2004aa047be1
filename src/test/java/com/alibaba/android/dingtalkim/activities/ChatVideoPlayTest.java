package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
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
import com.alibaba.wukong.idl.im.models.AttachmentModel;
import com.alibaba.wukong.idl.im.models.ContentModel;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.server.GroupServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A video message another user sent shows in the chat as a video bubble; a tap on it opens
 * the chat's video player page with the video's address, size and length (the player engine
 * itself is a host).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVideoPlayTest {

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

    // Video message in a chat -> tap its bubble -> the video player page with the video
    @Test
    public void videoBubbleOpensPlayer() {
        long me = LwpServer.addUser("13700000521", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000522", "secret2", "Bob");
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        String url = "https://media.example/v/launch-demo.mp4";
        try (GroupServices.Client b = new GroupServices.Client("13700000522", "secret2")) {
            ContentModel video = new ContentModel();
            video.contentType = 103;
            AttachmentModel clip = new AttachmentModel();
            clip.type = 103;
            clip.url = url;
            clip.size = 524288L;
            clip.isPreload = false;
            clip.extension = new HashMap<>();
            clip.extension.put("duration", "15000");
            clip.extension.put("width", "640");
            clip.extension.put("height", "360");
            video.attachments = new ArrayList<>(List.of(clip));
            b.sendContent(cid, video);
        }
        HomeActivity home = ChatScreens.logIn(driver, "13700000521", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        ListView list = chat.getChatMsgListView().getListView();
        assertTrue("the video is not shown", driver.idleUntil(() -> row(list) != null));
        // taps within the first moments of the clock are dropped by the bubble's throttle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(list).findViewById(R.id.chatting_content_image).performClick();

        Intent player = driver.waitForActivity(VideoPlayerActivity.class);
        assertNotNull("the player did not open", player);
        assertEquals(url, player.getStringExtra("video_url"));
        assertEquals(524288L, player.getLongExtra("video_size", 0));
        assertEquals(15000L, player.getLongExtra("video_duration", 0));
        assertEquals(cid, player.getStringExtra("conversation_id"));
        driver.open(VideoPlayerActivity.class, player);
    }

    /** the row of the list holding the video bubble, laid out in the list */
    private static View row(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View image = list.getChildAt(i).findViewById(R.id.chatting_content_image);
            if (image != null && image.hasOnClickListeners()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
