/*
 * After login, a page opened through PageCalls saves a blob under a bizType and corpId. It then
 * sends a restore with the same keys without waiting for the answer. Next it moves the main
 * looper's clock past one minute so the restore's timeout can fire, and finally reads the answer
 * stored for that callback.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

import java.time.Duration;

import standin.server.LwpServer;

/**
 * A web page saves data with internal.cache.save and asks for it back with internal.cache.restore:
 * when no face recognition result comes within the minute, the restore is answered with an error.
 */
@RunWith(RobolectricTestRunner.class)
public class PageRuntimeCacheTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void restoreWithoutRecognitionIsAnsweredAfterTheMinute() throws Exception {
        LwpServer.addUser("13800005315", "secret1", "Rui");
        HomeActivity home = driver.logInToHome("13800005315", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://sign.example.test/form.html");

        JSONObject args = new JSONObject().put("bizType", "sign").put("corpId", "corp5315");
        // Save gets a copy of args with data added, so args itself stays without data and is
        // reused as is for the restore.
        String saved = page.call("internal.cache.save", new JSONObject(args.toString()).put("data", "{\"step\":2}"));
        assertTrue(saved, saved.contains("\"__status__\":\"1\""));

        // send only returns the callback id, because the restore is not answered until its timeout
        // runs.
        String callbackId = page.send("internal.cache.restore", args);
        // 61 seconds puts the clock one second past the minute, so a task delayed by a minute is
        // due and idleFor runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        String restored = page.answer(callbackId);
        assertNotNull("the restore was never answered", restored);
        assertTrue(restored, restored.contains("restore timeout"));
    }
}
