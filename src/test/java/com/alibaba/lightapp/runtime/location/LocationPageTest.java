package com.alibaba.lightapp.runtime.location;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A module opens the location picker (navToLocationPage: route
 * qr.dingtalk.com/map/location.html reaches LocationActivity); the map and the device position are
 * hosts here, so the page's own search entry is what runs: it opens the place search
 * (PoiSearchActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationPageTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The location route opens the picker, whose search opens the place search
    @Test
    public void locationRouteOpensPickerAndItsSearch() {
        LwpServer.addUser("13800004073", "secret1", "Lou");
        HomeActivity home = driver.logInToHome("13800004073", "secret1");
        assertNotNull("not logged in", home);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToLocationPage(home, new Bundle());
        Intent picker = driver.waitForActivity(LocationActivity.class);
        assertNotNull("the location route did not open the picker", picker);
        LocationActivity page = driver.open(LocationActivity.class, picker);

        android.view.View search = page.findViewById(R.id.menu_search);
        assertTrue("the picker was not laid out", driver.idleUntil(search::isLaidOut));
        search.performClick();
        assertNotNull("the place search did not open", driver.waitForActivity(PoiSearchActivity.class));
    }
}
