/*
 * Runnable that dispatchResult posts to the main thread. It delivers one stored result (code,
 * bundle, message) to the listener's onResult.
 */
package com.heytap.health.sdk.permission;

import android.os.Bundle;

import com.heytap.health.sdk.exception.HealthSdkException;
import com.heytap.health.sdk.listener.OnResultListener;

public class PermissionChecker$4 implements Runnable {
    public final  OnResultListener listener;
    public final  int resultCode;
    public final  Bundle resultBundle;
    public final  String message;

    public PermissionChecker$4(final PermissionChecker checker, final OnResultListener listener, final int resultCode,
                        final Bundle resultBundle, final String message) {
        this.listener = listener;
        this.resultCode = resultCode;
        this.resultBundle = resultBundle;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            // A null listener makes the result a no-op.
            if (listener != null) {
                // A HealthSdkException stops here, such as the one OnSportDataListener throws on a
                // parse failure. Other exceptions propagate on the main thread.
                listener.onResult(resultCode, resultBundle, message);
            }
        } catch (HealthSdkException e) {
            // exceptions raised by the listener are swallowed
        }
    }
}
