/*
 * Logs a user in, pushes quiet-hours and silence-mode cloud settings for that user through the
 * server, and waits until the app's silence setting reports being in silence now. Only then does
 * the host start a group live, so a notification arrives during quiet hours. The first posted
 * notification must carry the group name in its title and no sound, and its channel must exist
 * with high importance. A new AppDriver is built before each test and stopped after it.
 */
package com.alibaba.android.dingtalkbase.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.android.dingtalkbase.settings.SilenceModeSetting;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.NotifyServices;

/**
 * Quiet hours the user set on another device reach the app as cloud settings; a
 * notification that comes in during them is posted on the app's message channel without sound.
 */
@RunWith(RobolectricTestRunner.class)
public class QuietHoursNotificationTest {

    /**
     * Milliseconds in a day, used to wrap time-of-day values into the range 0 to DAY.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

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

    // cloud-setting push (silence mode, quiet hours around now) -> silent post on the created channel
    @Test
    public void quietHoursSilenceNotification() {
        long host = LwpServer.addUser("13800000481", "secret1", "Hana");
        long me = LwpServer.addUser("13800000482", "secret1", "Milo");
        assertNotNull("not logged in", driver.logInToHome("13800000482", "secret1"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Calendar now = Calendar.getInstance();
        // Milliseconds since local midnight, to whole seconds; for example 14:30:05 gives
        // 52,200,000 + 5,000 = 52,205,000.
        long ofDay = now.get(Calendar.HOUR_OF_DAY) * 3600000L + now.get(Calendar.MINUTE) * 60000L + now.get(Calendar.SECOND) * 1000L;
        // Range from one hour before now to one hour after, sent as "start:end"; adding DAY before
        // the modulo keeps the start non-negative, so at 00:20 (1,200,000) the start is (1,200,000
        // - 3,600,000 + 86,400,000) % DAY = 84,000,000 (23:20) and the end 4,800,000 (01:20), a
        // range across midnight.
        ImServices.setCloudSetting(me, "user_settings", SilenceModeSetting.TIME_RANGE, ((ofDay - 3600000L + DAY) % DAY) + ":" + ((ofDay + 3600000L) % DAY));
        ImServices.setCloudSetting(me, "user_settings", SilenceModeSetting.SILENCE_MODE, "1");
        // The settings arrive asynchronously; the group live must not start until the app sees
        // them, or the notification could be posted with sound.
        assertTrue("quiet hours not applied", driver.idleUntil(() -> SilenceModeSetting.getInstance().isInSilenceModeNow()));

        NotifyServices.startGroupLive(host, "$gl:4811", "Ops Team", "Morning", host, me);
        assertTrue("no notification shown", driver.idleUntil(() -> shadowOf(nm).getAllNotifications().size() > 0));
        Notification quiet = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(String.valueOf(quiet.extras.getCharSequence(Notification.EXTRA_TITLE)).startsWith("Ops Team"));
        // The notification object itself must carry no sound while quiet hours are on.
        assertNull("sound in quiet hours", quiet.sound);
        NotificationChannel channel = nm.getNotificationChannel(quiet.getChannelId());
        assertNotNull("channel not created: " + quiet.getChannelId(), channel);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
    }

}
