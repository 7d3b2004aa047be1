package com.alibaba.android.dingtalk.diagnosis.base;

/**
 * Receives the result of Diagnosis.queryANRInfo; never null (NoneANRInfo when nothing is known).
 */
public interface ANRInfoCallback {

    void onFind(ANRInfo info);
}
