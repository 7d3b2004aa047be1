/*
 * Plays a ring tone and drives the vibrator for calls, choosing what to do from the ringer mode,
 * the ring stream volume, system settings and, on one manufacturer, that maker's own settings.
 * ring makes the decision, then starts a VibratorThread for vibration and a RingerThread that
 * builds and starts a MediaPlayer while holding the instance lock. stopPlayback and stopVibrator
 * tear these down, and isRinging reports whether either is still alive. pause and resume replay
 * the arguments of the last ring. The stream type is static, so the chosen stream is shared by
 * every instance and by the volume helpers.
 */
package com.alibaba.android.teleconf.legacy;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

import com.alibaba.android.teleconf.utils.LogUtil;

import java.io.IOException;

public class VoipRinger {
    /**
     * Bit in ring's flags that asks for vibration; VIBRATE_FLAG_LOOP asks for it to repeat. For
     * flags 0x06 both are set; for 0x04 the loop is recorded but ring starts no vibration.
     */
    public static final int VIBRATE_FLAG_ON = 0x02;
    public static final int VIBRATE_FLAG_LOOP = 0x04;
    /**
     * Written by ring and read when RingerThread sets up the player and by the volume helpers; it
     * stays STREAM_RING until a ring chooses otherwise.
     */
    private static int ringStreamType = AudioManager.STREAM_RING;

    private Context context;
    private Vibrator vibrator;
    /**
     * Non-null from ring until stopPlayback interrupts and clears it.
     */
    private RingerThread ringerThread;
    /**
     * Non-null while vibrating; the thread clears it itself on exit, which is what lets isRinging
     * turn false.
     */
    private VibratorThread vibratorThread;
    /**
     * Created by RingerThread and released by stopPlayback, both under the instance lock.
     */
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private boolean looping = false;
    private boolean speakerMode = false;
    private boolean loopVibrate = false;
    /**
     * Called at most once per ring, then cleared in stopPlayback.
     */
    private IRingCallback callback = null;
    /**
     * Cached by the static volume helpers from the first context passed to them.
     */
    private static AudioManager sharedAudioManager = null;

    public interface IRingCallback {
        void onMediaPlayComplete(boolean releaseMediaPlayer);
    }

    public VoipRinger(Context context) {
        initServices(context);
    }

    private void initServices(Context c) {
        context = c;
        // Both services are nulled by release, after which ring and startVibrator return at once.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = null;
    }

    public class RingerThread extends Thread {

        private int resourceId;
        private int ringerMode = AudioManager.RINGER_MODE_NORMAL;//default value in ringer mode.
        private boolean forceRing = false;//ring even if the ringer mode is not normal

        public RingerThread(int id, int ringerMode, boolean forceRing) {
            resourceId = id;
            this.ringerMode = ringerMode;
            this.forceRing = forceRing;
        }

