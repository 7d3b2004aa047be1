/*
 * Publishes "mooc_switch_enable" as false under "fgw_uni_control" before login, waits until the
 * app holds that config, and checks that following the course link starts no FlutterActivity. It
 * then publishes true, has the app check its configs again through AguaManager.checkUpdate, waits
 * for the stored JSON to show the new value, and follows the same link again. Both navigations
 * start from the same HomeActivity, so only the switch differs between them.
 */
package com.alibaba.android.rimet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.adapter.agua.AguaManager;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.alrebex.android.flutter.activity.FlutterActivity;
import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The function switch service (/internal/function_switch) answers from the server's
 * "fgw_uni_control" config: while the server turns the course feature off, the link to "my
 * courses" opens no page; once it turns it on, the same link opens the Flutter page.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionSwitchTest {

    private static final String LINK = "dingtalk://dingtalkclient/page/my_mooc_page";

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The signing key is set before login, so the app can check the server's signed config
        // answers.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void courseLinkFollowsTheServerSwitch() {
        // Published before the user exists, so the first config fetch after login already sees the
        // switch off.
        AguaServices.publish("fgw_uni_control", "mooc_switch_enable", false);
        LwpServer.addUser("13600000059", "secret1", "Pia");
        HomeActivity home = driver.logInToHome("13600000059", "secret1");
        assertNotNull("not logged in", home);
        // A non-null value only shows that some config arrived; the off case relies on it carrying
        // the false value published above.
        assertTrue("the config was not fetched", driver.idleUntil(
                () -> AguaEntry.getInstance().getValue("fgw_uni_control") != null));

        UrlUtils.navigateFromUrl(home, Uri.parse(LINK), new Intent());
        // A null from waitForActivity means no FlutterActivity was started within its wait.
        assertNull("the page opened while switched off", driver.waitForActivity(FlutterActivity.class));

        AguaServices.publish("fgw_uni_control", "mooc_switch_enable", true);
        // Asks the app to fetch its configs again, so the new value reaches it during this test.
        AguaManager.instance().checkUpdate(true, "home");
        // Matches the exact JSON text "\"mooc_switch_enable\":true" with no spaces, so it depends
        // on how the stored config is written out.
        assertTrue("the change did not arrive", driver.idleUntil(() -> AguaEntry.getInstance()
                .getValue("fgw_uni_control").contains("\"mooc_switch_enable\":true")));
        UrlUtils.navigateFromUrl(home, Uri.parse(LINK), new Intent());
        Intent page = driver.waitForActivity(FlutterActivity.class);
        assertNotNull("the page did not open once switched on", page);
        // The link's last path segment, "my_mooc_page", is passed to the Flutter page as its "URI"
        // extra.
        assertEquals("my_mooc_page", page.getStringExtra("URI"));
    }
}
