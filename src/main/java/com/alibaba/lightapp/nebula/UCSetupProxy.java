/*
 * Adapts U4Core startup to the mriver UC setup callback: init starts U4Core with the stored
 * context and forwards its outcome, reporting the U4Core .so path on success and an
 * IllegalStateException tagged "uc_core_exception" on failure. The ucReleased flag and config
 * bundle are not read.
 */
package com.alibaba.lightapp.nebula;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.lightapp.nebula.utils.MiniAppUtils;
import com.alibaba.lightapp.runtime.core.U4Core;
import com.mpaas.mriver.uc.MRDefaultUCSetup;
import com.mpaas.mriver.uc.MRUCSetupProxy;

public class UCSetupProxy extends MRDefaultUCSetup {

    private final Context context;

    public UCSetupProxy(Context context) {
        this.context = context;
    }

    @Override
    public boolean init(boolean ucReleased, Bundle config, final MRUCSetupProxy.SetupCallback callback) {
        U4Core.init(context, new U4Core.U4CoreInitCallBack() {
            @Override
            public void onInitStart() {

            }

            @Override
            public void onFailed() {
                callback.onFailed(new IllegalStateException(), "uc_core_exception");
            }

            @Override
            public void onSuccess(String initBridgeJs) {
                callback.onSuccess(MiniAppUtils.getU4CoreSoPath(), "success");
            }
        });
        // Returns true without waiting for an outcome; success or failure reaches the caller only
        // through callback.
        return true;
    }

}
