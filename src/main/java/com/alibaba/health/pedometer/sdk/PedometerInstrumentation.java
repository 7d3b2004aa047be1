/*
 * A no-op IPedometerInstrumentation: every hook has an empty body, so read, upload and trigger
 * events are accepted and ignored.
 */
package com.alibaba.health.pedometer.sdk;

import android.content.Intent;

import androidx.annotation.Keep;

import com.alibaba.health.pedometer.core.proxy.api.IPedometerInstrumentation;

@Keep
public class PedometerInstrumentation implements IPedometerInstrumentation {
    @Override
    public void beforeRead() {
    }

    @Override
    public void afterUploadDailyCount(boolean forceUpload, int count) {
    }

    @Override
    public void triggerReceived(String action, Intent intent) {
    }

    @Override
    public void afterRead(int step, String triggerMode) {
    }
}
