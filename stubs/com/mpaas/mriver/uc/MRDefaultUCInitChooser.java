/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * default chooser: no bundled core path (null).
 */
package com.mpaas.mriver.uc;

public class MRDefaultUCInitChooser implements MRUCInitChooserProxy {
    @Override
    public String getWebViewCoreSoPath() {
        return null;
    }
}
