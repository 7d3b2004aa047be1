/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * default UC setup: no UC core is bundled, so it reports at once that the core is unavailable.
 */
package com.mpaas.mriver.uc;

import android.os.Bundle;

public class MRDefaultUCSetup implements MRUCSetupProxy {
    @Override
    public boolean init(boolean ucReleased, Bundle config, SetupCallback callback) {
        if (callback != null) {
            callback.onFailed(new IllegalStateException("no UC core"), "uc_not_available");
        }
        return false;
    }
}
