package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.impl.navigator.NavHookerMap;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.server.LwpServer;
import unnamed.AVCallManagerImpl;
import unnamed.AVEngineManager;
import unnamed.R;

/**
 * The call waiting page's VoIP call that the RTC engine (a host) can not put through: its stand-in
 * reaches no peer and, after a minute, fails the call with the calling timeout. The page says the
 * peer's phone did not ring, opens the VoIP fail page (named by its URL alone:
 * /conference/voip_fail.html) and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipCallFailTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A failed VoIP call goes to the fail page
    @Test
    public void aVoipCallThatNeverRingsOpensTheFailPage() {
        LwpServer.addUser("13600052331", "secret1", "Hana");
        long bob = LwpServer.addUser("13600052332", "secret1", "Bob");
        HomeActivity home = driver.logInToHome("13600052331", "secret1");
        assertNotNull("not logged in", home);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the media player is a host: its stand-in plays the page's tones for a second and a half
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        List<Uri> navigated = new CopyOnWriteArrayList<>();
        NavHookerMap.registerPriorHooker((context, intent) -> navigated.add(intent.getData()), 1);

        // the user's call link (/page/directCreateCall, type 1: a VoIP call) places the call
        MainModuleInterface.getInstance().navigateFromUrlInternally(home,
                Uri.parse("dingtalk://dingtalkclient/page/directCreateCall?type=1&targetUid=" + bob), null);
        assertNotNull("the call link page did not open", driver.open(TeleConfDirectCallActivity.class,
                driver.waitForActivity(TeleConfDirectCallActivity.class)));
        Intent open = driver.waitForActivity(TeleConfWaitingActivity.class);
        assertNotNull("the waiting page was not started", open);
        TeleConfWaitingActivity page = driver.open(TeleConfWaitingActivity.class, open);
        assertNotNull("the waiting page did not open", page);
        AVCallManagerImpl engine = AVEngineManager.getManager(AVCallManagerImpl.class);
        assertTrue("no call placed", driver.idleUntil(() -> engine.getSession(String.valueOf(bob)) != null));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue("the fail page was not opened", driver.idleUntil(() -> navigated.stream()
                .anyMatch(u -> u != null && "/conference/voip_fail.html".equals(u.getPath()))));
        TextView state = page.findViewById(R.id.voip_call_state_txt);
        assertEquals(page.getString(R.string.dt_conference_voip_remote_no_ring_title), String.valueOf(state.getText()));
        assertNull("the call still runs", engine.getSession(String.valueOf(bob)));
        assertTrue("the waiting page stayed open", driver.idleUntil(page::isFinishing));
    }
}
