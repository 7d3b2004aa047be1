package com.alibaba.android.dingtalkbase.utils.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.search.R;
import com.alibaba.android.search.asr.SpeechRecognizerActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.DevServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The voice input page fetches the speech service's token from the server, keeps it, and hands
 * it to the speech engine (a stand-in with no engine: the page then shows the retry hint, not
 * the token failure hint). A second visit uses the kept token without asking the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechInputTokenTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // the security image holds the public key the app checks the server's signed answers with
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Speech input gets its ASR token from the server, caches it and reuses it
    @Test
    public void voicePageFetchesTokenOnceAndReusesIt() {
        Application app = RuntimeEnvironment.getApplication();
        long uid = LwpServer.addUser("13600000085", "secret85", "Vera");
        HomeActivity home = driver.logInToHome("13600000085", "secret85");
        assertNotNull("not logged in", home);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String engineFailed = app.getString(R.string.st_search_recognition_failed_retry_mic);

        SpeechRecognizerActivity page = driver.open(SpeechRecognizerActivity.class,
                new Intent(home, SpeechRecognizerActivity.class));
        TextView title = page.findViewById(R.id.tv_title);
        assertTrue("the page did not get past the token to the engine, title: " + title.getText(),
                driver.idleUntil(() -> engineFailed.contentEquals(title.getText())));
        List<DevServices.TokenRequest> asked = DevServices.tokenRequests();
        assertEquals(1, asked.size());
        assertEquals("search_app", asked.get(0).from);
        assertEquals(uid, asked.get(0).uid);
        assertFalse(asked.get(0).forceRefresh);
        String issued = DevServices.issuedToken(uid, "search_app");
        assertEquals(issued, app.getSharedPreferences("asr_token_cache_search_app", Context.MODE_PRIVATE)
                .getString("token", null));
        page.finish();

        SpeechRecognizerActivity again = driver.open(SpeechRecognizerActivity.class,
                new Intent(home, SpeechRecognizerActivity.class));
        TextView title2 = again.findViewById(R.id.tv_title);
        assertTrue("the second visit did not reach the engine, title: " + title2.getText(),
                driver.idleUntil(() -> engineFailed.contentEquals(title2.getText())));
        assertEquals("the kept token was not reused", 1, DevServices.tokenRequests().size());
    }
}
