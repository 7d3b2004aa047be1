/*
 * Wraps a system exit record whose reason is ANR. It grades the ANR as foreground or background
 * from the stored importance, and reads the ANR trace as text. The superclass constructor fills
 * every field first, so the reason check and the later trace read both rely on values copied
 * there.
 */
package com.alibaba.android.dingtalk.diagnosis.base;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.alibaba.android.dingtalk.diagnosis.log.DiagnosisLog;
import com.alibaba.android.dingtalk.diagnosis.utils.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okio.BufferedSource;
import okio.Okio;

/**
 * 描述：ANR 进程退出原因信息，ANR Trace 信息的解析代码块
 */
public class ANRProcessExitInfo extends ProcessExitInfo implements ANRInfo {
    @RequiresApi(api = Build.VERSION_CODES.R)
    public ANRProcessExitInfo(ApplicationExitInfo info) {
        super(info);
        // The check runs after super() has resolved reason, so a record with any other reason
        // fails the assertion.
        Preconditions.assertTrue(reason == ApplicationExitInfo.REASON_ANR, "not anr reason info");
    }

    /**
     * anr 类型：非前台为 2，前台为 1
     */
    @Override
    public int getANRType() {
        // Larger importance numbers mean less important processes. Importance 125 exceeds
        // IMPORTANCE_FOREGROUND (100) and yields 2, while exactly 100 yields 1.
        if (getImportance() > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return 2;
        }

        return 1;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.R)
    public String getTrace() {
        InputStream is = getTraceInputStream();
        if (is == null) {
            return "";
        }

        // Try-with-resources closes the buffered source, and with it the underlying stream, on
        // success or failure. A read error is logged and falls through to the empty string.
        try (BufferedSource source = Okio.buffer(Okio.source(is))) {
            return source.readString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            DiagnosisLog.e(e.getLocalizedMessage(), e);
        }
        return "";
    }
}
