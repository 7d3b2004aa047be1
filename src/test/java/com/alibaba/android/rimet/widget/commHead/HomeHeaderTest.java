/*
 * Logs in a user whose score on the server was set to 1234 before sign-in, and waits until the
 * home header's score view shows exactly that text. It then lets one second of main-looper time
 * pass, taps the left icon inside the search view, and expects the global search activity to
 * start. setUp builds a fresh AppDriver and stores the signing key before any login; tearDown
 * stops the driver.
 */
package com.alibaba.android.rimet.widget.commHead;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.search.activity.GlobalSearchActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.alrebex.android.R;
import standin.server.HubServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * After logging in, the home header shows the study score the server holds for the user;
 * tapping the header's search box opens the search page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeHeaderTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Stored before logInToHome, so the key is already in place when the first connection is
        // made.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void headerShowsServerScoreAndSearchOpens() {
        long uid = LwpServer.addUser("13600000018", "secret1", "Rui");
        // Awarded before login, so the score is already on the server when the home screen first
        // loads.
        HubServices.award(uid, 1234);
        HomeActivity home = driver.logInToHome("13600000018", "secret1");
        assertNotNull("not logged in", home);

        TextView score = home.findViewById(R.id.comm_head_xuexi_score);
        assertNotNull("the home shows no header score", score);
        // Polled rather than read once. The comparison is on the whole string, so any added
        // formatting, such as a thousands separator, would fail it.
        assertTrue("the header does not show the server's score, shows: " + score.getText(),
                driver.idleUntil(() -> "1234".equals(score.getText().toString())));

        // a moment later (the header ignores taps that come too soon after another)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.comm_search_view).findViewById(R.id.img_search_left).performClick();
        Intent search = driver.waitForActivity(GlobalSearchActivity.class);
        assertNotNull("the search page did not open", search);
    }
}
