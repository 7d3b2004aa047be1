// Host stand-in: the RTC engine's one-to-one VoIP call manager (the RTC engine is a host: not
// rebuilt). It keeps the calls it places or is told of and routes audio through AudioManager; it
// reaches no peer, so a placed call stays CALLING until the page ends it or, as the engine does for
// a peer it can not reach, it fails after a minute with the calling timeout. Called members only.
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.wukong.openav.external.AVError;

import com.alibaba.wukong.openav.external.IAVSession;
import com.alibaba.wukong.openav.external.utils.VoiceModeManager;
import com.alibaba.wukong.openav.internal.engine.AVCore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVCallManagerImpl implements AVCallManager {

    final List<AVCallListeners.SessionListener> sessionListeners = new CopyOnWriteArrayList<>();
    final List<AVCallListeners.MediaListener> mediaListeners = new CopyOnWriteArrayList<>();
    final List<AVCallListeners.StateListener> stateListeners = new CopyOnWriteArrayList<>();
    final List<AVCallListeners.DeviceListener> deviceListeners = new CopyOnWriteArrayList<>();
    final List<AVCallListeners.WarningListener> warningListeners = new CopyOnWriteArrayList<>();

    private final Map<String, AVSessionImpl> sessions = new ConcurrentHashMap<>();
    private volatile AVSessionImpl current;
    private String callerId;
    private String userToUser;
    private IAVSession.AVCallBizType bizType = IAVSession.AVCallBizType.BIZ_CALL;
    private String conversationId;
    private String extra;
    private VoiceModeManager.VoiceMode voiceMode = VoiceModeManager.VoiceMode.EarPhone;

    /** How long a placed call waits for the peer's signal before it fails. */
    static final long CALLING_TIMEOUT_MS = 60000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable callingTimeout = () -> {
        AVSessionImpl session = current;
        if (session != null && session.getCallState() == IAVSession.AVCallState.CALLING) {
            session.setCallState(IAVSession.AVCallState.HANGUP);
            sessions.remove(session.getPeerId());
            current = null;
            for (AVCallListeners.SessionListener l : sessionListeners) {
                l.onCallError(AVError.ErrorCode.Err_SignalCallingTimeout.Value(), "the peer was not reached");
            }
        }
    };

    private static AudioManager audio() {
        return (AudioManager) AppContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override public void addListener(AVCallListeners.SessionListener l) { sessionListeners.add(l); }
    @Override public void addListener(AVCallListeners.MediaListener l) { mediaListeners.add(l); }
    @Override public void addListener(AVCallListeners.StateListener l) { stateListeners.add(l); }
    @Override public void addListener(AVCallListeners.DeviceListener l) { deviceListeners.add(l); }
    @Override public void addListener(AVCallListeners.WarningListener l) { warningListeners.add(l); }
    @Override public void removeListener(AVCallListeners.SessionListener l) { sessionListeners.remove(l); }
    @Override public void removeListener(AVCallListeners.MediaListener l) { mediaListeners.remove(l); }
    @Override public void removeListener(AVCallListeners.StateListener l) { stateListeners.remove(l); }
    @Override public void removeListener(AVCallListeners.DeviceListener l) { deviceListeners.remove(l); }
    @Override public void removeListener(AVCallListeners.WarningListener l) { warningListeners.remove(l); }

    // The engine's audio processing options: there is no engine to tune.
    @Override public void setPstnProfileEnabled(boolean enabled) { }
    @Override public void setRingtoneUpdateEnabled(boolean enabled) { }
    @Override public void setP563Enabled(boolean enabled) { }
    @Override public void setRnnNoiseEnabled(boolean enabled) { }
    @Override public void setWeakNetworkTipsEnabled(boolean enabled) { }
    @Override public void setAgcEnabled(boolean enabled) { }

    @Override
    public void prepare() {
        // the SDK's own AV core (signal channel, the engine's server requests) starts with the first call
        AVCore.getInstance().init(AppContextHolder.getContext(), null);
        audio().setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    @Override
    public void release() {
        handler.removeCallbacks(callingTimeout);
        sessions.clear();
        current = null;
        audio().setMode(AudioManager.MODE_NORMAL);
    }

    @Override public void setCallerId(String callerId) { this.callerId = callerId; }
    @Override public void setUserToUser(String userToUser) { this.userToUser = userToUser; }
    @Override public void setBizType(IAVSession.AVCallBizType bizType) { this.bizType = bizType; }
    @Override public void setConversationId(String conversationId) { this.conversationId = conversationId; }

    @Override
    public void setExtraInfo(String extra, String peerId) {
        this.extra = extra;
    }

    @Override
    public int callUser(String peerId, String peerName) {
        return callUser(peerId, peerName, extra);
    }

    @Override
    public int callUser(String peerId, String peerName, String extra) {
        if (peerId == null || peerId.isEmpty() || (current != null && current.getCallState() != IAVSession.AVCallState.HANGUP)) {
            return -1;
        }
        AVSessionImpl session = new AVSessionImpl();
        session.setPeerId(peerId);
        session.setNickName(peerName);
        session.setCallerId(callerId);
        session.setBizType(bizType);
        session.setConversationId(conversationId);
        session.setExtraMsg(extra);
        session.setIncoming(false);
        session.setCallId(peerId + "_" + System.currentTimeMillis());
        session.setCallState(IAVSession.AVCallState.CALLING);
        sessions.put(peerId, session);
        current = session;
        for (AVCallListeners.SessionListener l : sessionListeners) {
            l.onCallReady(session.getCallId());
        }
        handler.postDelayed(callingTimeout, CALLING_TIMEOUT_MS);
        return 0;
    }

    @Override public IAVSession getSession(String peerId) { return peerId == null ? null : sessions.get(peerId); }
    @Override public IAVSession findSession(String peerId) { return getSession(peerId); }
    @Override public IAVSession getCurrentSession() { return current; }

    @Override
    public void answer() {
        AVSessionImpl session = current;
        if (session != null && session.getCallState() == IAVSession.AVCallState.CALLED) {
            session.setCallState(IAVSession.AVCallState.TALKING);
            for (AVCallListeners.SessionListener l : sessionListeners) {
                l.onAnswerComplete(session.getCallId());
            }
        }
    }

    @Override
    public void reject() {
        hangup();
    }

    @Override
    public void hangup() {
        handler.removeCallbacks(callingTimeout);
        AVSessionImpl session = current;
        if (session != null) {
            session.setCallState(IAVSession.AVCallState.HANGUP);
            sessions.remove(session.getPeerId());
            current = null;
        }
    }

    @Override
    public boolean isMuted() {
        return audio().isMicrophoneMute();
    }

    @Override
    public void setMuted(boolean muted) {
        audio().setMicrophoneMute(muted);
        if (current != null) {
            current.setMuted(muted);
        }
    }

    @Override
    public boolean isSilentMode() {
        return audio().getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    @Override public VoiceModeManager.VoiceMode getVoiceMode() { return voiceMode; }

    @Override
    public void setVoiceMode(VoiceModeManager.VoiceMode mode) {
        if (mode == null) {
            return;
        }
        voiceMode = mode;
        audio().setSpeakerphoneOn(mode == VoiceModeManager.VoiceMode.Speaker);
    }

    @Override public boolean isSpeakerOn() { return audio().isSpeakerphoneOn(); }
    @Override public void switchToSpeaker() { setVoiceMode(VoiceModeManager.VoiceMode.Speaker); }
    @Override public void switchToEarpiece() { setVoiceMode(VoiceModeManager.VoiceMode.EarPhone); }
    @Override public void turnOnSpeaker() { switchToSpeaker(); }
    @Override public void turnOffSpeaker() { switchToEarpiece(); }
    @Override public boolean isBluetoothConnected() { return audio().isBluetoothScoOn(); }
    @Override public boolean isWiredHeadsetPlugged() { return audio().isWiredHeadsetOn(); }

    @Override
    public boolean isAudioConnected() {
        return current != null && current.getCallState() == IAVSession.AVCallState.TALKING;
    }

    @Override public BluetoothDevice getBluetoothDevice() { return null; }

    @Override
    public void volumeUp() {
        AudioVolumeUtils.raiseVolume(AppContextHolder.getContext());
    }

    @Override
    public void volumeDown() {
        AudioVolumeUtils.lowerVolume(AppContextHolder.getContext());
    }
}
