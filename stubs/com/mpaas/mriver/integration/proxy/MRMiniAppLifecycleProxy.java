/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * told when a mini app fails to show.
 */
package com.mpaas.mriver.integration.proxy;

import java.util.Map;

public interface MRMiniAppLifecycleProxy {
    void onShowFail(String code, String msg, Map<String, String> extras);
}
