package com.alibaba.lightapp.runtime.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.ConfigServices;
import standin.server.LwpServer;

/**
 * The fast config's "web" topic names the web config document on the CDN; the runtime
 * fetches it and keeps its stick-page hosts, so pages on those hosts may be stuck (the share
 * sheet and the title bar ask showSticky).
 */
@RunWith(RobolectricTestRunner.class)
public class WebFastConfigTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The web topic's stick-page hosts are applied from the CDN document
    @Test
    public void webTopicStickHostsAreApplied() throws Exception {
        LwpServer.addUser("13800004022", "secret1", "Wes");
        Map<String, Object> document = new LinkedHashMap<>();
        document.put("version", "7");
        document.put("content", Collections.singletonMap("stickURLs", Arrays.asList("board.example.test")));
        ConfigServices.publishFastConfigDocument("web", document);
        HomeActivity home = driver.logInToHome("13800004022", "secret1");
        assertNotNull("not logged in", home);
        LightAppRuntimeReverseInterface runtime = LightAppRuntimeReverseInterface.getInterfaceImpl();
        String page = "https://board.example.test/notice/1.html";
        assertFalse("stuck before the config came", runtime.showSticky(page));

        QRCodeInterface.getInterfaceImpl().onQRCodeResultArrived(home,
                new MaScanResult(MaScanType.QR, ConfigServices.fastConfigCode()), true, null);
        assertTrue("the web config was not applied", driver.idleUntil(() -> runtime.showSticky(page)));
        assertFalse(runtime.showSticky("https://other.example.test/notice/1.html"));
    }
}
