/*
 * A singleton ExitInfo marking exit information the system cannot provide. It is identified by
 * type 1, distinct from the 0 for no record and the 2 for a process exit record.
 */
package com.alibaba.android.dingtalk.diagnosis.base;

import androidx.annotation.NonNull;

/**
 * 描述：系统不支持的退出类型
 */
public class NotSupportExitInfo extends ExitInfo {

    public static NotSupportExitInfo getInstance() {
        return InstanceHolder.instance;
    }

    private NotSupportExitInfo() {
    }

    @Override
    public int getType() {
        return 1;
    }

    @NonNull
    @Override
    public String toString() {
        return "not support exit info";
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, through class
     * initialization, without locking.
     */
    private static class InstanceHolder {
        private static final NotSupportExitInfo instance = new NotSupportExitInfo();
    }
}
