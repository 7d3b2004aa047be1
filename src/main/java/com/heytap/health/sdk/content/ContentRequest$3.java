/*
 * Main-thread delivery of one query result: run hands the stored code, extras bundle and message
 * to the listener.
 */
package com.heytap.health.sdk.content;

import android.os.Bundle;

import com.heytap.health.sdk.exception.HealthSdkException;
import com.heytap.health.sdk.listener.OnResultListener;

public class ContentRequest$3 implements Runnable {
    public final OnResultListener listener;
    public final int code;
    public final Bundle extras;
    public final String message;

    @Override
    public void run() {
        try {
            // A null listener is skipped, and a HealthSdkException thrown by the callback is
            // printed rather than left to escape onto the main looper.
            if (this.listener != null) {
                this.listener.onResult(this.code, this.extras, this.message);
            }
        } catch (HealthSdkException e) {
            new StringBuilder().append("HealthSdkException: ").append(e.getMessage());
            e.printStackTrace();
        }
    }

    public ContentRequest$3(ContentRequest request, OnResultListener listener, int i, Bundle bundle, String str) {
        this.listener = listener;
        this.code = i;
        this.extras = bundle;
        this.message = str;
    }
}
