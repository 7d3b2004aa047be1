/*
 * Runs biz.util.uploadImage through PageCalls in two halves. send starts the call and returns its
 * callback id, the album opens, and answer later collects the page's reply once the picked file
 * has been handed back. The picked picture is a file of seeded random bytes in the cache
 * directory, returned to the app by a local broadcast instead of through the album screen.
 * MediaServices then shows what the user uploaded, and the page's answer must list the matching
 * web address.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.im.activities.AlbumActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;
import com.selrovel.protocol.media.MediaIdManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.server.LwpServer;
import standin.server.MediaServices;

/**
 * A page asks for pictures (biz.util.uploadImage): the album opens, the picked picture is
 * uploaded to the media server and the page gets its web address.
 */
@RunWith(RobolectricTestRunner.class)
public class PageUploadImageTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // biz.util.uploadImage -> album pick -> uploaded -> the page gets the picture's URL
    @Test
    public void pickedPictureIsUploadedForThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long me = LwpServer.addUser("13800004037", "secret1", "Upa");
        HomeActivity home = driver.logInToHome("13800004037", "secret1");
        assertNotNull("not logged in", home);
        // The storage permissions are granted before the page call starts, so the whole flow runs
        // with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PageCalls page = PageCalls.open(driver, home, "https://forms.example.test/report.html");

        String callback = page.send("biz.util.uploadImage", new JSONObject().put("multiple", false).put("max", 1));
        Intent album = driver.waitForActivity(AlbumActivity.class);
        assertNotNull("the album did not open", album);
        // multiple false with max 1 must open the album in single-pick mode, which shows up as the
        // album_single extra.
        assertTrue("the album was not opened for one picture", album.getBooleanExtra("album_single", false));

        byte[] bytes = new byte[12_000];
        // A fixed seed gives the same 12,000 bytes on every run, so the upload can be compared
        // byte for byte.
        new Random(4037).nextBytes(bytes);
        File picture = new File(app.getCacheDir(), "receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(bytes);
        }
        // the album's answer: the picked picture
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getAbsolutePath());
        // The pick comes back as a local broadcast that carries the list of file paths under
        // choose_picture_ids.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.workapp.choose.pictire.from.album")
                .putStringArrayListExtra("choose_picture_ids", picked));

        String answer = page.answer(callback);
        assertNotNull("the page got no answer", answer);
        List<MediaServices.Media> uploaded = MediaServices.mediaOf(me);
        // Exactly one item must be stored for the user, and it must hold the written bytes
        // unchanged.
        assertEquals(1, uploaded.size());
        assertArrayEquals(bytes, uploaded.get(0).bytes());
        String url = MediaIdManager.transferToHttpUrl(uploaded.get(0).mediaId);
        // Escaped slashes in the answer are undone so that the address from transferToHttpUrl can
        // be found literally as the single entry of a JSON array.
        assertTrue(answer, answer.replace("\\/", "/").contains("[\"" + url + "\"]"));
    }
}
