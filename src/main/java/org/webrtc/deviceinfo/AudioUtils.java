/*
 * Picks the audio capture source and sample rate, keeping both in static fields shared by the
 * whole process and guarded by class-level synchronization on every public accessor.
 * getAudioSampleRateHz ranks its sources: an emulator gets 8000 Hz, then a rate set through
 * setDefaultSampleRateHz, then on API 17+ the device's reported output rate, and otherwise the
 * stored default. Calling setDefaultSampleRateHz before getAudioSampleRateHz is what makes a
 * chosen rate win over the device value.
 */
package org.webrtc.deviceinfo;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;

import unnamed.jaa;

public class AudioUtils {
    // Use 44.1kHz as the maximum sampling rate.
    private static final int MAX_SAMPLE_RATE_HZ = 44100;
    // Use voice communication as the default audio source
    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    //Use 16kHZ as the default sampling rate.
    private static final int DEFAULT_SAMPLE_RATE_HZ = 16000;

    private static int sAudioSource = DEFAULT_AUDIO_SOURCE;
    private static int sSampleRateHz = DEFAULT_SAMPLE_RATE_HZ;
    /**
     * Once set by setDefaultSampleRateHz this stays true; nothing here clears it.
     */
    private static boolean isDefaultSampleRateOverridden = false;

    private static String TAG = AudioUtils.class.getSimpleName();

    public static synchronized int getDefaultAudioSource() {
        return sAudioSource;
    }

    public static synchronized void setAudioSource(int audioSource) {
        sAudioSource = audioSource;
    }

    public static synchronized int getAudioSampleRateHz(Context context) {
        int sampleRateHz;
        if (runningOnEmulator()) {
            jaa.b(TAG, "Running emulator, overriding sample rate to 8 kHz.");
            sampleRateHz = 8000;
        } else if (isDefaultSampleRateOverridden()) {
            jaa.b(TAG, "Default sample rate is overriden to " + getDefaultSampleRateHz() + " Hz");
            sampleRateHz = getDefaultSampleRateHz();
        } else {
            if (Build.VERSION.SDK_INT >= 17) {
                sampleRateHz = getSampleRateOnJellyBeanMR10OrHigher(context);
            } else {
                sampleRateHz = getDefaultSampleRateHz();
            }
            jaa.b(TAG, "Sample rate is " + sampleRateHz + " Hz");
        }
        return sampleRateHz;
    }

    public static synchronized void setDefaultSampleRateHz(int sampleRateHz) {
        isDefaultSampleRateOverridden = true;
        sSampleRateHz = sampleRateHz;
    }

    public static synchronized int getDefaultSampleRateHz() {
        return sSampleRateHz;
    }

    public static synchronized boolean isDefaultSampleRateOverridden() {
        return isDefaultSampleRateOverridden;
    }

    private static boolean runningOnEmulator(){
        return Build.HARDWARE.equals("goldfish") && Build.BRAND.startsWith("generic_");
    }

    @TargetApi(17)
    private static int getSampleRateOnJellyBeanMR10OrHigher(Context context) {
        // Starts from the stored default, which is returned when the context, the AudioManager or
        // the property is missing, the text is not a number, or it parses to 0.
        int sampleRate = getDefaultSampleRateHz();
        if (context != null) {
            AudioManager audioManager =
                    (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                String sampleRateString =
                        audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
                if (!TextUtils.isEmpty(sampleRateString)) {
                    try {
                        int rate = Integer.parseInt(sampleRateString);
                        if(rate != 0) {
                            // Caps at MAX_SAMPLE_RATE_HZ: a reported 48000 becomes 44100, while
                            // 16000 is kept as is.
                            sampleRate =  rate > MAX_SAMPLE_RATE_HZ ? MAX_SAMPLE_RATE_HZ : rate;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sampleRate;
    }
}
