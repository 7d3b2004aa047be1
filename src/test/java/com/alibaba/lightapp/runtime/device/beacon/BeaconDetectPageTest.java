package com.alibaba.lightapp.runtime.device.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * An attendance page asks to bind beacons (internal.beacon.bind): the beacon detect page
 * opens through its route (qr.service.example/beacon/beacon_detect.html) with the organisation and
 * scans (Bluetooth is a host: no beacon answers here); the user leaves it and the page is told that
 * nothing was bound.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconDetectPageTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        Context app = RuntimeEnvironment.getApplication();
        // the device has Bluetooth LE, switched on
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // internal.beacon.bind opens the detect page; leaving it reports no beacons bound
    @Test
    public void bindOpensDetectPageAndLeavingReportsNothingBound() throws Exception {
        LwpServer.addUser("13800004074", "secret1", "Bea");
        HomeActivity home = driver.logInToHome("13800004074", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://attend.example.test/beacons.html");

        String callbackId = page.send("internal.beacon.bind", new JSONObject().put("corpId", "corp4074"));
        Intent detect = driver.waitForActivity(BeaconDetectActivity.class);
        assertNotNull("the beacon detect page did not open", detect);
        assertEquals("corp4074", detect.getStringExtra("corpId"));
        BeaconDetectActivity activity = driver.open(BeaconDetectActivity.class, detect);
        View back = activity.findViewById(unnamed.AppResource.id.back_layout);
        assertTrue("the detect page was not laid out", driver.idleUntil(back::isLaidOut));
        back.performClick();
        assertTrue(activity.isFinishing());

        String answer = page.answer(callbackId);
        assertNotNull("the page was not told", answer);
        assertTrue(answer, answer.contains("\"bindSucc\":false"));
        assertTrue(answer, answer.contains("\"bindCount\":0"));
    }
}
