package cn.alrebex.android.videorecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.alibaba.android.rimet.R;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.LwpServer;

/**
 * The short video recorder (opened by its class: nothing in the tree starts it) sets up
 * its recorder and starts the camera preview; the camera is a host, and its stand-in opens no
 * camera, so the recorder's own open-failed path runs: the page says the camera cannot be used
 * and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecorderTest {

    private Application app;
    private AppDriver driver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The recorder without a camera
    @Test
    public void recorderWithoutCameraSaysSoAndCloses() {
        LwpServer.addUser("13600000177", "secret1", "Rec");
        assertNotNull("not logged in", driver.logInToHome("13600000177", "secret1"));

        // the device: storage mounted and 4 GB of memory (the recorder refuses low-end phones)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        Intent intent = new Intent(app, VideoRecorderActivity.class).putExtra("maxDuration", 15000);
        VideoRecorderActivity page = driver.open(VideoRecorderActivity.class, intent);
        assertTrue("the recorder stayed open without a camera", driver.idleUntil(page::isFinishing));
        assertEquals(app.getString(R.string.taorecorder_camera_permission_deny), ShadowToast.getTextOfLatestToast());
    }
}
