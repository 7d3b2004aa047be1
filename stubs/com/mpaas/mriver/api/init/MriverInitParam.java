/*
 * Stand-in for com.mpaas.mriver.api.init.MriverInitParam (Mriver mini-app container, the maker's
 * SDK; a host, not served): the container's start options as an MP component; starting it marks
 * the container set up (MRSetupComposer).
 */
package com.mpaas.mriver.api.init;

import android.content.Context;

import com.mpaas.core.MPInitParam;
import com.mpaas.mriver.base.setup.MRSetupComposer;

public class MriverInitParam implements MPInitParam.ComponentInitParam {

    public interface MriverInitCallback {
        void onInit();

        void onError(Exception e);
    }

    private boolean autoInitMriver = true;
    private boolean enableLog;
    private boolean autoInitUc;
    private MriverInitCallback callback;

    public static MriverInitParam getDefault() {
        return new MriverInitParam();
    }

    public MriverInitParam setAutoInitMriver(boolean autoInitMriver) {
        this.autoInitMriver = autoInitMriver;
        return this;
    }

    public MriverInitParam setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public MriverInitParam setAutoInitUc(boolean autoInitUc) {
        this.autoInitUc = autoInitUc;
        return this;
    }

    public MriverInitParam setMriverInitCallback(MriverInitCallback callback) {
        this.callback = callback;
        return this;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isAutoInitUc() {
        return autoInitUc;
    }

    @Override
    public void init(Context context) {
        if (!autoInitMriver) {
            return;
        }
        MRSetupComposer.initialized = true;
        if (callback == null) {
            return;
        }
        try {
            callback.onInit();
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
