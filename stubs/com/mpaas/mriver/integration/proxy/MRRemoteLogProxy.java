/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * receives each remote (behaviour) log event the engine writes; may add properties.
 */
package com.mpaas.mriver.integration.proxy;

import java.util.Map;

public interface MRRemoteLogProxy {
    void onRemoteLog(String eventType, String eventId, Map<String, String> properties);
}
