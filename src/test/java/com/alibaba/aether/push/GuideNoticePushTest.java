package com.alibaba.aether.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import standin.server.LwpServer;
import standin.server.SdkHelperServices;

/**
 * A new-user guide the server pushes as a common notice is decoded on the shared
 * Aether pool, goes through the org message center to the app's start-up listener, which keeps it
 * for the chat list's guide header and announces it.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideNoticePushTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Common notice push -> Aether pool -> OrgMessageCenter -> guide kept for the chat list
    @Test
    public void pushedGuideIsKeptForTheChatList() {
        long me = LwpServer.addUser("13800000461", "secret1", "Nora");
        assertNotNull("not logged in", driver.logInToHome("13800000461", "secret1"));
        AtomicInteger announced = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.incrementAndGet();
            }
        }, new IntentFilter("com.workapp.new.user.lifestyle.guide"));

        assertEquals(1, SdkHelperServices.pushGuide(me, "Welcome, set up your team", "https://guide.example/team", true, false, 2));
        assertTrue("the guide was not announced", driver.idleUntil(() -> announced.get() > 0));
        assertEquals("Welcome, set up your team", PreferenceUtils.getUserString("pref.key.new.user.lifestyle.guide.json"));
        assertEquals("https://guide.example/team", PreferenceUtils.getUserString("pref.key.new.user.lifestyle.guide.url"));
        assertTrue(PreferenceUtils.getUserBoolean("pref.key.new.user.lifestyle.guide.is.show"));
    }
}
