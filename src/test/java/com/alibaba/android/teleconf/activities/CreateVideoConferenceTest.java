/*
 * Certifies the host on the server and grants camera and audio permission before login, then walks
 * from the list link to the records page, on to the start page, and from there to the conference
 * screen. The typed title is checked on the intent that starts TeleVideoConfActivityV3, under the
 * extra conf_video_conf_title. That screen is never opened, so its own setup does not run in this
 * test. Each one-second pause keeps a tap apart from the opening of the page before it.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.EditText;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.conf.video.TeleVideoConfActivityV3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.SdkHelperServices;

/**
 * "Start a conference" on the conference records page opens the start page; the title the user
 * types goes with the new conference to the conference screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateVideoConferenceTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Create a video conference
    @Test
    public void startPageCreatesConferenceWithTitle() {
        long host = LwpServer.addUser("13600050301", "secret1", "Hana");
        // the user's identity is certified (starting a conference asks for it)
        SdkHelperServices.certify(host);
        // Both permissions are granted on the application's shadow, so the app's permission checks
        // pass without a system prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = driver.logInToHome("13600050301", "secret1");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/videoConfList"), new Intent());
        Intent list = driver.waitForActivity(TeleVideoConfRecordActivity.class);
        assertNotNull("the record page did not open", list);
        TeleVideoConfRecordActivity records = driver.open(TeleVideoConfRecordActivity.class, list);
        pause(1000);
        records.findViewById(R.id.ll_create_conf).performClick();
        Intent start = driver.waitForActivity(TeleVideoConfStartActivity.class);
        assertNotNull("the start page did not open", start);

        TeleVideoConfStartActivity page = driver.open(TeleVideoConfStartActivity.class, start);
        ((EditText) page.findViewById(R.id.et_conf_title)).setText("Sprint planning");
        pause(1000);
        // with nobody invited yet the page offers to go straight into the conference
        page.findViewById(R.id.ll_into_conf).performClick();
        // Only the starting intent is awaited; the extra must carry the exact text typed above.
        Intent conf = driver.waitForActivity(TeleVideoConfActivityV3.class);
        assertNotNull("the conference screen did not open", conf);
        assertEquals("Sprint planning", conf.getStringExtra("conf_video_conf_title"));
    }

    /**
     * Idles until the uptime clock has moved ms past its first reading, and ignores whether
     * idleUntil succeeded.
     */
    private void pause(long ms) {
        long from = SystemClock.elapsedRealtime();
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - from >= ms);
    }
}
