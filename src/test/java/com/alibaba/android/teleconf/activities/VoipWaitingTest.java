package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.openav.external.IAVSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import standin.server.LwpServer;
import unnamed.AVCallManagerImpl;
import unnamed.AVEngineManager;

/**
 * The call waiting page (opened by its class) for a VoIP call: the caller's page places the call
 * through the RTC engine (a host: its stand-in reaches no peer, so the call stays CALLING), and
 * the headset key, through the app's media-button receiver, cancels it and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipWaitingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The VoIP waiting page's call, ended with the headset key (VoIPMediaButtonReceiver)
    @Test
    public void theHeadsetKeyCancelsTheVoipCallOfTheWaitingPage() {
        LwpServer.addUser("13600053001", "secret1", "Hana");
        long bob = LwpServer.addUser("13600053002", "secret1", "Bob");
        HomeActivity home = driver.logInToHome("13600053001", "secret1");
        assertNotNull("not logged in", home);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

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
        IAVSession call = engine.getSession(String.valueOf(bob));
        assertEquals(IAVSession.AVCallState.CALLING, call.getCallState());

        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON);
        key.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(key, null);
        assertTrue("the call was not ended", driver.idleUntil(() -> call.getCallState() == IAVSession.AVCallState.HANGUP));
        assertTrue("the page stayed open", driver.idleUntil(page::isFinishing));
    }
}
