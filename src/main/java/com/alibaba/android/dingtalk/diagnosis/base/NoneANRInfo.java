/*
 * A lazily created singleton ANRInfo that means no ANR: type 0 and an empty trace.
 */
package com.alibaba.android.dingtalk.diagnosis.base;

import androidx.annotation.NonNull;

/**
 * 描述：非 ANR信息
 */
public class NoneANRInfo implements ANRInfo {

    public static NoneANRInfo getInstance() {
        return InstanceHolder.instance;
    }

    private NoneANRInfo() {
    }

    @Override
    public int getANRType() {
        return 0;
    }

    @Override
    public String getTrace() {
        return "";
    }

    @NonNull
    @Override
    public String toString() {
        return "none anr info";
    }

    /**
     * The holder class loads on the first getInstance call, so class initialization creates the
     * single instance once, on first use, without explicit locking.
     */
    private static class InstanceHolder {
        private static final NoneANRInfo instance = new NoneANRInfo();
    }
}
