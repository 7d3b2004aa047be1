/*
 * Mutable result of a permission check: whether it is permitted and a reason string, both set by
 * the caller.
 */
package com.alibaba.android.dingtalkbase.models;

public class PermissionCheckResult {
    private boolean permitted;
    private String reason;

    public String getReason() {
        return reason;
    }

    public boolean isPermitted() {
        return permitted;
    }

    public void setPermitted(boolean permitted) {
        this.permitted = permitted;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
