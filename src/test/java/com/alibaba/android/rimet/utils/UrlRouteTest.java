package com.alibaba.android.rimet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.contact.orgcreation.activities.CreateOrgActivityV4;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * An in-app link goes through the URL router to the part that owns it, which opens its
 * screen through the navigator and the manifest's intent filters, with the link's parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlRouteTest {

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
    public void createOrgLinkOpensOrgCreation() {
        LwpServer.addUser("13600000000", "secret1", "Dan");
        HomeActivity home = driver.logInToHome("13600000000", "secret1");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/createorg?from=3"), null);
        Intent opened = driver.waitForActivity(CreateOrgActivityV4.class);
        assertNotNull("the org creation screen did not open", opened);
        assertEquals(3, opened.getIntExtra("key_create_org_source", 0));
    }
}
