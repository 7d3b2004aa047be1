package com.alibaba.android.dingtalk.anrcanary.compat;

/**
 * Told when a feature fell back after a crash mark file was found; the name is that file's.
 */
public interface IFallbackCallback {

    void onFallbackOccur(String markFileName);
}
