/*
 * Maps each call error case to a fixed integer code. Callers read the number through
 * ErrorCode.Value(), which returns the code given to the constructor unless the static $ipChange
 * hook is set.
 */
package com.alibaba.wukong.openav.external;

import com.android.alibaba.ip.runtime.IpChange;

public final class AVError {

    public transient static volatile IpChange $ipChange;
    /**
     * Codes are not contiguous, since each constant carries its own number, so stored or compared
     * errors should use Value() rather than ordinal(): ordinal() gives 0 for Err_NoErr and 1 for
     * Err_SignalLocalToPSTN, while Value() gives 200 and 61203. No two constants share a value, so
     * a number maps back to at most one constant.
     */
    public static enum ErrorCode {
        Err_NoErr(200),
        Err_SignalLocalToPSTN(61203),
        Err_SignalLocalInConference(61204),
        Err_SignalLocalInVoIP(61205),
        Err_SignalLocalInPSTN(61206),
        Err_SignalLocalInBusinessConf(61207),
        Err_SignalArriveImmediately(61208),
        Err_SignalCallbackLater(61209),
        Err_SignalInconvenience(61210),
        Err_SignalTopManagementModel(61211),
        Err_SignalLocalInVideoConf(61212),
        Err_SignalHidenInAddressList(61213),
        Err_SignalNoAuthorization(61214),
        Err_SignalNonFriend(61215),
        Err_SignalNoMicAuth(61216),
        Err_SignalLocalInLive(61217),
        Err_SignalSpeakerMuted(61311),
        Err_SignalRemoteCloseNotify(61312),
        Err_SignalRemoteDoNotDisturb(61313),
        Err_SignalTimeout(61480),
        Err_SignalCallNoExist(61481),
        Err_SignalCallingTimeout(61482),
        Err_SignalBusy(61486),
        Err_SignalCancel(61487),
        Err_SignalReject(61488),
        Err_NetLocalDisconnect(61701),
        Err_NetDisconnect(61704),
        Err_NetRemoteRecvDataTimeout(61705),
        Err_NetConnectFailed(62001),
        Err_RecvDataTimeoutWarning(62704),
        Err_NetRecvDataTimeout(62705),
        Err_NetRemoteMediaTimeout(62706),
        Err_MediaInitFailed(63001),
        Err_DeviceInitFailed(64001),
        Err_CameraInitFailed(64002),
        Err_DeviceInterruption(64010),
        Err_PhoneInInterruption(64011),
        Err_BatteryLowInterruption(64012),
        Err_UnknownReason(66666),;

        public transient static volatile IpChange $ipChange;

        /**
         * Numeric code, set once by the constructor and never reassigned in this enum.
         */
        private int value;

        private ErrorCode(int value) {
            this.value = value;
        }

        /**
         * Returns the stored code, e.g. 61488 for Err_SignalReject. When $ipChange is non-null,
         * the call is handed to its ipc$dispatch with the method signature and this constant, and
         * the int value of that result is returned instead.
         */
        public final int Value() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return ((Number)ipChange.ipc$dispatch("Value.()I", new Object[]{this})).intValue();
            } else {
                return value;
            }
        }
    }
}
