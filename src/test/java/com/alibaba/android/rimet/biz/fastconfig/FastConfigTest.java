package com.alibaba.android.rimet.biz.fastconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.rimet.biz.XuexiSchemeTransferActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.settings.utils.SettingsUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ConfigServices;
import standin.server.LwpServer;

/**
 * The user scans the config console's code for a fast-config index; the app downloads the
 * index and each topic from the config CDN, and every key resolves only where its rule matches
 * the logged-in user or the app version: the medal entry configured for this user opens the
 * configured link, a link configured for another user is not taken, and of two keys gated on
 * the app version only the one matching this version (2.71.0) has a value.
 */
@RunWith(RobolectricTestRunner.class)
public class FastConfigTest {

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
    public void keysResolveOnlyWhereTheirRuleMatches() throws Exception {
        long uid = LwpServer.addUser("13600000056", "secret1", "Nia");
        String medal = "https://qr.alrebex.cn/medal/mine.html";
        ConfigServices.publishFastConfig("urlsetting", "medal_entry_url", "uid;eq;" + uid, medal);
        ConfigServices.publishFastConfig("urlsetting", "welfare_url", "uid;eq;" + (uid + 1),
                "https://h5.example.org/welfare/other.html");
        ConfigServices.publishFastConfig("feeds", "new_tab", "ver;ge;2.0.0", "on");
        ConfigServices.publishFastConfig("feeds", "old_tab", "ver;lt;2.0.0", "on");
        HomeActivity home = driver.logInToHome("13600000056", "secret1");
        assertNotNull("not logged in", home);

        QRCodeInterface.getInterfaceImpl().onQRCodeResultArrived(home,
                new MaScanResult(MaScanType.QR, ConfigServices.fastConfigCode()), true, null);
        MainModuleInterface main = MainModuleInterface.getInterfaceImpl();
        assertTrue("the config was not downloaded", driver.idleUntil(
                () -> !TextUtils.isEmpty(main.getFastConfigUrlValue("medal_entry_url"))
                        && main.getFastConfigValue("feeds", "new_tab") != null));
        assertEquals("", main.getFastConfigUrlValue("welfare_url"));
        assertEquals("on", main.getFastConfigValue("feeds", "new_tab"));
        assertNull(main.getFastConfigValue("feeds", "old_tab"));

        SettingsUtils.openMedalPage(home);
        Intent page = driver.waitForActivity(XuexiSchemeTransferActivity.class);
        assertNotNull("the configured medal page did not open", page);
        assertEquals(medal, page.getDataString());
    }
}
