// Host stand-in: the RTC engine's one-to-one VoIP call manager as the call pages use it (the RTC
// engine is a host: not rebuilt). Called members only.
package unnamed;

import android.bluetooth.BluetoothDevice;

import com.alibaba.wukong.openav.external.IAVSession;
import com.alibaba.wukong.openav.external.utils.VoiceModeManager;

/**
 * Places, answers and ends one-to-one VoIP calls and routes their audio.
 */
public interface AVCallManager {
    void addListener(AVCallListeners.SessionListener listener);

    void addListener(AVCallListeners.MediaListener listener);

    void addListener(AVCallListeners.StateListener listener);

    void addListener(AVCallListeners.DeviceListener listener);

    void addListener(AVCallListeners.WarningListener listener);

    void removeListener(AVCallListeners.SessionListener listener);

    void removeListener(AVCallListeners.MediaListener listener);

    void removeListener(AVCallListeners.StateListener listener);

    void removeListener(AVCallListeners.DeviceListener listener);

    void removeListener(AVCallListeners.WarningListener listener);

    void setPstnProfileEnabled(boolean enabled);

    void setRingtoneUpdateEnabled(boolean enabled);

    void setP563Enabled(boolean enabled);

    void setRnnNoiseEnabled(boolean enabled);

    void setWeakNetworkTipsEnabled(boolean enabled);

    void setAgcEnabled(boolean enabled);

    void prepare();

    void release();

    void setCallerId(String callerId);

    void setUserToUser(String userToUser);

    void setBizType(IAVSession.AVCallBizType bizType);

    void setConversationId(String conversationId);

    void setExtraInfo(String extra, String peerId);

    /** @return 0 when the call is placed. */
    int callUser(String peerId, String peerName);

    int callUser(String peerId, String peerName, String extra);

    IAVSession getSession(String peerId);

    IAVSession findSession(String peerId);

    IAVSession getCurrentSession();

    void answer();

    void reject();

    void hangup();

    boolean isMuted();

    void setMuted(boolean muted);

    boolean isSilentMode();

    VoiceModeManager.VoiceMode getVoiceMode();

    void setVoiceMode(VoiceModeManager.VoiceMode mode);

    boolean isSpeakerOn();

    void switchToSpeaker();

    void switchToEarpiece();

    void turnOnSpeaker();

    void turnOffSpeaker();

    boolean isBluetoothConnected();

    boolean isWiredHeadsetPlugged();

    boolean isAudioConnected();

    BluetoothDevice getBluetoothDevice();

    void volumeUp();

    void volumeDown();
}
