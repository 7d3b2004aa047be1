package com.alipay.mediaflow;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The media player hands the PCM audio that its native engine (a host, not shipped: its natives
 * return defaults here) decodes to the player's PCM listener, with the buffer's length, channel
 * count and sample rate as the listener declares them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.alipay.mediaflow")
public class MFBasePlayerPcmTest {

    @Test
    public void pcmListenerGetsLengthChannelsAndRateInItsOwnOrder() {
        MFLivePlayer player = new MFLivePlayer();
        final int[] got = new int[3];
        player.setPcmDataListener(new MFBasePlayer.OnPcmDataListener() {
            @Override
            public void onPcmData(byte[] pcmData, int length, int channelNum, int sampleRate, int sampleFormat,
                                  float curPercent, boolean isAudioChanged) {
                got[0] = length;
                got[1] = channelNum;
                got[2] = sampleRate;
            }
        });
        // what 0 is PCM: 2 channels at 44100 Hz, 4096 bytes, from stream 1.
        player.onNativeByteData(0, new byte[4096], 2, 0, 44100, 4096, 1, 0, 0L);
        assertArrayEquals("length, channels, sample rate", new int[] {4096, 2, 44100}, got);
        player.release();
    }
}
