package com.alibaba.android.livestream.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.EditText;

import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.navigator.LiveNavigator;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ImServices;
import standin.server.LiveServices;
import standin.server.LwpServer;

/**
 * An anchor starts a live in a group from the group live page: after the count-down the server
 * creates the live for the group; the media engine joins the live's channel with the server's
 * token, and the page starts the live.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGroupLiveTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Start a group live (through the live RTC API, StRtcVideoLive)
    @Test
    public void theAnchorsLiveIsCreatedForTheGroup() {
        long anchor = LwpServer.addUser("13600053201", "secret1", "Hana");
        long viewer = LwpServer.addUser("13600053202", "secret2", "Gus");
        String cid = ImServices.createGroup("13600053201", "secret1", "Product team", "hello", viewer);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        HomeActivity home = driver.logInToHome("13600053201", "secret1");
        assertNotNull("not logged in", home);

        // where the live checks (camera, microphone, certification) lead: the group live page
        LiveNavigator.nav2CreateLiveStreamingActivity(home, cid, false);
        Intent open = driver.waitForActivity(AnchorActivity.class);
        assertNotNull("the live page did not open", open);
        AnchorActivity page = driver.open(AnchorActivity.class, open);
        ((EditText) page.findViewById(R.id.et_title)).setText("Weekly review");
        // the create button drops taps in its first moments (a double-tap guard)
        long shown = SystemClock.elapsedRealtime();
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - shown >= 1000);
        page.findViewById(R.id.create_live).performClick();

        assertTrue("no live created", driver.idleUntil(() -> !LiveServices.created().isEmpty()));
        String live = LiveServices.created().get(0);
        assertTrue(live, live.startsWith(anchor + ":" + cid + ":Weekly review:"));
        String channel = live.split(":")[3];
        assertTrue("the live did not start", driver.idleUntil(() ->
                LiveServices.controls().contains(anchor + ":" + channel + ":1")));
    }
}
