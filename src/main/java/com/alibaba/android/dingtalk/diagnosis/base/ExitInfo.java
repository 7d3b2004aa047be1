package com.alibaba.android.dingtalk.diagnosis.base;

/**
 * How the previous run of the process ended. getType(): 0 nothing recorded, 1 not supported on
 * this system, otherwise the ProcessExitInfo type.
 */
public abstract class ExitInfo {

    public abstract int getType();
}
