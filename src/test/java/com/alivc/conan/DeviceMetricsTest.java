/*
 * Sets the device's battery, memory and screen-size state, hands the application context to
 * AlivcConanInfoUtils and checks the three strings it then reports; the expected figures follow
 * from the inputs below.
 */
package com.alivc.conan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The device metrics that the media engines' performance logger reads (from its native side):
 * battery left and memory in use, as percentages of the device's figures, and the terminal type.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceMetricsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Each test builds its own driver in setUp and stops it here.
        driver.stop();
    }

    // Device performance monitor
    @Test
    @Config(qualifiers = "xlarge")
    public void metricsComeFromTheDevice() {
        Context app = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 45);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        // Sent sticky, so it stays available to code that reads the last battery broadcast later;
        // level 45 on scale 100 is why the expected ratio is 45.
        app.sendStickyBroadcast(battery);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB total and 1L << 30 is 1 GiB free, so 3 of 4 GiB are in use, the
        // expected 75 percent.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        AlivcConanInfoUtils.setSDKContext(app);
        assertEquals("45", AlivcConanInfoUtils.getElectricUsageRatio());
        assertEquals("75", AlivcConanInfoUtils.getMemoryUsageRatio());
        // Expected because the test runs under the xlarge screen qualifier.
        assertEquals("pad", AlivcConanInfoUtils.getTerminalType());
    }
}
