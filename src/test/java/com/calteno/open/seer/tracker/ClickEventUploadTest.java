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

    // A tap on the home header's score reaches the server as a Seer click event
    @Test
    public void headerClickIsUploaded() throws InterruptedException {
        long uid = LwpServer.addUser("13900000785", "secret1", "Click");
        HomeActivity home = driver.logInToHome("13900000785", "secret1");
        assertNotNull("not logged in", home);

        // a moment later (the header ignores taps that come too soon after another)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View score = home.findViewById(R.id.comm_head_xuexi_score);
        assertNotNull("the home shows no header score", score);
        score.performClick();

        // the events wait in memory, then in the database, for the upload timer (30 s; after failed
        // uploads, or 20 s without an answer, the timer backs off up to 64 times that). The
        // looper's clock runs on in short steps, each given a moment of real time for the database
        // and the upload: a timer round that finds the events still out stops the timer until new
        // events are stored, so two rounds within one step would leave a failed upload unsent
        boolean arrived = driver.idleUntil(() -> clicked(uid));
        for (int step = 0; step < 800 && !arrived; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            for (int i = 0; i < 10 && !arrived; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                arrived = clicked(uid);
            }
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
