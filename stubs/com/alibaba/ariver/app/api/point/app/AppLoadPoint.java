/*
 * Stand-in for the Ariver mini-app container API (com.alibaba.ariver, the maker's SDK; a host, not served):
 * told when the engine loads a mini app; may report the load result.
 */
package com.alibaba.ariver.app.api.point.app;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppLoadPoint extends Extension {

    interface LoadResultCallback {
        void onSuccess();

        void onFailed(int code, String message);
    }

    void loadApp(String appId, Bundle startParams, Bundle baseRpcRequest, LoadResultCallback callback);
}
