/*
 * Registers one device on the server for a user and logs that user in. It then installs a prior
 * hooker on NavHookerMap that records the data URI of each intent it is handed, and navigates to
 * the account security page. The test taps the devices row and checks that the device settings URI
 * is among the recorded ones, so no activity has to exist for that URL.
 */
package com.alibaba.android.user.settings.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.SchemeConsts;
import com.alibaba.doraemon.impl.navigator.NavHookerMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AccountSecServices;
import standin.server.LwpServer;

/**
 * The account security page's devices row (the page lists the server's device protection
 * through DeviceSettingRPC, AccountSafeTest) opens the device management page, a URL alone
 * (user/device_setting.html: no class of the tree stands for it).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingLinkTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Account security -> devices -> user/device_setting.html
    @Test
    public void devicesRowOpensDeviceManagement() {
        long uid = LwpServer.addUser("13800000078", "secret78", "Dev");
        // One device gives the server device data for the account security page to load.
        AccountSecServices.addDevice(uid, "dev-1", "Phone of Dev", "Pixel");
        HomeActivity home = driver.logInToHome("13800000078", "secret78");
        assertNotNull("not logged in", home);
        // A thread-safe list, so additions from the hooker and reads in the assertion need no
        // locking.
        List<Uri> opened = new CopyOnWriteArrayList<>();
        // The hooker is registered before the first navigation, so it also records the account
        // security URI. That is why the check below uses contains rather than equality.
        NavHookerMap.registerPriorHooker((context, intent) -> opened.add(intent.getData()), 1);
        DoraemonTools.getNavigator(home).to(SchemeConsts.ACTIVITY_SCHEME_ACCOUNT_SAFE_SETTINGS);
        AccountSafeActivity safe = driver.open(AccountSafeActivity.class, driver.waitForActivity(AccountSafeActivity.class));

        // The test waits until the row is measured with a non-zero width so that the click lands
        // on the laid-out page.
        assertTrue("the page is not laid out", driver.idleUntil(() -> safe.findViewById(R.id.setting_device_rl).getWidth() > 0));
        safe.findViewById(R.id.setting_device_rl).performClick();
        // This is checked right after the click with no idle wait, so the row must call the
        // navigator synchronously when clicked.
        assertTrue("the device page was not opened", opened.contains(Uri.parse(SchemeConsts.ACTIVITY_SCHEME_DEVICE_SETTINGS)));
    }
}
