/*
 * Pairs a fixed monitor code with a name for each of two events, failure and update.
 */
package com.alibaba.android.agua.stat;

@Deprecated
public enum RealTimeConstant {

    AGUA_FAILED("10010", "AGUA_FAILED"),
    AGUA_UPDATED("10011", "AGUA_UPDATED");

    public String monitorCode;
    public String monitorName;

    RealTimeConstant(String monitorCode, String monitorName) {
        this.monitorCode = monitorCode;
        this.monitorName = monitorName;
    }
}
