package com.selrovel.protocol.android;

import java.util.Map;

/**
 * Told when the connection's feature configuration (pushed by the server on register) changes.
 */
public interface ConfigListener {

    void onConfigChanged(Map<String, String> config);
}
