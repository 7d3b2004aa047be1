/*
 * Keeps at most one focus holder per type and decides between competing requests by priority. A
 * request fills a free slot, or evicts the holder when its own priority is at least the holder's.
 * On eviction, onLose is posted to the old holder's listener. A lower priority is refused. Each
 * grant schedules a delayed empty message on messageHandler whose what is the type. When that
 * message fires, the slot is cleared and onAutoLost is posted. releaseAudioFocus cancels that
 * message and clears the slot, but only for the matching name.
 */
package com.alibaba.android.dingtalkbase.audio;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AudioFocusManager {
    /**
     * When AndroidInstantRuntime.support accepts $ipChange for a method's key, each method here
     * returns ipc$dispatch's result instead of running its own body.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Timeout in milliseconds used by the one-argument requestAudioFocus, so a holder that never
     * releases is dropped after 30 seconds.
     */
    public static final long DEFAULT_AUTO_RELEASE_TIME = 30000;
    /**
     * Priorities compare numerically and the larger wins: a VOIP holder (2) refuses a voice-play
     * request (1) of the same type, while the reverse evicts.
     */
    public static final int PRIORITY_VOICE_PLAY = 1;
    public static final int PRIORITY_VOIP = 2;
    public static final int TYPE_NORMAL = 1;

    /**
     * Describes one focus claim: name is what releaseAudioFocus matches, type picks the slot,
     * priority decides evictions, and listener may be null.
     */
    public static class AudioFocusInfo {
        private static transient /* synthetic */ IpChange $ipChange;
        private AudioFocusLoseListener listener;
        private String name;
        private int priority;
        private int type;

        public AudioFocusInfo(String name, int type, int priority, AudioFocusLoseListener listener) {
            this.name = name;
            this.type = type;
            this.priority = priority;
            this.listener = listener;
        }

        public String getName() {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "23431") ? (String) ipChange.ipc$dispatch("23431", new Object[]{this}) : this.name;
        }

        public int getType() {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "23536") ? ((Integer) ipChange.ipc$dispatch("23536", new Object[]{this})).intValue() : this.type;
        }

        public int getPriority() {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "23442") ? ((Integer) ipChange.ipc$dispatch("23442", new Object[]{this})).intValue() : this.priority;
        }

        public AudioFocusLoseListener getListener() {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "23396") ? (AudioFocusLoseListener) ipChange.ipc$dispatch("23396", new Object[]{this}) : this.listener;
        }
    }

    /**
     * onLose receives the new holder's info when a request takes the slot; onAutoLost receives the
     * expired holder's own info. Both are posted to callbackHandler after the slot has already
     * changed.
     */
    public interface AudioFocusLoseListener {
        void onAutoLost(AudioFocusInfo audioFocusInfo);

        void onLose(AudioFocusInfo audioFocusInfo);
    }

    /**
     * The instance, and with it messageHandler, is created on the first getInstance call, so
     * messageHandler binds to the Looper of that calling thread.
     */
    private static class SingletonHolder {
        static final AudioFocusManager instance = new AudioFocusManager();
    }

    public static AudioFocusManager getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23813")) {
            return (AudioFocusManager) ipChange.ipc$dispatch("23813", new Object[0]);
        }
        return SingletonHolder.instance;
    }

    private AudioFocusManager() {
    }

    /**
     * One holder per type; the type value doubles as the what of that holder's timeout message.
     */
    private SparseArray<AudioFocusInfo> audioFocusInfos = new SparseArray<>();
    /**
     * Created lazily on the thread that first evicts or expires a holder, and bound to that
     * thread's Looper from then on.
     */
    private Handler callbackHandler;
    private Handler messageHandler = new Handler(new Handler.Callback() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override // android.os.Handler.Callback
        public boolean handleMessage(Message msg) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "23367")) {
                return ((Boolean) ipChange.ipc$dispatch("23367", new Object[]{this, msg})).booleanValue();
            }
            // msg.what is the type; if the slot is already empty, the message does nothing.
            final AudioFocusInfo info = AudioFocusManager.this.audioFocusInfos.get(msg.what);
            if (info != null) {
                // The slot is cleared before the callback is posted, so onAutoLost sees the focus
                // already free.
                AudioFocusManager.this.audioFocusInfos.remove(msg.what);
                if (AudioFocusManager.this.callbackHandler == null) {
                    AudioFocusManager.this.callbackHandler = new Handler();
                }
                // Posting defers the listener until after handleMessage returns.
                AudioFocusManager.this.callbackHandler.post(new Runnable() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "23349")) {
                            ipChange.ipc$dispatch("23349", new Object[]{this});
                        } else if (info.getListener() != null) {
                            info.getListener().onAutoLost(info);
                        }
                    }
                });
            }
            return true;
        }
    });

    public AudioFocusInfo getCurrentAudioFocusInfo(int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23800")) {
            return (AudioFocusInfo) ipChange.ipc$dispatch("23800", new Object[]{this, Integer.valueOf(type)});
        }
        return this.audioFocusInfos.get(type);
    }

    /**
     * Uses the same rule as requestAudioFocus: true for a free slot or a holder whose priority
     * does not exceed the given one.
     */
    public boolean canGetAudioFocus(int type, int priority) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23667")) {
            return ((Boolean) ipChange.ipc$dispatch("23667", new Object[]{this, Integer.valueOf(type), Integer.valueOf(priority)})).booleanValue();
        }
        AudioFocusInfo currentInfo = this.audioFocusInfos.get(type);
        if (currentInfo == null) {
            return true;
        }
        if (currentInfo.getPriority() <= priority) {
            return true;
        }
        return false;
    }

    /**
     * Only the holder with this name can release; a null or empty name, another name, or a free
     * slot leaves everything unchanged, and no listener is called.
     */
    public void releaseAudioFocus(String name, int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23820")) {
            ipChange.ipc$dispatch("23820", new Object[]{this, name, Integer.valueOf(type)});
        } else if (!TextUtils.isEmpty(name)) {
            AudioFocusInfo currentInfo = this.audioFocusInfos.get(type);
            if (currentInfo != null && name.equals(currentInfo.getName())) {
                // Cancels the pending timeout so it cannot expire a later holder of the same type.
                this.messageHandler.removeMessages(type);
                this.audioFocusInfos.remove(type);
            }
        }
    }

    public boolean requestAudioFocus(AudioFocusInfo audioFocusInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23830")) {
            return ((Boolean) ipChange.ipc$dispatch("23830", new Object[]{this, audioFocusInfo})).booleanValue();
        }
        return requestAudioFocus(audioFocusInfo, DEFAULT_AUTO_RELEASE_TIME);
    }

    /**
     * Grants focus for millis ms and returns true, or returns false for a null info or a strictly
     * higher-priority holder. Example: holder priority 1 and request priority 1 gives 1 > 1 false,
     * so the request evicts. A holder re-requesting itself also evicts itself, restarting its
     * timer and getting onLose with its own info.
     */
    public boolean requestAudioFocus(final AudioFocusInfo info, long millis) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "23870")) {
            return ((Boolean) ipChange.ipc$dispatch("23870", new Object[]{this, info, Long.valueOf(millis)})).booleanValue();
        } else if (info == null) {
            return false;
        } else {
            final AudioFocusInfo currentInfo = this.audioFocusInfos.get(info.getType());
            if (currentInfo == null) {
                this.audioFocusInfos.put(info.getType(), info);
                this.messageHandler.sendEmptyMessageDelayed(info.getType(), millis);
                return true;
            } else if (currentInfo.getPriority() > info.getPriority()) {
                return false;
            } else {
                // The old timeout shares its what value with the new holder's, so leaving it would
                // expire the new holder early.
                this.messageHandler.removeMessages(info.getType());
                this.audioFocusInfos.remove(info.getType());
                if (this.callbackHandler == null) {
                    this.callbackHandler = new Handler();
                }
                // The old listener is notified asynchronously and receives the new holder's info,
                // not its own.
                this.callbackHandler.post(new Runnable() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "23376")) {
                            ipChange.ipc$dispatch("23376", new Object[]{this});
                        } else if (currentInfo.getListener() != null) {
                            currentInfo.getListener().onLose(info);
                        }
                    }
                });
                this.audioFocusInfos.put(info.getType(), info);
                // The timer restarts from this call, not from the evicted holder's grant.
                this.messageHandler.sendEmptyMessageDelayed(info.getType(), millis);
                return true;
            }
        }
    }
}
