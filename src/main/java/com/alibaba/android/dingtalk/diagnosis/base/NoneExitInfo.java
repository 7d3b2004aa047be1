/*
 * A singleton ExitInfo standing for the absence of an exit record, identified by type 0.
 */
package com.alibaba.android.dingtalk.diagnosis.base;

import androidx.annotation.NonNull;

/**
 * 描述：无退出信息
 */

public class NoneExitInfo extends ExitInfo {

    public static NoneExitInfo getInstance() {
        return InstanceHolder.instance;
    }

    private NoneExitInfo() {
    }

    @Override
    public int getType() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "none exit info";
    }

    /**
     * Holder idiom: the instance is built once, when getInstance first touches this nested class.
     */
    private static class InstanceHolder {
        private static final NoneExitInfo instance = new NoneExitInfo();
    }
}
