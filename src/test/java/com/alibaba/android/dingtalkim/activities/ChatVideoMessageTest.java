package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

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

import java.io.File;
import java.io.FileOutputStream;

import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The chat's video recording (camera permission granted) opens the recorder page with a
 * 15 s limit; the recorder's result (the camera is a host: the test hands back what the recorder
 * returns, a recorded file with its length and size) is sent as a video message: the server holds
 * it with its uploaded media.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVideoMessageTest {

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

    // Record a video in a chat -> the recorder's file -> a video message on the server
    @Test
    public void recordedVideoIsSent() throws Exception {
        long me = LwpServer.addUser("13700000291", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000292", "secret2", "Bob");
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        HomeActivity home = ChatScreens.logIn(driver, "13700000291", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE");
        ChatMsgActivityPermissionCompat.gotoVideoRecordWithPermissionCheck(chat);
        Intent recorder = driver.waitForActivity(VideoExtActivity.class);
        assertNotNull("the recorder did not open", recorder);
        assertEquals(15000, recorder.getIntExtra("maxDuration", 0));

        File video = new File(chat.getCacheDir(), "video_record/clip.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        Intent result = new Intent();
        result.putExtra("tempVideoPath", video.getAbsolutePath());
        result.putExtra("videoDuration", 6);
        result.putExtra("videoWidth", 640);
        result.putExtra("videoHeight", 360);
        shadowOf(chat).receiveResult(recorder, Activity.RESULT_OK, result);

        assertTrue("the video message did not reach the chat", driver.idleUntil(() -> LwpServer.messages(cid).size() == 1));
        LwpServer.StoredMessage sent = LwpServer.messages(cid).get(0);
        ContentModel content = sent.model.baseMessage.content;
        assertEquals(me, sent.senderUid);
        assertEquals(103, content.contentType.intValue());
        assertNotNull("the video has no media", content.attachments.get(0).url);
    }
}
