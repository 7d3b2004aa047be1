/*
 * Checks the device queries that the RTC engines' Java side answers. Each value is set on a
 * Robolectric shadow and read back through SystemInfo and AudioUtils. The active network is set in
 * turn to LTE mobile, EDGE mobile and none, and each case must map to its own status constant.
 * Total memory and the default audio sample rate are checked after that.
 */
package org.webrtc.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the RTC engines' native side asks the Java side about the device (they call these hooks
 * from their native code, a host): the network class, the memory and the capture sample rate.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineDeviceInfoTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Java hooks called by the engines' native code (device info)
    @Test
    public void deviceInfoComesFromTheDevice() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An LTE mobile subtype must map to the 4G status.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals(SystemInfo.NetworkStatusReachableVia4G, SystemInfo.getNetWorkType(app));
        // An EDGE mobile subtype must map to the 2G status, which shows the subtype, not just the
        // mobile type, decides the class.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        assertEquals(SystemInfo.NetworkStatusReachableVia2G, SystemInfo.getNetWorkType(app));
        // With no active network at all, the result must be the not-reachable status.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(SystemInfo.NetworkStatusNotReachable, SystemInfo.getNetWorkType(app));

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3221225472 bytes. The expected 3072 means getTotalMem reports whole
        // mebibytes: 3221225472 / 1048576 = 3072.
        memory.totalMem = 3L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(3072, SystemInfo.getTotalMem(app));

        AudioUtils.setDefaultSampleRateHz(48000);
        // Once the default is set to 48000, the rate reads back as that same value.
        assertEquals(48000, AudioUtils.getAudioSampleRateHz(app));
    }
}
