/*
 * Sets the phone to ringing before any boot broadcast and checks that ListenPhoneService's last
 * seen state is still idle. It then sends ACTION_BOOT_COMPLETED and waits for that state to turn
 * to ringing. Because the state had not moved before the broadcast, a ringing value afterward
 * comes from the listener the boot started.
 */
package com.alibaba.android.rimet.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.teleconf.service.ListenPhoneService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * When the device has booted (privacy already agreed), the system's boot broadcast starts
 * the app's phone-call listener, which then follows the phone's call state.
 */
@RunWith(RobolectricTestRunner.class)
public class BootStartTest {

    private Application app;
    private AppDriver driver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Boot broadcast starts ListenPhoneService
    @Test
    public void bootStartsThePhoneListener() {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The number is only the caller that goes with the ringing state.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13500000000");
        // Runs pending main-thread work, so a listener that was already active would have seen the
        // change by now.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the listener ran before the boot", TelephonyManager.CALL_STATE_IDLE,
                ListenPhoneService.getLastCallState());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue("the boot did not start the phone listener", driver.idleUntil(
                () -> ListenPhoneService.getLastCallState() == TelephonyManager.CALL_STATE_RINGING));
    }
}
