package com.alibaba.android.rimet.biz.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.SplashActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.alrebex.android.R;
import standin.server.AguaServices;
import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A user whose personal-recommendation cloud switch is off is asked on a later start (after
 * the configured interval) to turn it on, with the configured tip; the dialog closes with
 * its close button and, the configured limit reached, is not shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalRecoSwitchTest {

    private Application app;
    private AppDriver driver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The personal-recommendation switch dialog
    @Test
    public void switchOffAsksOnceOnALaterStart() {
        AguaServices.publish("persl_reco", "interval", 0);
        AguaServices.publish("persl_reco", "limit", 1);
        AguaServices.publish("persl_reco", "recom_tip", "打开个性化推荐，内容更合你意");
        long uid = LwpServer.addUser("13600000042", "secret1", "Jan");
        assertNotNull("not logged in", driver.logInToHome("13600000042", "secret1"));
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("persl_reco", "limit", 5).intValue() == 1));
        // the user turns personal recommendation off on another device
        ImServices.setCloudSetting(uid, "user_settings", "personal_reco_switch", "0");
        assertTrue("the switch did not reach the app", driver.idleUntil(() -> {
            CloudSetting setting = IMEngine.getIMService(CloudSettingService.class).getSetting("user_settings", "personal_reco_switch");
            return setting != null && "0".equals(setting.getValue());
        }));
        // the next start only notes when the switch was seen off
        assertEquals(null, startAgain());

        // a start after the interval: the home asks to turn the switch on
        Dialog dialog = startAgain();
        assertNotNull("no switch dialog on the next start", dialog);
        assertEquals("打开个性化推荐，内容更合你意", ((TextView) dialog.findViewById(R.id.tv_reco_tip)).getText().toString());
        dialog.findViewById(R.id.tv_close).performClick();
        assertFalse("close did not close the dialog", dialog.isShowing());

        // asked once (the limit): the start after that shows none
        assertEquals(null, startAgain());
    }

    /** Starts the app from its launcher screen; the switch dialog its home then shows, or null. */
    private Dialog startAgain() {
        ShadowDialog.reset();
        AppDriver.controller(SplashActivity.class, new Intent(app, SplashActivity.class)).setup();
        Intent home = driver.waitForActivity(HomeActivity.class);
        assertNotNull("the start did not open the home", home);
        driver.open(HomeActivity.class, home);
        driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown != null && shown.isShowing() ? shown : null;
    }
}
