package com.alibaba.android.dingtalk.diagnosis.base;

/**
 * The system's record of an ANR of an earlier process. getANRType(): 0 no ANR, 1 ANR while in
 * the foreground, 2 ANR in the background.
 */
public interface ANRInfo {

    int getANRType();

    /**
     * The ANR trace the system kept, "" when there is none.
     */
    String getTrace();
}
