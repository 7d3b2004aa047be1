/*
 * Checks that a group live started by another member on the server becomes a system notification
 * for the logged-in user. Two users are registered on LwpServer and the second logs in through
 * AppDriver. The test records the shadow NotificationManager's count, which must start at zero,
 * then has NotifyServices push the live start and idles until the count grows. It then checks that
 * the first notification's title begins with the group name and that it has a tap intent and a
 * sound.
 */
package com.alibaba.android.rimet.biz.im.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.NotifyServices;

/**
 * A live another member starts in a group reaches the user as a live-change sync push and
 * shows a notification naming the group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupLiveNotificationTest {

    /**
     * The driver owns the app session for one test. setUp creates it and tearDown stops it, so
     * each test starts from a fresh session.
     */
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

    // Server sync push (live started) -> live sync center -> MessageNotificationManager shows it
    @Test
    public void groupLiveShowsNotification() {
        long host = LwpServer.addUser("13800000451", "secret1", "Hana");
        long me = LwpServer.addUser("13800000452", "secret1", "Milo");
        assertNotNull("not logged in", driver.logInToHome("13800000452", "secret1"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The baseline is taken before the push so the wait below has something to compare with.
        // Asserting it is zero means get(0) later can only be the notification this push produced.
        int before = shadowOf(nm).getAllNotifications().size();
        assertEquals(0, before);

        // The title check below expects the group name passed here, "Design Team", at the start of
        // the notification title.
        NotifyServices.startGroupLive(host, "$gl:4511", "Design Team", "Weekly review", host, me);
        assertTrue("no notification shown", driver.idleUntil(() -> shadowOf(nm).getAllNotifications().size() > before));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        String title = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertTrue("title: " + title, title.startsWith("Design Team"));
        assertNotNull("no tap target", n.contentIntent);
        assertNotNull("no sound outside quiet hours", n.sound);
    }
}
