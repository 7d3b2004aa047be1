package com.calteno.open.seer.tracker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.statistics.service.api.lwp.models.DataPlatLogsParams;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import cn.alrebex.android.R;
import standin.server.LwpServer;
import standin.server.OpsServices;
import standin.server.ShellServices;

/**
 * The user's tap in the home header is tracked by the Seer tracker as a click event (module,
 * element, position), batched and uploaded over the long connection
 * (DataPlatform/processLogData) as the signed-in user's event.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickEventUploadTest {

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

    // E7-85: a tap on the home header's score reaches the server as a Seer click event
    @Test
    public void headerClickIsUploaded() {
        long uid = LwpServer.addUser("13900000785", "secret1", "Click");
        HomeActivity home = driver.logInToHome("13900000785", "secret1");
        assertNotNull("not logged in", home);

        // a moment later (the header ignores taps that come too soon after another)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View score = home.findViewById(R.id.comm_head_xuexi_score);
        assertNotNull("the home shows no header score", score);
        score.performClick();

        // the events wait in memory, then in the database, for the upload timer (30 s; after failed
        // uploads, or 20 s without an answer, the timer backs off up to 64 times that), so each
        // round lets the looper's clock run on further
        boolean arrived = driver.idleUntil(() -> clicked(uid));
        for (int minutes = 1; minutes <= 32 && !arrived; minutes *= 2) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
            arrived = driver.idleUntil(() -> clicked(uid));
        }
        assertTrue("the header click did not reach the server", arrived);
    }

    private static boolean clicked(long uid) {
        for (DataPlatLogsParams e : OpsServices.events(uid)) {
            // the click carries the screen it happened on and the header's module, element and position
            if ("click".equals(e.event_id) && "HomeActivity".equals(e.page_id) && e.event_args != null
                    && e.event_args.contains("\"module\":\"top_bar\"")
                    && e.event_args.contains("\"element\":\"top_study_score_btn\"")
                    && e.event_args.contains("\"element_pos\":\"2\"")) {
                return true;
            }
        }
        return false;
    }
}
