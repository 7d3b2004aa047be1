package com.norriria.android.phone.common.service.api;

/**
 * The bank module's switches, registered with ServiceManager by the bank module when present.
 */
public interface ConfigService {
    /** Fetches the latest values. */
    void update();

    String getConfig(String key);
}
