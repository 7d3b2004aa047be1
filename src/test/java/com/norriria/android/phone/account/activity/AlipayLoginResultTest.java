/*
 * Passes a hand-built refused login result to the login process screen and checks the page that
 * the screen opens, the query the page gets and that the screen finishes.
 */
package com.norriria.android.phone.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.rimet.start.AppDriver;
import com.alipay.fc.custprod.biz.service.gw.result.login.UserLoginResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * The bank login's answer to a refused Alipay trust login: the screen that took the return link
 * opens the refusal's page.
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayLoginResultTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // a refused login (307) with no bank role and no name still opens the failure page, name empty
    @Test
    public void refusalWithoutRoleOpensFailurePage() {
        // Opened with a plain intent and no return link, so only the handler call below drives the
        // screen.
        AlipayLoginProcessActivity process = driver.open(AlipayLoginProcessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlipayLoginProcessActivity.class));
        UserLoginResult refused = new UserLoginResult();
        refused.resultCode = "AE0511000307";
        refused.token = "t307";
        // The extra map holds only a user id, with no name or role entry, which is the case the
        // test method's name covers.
        refused.extendMap = new HashMap<>();
        refused.extendMap.put("alipayUserId", "2088000000000307");

        // Static handler: it takes the screen it acts on as its first argument.
        AlipayLoginProcessActivity.handleLoginResult(process, refused);

        // Returns the intent the screen started after the handler ran, or null if it started none.
        Intent page = shadowOf(process).getNextStartedActivity();
        assertNotNull("no failure page opened", page);
        Uri url = page.getData();
        assertTrue(url.toString(), url.getPath().endsWith("failResult.html"));
        // With no name in the extra map, the page's name parameter is present but empty rather
        // than missing.
        assertEquals("", url.getQueryParameter("name"));
        // The code parameter is "307", the last three characters of the result code
        // "AE0511000307".
        assertEquals("307", url.getQueryParameter("code"));
        assertTrue(process.isFinishing());
    }
}
