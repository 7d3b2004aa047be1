/*
 * Opens two conferences for the host on the server, ends one, and logs in as a certified guest
 * with camera and audio granted. The ended conference's link goes first: the test waits for the
 * latest toast to equal conf_txt_terminated and checks that the code was still redeemed on the
 * server. The live conference's link must then start the pre-join page with that conference's id
 * in its invite object and conf_video_from_input_code set to false. The title shows once the page
 * is opened.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import standin.server.DevServices;
import standin.server.LwpServer;
import standin.server.SdkHelperServices;

/**
 * A conference link with a join code redeems the code on the server and opens the pre-join page of
 * that conference with its title; the link of a conference that ended only says so.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinByCodeLinkTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Join by code link
    @Test
    public void codeLinkOpensPreJoinPageOfThatConference() {
        long host = LwpServer.addUser("13600050801", "secret1", "Hana");
        long guest = LwpServer.addUser("13600050802", "secret2", "Gus");
        SdkHelperServices.certify(guest);
        String code = DevServices.openConference(host, "Quarterly review", 9);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = driver.logInToHome("13600050802", "secret2");
        assertNotNull("not logged in", home);

        // the link of a conference that ended only says so
        String ended = DevServices.openConference(host, "Retro", 9);
        DevServices.endConference(ended);
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/codeConference?confCode=" + ended), new Intent());
        String terminated = home.getString(R.string.conf_txt_terminated);
        // The notice is a toast, not a page, so the test waits on the latest toast text.
        assertTrue("no notice that the conference ended",
                driver.idleUntil(() -> terminated.equals(ShadowToast.getTextOfLatestToast())));
        // Redemptions are logged as guest uid, colon and code, so this shows that the ended
        // conference's code still went to the server.
        assertTrue(DevServices.codeRedemptions().contains(guest + ":" + ended));

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/codeConference?confCode=" + code), new Intent());
        Intent preJoin = driver.waitForActivity(TeleVideoConfCodeStartActivity.class);
        assertNotNull("the pre-join page did not open", preJoin);
        VideoConfInviteObject invite = preJoin.getParcelableExtra("conf_video_from_page");
        assertEquals(DevServices.conferenceId(code), invite.conferenceId);
        // The default here is true, so the check fails when the extra is missing; a link must set
        // it to false, unlike typed input.
        assertFalse(preJoin.getBooleanExtra("conf_video_from_input_code", true));
        TeleVideoConfCodeStartActivity page = driver.open(TeleVideoConfCodeStartActivity.class, preJoin);
        assertEquals("Quarterly review", ((TextView) page.findViewById(R.id.tv_conf_title_txt)).getText().toString());
        // This runs after the pre-join page has opened, and the redemption log then holds both
        // codes.
        assertTrue(DevServices.codeRedemptions().contains(guest + ":" + code));
    }
}
