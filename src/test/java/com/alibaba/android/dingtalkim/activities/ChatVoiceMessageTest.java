package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.views.VoiceRecordView;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * Hold to talk in a single chat. The voice switch shows the record button; pressing it
 * starts the recorder (the microphone is a host: the test's recorder writes a short sound into
 * the file the chat records to); lifting the finger after two seconds sends the recording,
 * streamed up while it is made: the server holds a voice message from the user with its
 * uploaded media.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChatVoiceMessageTest.Microphone.class)
public class ChatVoiceMessageTest {

    /** the microphone (a host): once started, the recorder's file holds a short AMR sound */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            super.start();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
                out.write(new byte[3200]);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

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

    // Voice switch -> hold the record button two seconds -> release -> voice message on the server
    @Test
    public void holdToTalkSendsVoiceMessage() {
        long me = LwpServer.addUser("13700000281", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000282", "secret2", "Bob");
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        HomeActivity home = ChatScreens.logIn(driver, "13700000281", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, bob);
        assertTrue("the chat has no input", driver.idleUntil(() -> chat.findViewById(R.id.btn_voice_switcher) != null
                && chat.findViewById(R.id.btn_voice_switcher).isShown()));
        chat.findViewById(R.id.btn_voice_switcher).performClick();
        View record = chat.findViewById(R.id.btn_voice_record);
        assertTrue("no record button", driver.idleUntil(record::isShown));

        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue("the recorder did not start", chat.voicePanel.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long up = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 10, 10, 0));

        assertTrue("the voice message did not reach the chat", driver.idleUntil(() -> LwpServer.messages(cid).size() == 1));
        LwpServer.StoredMessage sent = LwpServer.messages(cid).get(0);
        ContentModel content = sent.model.baseMessage.content;
        assertEquals(me, sent.senderUid);
        assertEquals(3, content.contentType.intValue());
        assertNotNull("the voice has no media", content.audioContent.mediaId);
    }

    // finger slid up to cancel and held until the 60 s limit: the recording is dropped, not sent
    @Test
    public void timeLimitWithCancelArmedDropsRecording() {
        VoiceRecordView view = new VoiceRecordView(RuntimeEnvironment.getApplication());
        List<String> results = new ArrayList<>();
        view.setRecordListener(new VoiceRecordView.VoiceRecordViewListener() {
            @Override public void onVoiceRecordBegin(String fileName) { }
            @Override public void onVoiceRecordCancel(int useTime, File voiceDataFile) { results.add("cancel"); }
            @Override public void onVoiceRecordFinish(int duration, File voiceDataFile, boolean isRead,
                                                      String voiceRawData, List<Integer> audioLevels) { results.add("finish"); }
            @Override public void onVoiceRecordViewOpen() { }
            @Override public void onVoiceRecordViewClose() { }
        });
        view.show(true);
        view.move(2000f);
        view.move(0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("[cancel]", results.toString());
    }
}
