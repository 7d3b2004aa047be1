package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.KeyServices;
import standin.server.LwpServer;

/**
 * The mobile-key settings (account_mokey_settings.html, the page the key's trust manager
 * opens): "modify the key password" asks the server for the user's key and hands it to the key
 * SDK; the SDK (a host stand-in: no key is on this device) answers that the key must be reset, and
 * the page says so in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MokeySettingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Key settings -> modify password -> the server's key -> the SDK's answer shown
    @Test
    public void modifyPasswordReachesTheKeySdk() {
        long uid = LwpServer.addUser("13800000070", "secret70", "Kai");
        KeyServices.addKey(uid, "https://127.0.0.1:1/mokey", true);
        HomeActivity home = driver.logInToHome("13800000070", "secret70");
        assertNotNull("not logged in", home);

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to("https://qr.dingtalk.com/account_mokey_settings.html");
        Intent next = driver.waitForActivity(MokeySettingActivity.class);
        assertNotNull("the key settings did not open", next);
        MokeySettingActivity page = driver.open(MokeySettingActivity.class, next);
        assertTrue("the page is not laid out", driver.idleUntil(() -> page.findViewById(R.id.rl_mokey_modify).getWidth() > 0));
        page.findViewById(R.id.rl_mokey_modify).performClick();

        // the server's key goes to the SDK first; a dialog shown earlier must not end the wait
        assertTrue("the key SDK was not asked: " + KeyServices.calls(), driver.idleUntil(() ->
                KeyServices.calls().equals(Arrays.asList("isLearningManager:" + uid))));
        assertTrue("the key SDK's answer was not shown", driver.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
    }
}
