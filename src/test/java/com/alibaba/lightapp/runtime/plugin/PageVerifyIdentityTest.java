package com.alibaba.lightapp.runtime.plugin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;
import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A web page starts an identity check (alipay.verifyidentity.verifyIdentity with its
 * verifyId): the app hands it to the verification SDK (a host; its stand-in never verifies) and
 * the page gets the SDK's answer with the code, message and its own verifyId.
 */
@RunWith(RobolectricTestRunner.class)
public class PageVerifyIdentityTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // alipay.verifyidentity.verifyIdentity runs the SDK and answers with its result
    @Test
    public void pageGetsTheVerificationResult() throws Exception {
        LwpServer.addUser("13800004046", "secret1", "Vera");
        HomeActivity home = driver.logInToHome("13800004046", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://bank.example.test/open-account.html");

        String answer = page.call("alipay.verifyidentity.verifyIdentity",
                new JSONObject().put("verifyId", "vid-4046").put("extParams", new JSONObject().put("scene", "open_account")));
        assertTrue(answer, answer.contains("\"verifyId\":\"vid-4046\""));
        assertTrue(answer, answer.contains("\"code\":\"" + VerifyIdentityResult.SYSTEM_ERROR + "\""));
        assertTrue(answer, answer.contains("not available"));
    }
}
