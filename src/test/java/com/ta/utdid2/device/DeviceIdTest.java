/*
 * Logs a user in, then reads the install's device id three ways and requires them to match. It
 * then asks two pages on different hosts for device.base.getUUID and expects each to answer the id
 * hashed twice by Base.md5. The pages are opened one after another, and the first is finished
 * before the second opens.
 */
package com.ta.utdid2.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;
import com.alibaba.lightapp.runtime.plugin.device.Base;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The device id (UTDevice) is made once for the install and is the one the app's modules
 * get: a page's device.base.getUUID answers the hash of it, the same on every page.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // One device id for the install, reaching the modules and pages
    @Test
    public void deviceIdIsMadeOnceAndReachesPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LwpServer.addUser("13800004096", "secret1", "Dev");
        HomeActivity home = driver.logInToHome("13800004096", "secret1");
        assertNotNull("not logged in", home);

        String id = UTDevice.getUtdid(app);
        // The id must be 24 characters long.
        assertEquals(24, id.length());
        assertEquals(id, UTDevice.getUtdidForUpdate(app));
        // The class of the same simple name in com.ut.device, given the activity as context, must
        // return the same id.
        assertEquals("the modules get another id", id, com.ut.device.UTDevice.getUtdid(home));

        // Base.md5 applied twice to the raw id is the value each page should see.
        String expected = Base.md5(Base.md5(id));
        PageCalls first = PageCalls.open(driver, home, "https://form.example.test/device/1.html");
        String answer = first.call("device.base.getUUID", new JSONObject());
        assertTrue(answer, answer.contains("\"uuid\":\"" + expected + "\""));
        // Finishing the first page before opening the second keeps just one page open at a time.
        first.activity.finish();

        // A different host shows the answer does not depend on the page's origin.
        PageCalls second = PageCalls.open(driver, home, "https://other.example.test/device/2.html");
        String again = second.call("device.base.getUUID", new JSONObject());
        assertTrue(again, again.contains("\"uuid\":\"" + expected + "\""));
    }
}
