package com.alivc.rtc.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.IAudioService;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Looper;

import com.alibaba.android.rimet.start.AppDriver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;
import org.webrtc.ali.ContextUtils;

/**
 * System audio sharing. The RTC engine (a host) hands the manager the screen share's
 * projection (nothing in the tree does: the engine's stand-in models no local screen share, so the
 * test starts it by class as the engine would); the manager captures what other apps play through a playback capture record and
 * gives the engine's frame listener one read buffer at a time. The system (a host) grants the
 * projection the way the app's own projection request receives it (PwpClient) and registers the
 * capture's audio policy; the captured samples are Robolectric's AudioRecord source.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioShareManagerTest {

    private AppDriver driver;
    private IAudioService audioService;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        audioService = ReflectionHelpers.getStaticField(AudioManager.class, "sService");
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(AudioManager.class, "sService", audioService);
        ShadowAudioRecord.clearSource();
        driver.stop();
    }

    @Test
    public void playedAudioReachesTheListenerInReadFrames() {
        Application app = RuntimeEnvironment.getApplication();
        // the RTC SDK hands its context on when it starts
        ContextUtils.initialize(app);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        acceptAudioPolicies();
        short[] played = {1};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = played[0]++;
                }
                return size;
            }
        });

        AudioShareManager share = new AudioShareManager();
        List<byte[]> frames = new ArrayList<>();
        int[] format = new int[2];
        share.setAudioFrameListener((pcm, size, sampleRate, channels) -> {
            byte[] frame = new byte[(int) size];
            System.arraycopy(pcm, 0, frame, 0, frame.length);
            frames.add(frame);
            format[0] = sampleRate;
            format[1] = channels;
            return 0;
        });
        share.startAudioCapture(grantProjection(app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(520));
        share.stopAudioCapture();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("frames after 500 ms, then every 10 ms until stopped", 3, frames.size());
        assertEquals(1, format[1]);
        int frameBytes = AudioRecord.getMinBufferSize(format[0], AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int sample = 1;
        for (byte[] frame : frames) {
            assertEquals(frameBytes, frame.length);
            for (int i = 0; i < frame.length; i += 2, sample++) {
                assertEquals((short) sample, (short) ((frame[i] & 0xFF) | (frame[i + 1] << 8)));
            }
        }
    }

    /** The system's screen capture grant, as the projection request's result carries it. */
    private static MediaProjection grantProjection(Application app) {
        Binder token = new Binder();
        IMediaProjection grant = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder":
                            return token;
                        case "canProjectAudio":
                        case "isValid":
                            return true;
                        default:
                            return method.getReturnType() == int.class ? 0
                                    : method.getReturnType() == boolean.class ? false : null;
                    }
                });
        token.attachInterface(grant, IMediaProjection.class.getName());
        Intent result = new Intent();
        result.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        MediaProjectionManager projections = (MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        MediaProjection projection = projections.getMediaProjection(Activity.RESULT_OK, result);
        assertNotNull("no projection granted", projection);
        return projection;
    }

    /** The system's audio service registers the capture's audio policy; all else as Robolectric's. */
    private void acceptAudioPolicies() {
        IAudioService system = ReflectionHelpers.callStaticMethod(AudioManager.class, "getService");
        IAudioService service = (IAudioService) Proxy.newProxyInstance(IAudioService.class.getClassLoader(),
                new Class<?>[] {IAudioService.class}, (proxy, method, args) -> {
                    if ("registerAudioPolicy".equals(method.getName())) {
                        return "capture-policy-1";
                    }
                    try {
                        return method.invoke(system, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        ReflectionHelpers.setStaticField(AudioManager.class, "sService", service);
    }
}
