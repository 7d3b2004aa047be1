/*
 * Grants audio and camera, sets the ringer to vibrate mode and logs the callee in, then has the
 * test server place a call to that user. Once the incoming call screen is created from its intent,
 * the shadow vibrator must report vibrating. After the left control button is clicked, the
 * vibrator must stop. The vibration state is only ever read through Robolectric's shadow of the
 * system vibrator.
 */
package com.alibaba.android.teleconf.legacy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.conf.video.TeleVideoConfActivityV3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.CallServices;
import standin.server.LwpServer;

/**
 * An incoming video call rings through the device's ringer: with the phone set to vibrate, the
 * phone vibrates (repeating) until the user hangs up.
 */
@RunWith(RobolectricTestRunner.class)
public class CallAudioDevicesTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Call audio devices
    @Test
    public void anIncomingCallVibratesUntilHungUp() {
        Context app = RuntimeEnvironment.getApplication();
        long caller = LwpServer.addUser("13600056101", "secret1", "Gustav");
        long me = LwpServer.addUser("13600056102", "secret2", "Hana");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // This is the same system vibrator whose shadow reports the running vibration below.
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        HomeActivity home = driver.logInToHome("13600056102", "secret2");
        assertNotNull("not logged in", home);

        // The server places a call from the caller to this user.
        CallServices.callFrom(caller, false, false, me);
        Intent incoming = driver.waitForActivity(TeleVideoConfActivityV3.class);
        assertNotNull("the incoming call page did not open", incoming);
        // The incoming call screen is created from its recorded intent, and the vibration is
        // awaited only after that.
        TeleVideoConfActivityV3 page = driver.open(TeleVideoConfActivityV3.class, incoming);
        assertTrue("the phone does not vibrate", driver.idleUntil(() -> shadowOf(vibrator).isVibrating()));

        // Clicking the left control button ends the incoming call, and the vibration must stop
        // after it.
        page.findViewById(R.id.voip_control_btn_left_icon_bg).performClick();
        assertTrue("the phone still vibrates", driver.idleUntil(() -> !shadowOf(vibrator).isVibrating()));
    }
}
