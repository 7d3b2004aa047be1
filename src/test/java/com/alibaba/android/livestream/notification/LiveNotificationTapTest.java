package com.alibaba.android.livestream.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.ui.activity.WatchActivity;
import com.alibaba.android.rimet.biz.BokuiActivity;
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
 * A live another member starts in the user's group arrives as a live push and a notification;
 * tapped, the notification's link is checked with the server and opens the live's watch page.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveNotificationTapTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Live pushes and notifications
    @Test
    public void tappingTheLiveNotificationOpensTheWatchPage() {
        long anchor = LwpServer.addUser("13600054101", "secret1", "Hana");
        long viewer = LwpServer.addUser("13600054102", "secret2", "Gus");
        String cid = ImServices.createGroup("13600054101", "secret1", "Product team", "hello", viewer);
        Context app = RuntimeEnvironment.getApplication();
        HomeActivity home = driver.logInToHome("13600054102", "secret2");
        assertNotNull("not logged in", home);

        String channel = LiveServices.startLiveAs(anchor, cid, "Launch rehearsal");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the group's first message is notified too: the live's notification is the one whose tap opens the watch check
        assertTrue("no live notification", driver.idleUntil(() -> liveTap(nm) != null));
        Intent tap = liveTap(nm);
        // the watch check drops a tap within a second of the clock's start (a double-tap guard)
        driver.idleUntil(() -> SystemClock.elapsedRealtime() >= 1000);
        driver.open(BokuiActivity.class, tap);
        Intent watch = driver.waitForActivity(WatchActivity.class);
        assertNotNull("the watch page did not open", watch);
        LiveChannelInfoObject info = (LiveChannelInfoObject) watch.getSerializableExtra("intent_key_live_channel_info");
        assertEquals(channel, info.channelId);
        WatchActivity page = driver.open(WatchActivity.class, watch);
        TextView title = page.findViewById(R.id.tv_title);
        assertTrue("the live's title is not shown",
                driver.idleUntil(() -> String.valueOf(title.getText()).contains("Launch rehearsal")));
    }

    private static Intent liveTap(NotificationManager nm) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            Intent tap = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            ComponentName opens = tap == null ? null : AppDriver.resolveActivity(tap);
            if (opens != null && opens.getClassName().equals(BokuiActivity.class.getName())) {
                return tap;
            }
        }
        return null;
    }
}
