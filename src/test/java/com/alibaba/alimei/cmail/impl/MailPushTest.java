package com.alibaba.alimei.cmail.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.MailServices;

/**
 * At the start the app sets the mail SDK up after the drive's, and from then on hands the mail
 * pushes of the long connection on to the mail pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MailPushTest {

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

    // The start sets the mail SDK up; a "mails changed" push reaches the mail pages with its account
    @Test
    public void startSetsMailUpAndMailPushesReachTheMailPages() {
        long uid = LwpServer.addUser("13500000652", "secret1", "Pei");
        HomeActivity home = driver.logInToHome("13500000652", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the start did not set the mail SDK up", driver.idleUntil(() -> MailInterface.getInstance().isMailEnabled()));

        List<String> changed = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changed.add(intent.getStringExtra("account_name"));
            }
        }, new IntentFilter("action_dingtalk_mail_changed"));
        assertEquals(1, MailServices.pushMailChanged(uid, "pei@workapp.example"));
        assertTrue("the push did not reach the mail pages", driver.idleUntil(() -> !changed.isEmpty()));
        assertEquals("pei@workapp.example", changed.get(0));
    }
}
