/*
 * Checks that a newer web config document with an empty stick-page host list removes the hosts an
 * earlier document added. applyWebDocument publishes a version and host list under the web topic,
 * then hands the fast config code to the app as a scanned QR result. Version 17 must make
 * showSticky true for the page before version 18 is sent. The wait for 18 reads the version saved
 * under a user preference key, and only then is showSticky checked.
 */
package com.alibaba.lightapp.runtime.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.ConfigServices;
import standin.server.LwpServer;

/**
 * A later web config document whose stick-page host list is empty takes the hosts of the
 * earlier one away, so pages on them are no longer stuck.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFastConfigEmptiedTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A document with no stick-page hosts unsticks the hosts of the one before
    @Test
    public void emptiedWebTopicUnsticksHosts() throws Exception {
        LwpServer.addUser("13800004122", "secret1", "Wen");
        HomeActivity home = driver.logInToHome("13800004122", "secret1");
        assertNotNull("not logged in", home);
        LightAppRuntimeReverseInterface runtime = LightAppRuntimeReverseInterface.getInterfaceImpl();
        String page = "https://desk.example.test/notice/1.html";
        applyWebDocument(home, "17", Collections.singletonList("desk.example.test"));
        // Waiting until the page is sticky confirms version 17 was applied, so the later false
        // result can only come from version 18.
        assertTrue("the web config was not applied", driver.idleUntil(() -> runtime.showSticky(page)));

        applyWebDocument(home, "18", Collections.emptyList());
        assertTrue("the emptied web config was not applied", driver.idleUntil(
                () -> "18".equals(PreferenceUtils.getUserString("STICK_PAGE_TEST_VERSION_PREFERENCE_KEY"))));
        assertFalse("a host the config took away is still stuck", runtime.showSticky(page));
    }

    private static void applyWebDocument(HomeActivity home, String version, List<String> hosts) throws Exception {
        // LinkedHashMap keeps version ahead of content in the published document.
        Map<String, Object> document = new LinkedHashMap<>();
        document.put("version", version);
        // content maps stickURLs to the host list; an empty list is sent as an empty array rather
        // than left out.
        document.put("content", Collections.singletonMap("stickURLs", hosts));
        ConfigServices.publishFastConfigDocument("web", document);
        // Delivering the fast config code as a scanned QR result is how the test gets the app to
        // take up the published document.
        QRCodeInterface.getInterfaceImpl().onQRCodeResultArrived(home,
                new MaScanResult(MaScanType.QR, ConfigServices.fastConfigCode()), true, null);
    }
}
