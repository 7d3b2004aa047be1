/*
 * Plays the Flutter recorder's side of a finished recording. After logging in, the test calls the
 * FlutterMethodHandler of the "internal.video_record_action" channel with openVideoRecordPreview,
 * passing the file path, the task folder and a clip-cover flag, and stores the reply in a one-slot
 * array. It waits for a success map, then catches the UgcPreviewActivity intent the call started
 * and opens it. Last, it checks the intent's preview item and flag and that the page shows the
 * confirm button.
 */
package com.alibaba.android.uc.business.ugc.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.business.ugc.UgcPreviewActivity;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.flutter.adapter.FlutterMethodHandler;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.ugc.preview.UgcPreviewItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import standin.server.LwpServer;

/**
 * The recorder (a Flutter record view over the device's camera: a host) ends a recording and
 * hands its file to the app's /internal/video_record_action; the app opens its preview of the
 * recorded video, with the confirm button of a recording.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordPreviewTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // A fresh driver over Robolectric's application; the login and the activity waits below
        // all go through it.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The recorder's answer (the recorded file) -> openVideoRecordPreview -> the preview page of that video
    @Test
    public void recordedVideoOpensItsPreview() {
        LwpServer.addUser("13500000761", "secret1", "Rec");
        assertNotNull("not logged in", driver.logInToHome("13500000761", "secret1"));
        // Checked after login, so the handler built below can find its service on the hub.
        assertTrue("the hub lists no route for the recorder's channel",
                ServiceHub.getInstance().getServices().contains("internal.video_record_action"));
        // No file is written at this path; the test only checks that this same string reaches the
        // preview item.
        String recorded = RuntimeEnvironment.getApplication().getFilesDir() + "/ugc/task761/record.mp4";
        Map<String, Object> param = new HashMap<>();
        param.put("mediaPath", recorded);
        param.put("ugc_task_dir", RuntimeEnvironment.getApplication().getFilesDir() + "/ugc/task761");
        // Sent as the string "true"; the intent later holds it as a boolean extra, read with
        // default false, so a dropped flag fails the check.
        param.put("need_clip_cover", "true");
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("param", param);
        // One slot the anonymous Result can write into. Each callback stores a non-null value, so
        // the wait ends on any reply; only success can leave a Map, and the error or
        // not-implemented strings make the cast below fail.
        Object[] answer = new Object[1];
        new FlutterMethodHandler("internal.video_record_action").onMethodCall(
                new MethodCall("openVideoRecordPreview", arguments), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        answer[0] = "error " + code;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = "not implemented";
                    }
                });
        assertTrue("the recorder got no answer", driver.idleUntil(() -> answer[0] != null));
        assertEquals(0, ((Map) answer[0]).get("status"));

        Intent intent = driver.waitForActivity(UgcPreviewActivity.class);
        assertNotNull("the preview did not open", intent);
        assertTrue(intent.getBooleanExtra("need_clip_cover", false));
        // The preview is opened with the intent the call produced; a page still running shows it
        // accepted that intent's data.
        UgcPreviewActivity preview = driver.open(UgcPreviewActivity.class, intent);
        assertTrue("the preview closed", !preview.isFinishing());
        UgcPreviewItem item = (UgcPreviewItem) intent.getParcelableArrayListExtra("ugc_preview_data").get(0);
        assertEquals(recorded, item.path);
        // Type 1 is what the app gives a recording it previews as a video.
        assertEquals("a recording is previewed as a video", 1, item.type);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ugc_preview_confirm_btn).getVisibility());
    }
}
