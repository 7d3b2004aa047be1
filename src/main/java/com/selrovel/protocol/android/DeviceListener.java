/*
 * Callbacks for device-level authentication of the connection. DeviceAuthResult is a plain mutable
 * holder for the outcome: a success flag, a numeric code and reason text.
 */
package com.selrovel.protocol.android;

/**
 * Device-level authentication of the connection (trusted device token).
 */
public interface DeviceListener {

    boolean deviceIsOpen();

    void deviceTokenRequired();

    void deviceTokenInvalid();

    void deviceAuthResult(DeviceAuthResult result);

    class DeviceAuthResult {
        public boolean success;
        public int code;
        public String reason;

        public DeviceAuthResult() {
        }

        public DeviceAuthResult(boolean success, int code, String reason) {
            this.success = success;
            this.code = code;
            this.reason = reason;
        }
    }
}
