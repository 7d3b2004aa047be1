/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * chooses where the UC web core library lives.
 */
package com.mpaas.mriver.uc;

public interface MRUCInitChooserProxy {
    String getWebViewCoreSoPath();
}
