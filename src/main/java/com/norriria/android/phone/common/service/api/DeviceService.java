package com.norriria.android.phone.common.service.api;

/**
 * The bank module's device service, registered with ServiceManager under this interface's name:
 * it sends the device's security information to the gateway.
 */
public interface DeviceService {
    /** Uploads the device information; force sends it even when it was sent before. */
    void uploadDeviceInfo(boolean force);
}
