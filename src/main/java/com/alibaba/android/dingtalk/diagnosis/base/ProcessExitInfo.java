/*
 * Converts an ApplicationExitInfo record into a diagnosis snapshot. The constructor copies the
 * reason, sub-reason, status, timestamp, importance, description, pid and process name, and
 * derives readable strings for the codes. It also keeps the system record so the trace can be read
 * later. Java crashes whose description mentions schedulecrash get a separate reason code when a
 * config switch allows it. Trace access is limited to ANR and native crash reasons, and any
 * failure returns null.
 */
package com.alibaba.android.dingtalk.diagnosis.base;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.android.dingtalk.diagnosis.gray.DiagnosisGrayUtils;
import com.alibaba.android.dingtalk.diagnosis.log.DiagnosisLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * 描述：Android 11 获取进程退出原因信息
 */
public class ProcessExitInfo extends ExitInfo {
    /**
     * 退出原因码
     */
    protected int reason;
    /**
     * 退出原因码的字符串描述
     */
    private String reasonDesc;

    /**
     * 进程退出时的 importance
     */
    public int importance;
    /**
     * importance 的字符串描述
     */
    private String importanceDesc;
    /**
     * 退出子原因码
     */
    private int subReasonCode;

    /**
     * sub reason message
     *
     * @see #subReasonCode
     * @see SubReason
     */
    private String subReasonDesc;


    /**
     * 进程退出状态
     */
    private int status;

    /**
     * 退出进程的 pid
     */
    private int exitPid;

    /**
     * Milliseconds since the epoch, as returned by ApplicationExitInfo.getTimestamp.
     */
    private long exitTimestamp;

    /**
     * exitTimestamp formatted with DiagnosisConstants.DATE_FORMAT once, at construction, so
     * getExitTime returns a ready string.
     */
    private String exitTime;

    private String processName;

    /**
     * 进程退出的描述文本，可能包含额外的调试信息
     */
    private String description;

    /**
     * 系统提供的原始退出信息，用于读取 trace
     */
    private ApplicationExitInfo applicationExitInfo;

    /**
     * applicationExitInfo 转化的诊断信息，所有的数据只来源 ApplicationExitInfo 1:1 转化
     *
     * @param applicationExitInfo
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public ProcessExitInfo(ApplicationExitInfo applicationExitInfo) {
        // The reason is resolved first because reasonDesc is derived from the resolved value. A
        // split Java crash is therefore described by code 100, not by REASON_CRASH.
        this.reason = resolveReason(applicationExitInfo);
        this.reasonDesc = Reason.reasonCodeToString(reason);
        // The sub-reason code is extracted by SubReason and then mapped to text, in the same order
        // as the reason.
        this.subReasonCode = SubReason.getSubReasonCode(applicationExitInfo);
        this.subReasonDesc = SubReason.subReasonCodeToString(subReasonCode);


        this.status = applicationExitInfo.getStatus();
        this.exitTimestamp = applicationExitInfo.getTimestamp();
        this.exitTime = DiagnosisConstants.DATE_FORMAT.format(new Date(exitTimestamp));


        this.importance = applicationExitInfo.getImportance();
        this.importanceDesc = Importance.importanceToString(importance);

        this.description = applicationExitInfo.getDescription();

        this.exitPid = applicationExitInfo.getPid();
        this.processName = applicationExitInfo.getProcessName();

        // Kept only for getTraceInputStream; every other getter reads the copied fields.
        this.applicationExitInfo = applicationExitInfo;
    }

    /**
     * for Android 11
     *
     * @param exitInfo
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private int resolveReason(ApplicationExitInfo exitInfo) {
        // Only REASON_CRASH can be rewritten; every other reason passes through unchanged.
        int reason = exitInfo.getReason();
        switch (reason) {
            case ApplicationExitInfo.REASON_CRASH:
                // 描述中带 schedulecrash 的 Java 崩溃单独归为 100
                if (DiagnosisGrayUtils.isEnableSplitJavaCrashReason()) {
                    String description = exitInfo.getDescription();
                    // The match is case-insensitive, so "ScheduleCrash" also gives 100. A null or
                    // empty description keeps REASON_CRASH.
                    if (!TextUtils.isEmpty(description) && description.toLowerCase().contains("schedulecrash")) {
                        return 100;
                    }

                }
                break;
            default:
                break;
        }

        return reason;
    }

    /**
     * 进程退出的描述文本
     */
    public String getDescription() {
        return description;
    }

    /**
     * 退出进程的 pid
     */
    public int getExitPid() {
        return exitPid;
    }

    /**
     * 退出时间
     */
    public String getExitTime() {
        return exitTime;
    }

    /**
     * 退出时间时间戳
     */
    public long getExitTimestamp() {
        return exitTimestamp;
    }


    /**
     * 进程退出时的 importance
     */
    public int getImportance() {
        return importance;
    }

    public String getImportanceDesc() {
        return importanceDesc;
    }

    /**
     * 进程名字
     */
    public String getProcessName() {
        return processName;
    }

    /**
     * the exit reason code of the application
     */
    public int getReason() {
        return reason;
    }

    public String getReasonDesc() {
        return reasonDesc;
    }

    /**
     * 进程退出状态
     */
    public int getStatus() {
        return status;
    }

    public int getSubReasonCode() {
        return subReasonCode;
    }

    /**
     * sub reason message
     */
    public String getSubReasonDesc() {
        return subReasonDesc;
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public InputStream getTraceInputStream() {
        // Only ANR and native crash records are read here. Any other reason, including the split
        // code 100, returns null without touching the system record.
        if (reason != ApplicationExitInfo.REASON_ANR
                && reason != ApplicationExitInfo.REASON_CRASH_NATIVE) {
            return null;
        }

        if (applicationExitInfo == null) {
            return null;
        }

        // IOException and IllegalArgumentException from the system call are logged as warnings and
        // mapped to null, so callers only need a null check.
        try {
            return applicationExitInfo.getTraceInputStream();
        } catch (IOException | IllegalArgumentException e) {
            DiagnosisLog.w(e.getLocalizedMessage());
        }

        return null;
    }

    public boolean isUserPerceived() {
        // Below IMPORTANCE_SERVICE (300): foreground (100), visible (200) and perceptible (230)
        // count as user-perceived, while service (300) and cached states do not.
        return importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
    }

    @Override
    public String toString() {
        return "ProcessExitInfo{" +
                "reason=" + reason +
                ", reasonDesc='" + reasonDesc + '\'' +
                ", importance=" + importance +
                ", importanceDesc='" + importanceDesc + '\'' +
                ", subReasonCode=" + subReasonCode +
                ", subReasonDesc='" + subReasonDesc + '\'' +
                ", exitPid=" + exitPid +
                ", status=" + status +
                ", exitTimestamp=" + exitTimestamp +
                ", exitTime='" + exitTime + '\'' +
                ", processName='" + processName + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    @Override
    public int getType() {
        // Type 2 separates process exit records from the none (0) and not-supported (1)
        // singletons.
        return 2;
    }
}
