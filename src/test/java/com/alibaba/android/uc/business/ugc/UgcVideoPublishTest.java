package com.alibaba.android.uc.business.ugc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.im.activities.AlbumActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.business.ugc.service.IUgcTaskService;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.uc.business.ugc.video.proccessor.UgcVideoInfoExt;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.LwpServer;
import standin.server.MediaCoreServices;
import standin.server.ShellServices;

/**
 * The video publish page opens by its route, the album hands back a picked video with its
 * cover, the user gives a title and submits; the publish goes through the app's task service, the
 * video and cover reach the object store and the server holds the video post. On the
 * channel that publishes in the background the page closes and the task service runs the task.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcVideoPublishTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
        MediaCoreServices.stopObjectStore();
    }

    // /page/ugc_video_pub -> album pick -> cover, title, author -> submit -> the video and its cover uploaded, the post on the server
    // On the channel that publishes in the background (4) the page hands the task to the task service and closes;
    // the task service runs it and drops it once the post is on the server, its clipped portrait cover sent as a movie poster
    @Test
    public void pickedVideoIsPublished() throws Exception {
        MediaCoreServices.startObjectStore(0);
        long uid = LwpServer.addUser("13500000758", "secret1", "Vlog");
        HomeActivity home = driver.logInToHome("13500000758", "secret1");
        assertNotNull("not logged in", home);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UgcVideoActivity page = publish(home, 3, "山里的一天五八", null);
        assertTrue("nothing was published", driver.idleUntil(() -> !MediaCoreServices.contents().isEmpty()));
        Map<String, Object> post = MediaCoreServices.contents().get(0);
        assertEquals(uid, post.get("uid"));
        assertEquals(30, post.get("item_type"));
        assertEquals("山里的一天五八", post.get("title"));
        assertEquals("Vlog", post.get("author_name"));
        assertEquals("+86-13500000758", post.get("phone_num"));
        // the video and its cover are in the object store, and the post names each where it belongs
        List<String> stored = MediaCoreServices.objectPaths();
        assertEquals(stored.toString(), 2, stored.size());
        for (String path : stored) {
            String key = path.substring(path.indexOf('/', 1) + 1);
            if (path.endsWith(".mp4")) {
                assertArrayEquals(Files.readAllBytes(video.toPath()), MediaCoreServices.object(path));
                assertTrue(String.valueOf(post), String.valueOf(post.get("files")).contains(key));
            } else {
                assertArrayEquals(Files.readAllBytes(new File(cover.filePath).toPath()), MediaCoreServices.object(path));
                assertTrue(String.valueOf(post), String.valueOf(post.get("thumbnails")).contains(key));
            }
        }
        // the page tells the user it is done; "I see" closes it
        String done = page.getString(R.string.ugc_video_collect_publish_success_tips);
        assertTrue("no success notice", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), done) != null));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.ugc_btn_i_see)).performClick();
        assertTrue("the page stayed open", driver.idleUntil(page::isFinishing));

        // The album's worker also clips the cover for this channel
        UgcVideoActivity background = publish(home, 4, "山里的一天六十", new int[]{540, 720});
        assertTrue("the page stayed open", driver.idleUntil(background::isFinishing));
        assertTrue("nothing was published", driver.idleUntil(() -> MediaCoreServices.contents().size() == 2));
        Map<String, Object> second = MediaCoreServices.contents().get(1);
        assertEquals("山里的一天六十", second.get("title"));
        assertTrue(String.valueOf(second), String.valueOf(second.get("thumbnails")).contains("poster-movie"));
        assertTrue(String.valueOf(second), String.valueOf(second.get("thumbnails")).contains("3:4"));
        IUgcTaskService tasks = Services.get(IUgcTaskService.class);
        // the task service's store holds no task once the post is on the server
        AtomicInteger left = new AtomicInteger(-1);
        assertTrue("the finished task was kept", driver.idleUntil(() -> {
            tasks.getTaskCount(null, null, left::set);
            return left.get() == 0;
        }));

        // a phone the form leaves optional, left empty, does not hold the publish back
        routed.putExtra("video_form_info", "{\"video_form\":{\"form_items\":{\"title\":{\"max_len\":100,"
                + "\"min_len\":2,\"required\":true},\"author_phone\":{\"max_len\":11,\"min_len\":11,\"required\":false}}}}");
        phone = "";
        publish(home, 3, "山里的一天六一", null);
        assertTrue("nothing was published", driver.idleUntil(() -> MediaCoreServices.contents().size() == 3));
    }

    private File video;
    private Intent routed;
    private UgcMediaContentItem cover;
    private String phone = "13500000758";

    /** Opens the publish page of the channel, picks a video (its cover clipped to the size given), fills the form and submits. */
    private UgcVideoActivity publish(HomeActivity home, int channel, String title, int[] clip) throws Exception {
        Intent opened;
        if (routed == null) {
            UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/ugc_video_pub?pub_channel=" + channel), null);
            routed = opened = driver.waitForActivity(UgcVideoActivity.class);
            assertNotNull("the video publish page did not open", opened);
        } else {
            // the page once more, as the app's other callers open it, with the channel given
            opened = new Intent(routed).putExtra("pub_channel", channel);
        }
        UgcVideoActivity page = driver.open(UgcVideoActivity.class, opened);
        page.findViewById(R.id.btn_select_from_album).performClick();
        assertNotNull("the album did not open", driver.waitForActivity(AlbumActivity.class));

        // the album hands back the picked video with its cover frame, as it does once its worker ran
        video = write(page.getFilesDir(), "trip" + channel + ".mp4", 90_000 + channel);
        // its cover frame saved as the album's worker saves it (decoding the frame is the host's)
        cover = UgcUtils.saveVideoThumbnail(
                Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888), page.getFilesDir().getPath()).first;
        UgcVideoInfoExt info = new UgcVideoInfoExt();
        info.width = 720;
        info.height = 1280;
        if (clip != null) {
            cover.thumbnail = UgcUtils.saveVideoThumbnail(Bitmap.createBitmap(clip[0], clip[1], Bitmap.Config.ARGB_8888),
                    page.getFilesDir().getPath()).first;
        }
        info.thumbnail = cover;
        PhotoPickResult picked = new PhotoPickResult(video.getPath(), false, PhotoPickResult.TYPE_VIDEO);
        picked.extension = info;
        ArrayList<PhotoPickResult> results = new ArrayList<>();
        results.add(picked);
        Bundle extras = new Bundle();
        extras.putSerializable("com.workapp.choose.pictire.from.album.results", results);
        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("action_feeds_ugc_select_pic").putExtras(extras));
        assertTrue("the cover does not show", driver.idleUntil(() -> page.findViewById(R.id.video_thumb_group).isShown()));

        editText(page.findViewById(R.id.title_edit_view)).setText(title);
        editText(page.findViewById(R.id.author_name)).setText("Vlog");
        editText(page.findViewById(R.id.author_phone)).setText(phone);
        CheckBox protocol = page.findViewById(R.id.pub_protocol_checkbox);
        if (protocol != null && protocol.isShown()) {
            protocol.setChecked(true);
        }
        assertTrue("submit stays off", page.findViewById(R.id.submit_btn).isEnabled());
        // the page's click throttle (400 ms) lets a second tap through once that time passed
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.submit_btn).performClick();
        return page;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static File write(File dir, String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }
}
