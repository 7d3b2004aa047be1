package com.alibaba.android.rimet.statistics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatLogsParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.server.LwpServer;
import standin.server.OpsServices;

/**
 * The app's statistics (Seer) record what the user does, batch the events and upload them
 * over the long connection (DataPlatform/processLogData); here the page view of the sign-in page
 * the user went through reaches the server as the logged-in user's event.
 */
@RunWith(RobolectricTestRunner.class)
public class SeerUploadTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // the device has free storage (Seer keeps the events in its database until an upload
        // succeeds; with a full disk it uploads them once, straight from memory)
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void pageViewIsUploaded() {
        long uid = LwpServer.addUser("13900000118", "secret1", "Stat");
        assertNotNull("not logged in", driver.logInToHome("13900000118", "secret1"));

        // the events wait in memory, then in the database, for the upload timer (about 40 s in all)
        boolean arrived = false;
        for (int i = 0; i < 3 && !arrived; i++) {
            arrived = driver.idleUntil(() -> signInPageViewed(uid));
        }
        assertTrue("the sign-in page view did not reach the server", arrived);
    }

    private static boolean signInPageViewed(long uid) {
        for (DataPlatLogsParams e : OpsServices.events(uid)) {
            if ("pageview".equals(e.event_id) && "SignUpWithPwdActivity".equals(e.page_id)) {
                return true;
            }
        }
        return false;
    }
}
