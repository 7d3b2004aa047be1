package com.alibaba.android.dingtalk.anrcanary.confirm;

/**
 * Whether a suspected ANR was confirmed by the system (ANR) or turned out to be something else.
 */
public enum ANRConfirmResult {
    ANR,
    OTHER
}
