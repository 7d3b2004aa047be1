package com.alibaba.lightapp.runtime.plugin.monitor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatLogsParams;
import com.alibaba.lightapp.runtime.PageCalls;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.server.LwpServer;
import standin.server.OpsServices;
import standin.server.ShellServices;

/**
 * A page's tracking call (internal.seer.track) becomes the app's tracked event, which is
 * batched and uploaded to the server as the signed-in user's event, with the page's business,
 * page and event arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTrackingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // the device has free storage (Seer keeps the events in its database until an upload
        // succeeds; with a full disk it uploads them once, straight from memory)
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The page's tracked click reaches the server
    @Test
    public void pageClickIsTracked() throws Exception {
        long uid = LwpServer.addUser("13800004052", "secret1", "Tia");
        HomeActivity home = driver.logInToHome("13800004052", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://news.example.test/article/4052.html");

        String answer = page.call("internal.seer.track", new JSONObject()
                .put("event_id", "click")
                .put("biz_type", "news")
                .put("biz_page", "article")
                .put("event_args", "{\"module\":\"toolbar\",\"element\":\"like_btn\"}"));
        assertTrue(answer, !answer.contains("errorCode"));

        // the events wait for the upload timer, which backs off after failed uploads
        boolean arrived = false;
        for (int i = 0; i < 8 && !arrived; i++) {
            arrived = driver.idleUntil(() -> tracked(uid));
        }
        assertTrue("the page's click did not reach the server", arrived);
    }

    private static boolean tracked(long uid) {
        for (DataPlatLogsParams e : OpsServices.events(uid)) {
            if ("click".equals(e.event_id) && "news".equals(e.biz_type) && "article".equals(e.biz_page)
                    && e.event_args != null && e.event_args.contains("\"element\":\"like_btn\"")) {
                return true;
            }
        }
        return false;
    }
}
