/*
 * Plays one voice URL at a time for an owner object through a single shared instance, handing the
 * actual playback to one of two audio engines fetched from Doraemon and chosen on each call by a
 * cloud setting. Callers drive it with start, seekTo, pause, resume, seek and stop, and the engine
 * reports back through the OnPlayListener callbacks, which act only when the URL matches the
 * current one. Both paths update playStatus, owner, url and progress, notify the registered
 * listeners, and then take or free the wake lock and audio focus to match the new status. Most
 * methods first offer the call to $ipChange and return its result when AndroidInstantRuntime
 * supports it.
 */
package com.alibaba.android.dingtalkbase.widgets.voice;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.audio.AudioFocusManager;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.CloudSettingMemCache;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.AudioMagicianEx;
import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class VoicePlayer implements OnPlayListener {
    /**
     * playStatus holds one of these values; the class itself compares against the bare literals 0,
     * 1 and 2 with the same meanings.
     */
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_STOPED = 0;
    private static final String TAG = "VoicePlayer";
    private static transient IpChange $ipChange;
    /**
     * Registered with AudioFocusManager under TAG whenever resources are acquired. A loss whose
     * info is named TAG is ignored and any other name pauses playback; an automatic loss asks for
     * the same focus again, but only while status is 1.
     */
    private AudioFocusManager.AudioFocusLoseListener audioFocusLoseListener = new AudioFocusManager.AudioFocusLoseListener() {
        private static transient IpChange $ipChange;

        @Override // com.alibaba.android.dingtalkbase.audio.AudioFocusManager.AudioFocusLoseListener
        public void onLose(AudioFocusManager.AudioFocusInfo info) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "74649")) {
                ipChange.ipc$dispatch("74649", new Object[]{this, info});
            } else if (!VoicePlayer.TAG.equals(info.getName())) {
                VoicePlayer.this.pause();
            }
        }

        @Override // com.alibaba.android.dingtalkbase.audio.AudioFocusManager.AudioFocusLoseListener
        public void onAutoLost(AudioFocusManager.AudioFocusInfo info) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "74645")) {
                ipChange.ipc$dispatch("74645", new Object[]{this, info});
            } else if (VoicePlayer.this.playStatus == 1) {
                AudioFocusManager.getInstance().requestAudioFocus(info);
            }
        }
    };
    /**
     * Listener for the system AudioManager focus request; a change of -1 pauses playback and every
     * other value is ignored.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onAudioFocusChange(int focusChange) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "74655")) {
                ipChange.ipc$dispatch("74655", new Object[]{this, Integer.valueOf(focusChange)});
            } else if (focusChange == -1) {
                VoicePlayer.this.pause();
            }
        }
    };
    private AudioManager audioManager;
    /**
     * Set while a notify loop runs; add and remove calls then edit pendingListeners instead of the
     * list being iterated.
     */
    private boolean dispatching;
    /**
     * Counts nested notify loops, since a listener can call back into the player and trigger
     * another notification before the outer loop ends.
     */
    private int dispatchDepth;
    private LinkedList<VoicePlayerListener> listeners;
    private AudioMagician audioPlayer;
    /**
     * Fraction of the clip played, position / duration; reset to 0 whenever playback stops,
     * completes or fails.
     */
    private float progress = 0.0f;
    /**
     * Copy of listeners made on the first change during a dispatch; endDispatch swaps it in once
     * the outermost loop finishes, and otherwise it stays null.
     */
    private LinkedList<VoicePlayerListener> pendingListeners;
    private PowerManager powerManager = ((PowerManager) DingtalkBase.getInstance().getApplication().getSystemService("power"));
    /**
     * 0 means stopped, 1 playing and 2 paused. After each notify call the code re-reads this
     * field, because a listener may have changed it; the follow-up work runs only if it still
     * holds the value just set.
     */
    private int playStatus;
    /**
     * Both engines are fetched lazily by ensureArtifacts, and useOpus decides on each call which
     * one gets the command.
     */
    private AudioMagicianEx opusPlayer;
    /**
     * Caller-supplied id of the current playback, handed to every listener callback and null
     * whenever nothing plays. It is compared with equals, so two ids that are equal by value count
     * as the same owner.
     */
    private Object owner;
    private String url;
    /**
     * Not reference counted, so one release frees it no matter how many acquire calls came before.
     */
    private PowerManager.WakeLock wakeLock;

    public interface VoicePlayerListener {
        void onComplete(Object obj);

        void onError(Object obj, int i);

        void onPause(Object obj);

        void onProgress(Object obj, int i, int i2);

        void onResume(Object obj);

        void onStart(Object obj);

        void onStop(Object obj);
    }

    /**
     * The instance is built when this holder class is first initialised, which happens on the
     * first getInstance call; JVM class initialisation makes that lazy and runs it once.
     */
    private static class InstanceHolder {
        static final VoicePlayer instance = new VoicePlayer();
    }

    /**
     * Private so that the holder is the only way to get an instance. A failure to create the wake
     * lock is swallowed.
     */
    private VoicePlayer() {
        this.listeners = new LinkedList<>();
        try {
            this.wakeLock = this.powerManager.newWakeLock(536870922, TAG);
            this.wakeLock.setReferenceCounted(false);
        } catch (Exception ex) {
        }
        this.audioManager = DingtalkBase.getInstance().getBaseDDContext().genAudioManager();
    }

    private void notifyStart(Object id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74685")) {
            ipChange.ipc$dispatch("74685", new Object[]{this, id});
            return;
        }
        // Every notify method wraps its loop in beginDispatch and endDispatch, with the end in
        // finally so the depth count unwinds even if a listener throws. Listeners added or removed
        // inside a callback therefore land in a copy and don't disturb this iterator.
        beginDispatch();
        try {
            Iterator<VoicePlayerListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onStart(id);
            }
        } finally {
            endDispatch();
        }
    }

    private void notifyStop(Object id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74688")) {
            ipChange.ipc$dispatch("74688", new Object[]{this, id});
            return;
        }
        beginDispatch();
        try {
            Iterator<VoicePlayerListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onStop(id);
            }
        } finally {
            endDispatch();
        }
    }

    private void notifyPause(Object id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74676")) {
            ipChange.ipc$dispatch("74676", new Object[]{this, id});
            return;
        }
        beginDispatch();
        try {
            Iterator<VoicePlayerListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onPause(id);
            }
        } finally {
            endDispatch();
        }
    }

    private void notifyResume(Object id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74682")) {
            ipChange.ipc$dispatch("74682", new Object[]{this, id});
            return;
        }
        beginDispatch();
        try {
            Iterator<VoicePlayerListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onResume(id);
            }
        } finally {
            endDispatch();
        }
    }

    /**
     * error is the code the audio engine reported, passed on unchanged.
     */
    private void notifyError(Object id, int error) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74671")) {
            ipChange.ipc$dispatch("74671", new Object[]{this, id, Integer.valueOf(error)});
            return;
        }
        beginDispatch();
        try {
            Iterator<VoicePlayerListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onError(id, error);
            }
        } finally {
            endDispatch();
        }
    }

    private void notifyComplete(Object id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74667")) {
            ipChange.ipc$dispatch("74667", new Object[]{this, id});
            return;
        }
        beginDispatch();
        try {
            Iterator<VoicePlayerListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onComplete(id);
            }
        } finally {
            endDispatch();
        }
    }

    /**
     * position and duration are forwarded as given; progress is kept separately as their ratio.
     */
    private void notifyProgress(Object id, int position, int duration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74679")) {
            ipChange.ipc$dispatch("74679", new Object[]{this, id, Integer.valueOf(position), Integer.valueOf(duration)});
            return;
        }
        beginDispatch();
        try {
            Iterator<VoicePlayerListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                it.next().onProgress(id, position, duration);
            }
        } finally {
            endDispatch();
        }
    }

    /**
     * Fetches each engine from Doraemon only while its field is null, so later calls reuse the
     * cached ones. The result depends on opusPlayer alone: it is true when opusPlayer is present,
     * whatever the state of audioPlayer.
     */
    private boolean ensureArtifacts() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74705")) {
            return ((Boolean) ipChange.ipc$dispatch("74705", new Object[]{this})).booleanValue();
        }
        if (this.opusPlayer == null) {
            this.opusPlayer = (AudioMagicianEx) Doraemon.getArtifact("AUDIOEX");
        }
        if (this.audioPlayer == null) {
            this.audioPlayer = (AudioMagician) Doraemon.getArtifact("AUDIO");
        }
        if (this.opusPlayer != null) {
            return true;
        }
        return false;
    }

    /**
     * Frees the wake lock, the system audio focus and the AudioFocusManager focus held under TAG,
     * in that order. All three sit in one try, so an exception in one step skips the steps after
     * it and is swallowed.
     */
    private void releaseResources() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74723")) {
            ipChange.ipc$dispatch("74723", new Object[]{this});
            return;
        }
        try {
            this.wakeLock.release();
            this.audioManager.abandonAudioFocus(this.audioFocusChangeListener);
            AudioFocusManager.getInstance().releaseAudioFocus(TAG, 1);
        } catch (Exception ex) {
        }
    }

    private void acquireResources() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74730")) {
            ipChange.ipc$dispatch("74730", new Object[]{this});
            return;
        }
        try {
            // The 120000 ms timeout lets the lock lapse by itself after two minutes even if
            // releaseResources is never reached.
            this.wakeLock.acquire(120000);
            int result = this.audioManager.requestAudioFocus(this.audioFocusChangeListener, 3, 2);
            // Focus is requested from both the system and AudioFocusManager; when the system
            // request does not return 1, other players are asked to pause through
            // pauseSystemPlayback.
            AudioFocusManager.getInstance().requestAudioFocus(new AudioFocusManager.AudioFocusInfo(TAG, 1, 1, this.audioFocusLoseListener));
            if (result != 1) {
                pauseSystemPlayback();
            }
        } catch (Exception ex) {
        }
    }

    public static VoicePlayer getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74695")) {
            return (VoicePlayer) ipChange.ipc$dispatch("74695", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    private void beginDispatch() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74752")) {
            ipChange.ipc$dispatch("74752", new Object[]{this});
            return;
        }
        this.dispatchDepth++;
        this.dispatching = true;
    }

    /**
     * Only the outermost end swaps the lists. Example: a start listener calls stop, so notifyStop
     * runs inside notifyStart; the depth goes 1, 2 and back to 1 with no swap, and only the final
     * drop to 0 clears dispatching and installs pendingListeners.
     */
    private void endDispatch() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74758")) {
            ipChange.ipc$dispatch("74758", new Object[]{this});
            return;
        }
        if (--this.dispatchDepth > 0) {
            return;
        }
        this.dispatching = false;
        // Apply listener changes that were made while listeners were being notified.
        if (this.pendingListeners != null) {
            this.listeners = this.pendingListeners;
            this.pendingListeners = null;
        }
    }

    /**
     * Makes two independent attempts to stop other apps' playback: a music-service broadcast and a
     * shell key-event command. The process's streams are closed at once and its exit is not
     * awaited; only an IOException from starting it is caught.
     */
    private void pauseSystemPlayback() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74760")) {
            ipChange.ipc$dispatch("74760", new Object[]{this});
            return;
        }
        sendTogglePauseBroadcast(DingtalkBase.getInstance().getApplication());
        try {
            Process process = Runtime.getRuntime().exec("input keyevent 86\n");
            process.getOutputStream().close();
            process.getInputStream().close();
            process.getErrorStream().close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any Throwable from building or sending the broadcast is swallowed.
     */
    private static void sendTogglePauseBroadcast(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74762")) {
            ipChange.ipc$dispatch("74762", new Object[]{context});
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("com.android.music.musicservicecommand");
            intent.putExtra("command", "togglepause");
            context.sendBroadcast(intent);
        } catch (Throwable throwable) {
        }
    }

    public static boolean useOpus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74764")) {
            return ((Boolean) ipChange.ipc$dispatch("74764", new Object[0])).booleanValue();
        }
        // Only the exact string "0" turns opusPlayer off; a missing value or any other string, for
        // example "1", selects opusPlayer.
        return !"0".equals(CloudSettingMemCache.getInstance().getValue("doraemon", "_pref_voice_use_opus"));
    }

    /**
     * Null is ignored and a listener already present is not added twice. During a dispatch the
     * addition goes into the pending copy, so the running loop does not call it; it hears events
     * from the next notification on.
     */
    public void addVoicePlayerListener(VoicePlayerListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74661")) {
            ipChange.ipc$dispatch("74661", new Object[]{this, listener});
        } else if (listener != null) {
            if (this.dispatching) {
                if (this.pendingListeners == null) {
                    this.pendingListeners = new LinkedList<>(this.listeners);
                }
                if (!this.pendingListeners.contains(listener)) {
                    this.pendingListeners.add(listener);
                }
                return;
            }
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    /**
     * Returns the owner of the current playback, or null when stopped.
     */
    public Object getId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74693")) {
            return ipChange.ipc$dispatch("74693", new Object[]{this});
        }
        return this.owner;
    }

    public int getPlayStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74697")) {
            return ((Integer) ipChange.ipc$dispatch("74697", new Object[]{this})).intValue();
        }
        return this.playStatus;
    }

    /**
     * Last ratio set by onProgressListener or seekTo; 0 when stopped.
     */
    public float getProgress() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74701")) {
            return ((Float) ipChange.ipc$dispatch("74701", new Object[]{this})).floatValue();
        }
        return this.progress;
    }

    public String getUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74703")) {
            return (String) ipChange.ipc$dispatch("74703", new Object[]{this});
        }
        return this.url;
    }

    @Override // com.alibaba.doraemon.audio.OnPlayListener
    public void onPlayErrorListener(String voiceUrl, int errorCode, String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74708")) {
            ipChange.ipc$dispatch("74708", new Object[]{this, voiceUrl, Integer.valueOf(errorCode), msg});
        } else if (this.url != null && this.url.equals(voiceUrl)) {
            TraceUtils.trace(TAG, DDStringBuilderProxy.getDDStringBuilder().append(voiceUrl).append(" voice play error: ").append(errorCode).append(" msg:").append(msg).toString());
            // State is cleared before listeners hear of the error, so they see the player as
            // stopped; resources are freed only if no listener started new playback in the
            // meantime.
            if (this.playStatus != 0) {
                Object tmpOwner = this.owner;
                this.owner = null;
                this.url = null;
                this.progress = 0.0f;
                this.playStatus = 0;
                notifyError(tmpOwner, errorCode);
                if (this.playStatus == 0) {
                    releaseResources();
                }
            }
        }
    }

    @Override // com.alibaba.doraemon.audio.OnPlayListener
    public void onPlayStateListener(String voiceUrl, int state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74712")) {
            ipChange.ipc$dispatch("74712", new Object[]{this, voiceUrl, Integer.valueOf(state)});
        } else if (this.url != null && this.url.equals(voiceUrl)) {
            // Engine states map as 1 start, 2 stop, 3 pause, 5 resume and 6 complete; other values
            // do nothing. Each branch acts only when playStatus differs from its target, so a
            // repeated state is a no-op.
            if (state != 1) {
                if (state != 2) {
                    if (state != 3) {
                        if (state != 5) {
                            // Completion and stop clear owner, url and progress before notifying,
                            // and pass the saved owner to the listeners.
                            if (state == 6 && this.playStatus != 0) {
                                Object tmpOwner = this.owner;
                                this.owner = null;
                                this.url = null;
                                this.progress = 0.0f;
                                this.playStatus = 0;
                                notifyComplete(tmpOwner);
                                if (this.playStatus == 0) {
                                    releaseResources();
                                }
                            }
                        } else if (this.playStatus != 1) {
                            this.playStatus = 1;
                            notifyResume(this.owner);
                            if (this.playStatus == 1) {
                                acquireResources();
                            }
                        }
                    } else if (this.playStatus != 2) {
                        this.playStatus = 2;
                        notifyPause(this.owner);
                        if (this.playStatus == 2) {
                            releaseResources();
                        }
                    }
                } else if (this.playStatus != 0) {
                    Object tmpOwner = this.owner;
                    this.owner = null;
                    this.url = null;
                    this.progress = 0.0f;
                    this.playStatus = 0;
                    notifyStop(tmpOwner);
                    if (this.playStatus == 0) {
                        releaseResources();
                    }
                }
            } else if (this.playStatus != 1) {
                this.playStatus = 1;
                notifyStart(this.owner);
                if (this.playStatus == 1) {
                    acquireResources();
                }
            }
        }
    }

    @Override // com.alibaba.doraemon.audio.OnPlayListener
    public void onProgressListener(String voiceUrl, int position, int duration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74715")) {
            ipChange.ipc$dispatch("74715", new Object[]{this, voiceUrl, Integer.valueOf(position), Integer.valueOf(duration)});
        } else if (this.url != null && this.url.equals(voiceUrl)) {
            // This is float division, so a duration of 0 gives Infinity or NaN rather than an
            // exception; for example, 1500 of 6000 gives 0.25.
            this.progress = ((float) position) / ((float) duration);
            notifyProgress(this.owner, position, duration);
        }
    }

    @Override // com.alibaba.doraemon.audio.OnPlayListener
    public void onRequestFinsh(String voiceUrl, int downloadSize) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74717")) {
            ipChange.ipc$dispatch("74717", new Object[]{this, voiceUrl, Integer.valueOf(downloadSize)});
        } else {
            TraceUtils.trace(TAG, new StringBuilder().append(voiceUrl).append(" voice play request finished!  downloadSize=").append(downloadSize).toString());
        }
    }

    @Override // com.alibaba.doraemon.audio.OnPlayListener
    public void onRequestStart(String voiceUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74719")) {
            ipChange.ipc$dispatch("74719", new Object[]{this, voiceUrl});
        } else {
            TraceUtils.trace(TAG, new StringBuilder().append(voiceUrl).append(" voice play request start!").toString());
        }
    }

    public void pause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74722")) {
            ipChange.ipc$dispatch("74722", new Object[]{this});
        } else if (this.url != null && ensureArtifacts() && 1 == this.playStatus) {
            this.playStatus = 2;
            notifyPause(this.owner);
            if (2 == this.playStatus) {
                releaseResources();
                if (useOpus()) {
                    this.opusPlayer.pause(this.url);
                } else {
                    this.audioPlayer.pause(this.url);
                }
            }
        }
    }

    /**
     * During a dispatch the removal goes to the pending copy, so the running loop still calls this
     * listener for the current event.
     */
    public void removeVoicePlayerListener(VoicePlayerListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74725")) {
            ipChange.ipc$dispatch("74725", new Object[]{this, listener});
        } else if (listener != null) {
            if (this.dispatching) {
                if (this.pendingListeners == null) {
                    this.pendingListeners = new LinkedList<>(this.listeners);
                }
                this.pendingListeners.remove(listener);
                return;
            }
            this.listeners.remove(listener);
        }
    }

    public void removeVoicePlayerListenerByClass(Class clazz) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74727")) {
            ipChange.ipc$dispatch("74727", new Object[]{this, clazz});
        } else if (clazz != null) {
            if (this.dispatching) {
                if (this.pendingListeners == null) {
                    this.pendingListeners = new LinkedList<>(this.listeners);
                }
                if (clazz == Object.class || clazz == VoicePlayerListener.class) {
                    this.pendingListeners.clear();
                } else {
                    for (int i = this.pendingListeners.size() - 1; i >= 0; i--) {
                        if (clazz.isInstance(this.pendingListeners.get(i))) {
                            this.pendingListeners.remove(i);
                        }
                    }
                }
            } else if (clazz == Object.class || clazz == VoicePlayerListener.class) {
                this.listeners.clear();
            } else {
                for (int i2 = this.listeners.size() - 1; i2 >= 0; i2--) {
                    if (clazz.isInstance(this.listeners.get(i2))) {
                        this.listeners.remove(i2);
                    }
                }
            }
        }
    }

    public void resume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74734")) {
            ipChange.ipc$dispatch("74734", new Object[]{this});
        } else if (this.url != null && ensureArtifacts()) {
            // If focus can't be had, the user gets a toast and nothing changes. Otherwise only
            // status 2 resumes, and other states ignore the call.
            if (!AudioFocusManager.getInstance().canGetAudioFocus(1, 1)) {
                AndTools.showToast(R.string.audio_in_focues);
            } else if (2 == this.playStatus) {
                this.playStatus = 1;
                notifyResume(this.owner);
                if (1 == this.playStatus) {
                    acquireResources();
                    if (useOpus()) {
                        this.opusPlayer.resume(this.url);
                    } else {
                        this.audioPlayer.resume(this.url);
                    }
                }
            }
        }
    }

    public void seek(int msec) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "74737")) {
            // Delegates with no cookies or headers.
            seek(msec, null, null);
        } else {
            ipChange.ipc$dispatch("74737", new Object[]{this, Integer.valueOf(msec)});
        }
    }

    public void seekTo(Object newOwner, String newUrl, int lastPosition, int duration, Map<String, String> cookies, Map<String, String> headers) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74743")) {
            ipChange.ipc$dispatch("74743", new Object[]{this, newOwner, newUrl, Integer.valueOf(lastPosition), Integer.valueOf(duration), cookies, headers});
        } else if (newOwner != null && !TextUtils.isEmpty(newUrl) && duration > 0 && lastPosition <= duration && ensureArtifacts()) {
            if (!AudioFocusManager.getInstance().canGetAudioFocus(1, 1)) {
                AndTools.showToast(R.string.audio_in_focues);
                return;
            }
            if (lastPosition < 0) {
                lastPosition = 0;
            }
            // Example: lastPosition 3000 and duration 12000 give a progress of 0.25.
            float thisProgress = (((float) lastPosition) * 1.0f) / ((float) duration);
            // With the same owner and URL, a paused clip is marked playing and then sought, a
            // playing clip is only sought, and any other status does nothing.
            if (newOwner.equals(this.owner) && newUrl.equals(this.url)) {
                this.progress = thisProgress;
                if (this.playStatus == 2) {
                    this.playStatus = 1;
                    notifyResume(this.owner);
                    notifyProgress(this.owner, lastPosition, duration);
                    seek(lastPosition);
                } else if (this.playStatus == 1) {
                    notifyProgress(this.owner, lastPosition, duration);
                    seek(lastPosition);
                }
            } else {
                // Any other clip replaces the current one. If a stop listener already started
                // other playback, the status is no longer 0 and this call gives up; otherwise the
                // new clip starts at lastPosition through the engine's seekTo.
                stop();
                if (this.playStatus == 0) {
                    this.owner = newOwner;
                    this.url = newUrl;
                    this.playStatus = 1;
                    this.progress = thisProgress;
                    notifyStart(newOwner);
                    notifyProgress(this.owner, lastPosition, duration);
                    if (1 == this.playStatus) {
                        acquireResources();
                        // The engine receives this player as its callback, which is how the
                        // OnPlayListener methods above get the events.
                        if (useOpus()) {
                            this.opusPlayer.seekTo(this.url, lastPosition, this, headers, cookies);
                        } else {
                            this.audioPlayer.seekTo(this.url, lastPosition, this, headers, cookies);
                        }
                    }
                }
            }
        }
    }

    public void start(Object id, String newUrl) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "74747")) {
            start(id, newUrl, null, null);
        } else {
            ipChange.ipc$dispatch("74747", new Object[]{this, id, newUrl});
        }
    }

    /** stops what plays and gives the player up (a screen that played voices closes or goes off) */
    public void release() {
        stop();
    }

    public void stop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74754")) {
            ipChange.ipc$dispatch("74754", new Object[]{this});
        } else if (this.url != null && ensureArtifacts()) {
            if (2 == this.playStatus || 1 == this.playStatus) {
                Object tmpOwner = this.owner;
                String tmpUrl = this.url;
                this.owner = null;
                this.url = null;
                this.progress = 0.0f;
                this.playStatus = 0;
                notifyStop(tmpOwner);
                if (this.playStatus == 0) {
                    releaseResources();
                    if (useOpus()) {
                        this.opusPlayer.stop(tmpUrl);
                    } else {
                        this.audioPlayer.stop(tmpUrl);
                    }
                }
            }
        }
    }

    public void seek(int msec, Map<String, String> cookies, Map<String, String> headers) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74739")) {
            ipChange.ipc$dispatch("74739", new Object[]{this, Integer.valueOf(msec), cookies, headers});
        } else if (this.url != null && ensureArtifacts() && AudioFocusManager.getInstance().canGetAudioFocus(1, 1)) {
            int i = this.playStatus;
            if (1 == i || 2 == i) {
                if (2 == this.playStatus) {
                    notifyResume(this.owner);
                }
                acquireResources();
                if (useOpus()) {
                    this.opusPlayer.seekTo(this.url, msec, this, headers, cookies);
                } else {
                    this.audioPlayer.seekTo(this.url, msec, this, headers, cookies);
                }
            }
        }
    }

    public void start(Object id, String newUrl, Map<String, String> cookies, Map<String, String> headers) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "74749")) {
            ipChange.ipc$dispatch("74749", new Object[]{this, id, newUrl, cookies, headers});
        } else if (id != null && newUrl != null && ensureArtifacts()) {
            if (!AudioFocusManager.getInstance().canGetAudioFocus(1, 1)) {
                AndTools.showToast(R.string.audio_in_focues);
            } else if (id.equals(this.owner) && newUrl.equals(this.url) && 2 == this.playStatus) {
                resume();
            } else if (!id.equals(this.owner) || !newUrl.equals(this.url) || 1 != this.playStatus) {
                stop();
                if (this.playStatus == 0) {
                    this.owner = id;
                    this.url = newUrl;
                    this.playStatus = 1;
                    notifyStart(id);
                    if (1 == this.playStatus) {
                        acquireResources();
                        if (useOpus()) {
                            this.opusPlayer.play(this.url, this, headers, cookies);
                        } else {
                            this.audioPlayer.play(this.url, this, headers, cookies);
                        }
                    }
                }
            }
        }
    }
}
