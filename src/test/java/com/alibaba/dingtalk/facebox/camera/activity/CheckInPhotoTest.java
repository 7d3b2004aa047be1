/*
 * Installs a gallery provider, registers a front camera, logs a user in and listens for the
 * face-box result broadcast. It then opens the detect page with a request parsed from JSON,
 * presses the shutter and hands the camera page a frame through its photo callback. The edit page
 * must show the sticker values, and choosing the photo must return it with RESULT_OK. Passing that
 * result back to the camera page must broadcast a result that carries the callback id and the
 * photo's uri, and finish the camera page.
 */
package com.alibaba.dingtalk.facebox.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.facebox.FaceBoxInterface;
import com.alibaba.dingtalk.facebox.model.DetectObject;
import com.alibaba.dingtalk.facebox.model.DetectResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import standin.server.LwpServer;

import unnamed.FaceResources;

/**
 * A check-in micro-app asks for a face photo (the face box's detect page, as its JS API
 * does); the user takes the photo, the edit page shows it with the time, the user's name and the
 * place, the user keeps it, and the micro-app gets the watermarked photo.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInPhotoTest {

    /** The device's gallery: each inserted picture is a file the camera page writes into. */
    public static class DeviceGallery extends ContentProvider {
        /**
         * Holds one file per insert, in insertion order; the test reads entry 0 to check the saved
         * photo.
         */
        final List<File> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The name uses the count before adding and the row id the count after: the first
            // insert writes gallery-0.jpg and returns a uri ending in /1.
            File file = new File(getContext().getCacheDir(), "gallery-" + pictures.size() + ".jpg");
            pictures.add(file);
            Uri row = ContentUris.withAppendedId(uri, pictures.size());
            // Streams the resolver opens for this row write to, and read from, the file, so the
            // camera page's save goes to disk; the checked FileNotFoundException is wrapped
            // because the supplier cannot throw it.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(row, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    throw new UncheckedIOException(e);
                }
            });
            shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(row, () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    throw new UncheckedIOException(e);
                }
            });
            return row;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as JPEG, whatever row it names.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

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

    // Take a check-in photo, see the watermark, keep it: the caller gets the photo
    @Test
    public void checkInPhotoCarriesWatermarkBackToCaller() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a single camera, id 0, as front-facing, for the camera page to open.
        ShadowCamera.addCameraInfo(0, front);
        // The provider instance is kept so the test can read its pictures list directly.
        DeviceGallery gallery = Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
        LwpServer.addUser("13500000080", "secret1", "Cara");
        HomeActivity home = driver.logInToHome("13500000080", "secret1");
        assertNotNull("not logged in", home);
        // A one-element array lets the anonymous receiver hand the result back to the test method.
        final DetectResult[] got = new DetectResult[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = (DetectResult) intent.getSerializableExtra("intent_key_face_box_face_detect_result");
            }
        }, new IntentFilter("action_face_box_face_detected"));

        // the micro-app's arguments, as its detectFace call passes them
        DetectObject ask = new DetectObject(new JSONObject("{\"mode\":0,\"cameraDevice\":0,"
                + "\"stickers\":\"{\\\"time\\\":\\\"09:05\\\",\\\"dateWeather\\\":\\\"2026-12-15 Sunny\\\","
                + "\\\"username\\\":\\\"Cara\\\",\\\"address\\\":\\\"West Lake Office\\\"}\"}"));
        // The callback id is expected to come back unchanged in the broadcast result.
        ask.callbackId = "cb-80";
        FaceBoxInterface.getInstance().openDetectPage(home, ask);
        Intent open = driver.waitForActivity(CameraActivity2.class);
        assertNotNull("the camera did not open", open);
        CameraActivity2 camera = driver.open(CameraActivity2.class, open);
        // The camera page shows the address from the request's stickers before any photo is taken.
        assertEquals("West Lake Office", ((TextView) camera.findViewById(unnamed.R.id.camera_location)).getText().toString());

        // the shutter asks the camera for its next frame; the camera (host) delivers it
        camera.takePhotoButton.performClick();
        // The shutter only marks a photo as pending on the renderer; no frame arrives until the
        // test supplies one.
        assertTrue("the shutter took nothing", camera.cameraInstance.getCameraRenderer().takePhotoPending);
        Bitmap frame = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        // A 120x160 grey frame goes in through the same callback the camera would use; the save is
        // checked at once, without idling, so it is expected to finish within this call.
        camera.takePhotoCallback.onTakePicture(frame);
        assertTrue("the photo was not saved", gallery.pictures.get(0).length() > 0);

        Intent edit = driver.waitForActivity(PiceditActivity2.class);
        assertNotNull("the edit page did not open", edit);
        PiceditActivity2 page = driver.open(PiceditActivity2.class, edit);
        ImageView photo = page.findViewById(FaceResources.id.picedit_photo);
        // The photo loads asynchronously, so the wait goes on until the ImageView has a drawable.
        assertTrue("the photo is not shown", driver.idleUntil(() -> photo.getDrawable() != null));
        assertEquals("09:05", text(page, FaceResources.id.picedit_time));
        assertEquals("Cara", text(page, FaceResources.id.picedit_username));
        assertEquals("West Lake Office", text(page, FaceResources.id.picedit_location));

        page.findViewById(FaceResources.id.picedit_usephoto).performClick();
        // The result is read from the shadow right after the click, so the page is expected to set
        // it on the same call.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent kept = shadowOf(page).getResultIntent();
        assertNotNull("no photo kept", kept.getData());
        // The result's uri path is treated as a local file and must not be empty.
        assertTrue("the kept photo is empty", new File(kept.getData().getPath()).length() > 0);

        // Hands the edit page's result back to the camera page as if the edit page had finished,
        // which is what triggers the broadcast.
        shadowOf(camera).receiveResult(edit, Activity.RESULT_OK, kept);
        assertTrue("the micro-app got no photo", driver.idleUntil(() -> got[0] != null));
        assertEquals("cb-80", got[0].callbackId);
        // The micro-app gets the same uri string the edit page returned.
        assertEquals(kept.getData().toString(), got[0].url);
        assertTrue(camera.isFinishing());
    }

    private static String text(Activity page, int id) {
        View view = page.findViewById(id);
        // Returns null for a view that isn't visible, so an equality check on a hidden watermark
        // field fails; the view is assumed to be a TextView.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }
}
