// Host stand-in: the listener types of the RTC engine's one-to-one VoIP call manager (the RTC
// engine is a host: not rebuilt). Called members only.
package unnamed;

import com.alibaba.wukong.openav.external.IAVSession;

/**
 * What the VoIP call manager tells a call page.
 */
public final class AVCallListeners {

    private AVCallListeners() {
    }

    /** The call's signalling: ready, ringing at the peer, answered, hung up, failed. */
    public interface SessionListener {
        /** @return true when the page keeps the call (it ends it itself later). */
        boolean onCallError(int errorCode, String cause);

        void onCallReady(String callKey);

        void onRemoteRinging(String connectMessage, boolean needPlayLocalRingtone);

        void onCallAnswered(String callKey, IAVSession.AVCallState state, boolean caller);

        void onAnswerComplete(String callKey);

        void onCallHangup(String callKey, int errorCode, String cause);
    }

    /** The call's media: started, its running time, the network's quality. */
    public interface MediaListener {
        void onMediaStarted(String callKey);

        void onCallDuration(int durationInMs);

        void onNetworkQuality(int localLevel, int remoteLevel);
    }

    /** The phone around the call: network, system phone calls, the microphone permission. */
    public interface StateListener {
        void onNetworkChanged(boolean connected);

        void onPhoneStateChanged(int state, String phone);

        void onMicPermissionDenied();
    }

    /** The audio devices: wired and Bluetooth headsets. */
    public interface DeviceListener {
        void onWiredHeadsetChanged(boolean plugged, boolean input);

        void onBluetoothHeadsetChanged(boolean connected, boolean activated, boolean audioConnected);
    }

    /** Warnings that only get reported. */
    public interface WarningListener {
        void onCallerWarning(int errorCode, String cause);

        void onAbnormalWarning(int errorCode, String cause);

        void onNotificationWarning(int errorCode, String cause);
    }
}
