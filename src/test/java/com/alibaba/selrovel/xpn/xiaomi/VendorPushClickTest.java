package com.alibaba.selrovel.xpn.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alibaba.android.rimet.biz.BokuiActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A tap on an offline notification the vendor channel (Xiaomi) showed reaches the app's
 * receiver as the vendor SDK calls it, and the app opens itself on the notification's page through
 * its push scheme (here a live stream to watch), which the app's router takes.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorPushClickTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void notificationClickOpensTheApp() {
        LwpServer.addUser("13900000023", "secret23", "Eve");
        assertNotNull("not logged in", driver.logInToHome("13900000023", "secret23"));
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the start opened
        }

        MiPushMessage message = new MiPushMessage();
        message.setTitle("Live now");
        message.setDescription("The all-hands is streaming");
        message.setContent("{\"type\":\"live_stream\",\"payload\":\"{\\\"liveCid\\\":\\\"1:2\\\",\\\"channelId\\\":\\\"ch-7\\\"}\"}");
        new XiaomiPushReceiver().onNotificationMessageClicked(app, message);

        // the vendor SDK calls the receiver on the main thread; the app starts its page at once
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the click opened nothing", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(String.valueOf(opened.getData()), opened.getData().getPath().endsWith("/page/watch_live_streaming"));
        assertEquals("1:2", opened.getStringExtra("cid"));
        assertEquals("ch-7", opened.getStringExtra("channelId"));
        ResolveInfo page = app.getPackageManager().resolveActivity(opened, 0);
        assertNotNull("no screen of the app takes the push scheme", page);
        // the router checks the live with the server and hands it to the watch page (LiveNotificationTapTest)
        assertEquals(BokuiActivity.class.getName(), page.activityInfo.name);
    }
}
