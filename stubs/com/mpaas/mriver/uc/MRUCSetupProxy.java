/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * sets up the UC web core; reports the core's so path or a failure through the callback.
 */
package com.mpaas.mriver.uc;

import android.os.Bundle;

public interface MRUCSetupProxy {

    interface SetupCallback {
        void onSuccess(String soPath, String msg);

        void onFailed(Throwable error, String msg);
    }

    /** Returns true when setup was started (the callback reports the outcome). */
    boolean init(boolean ucReleased, Bundle config, SetupCallback callback);
}
