/*
 * Stand-in for the SecurityGuard SDK (com.taobao.wireless.security.sdk, maker's native security
 * library; not served). Host stand-in: keys, crypto and device checks are done in plain Java.
 */
package com.taobao.wireless.security.sdk.initialize;

import android.content.Context;

public interface IInitializeComponent {

    interface IInitFinishListener {
        void onSuccess();

        void onError();
    }

    int initialize(Context context);

    void initializeAsync(Context context);

    boolean isInitialized();

    void registerInitFinishListener(IInitFinishListener listener);

    void unregisterInitFinishListener(IInitFinishListener listener);
}
