package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.EditText;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.DevServices;
import standin.server.LwpServer;
import standin.server.SdkHelperServices;

/**
 * "Join a conference" on the conference records page opens the code input page; the typed
 * eleven-digit code is grouped as it is typed, and joining redeems it on the server and opens
 * the pre-join page of that conference.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceCodeInputTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Type in a conference code
    @Test
    public void typedCodeOpensPreJoinPage() {
        long host = LwpServer.addUser("13600050901", "secret1", "Hana");
        long guest = LwpServer.addUser("13600050902", "secret2", "Gus");
        // the user's identity is certified (joining by a typed code asks for it)
        SdkHelperServices.certify(guest);
        String code = DevServices.openConference(host, "All hands", 11);
        HomeActivity home = driver.logInToHome("13600050902", "secret2");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/videoConfList"), new Intent());
        Intent list = driver.waitForActivity(TeleVideoConfRecordActivity.class);
        assertNotNull("the record page did not open", list);
        TeleVideoConfRecordActivity records = driver.open(TeleVideoConfRecordActivity.class, list);
        pause(1000);
        records.findViewById(R.id.ll_into_conf).performClick();
        Intent input = driver.waitForActivity(TeleVideoConfCodeInputActivity.class);
        assertNotNull("the code input page did not open", input);

        TeleVideoConfCodeInputActivity page = driver.open(TeleVideoConfCodeInputActivity.class, input);
        EditText field = page.findViewById(R.id.et_conf_code);
        field.setText(code.substring(0, 6));
        assertFalse(page.findViewById(R.id.tv_into_conf).isEnabled());
        field.append(code.substring(6));
        assertEquals(code.substring(0, 4) + " " + code.substring(4, 8) + " " + code.substring(8), field.getText().toString());
        assertTrue(page.findViewById(R.id.tv_into_conf).isEnabled());
        pause(1000);
        page.findViewById(R.id.tv_into_conf).performClick();

        Intent preJoin = driver.waitForActivity(TeleVideoConfCodeStartActivity.class);
        assertNotNull("the pre-join page did not open", preJoin);
        VideoConfInviteObject invite = preJoin.getParcelableExtra("conf_video_from_page");
        assertEquals(DevServices.conferenceId(code), invite.conferenceId);
        assertTrue(preJoin.getBooleanExtra("conf_video_from_input_code", false));
        assertTrue(DevServices.codeRedemptions().contains(guest + ":" + code));
    }

    /** Lets time pass as a user does between taps (the pages drop taps that come too fast). */
    private void pause(long ms) {
        long from = SystemClock.elapsedRealtime();
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - from >= ms);
    }
}
