package com.alibaba.android.rimet.biz.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.rimet.biz.home.activity.LoginUpgradeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import unnamed.StorageUtils;

/**
 * The post-login upgrade page (opened by its class: nothing in the tree starts it) plays
 * its upgrade video and then goes home; the video (an asset the media player, a host, plays) is
 * not shipped, so the page takes its own path for a video that cannot open: it goes home at once,
 * consumes the pending log-in tip extra and marks the upgrade as seen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginUpgradeTest {

    private Application app;
    private AppDriver driver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The upgrade page goes home and marks the upgrade as seen
    @Test
    public void upgradePageGoesHomeAndMarksTheUpgrade() {
        LwpServer.addUser("13600000116", "secret1", "Upg");
        assertNotNull("not logged in", driver.logInToHome("13600000116", "secret1"));
        app.getSharedPreferences("dingtalk_preferences", Context.MODE_PRIVATE).edit()
                .putString("xuexi_logintip_ext", "{\"authCode\":\"a1\"}").commit();
        assertFalse(StorageUtils.getBoolean("xuexi_login_upgrade"));

        LoginUpgradeActivity page = driver.open(LoginUpgradeActivity.class, new Intent(app, LoginUpgradeActivity.class));
        assertTrue("the upgrade page did not go home", driver.idleUntil(page::isFinishing));
        assertTrue("the upgrade was not marked as seen", StorageUtils.getBoolean("xuexi_login_upgrade"));
        assertNull("the log-in tip extra was not consumed", app.getSharedPreferences("dingtalk_preferences",
                Context.MODE_PRIVATE).getString("xuexi_logintip_ext", null));
    }
}
