package com.alibaba.android.dingtalk.permission.annotation;

/**
 * A pending permission request shown to the user in a rationale dialog: proceed() asks the
 * system for the permissions, cancel() gives up and counts as a denial.
 */
public interface PermissionRequest {

    void proceed();

    void cancel();
}
