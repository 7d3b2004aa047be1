/*
 * Drives one face recording end to end in a Robolectric-run app. The test sets up a front camera
 * and the camera permission, logs a user in, and opens the record page with the arguments a
 * micro-app passes. It then waits for the record fragment, hands the fragment's texture view a
 * surface, and reads the presenter's private state by reflection to see that the camera started.
 * Next it injects a detected frame straight into the presenter's callback. Finally it checks that
 * the server holds a face photo for the corp and user, that the page finishes, and that the local
 * broadcast carries the uuid, code "0", "success" and the media id.
 */
package com.alibaba.dingtalk.facebox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.facebox.FaceBoxInterface;
import com.alibaba.dingtalk.facebox.detector.FaceDetecteFrame;
import com.alibaba.dingtalk.facebox.ui.view.FaceCameraRecordFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.UUID;

import standin.server.FaceServices;
import standin.server.LwpServer;
import standin.server.MediaServices;
import unnamed.FaceRecordPresenter;
import unnamed.LocalBroadcastHelper;

/**
 * An attendance micro-app asks the employee to record a face (as the FaceBox JS API's
 * startCameraRecord opens the record page); the camera finds the face, the photo is uploaded and
 * registered on the server, and the micro-app gets the success with the face's URL.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceRecordTest {

    /**
     * Created fresh for each test in setUp and stopped in tearDown; all logging in, waiting and
     * activity launching goes through it.
     */
    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        // Kept in a field because the test needs the application again to grant the camera
        // permission.
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Record the face: the server registers the uploaded photo and the caller gets success
    @Test
    public void recordedFaceIsRegisteredAndReported() throws Exception {
        // Registers camera 0 as front-facing with Robolectric's ShadowCamera, so the camera info
        // the app finds matches the "front" cameraFacing extra passed to the page below.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // Granted on the shadow application, so a runtime check of the camera permission sees it
        // as already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        LwpServer.addUser("13500000079", "secret1", "Faye");
        HomeActivity home = driver.logInToHome("13500000079", "secret1");
        assertNotNull("not logged in", home);
        // A one-element array lets the anonymous receiver store the intent while the array
        // reference stays effectively final; it stays null until the broadcast arrives, which is
        // what the final idleUntil waits on.
        final Intent[] got = new Intent[1];
        // Registered before the page is opened, so a result broadcast sent at any point in the
        // page's life is caught.
        LocalBroadcastHelper.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent;
            }
        }, new IntentFilter("face_record_action"));

        // the micro-app's arguments, as FaceBox.startCameraRecord passes them
        final String uuid = UUID.randomUUID().toString();
        // The lambda fills in the launch intent's extras; all of them are strings except
        // faceMagic, which is the int 0.
        FaceBoxInterface.getInstance().openRecordPage(home, intent -> intent.putExtra("cameraFacing", "front")
                .putExtra("corpId", "ding-corp-79").putExtra("userId", "staff-79").putExtra("uuid", uuid)
                .putExtra("from", "employee").putExtra("faceMagic", 0));
        // Returns the Intent that was started, not an activity; the test builds the activity
        // itself from this intent.
        Intent open = driver.waitForActivity(FaceRecordActivity.class);
        assertNotNull("the record page did not open", open);
        // Set before setup() so the activity's creation sees the flag as false.
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        // Robolectric's setup() runs create, start, postCreate, resume and visible; the controller
        // is kept so the lifecycle can be torn down explicitly at the end.
        ActivityController<FaceRecordActivity> page = AppDriver.controller(FaceRecordActivity.class, open).setup();
        FaceRecordActivity activity = page.get();

        // no face on record yet: the server's answer brings up the camera record view
        assertTrue("the camera view did not show", driver.idleUntil(
                () -> activity.getSupportFragmentManager().findFragmentByTag("record") != null));
        // The cast relies on the fragment under the "record" tag being a FaceCameraRecordFragment.
        FaceCameraRecordFragment record =
                (FaceCameraRecordFragment) activity.getSupportFragmentManager().findFragmentByTag("record");
        // the display gives the camera view its surface; the camera (host) opens on it
        TextureView preview = find(record.getView(), TextureView.class);
        // Robolectric creates no real surface, so the test calls the listener itself with a
        // SurfaceTexture on texture name 0 and a 720x1280 size.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // The presenter is private, so it is read by reflection; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException and the test fails.
        Field field = FaceCameraRecordFragment.class.getDeclaredField("presenter");
        field.setAccessible(true);
        FaceRecordPresenter presenter = (FaceRecordPresenter) field.get(record);
        Field recording = FaceRecordPresenter.class.getDeclaredField("recording");
        recording.setAccessible(true);
        // Reads the private recording flag on each poll until it turns true.
        assertTrue("the camera did not start", driver.idleUntil(() -> {
            try {
                return recording.getBoolean(presenter);
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so the reflective failure is
                // rethrown as an AssertionError.
                throw new AssertionError(e);
            }
        }));

        // the face-check SDK (host) reports a good face in a camera frame
        FaceDetecteFrame frame = new FaceDetecteFrame();
        // A 64x48 NV21 frame uses 12 bits per pixel: 64*48*3/2 = 4608 bytes, a 3072-byte Y plane
        // followed by 1536 bytes of interleaved chroma.
        frame.imageWidth = 64;
        frame.imageHeight = 48;
        frame.imageData = new byte[64 * 48 * 3 / 2];
        // Every byte is set to 120, so the frame is a flat image rather than all zeros.
        Arrays.fill(frame.imageData, (byte) 120);
        frame.imaegFormat = ImageFormat.NV21;
        frame.faceQuality = 0.9f;
        // Calls the detection callback directly on the test thread, bypassing the detector.
        presenter.detectCallback.onFaceDetected(frame);

        // FaceServices.face returns null until a face is stored for this corp and user, and then
        // returns the media id.
        assertTrue("the face was not registered",
                driver.idleUntil(() -> FaceServices.face("ding-corp-79", "staff-79") != null));
        String mediaId = FaceServices.face("ding-corp-79", "staff-79");
        assertTrue("the face photo is empty", MediaServices.media(mediaId).bytes().length > 0);
        // The page is expected to finish on its own after a successful registration.
        assertTrue("the record page stayed open", driver.idleUntil(activity::isFinishing));
        // The result broadcast is awaited only after pause, stop and destroy, so the check also
        // passes if the page sends it as late as destruction.
        page.pause().stop().destroy();
        assertTrue("the micro-app got no result", driver.idleUntil(() -> got[0] != null));
        assertEquals(uuid, got[0].getStringExtra("uuid"));
        // record_code is read as a string extra, so the page has to send "0" as text, not as an
        // int.
        assertEquals("0", got[0].getStringExtra("record_code"));
        assertEquals("success", got[0].getStringExtra("record_msg"));
        assertEquals(mediaId, got[0].getStringExtra("record_url"));
    }

    /**
     * A depth-first, pre-order search that checks a view before its children and returns the first
     * match of the given type, or null; a null root also gives null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
