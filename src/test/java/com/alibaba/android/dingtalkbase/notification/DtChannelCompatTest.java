package com.alibaba.android.dingtalkbase.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationChannel;
import android.net.Uri;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Notification channels with the sound a user picks, and the stored sound values they come from.
 */
@RunWith(RobolectricTestRunner.class)
public class DtChannelCompatTest {

    private AppDriver driver;

    // the app started up to its sign-in page, nobody logged in
    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        assertNotNull("no sign-in page", driver.openSignIn());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // the special-message channel with the message sound picked instead of its own default
    @Test
    public void channelGetsThePickedSound() {
        NotificationChannel channel = DtChannelCompat.getOrCreateChannel(DtChannel.Message_Vip, Sound.Sound_IM_DEFAULT);
        assertNotNull("no channel with the picked sound", channel);
        assertEquals(DtChannelCompat.getSoundUri(Sound.Sound_IM_DEFAULT.getRawFilePath()), channel.getSound());
    }

    // the stored value of the default message sound (520) resolves to that sound
    @Test
    public void storedDefaultMessageSoundResolves() {
        assertEquals(Sound.Sound_IM_DEFAULT, Sound.fromValue(520));
        Uri music = DtChannelCompat.getMusicByType(1, 520);
        assertEquals(Uri.parse("android.resource://" + DingtalkBase.getInstance().getApplication().getPackageName() + "/raw/general"), music);
    }
}
