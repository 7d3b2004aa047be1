/*
 * Adapts a non-ANR process exit record to the ANR interface, reporting ANR type 0 and an empty
 * trace while keeping the wrapped record for toString.
 */
package com.alibaba.android.dingtalk.diagnosis.base;

import android.app.ApplicationExitInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.alibaba.android.dingtalk.diagnosis.utils.Preconditions;

/**
 * 描述：非ANR类型退出信息
 */
public class NoneANRExitInfo implements ANRInfo {
    private final ProcessExitInfo exitInfo;

    public NoneANRExitInfo(ProcessExitInfo info) {
        this.exitInfo = info;
        // Both checks require a non-null record. The second also rejects a record whose reason is
        // ANR, since that case is handled by ANRProcessExitInfo.
        Preconditions.assertTrue(info != null, "exit info is null");
        Preconditions.assertTrue(info != null && info.getReason() != ApplicationExitInfo.REASON_ANR, "exit info is ANR type");
    }

    @Override
    public String toString() {
        return "NoneANRExitInfo{" +
                "mExitInfo=" + exitInfo +
                '}';
    }

    @Override
    public int getANRType() {
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    @Override
    public String getTrace() {
        return "";
    }
}
