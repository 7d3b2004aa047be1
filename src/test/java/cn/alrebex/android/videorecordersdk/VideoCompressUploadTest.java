/*
 * Drives a video upload from a web page to the server: a test user logs in, two files are written
 * to the cache dir, a web page opens, and a bridge call for biz.util.uploadMedia is fed to its
 * chrome client's onJsPrompt. The album's confirm is then imitated by a local broadcast that
 * carries the picked video and its cover frame. The test waits until MediaServices holds two
 * uploads for the user, checks the compressed copy on disk and the bytes sent for video and cover,
 * and checks that the page's callback script names the video's media id. A second test only
 * requires that cancel and destroy on a fresh compressor throw nothing.
 */
package cn.alrebex.android.videorecordersdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.video.VideoFileUtil;
import com.alibaba.android.dingtalkbase.video.VideoInfo;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.im.activities.AlbumActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.server.LwpServer;
import standin.server.MediaServices;

/**
 * A web page asks for a video with biz.util.uploadMedia; the album opens, the user's pick
 * comes back, the video is compressed through the compression SDK bridge (VideoEncoder →
 * VideoCompressCreator → VideoCompressImpl) and the cover and the compressed copy are uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCompressUploadTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own driver over Robolectric's application, and tearDown stops it so
        // nothing carries into the next test.
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Page uploadMedia → album pick of a video → compressed copy and cover uploaded
    @Test
    public void pickedVideoIsCompressedAndUploaded() throws Exception {
        long me = LwpServer.addUser("13800000078", "secret1", "Vera");
        HomeActivity home = driver.logInToHome("13800000078", "secret1");
        assertNotNull("not logged in", home);
        // Storage read and write are granted before the page's call, because the album, the
        // compression and the upload all run after this point.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The returned bytes are kept to compare with what reaches the server; the names must
        // match the paths that the pick result below points at.
        byte[] video = write("holiday.mov", 120_000);
        byte[] cover = write("holiday_cover.jpg", 4_000);

        String page = "https://h5.example.test/upload.html";
        UrlUtils.nav2WebViewByXuexiScheme(home, Uri.parse(page));
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        // The web view is searched for in the whole decor view tree, because the activity holds it
        // somewhere inside its layout.
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);

        // the page's bridge call: prompt("nuva:exec", {interface, api: "callHandler", args})
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", "biz.util.uploadMedia")
                        .put("jsonArgs", "{\"max\":1,\"multiple\":false}")
                        .put("callbackId", "cb_upload_78"));
        // The chrome client sits on the underlying Android WebView and not on the NuvaWebView
        // wrapper, so the prompt and the evaluated scripts are read through the core view's
        // shadow.
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();
        // The message "nuva:exec" with the JSON call as its default value stands for the page's
        // prompt; the JsPromptResult argument is null because the test reads no prompt answer.
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        assertNotNull("the album did not open", driver.waitForActivity(AlbumActivity.class));

        // the album hands back the picked video (with its cover frame) as it does on confirm
        File picked = new File(app.getCacheDir(), "holiday.mov");
        PhotoPickResult result = new PhotoPickResult(picked.getPath(), false, PhotoPickResult.TYPE_VIDEO);
        VideoInfo info = new VideoInfo();
        info.picUrl = new File(app.getCacheDir(), "holiday_cover.jpg").getPath();
        result.extension = info;
        ArrayList<PhotoPickResult> results = new ArrayList<>();
        results.add(result);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getPath());
        Bundle extras = new Bundle();
        // The action and the extra keys must be spelled exactly as they are here to match what the
        // receiver reads; the results extra carries the PhotoPickResult list and
        // choose_picture_ids carries the plain paths.
        extras.putSerializable("com.workapp.choose.pictire.from.album.results", results);
        extras.putStringArrayList("choose_picture_ids", paths);
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.workapp.choose.pictire.from.album").putExtras(extras));

        // Two uploads are expected, the cover and the compressed video, and their order is not
        // fixed, so the lines below pick the video out by its name.
        assertTrue("not uploaded", driver.idleUntil(() -> MediaServices.mediaOf(me).size() == 2));
        // With a null first argument, getVideoTempFile gives the path that the compressor wrote,
        // which for holiday.mov is holiday.mp4 per the next assertion.
        File compressed = new File(VideoFileUtil.getVideoTempFile(null, picked.getPath()));
        assertTrue("no compressed copy at " + compressed, compressed.isFile());
        assertEquals("holiday.mp4", compressed.getName());
        List<MediaServices.Media> uploaded = MediaServices.mediaOf(me);
        MediaServices.Media sentVideo = "holiday.mp4".equals(uploaded.get(0).name) ? uploaded.get(0) : uploaded.get(1);
        MediaServices.Media sentCover = sentVideo == uploaded.get(0) ? uploaded.get(1) : uploaded.get(0);
        assertEquals("holiday.mp4", sentVideo.name);
        assertArrayEquals(Files.readAllBytes(compressed.toPath()), sentVideo.bytes());
        // The sent video equals the 120,000 written bytes as well as the file on disk, so the
        // compressed copy must hold the input unchanged.
        assertArrayEquals(video, sentVideo.bytes());
        assertArrayEquals(cover, sentCover.bytes());
        // the page's callback gets the media id of the compressed video
        assertTrue("the page got no answer", driver.idleUntil(() -> {
            // getLastEvaluatedJavascript keeps only the most recent script, so the wait polls
            // until a single script holds both the callback id and the media id.
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains("cb_upload_78") && js.contains(sentVideo.mediaId);
        }));
    }

    // a compressor that is cancelled and destroyed before it ever compressed does nothing
    @Test
    public void cancelAndDestroyBeforeAnyCompressDoNothing() {
        VideoICompress compressor = VideoCompressCreator.createCropInstance(app);
        compressor.cancel();
        compressor.destroy();
    }

    private byte[] write(String name, int size) throws IOException {
        byte[] bytes = new byte[size];
        // Seeding with the size gives the same bytes on every run, and different bytes per file:
        // seed 120000 for the video and seed 4000 for the cover.
        new Random(size).nextBytes(bytes);
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), name))) {
            out.write(bytes);
        }
        return bytes;
    }

    /**
     * Depth-first search that checks the view itself before its children, returns the first match
     * in child order, and returns null if none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
