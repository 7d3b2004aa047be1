package com.alibaba.lightapp.runtime.plugin.device;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A web page records a voice note (device.audio.onRecordEnd, then startRecord): the start
 * is acknowledged and the app's recorder is started; the microphone is a host (no recorder runs
 * here), so the recorder's failure reaches the page's record-end callback as error 3.
 */
@RunWith(RobolectricTestRunner.class)
public class PageAudioRecordTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // device.audio.startRecord reaches the recorder; its failure reaches the page
    @Test
    public void pageRecordingReachesTheRecorder() throws Exception {
        LwpServer.addUser("13800004029", "secret1", "Aud");
        HomeActivity home = driver.logInToHome("13800004029", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://notes.example.test/voice.html");

        String recordEnd = page.send("device.audio.onRecordEnd", new JSONObject());
        String started = page.call("device.audio.startRecord", new JSONObject());
        assertTrue(started, started.contains("\"__status__\":\"1\""));
        String end = page.answer(recordEnd);
        assertNotNull("the page heard nothing of the recording", end);
        assertTrue(end, end.contains("\"errorCode\":\"3\"") || end.contains("\"errorCode\":3"));
    }
}