        @Override
        public void run() {
            try {
                // ring passes ringAnyway in as forceRing, so a forced ring plays in any ringer
                // mode.
                if (ringerMode == AudioManager.RINGER_MODE_NORMAL || forceRing) {
                    // Locks the VoipRinger, so this excludes stopPlayback.
                    synchronized (VoipRinger.this) {
                        // stopPlayback may interrupt this thread before it gets the lock; this
                        // check keeps a player from being created after playback was stopped.
                        if (isInterrupted()) {
                            return;
                        }
                        try {
                            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resourceId);
                            if (afd == null) {
                                return;
                            }
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.reset();
                            mediaPlayer.setAudioStreamType(ringStreamType);
                            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            // The descriptor can be closed once setDataSource has taken it.
                            afd.close();
                            mediaPlayer.setLooping(looping);
                            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    LogUtil.logE("VoipRinger", "--sometime error");
                                    // Returning false makes MediaPlayer go on to call the
                                    // completion listener, which stops a non-looping ring.
                                    return false;
                                }
                            });
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    LogUtil.logD("VoipRinger", "--onPrepared");
                                }
                            });

                            if (!looping) {
                                // A looping player never completes, so only a single play needs to
                                // clean itself up.
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        LogUtil.logD("VoipRinger", "--onCompletion");
                                        // Passing true tells the callback the tone ended on its
                                        // own rather than through stopRing or pause.
                                        stopPlayback(true);
                                    }
                                });
                            }

                            LogUtil.logD("VoipRinger", "-preparing...");
                            // prepare blocks this thread while it holds the lock, so a concurrent
                            // stopPlayback waits until the player has started.
                            mediaPlayer.prepare();
                            LogUtil.logD("VoipRinger", "-starting...");
                            mediaPlayer.start();
                        } catch (IOException e) {
                            LogUtil.logE("VoipRinger", "create failed:" + e);
                        } catch (IllegalArgumentException e) {
                            LogUtil.logE("VoipRinger", "create failed:" + e);
                        } catch (SecurityException e) {
                            LogUtil.logE("VoipRinger", "create failed:" + e);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class VibratorThread extends Thread {

        private VibratorThread() {
        }

        @Override
        public void run() {
            while (!isInterrupted()) {
                if (vibrator == null) {
                    LogUtil.logD("VoipRinger", "-Vibrator is null");
                    break;
                }
                try {
                    if (loopVibrate) {
                        // vibrate returns at once, so sleeping 2000 ms after a 1000 ms pulse gives
                        // one second on, then one second off.
                        vibrator.vibrate(1000);
                        Thread.sleep(1000 * 2);
                    } else {
                        // Without looping, a single 200 ms pulse plays and the thread waits it out
                        // before ending.
                        vibrator.vibrate(200);
                        Thread.sleep(200);
                        break;
                    }
                } catch (InterruptedException e) {
                    // The interrupt from stopVibrator usually lands during sleep and ends the loop
                    // here.
                    e.printStackTrace();
                    LogUtil.logD("VoipRinger", "-Vibrator thread interrupt");
                    break;
                }
            }
            if (vibrator != null) {
                // Cancels any pulse still running when the thread is stopped mid-cycle.
                vibrator.cancel();
            }
            vibratorThread = null;
            LogUtil.logD("VoipRinger", "-Vibrator thread exiting");
        }
    }

    public boolean isRinging() {
        // True while a player exists or a vibrator thread has not yet cleared itself; ring,
        // startVibrator and vibrator refuse to start while this holds.
        return mediaPlayer != null || vibratorThread != null;
    }

    public void release() {
        stopRing();
        if (audioManager != null) {
            audioManager = null;
        }
        if (vibrator != null) {
            vibrator = null;
        }
    }

    /**
     * callCallback is true only from the completion listener; stopRing and pause pass false. The
     * callback fires only when a player exists, so a ring that never got a player does not call
     * it.
     */
    private void stopPlayback(boolean callCallback) {
        synchronized (this) {
            if (mediaPlayer != null) {
                if (callback != null) {
                    LogUtil.logD("VoipRinger", "-onMediaPlayComplete");
                    callback.onMediaPlayComplete(callCallback);
                    callback = null;
                }
                if (mediaPlayer.isPlaying()) {
                    LogUtil.logD("VoipRinger", "-stopRinger");
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        // Interrupted outside the lock; a thread still waiting for the lock sees the flag once it
        // gets the lock, and returns.
        if (ringerThread != null) {
            ringerThread.interrupt();
            ringerThread = null;
        }

        looping = false;
        speakerMode = false;
    }

    /**
     * The set of Ring parameters
     *
     * @param resourceId the ring resource ID
     * @param flags      the flags for the ring, eg, vibrate
     * @param loop       whether the ring should be looping
     * @param speaker    whether the ring should be played by the speaker(true) or earphone(false)
     */
    @TargetApi(17)
    public void ring(int resourceId, int flags, boolean loop, boolean speaker, boolean ringAnyway, final IRingCallback callback) {
        // Does nothing while already ringing or vibrating, or after release.
        if (audioManager == null || context == null || isRinging()) {
            return;
        }
        this.callback = callback;
        // The arguments are saved before any early return, so resume can replay a ring that the
        // ringer mode silenced.
        lastResourceId = resourceId;
        lastFlags = flags;
        lastLoop = loop;
        lastSpeaker = speaker;
        lastRingAnyway = ringAnyway;
        lastCallback = callback;
        synchronized (this) {
            looping = loop;
            speakerMode = speaker;
            // For example, flags 0x02 asks for one short pulse and 0x06 for repeated vibration.
            boolean vibrateRequested = (flags & VIBRATE_FLAG_ON) > 0;
            loopVibrate = ((flags & VIBRATE_FLAG_LOOP) > 0);

            // Speaker mode rings on the ring stream and earphone mode on the voice-call stream;
            // this choice also steers the static volume helpers.
            if (speakerMode) {
                ringStreamType = AudioManager.STREAM_RING;
            } else {
                ringStreamType = AudioManager.STREAM_VOICE_CALL;
            }
            int ringerMode = audioManager.getRingerMode();
            // Silent mode ends here unless ringAnyway is set, so neither ring nor vibration
            // starts.
            if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                LogUtil.logD("VoipRinger", "-skipping ring and vibrate because profile is Silent");
                if (!ringAnyway) {
                    return;
                }
            }
            int vibrateSetting = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
            boolean ringStreamMuted = audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0;
            boolean ringerModeVibrate = ringerMode == AudioManager.RINGER_MODE_VIBRATE;
            boolean vibrate;
            // In vibrate mode or with ring volume 0, a request alone is enough; otherwise the
            // system setting must allow vibrating while ringing.
            if (!ringerModeVibrate && !ringStreamMuted) {
                // only vibrate if the system settings allow vibrating while ringing
                if (Build.VERSION.SDK_INT >= 17) {
                    ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
                    boolean sysVibrateOnRinging = Settings.System.getInt(contentResolver, "vibrate_when_ringing", 0) == 1;
                    vibrate = vibrateRequested && sysVibrateOnRinging;
                } else {
                    // Before API 17 the decision rests on the ringer vibrate setting.
                    boolean vibrateOn = (ringerMode == AudioManager.RINGER_MODE_NORMAL && ringStreamMuted)
                            || vibrateSetting == AudioManager.VIBRATE_SETTING_ON;
                    vibrate = vibrateRequested && vibrateOn;
                }
            } else {
                vibrate = vibrateRequested;
            }

            boolean skipRing = ringerModeVibrate;
            // On this manufacturer's devices, the volume-panel mute switch counts as silent mode,
            // and the telephony vibration switch can also enable a requested vibration.
            if (Build.MANUFACTURER.equalsIgnoreCase("smartisan") && Build.VERSION.SDK_INT >= 17) {
                ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
                boolean muteEnable = Settings.System.getInt(contentResolver, "volume_panel_mute_enable", 0) == 1;
                boolean vibrationEnabled = Settings.Global.getInt(contentResolver, "telephony_vibration_enabled", 0) == 1;
                if (muteEnable) {
                    ringerMode = AudioManager.RINGER_MODE_SILENT;
                }
                vibrate = vibrate || (vibrationEnabled && vibrateRequested);
                // For example, with the mute switch on and vibration chosen, skipRing becomes
                // true, so only the vibrator runs unless ringAnyway is set.
                skipRing = skipRing || (ringerMode == AudioManager.RINGER_MODE_SILENT && vibrate);//if vibrate we force no ring
            }
            LogUtil.logD("VoipRinger", "v=" + vibrateSetting + " rm=" + ringerMode);
            if (vibrate) {
                vibratorThread = new VibratorThread();
                LogUtil.logD("VoipRinger", "-Starting vibrator...");
                vibratorThread.start();
            }

            // Normal mode with ring volume 0 also skips the tone. ringAnyway overrides both cases,
            // and RingerThread then plays regardless of ringer mode.
            if (skipRing || (ringerMode == AudioManager.RINGER_MODE_NORMAL && ringStreamMuted)) {
                LogUtil.logD("VoipRinger", "-skipping ring because profile is Vibrate OR because volume is zero");
                if (!ringAnyway) {
                    return;
                }
            }
            // Interrupts any leftover ringer thread so that two threads never both create a
            // player.
            if (ringerThread != null) {
                ringerThread.interrupt();
                ringerThread = null;
            }
            //ring
            ringerThread = new RingerThread(resourceId, ringerMode, ringAnyway);
            ringerThread.start();
        }
    }

    /** The last ring's arguments, for {@link #resume}. */
    private int lastResourceId;
    private int lastFlags;
    private boolean lastLoop;
    private boolean lastSpeaker;
    private boolean lastRingAnyway;
    /**
     * Set by pause and cleared by resume, so resume acts only after a pause.
     */
    private boolean paused;
    private IRingCallback lastCallback;

    /** Stops the ring while the phone's own call rings (the vibration too unless {@code keepVibrate}). */
    public void pause(boolean keepVibrate) {
        synchronized (this) {
            // stopPlayback(false) still calls the callback with false and clears it; resume
            // restores it from lastCallback.
            paused = true;
            if (!keepVibrate) {
                stopVibrator();
            }
            stopPlayback(false);
        }
    }

    /** Rings again as before {@link #pause}. */
    public void resume() {
        // lastResourceId 0 means ring has not been called yet, since the field starts at zero.
        if (paused && lastResourceId != 0) {
            paused = false;
            // Stops any vibration kept through pause, because ring would otherwise return early
            // while isRinging is true.
            stopVibrator();
            ring(lastResourceId, lastFlags, lastLoop, lastSpeaker, lastRingAnyway, lastCallback);
        }
    }

    public void stopRing() {
        synchronized (this) {
            LogUtil.logD("VoipRinger", "-stopRing() called...");
            stopVibrator();
            // Stops the vibrator first, then the player; the callback, if any, receives false.
            stopPlayback(false);
        }
    }

    /**
     * If device is ringing, just ignore vibrator
     */
    public void startVibrator(boolean strictMode) {
        if (audioManager == null || context == null || isRinging()) {
            return;
        }
        synchronized (this) {
            // Vibration started here always repeats.
            loopVibrate = true;
            int ringerMode = audioManager.getRingerMode();
            boolean strictVibrate = true;
            // In silent mode strictVibrate stays true, so vibration starts.
            if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
                boolean sysVibrate = false;
                if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                    boolean sysVibrateOn = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON;
                    boolean ringStreamMuted = audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0;
                    if (ringStreamMuted) {
                        sysVibrate = true;
                    } else if (Build.VERSION.SDK_INT >= 17) {
                        int vibrateOnRinging = Settings.System.getInt(context.getApplicationContext().getContentResolver(), "vibrate_when_ringing", 0);
                        sysVibrate = vibrateOnRinging == 0;
                    } else {
                        sysVibrate = sysVibrateOn;
                    }
                }
                if (Build.MANUFACTURER.equalsIgnoreCase("smartisan") && Build.VERSION.SDK_INT >= 17) {
                    ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
                    boolean vibrationEnabled = Settings.Global.getInt(contentResolver, "telephony_vibration_enabled", 0) == 1;
                    if (!vibrationEnabled) {
                        sysVibrate = true;
                    }
                }
                try {
                    // Strict mode ignores sysVibrate and vibrates unless vibrate_in_normal reads
                    // 1.
                    if (strictMode) {
                        ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
                        boolean normalVibrateMode = Settings.System.getInt(contentResolver, "vibrate_in_normal", 0) == 1;
                        strictVibrate = !normalVibrateMode;
                    } else {
                        strictVibrate = sysVibrate;
                    }
                } catch (Exception e) {
                }
            }
            if (strictVibrate) {
                vibratorThread = new VibratorThread();
                LogUtil.logD("VoipRinger", "-Starting vibrator...");
                vibratorThread.start();
            }
        }
    }

    public void stopVibrator() {
        if (vibratorThread != null) {
            // The interrupt wakes the thread from its sleep, and join waits at most 250 ms for it
            // to cancel the vibrator.
            vibratorThread.interrupt();
            try {
                // The thread clears vibratorThread as it exits, so this second read of the field
                // can find null; the NullPointerException catch covers that.
                vibratorThread.join(250);
            } catch (InterruptedException ie) {
            } catch (NullPointerException npe) {
            }
            vibratorThread = null;
            loopVibrate = false;
        }
    }

    public void vibrator(boolean loop) {
        synchronized (this) {
            // Starts vibration without checking ringer mode or settings, but not while already
            // ringing.
            if (isRinging()) return;
            loopVibrate = loop;
            vibratorThread = new VibratorThread();
            LogUtil.logD("VoipRinger", "-Starting vibrator...");
            vibratorThread.start();
        }
    }

    /**
     * 调低铃声的音量
     */
    public static void turnDownRingVolume(Context context) {
        // The service is cached lazily; later calls reuse the one from the first context.
        if (sharedAudioManager == null) {
            sharedAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // Moves one step down on whichever stream the last ring chose, showing the volume panel
        // and playing a feedback sound.
        sharedAudioManager.adjustStreamVolume(ringStreamType, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * 调高铃声的音量
     */
    public static void turnUpRingVolume(Context context) {
        if (sharedAudioManager == null) {
            sharedAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // Same as turnDownRingVolume, but one step up.
        sharedAudioManager.adjustStreamVolume(ringStreamType, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
    }
}
