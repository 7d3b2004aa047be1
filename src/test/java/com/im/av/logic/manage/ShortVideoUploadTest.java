/*
 * Writes a random cover file and a random video file into the app's cache directory and broadcasts
 * an explicit intent that names their paths to the upload receiver. It then idles until the server
 * holds two media items for the user, and checks their bytes, their order and the video's name.
 */
package com.im.av.logic.manage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import standin.server.LwpServer;
import standin.server.MediaServices;

/**
 * When the short-video recorder hands over a recorded video and its cover frame, the
 * app's upload receiver sends the cover and then the video to the server.
 * The receiver is the AV upload hook of com/im/av/logic/manage.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoUploadTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Recorded video + cover frame broadcast -> both uploaded, cover first
    @Test
    public void recordedVideoAndCoverAreUploaded() throws IOException {
        // The user id is kept to look up this user's uploads on the server.
        long me = LwpServer.addUser("13800000462", "secret1", "Nora");
        assertNotNull("not logged in", driver.logInToHome("13800000462", "secret1"));
        byte[] cover = write("cover.jpg", 3_000);
        byte[] video = write("clip.mp4", 90_000);

        // An explicit component sends the broadcast to this receiver alone; the two paths must
        // match the files written above.
        Intent recorded = new Intent().setComponent(new ComponentName(app, IMSTMtopAVUploadReceiver.class.getName()))
                .putExtra("videoPath", new File(app.getCacheDir(), "clip.mp4").getPath())
                .putExtra("framePicPath", new File(app.getCacheDir(), "cover.jpg").getPath());
        app.sendBroadcast(recorded);

        // The count only says two items arrived; the byte comparisons below tell which is which.
        assertTrue("not uploaded", driver.idleUntil(() -> MediaServices.mediaOf(me).size() == 2));
        List<MediaServices.Media> uploaded = MediaServices.mediaOf(me);
        // Index 0 must hold the cover, so the cover is uploaded before the video.
        assertArrayEquals(cover, uploaded.get(0).bytes());
        assertArrayEquals(video, uploaded.get(1).bytes());
        assertEquals("clip.mp4", uploaded.get(1).name);
    }

    private byte[] write(String name, int size) throws IOException {
        byte[] bytes = new byte[size];
        // Seeding with the size makes each file's bytes repeatable and different between the
        // 3000-byte cover and the 90000-byte video.
        new Random(size).nextBytes(bytes);
        // Try-with-resources closes the stream, so the whole file is on disk before the broadcast
        // is sent.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), name))) {
            out.write(bytes);
        }
        return bytes;
    }
}
