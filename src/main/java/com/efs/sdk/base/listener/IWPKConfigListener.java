package com.efs.sdk.base.listener;

import java.util.Map;

/**
 * Told the whole settings map each time the remote settings are refreshed.
 */
public interface IWPKConfigListener {
    void onChange(Map<String, String> config);
}
