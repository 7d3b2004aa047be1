package com.alibaba.android.dingtalk.diagnosis.base;

/**
 * Receives the result of Diagnosis.queryExitInfo; never null.
 */
public interface ExitInfoCallback {

    void onFind(ExitInfo info);
}
