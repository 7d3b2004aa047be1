/*
 * Holds one ANR report: version, wall-clock and uptime stamps, reason, task lists, lost-thread
 * summaries and a free-form header map. Instances come either from the public no-argument
 * constructor with chained setters that return this, or from newBuilder(). The Builder stamps the
 * version and times when it is created and passes its values to the private constructor on
 * build(). A constructor-made instance may have a null header map, so the add methods create it on
 * demand; builder-made instances start with an empty map.
 */
package com.alibaba.android.dingtalk.anrcanary.data;

import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.utils.ACConstants;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ANR 信息的数据结构
 */
public class ANRInfo {

    /**
     * 附加的头部信息
     */
    HashMap<String, Object> headerInfo;

    /**
     * SDK 版本号
     */
    String sdkVersion;
    /**
     * 标志 ANR 的时间戳
     */
    long anrTimestamp;
    /**
     * 标志 ANR 的时间描述
     */
    String anrTime;
    /**
     * 标志 ANR 的开机时间戳
     */
    long curTime;
    /**
     * 标志 ANR 的原因
     */
    ReasonInfo anrReasonInfo;

    /**
     * 当前正在执行的 Task
     */
    RunningTaskInfo runningTaskInfo;
    /**
     * 历史 task 信息
     */
    List<HistoryTaskInfo> historyTaskInfoList;
    /**
     * 等待执行的 task 信息
     */
    List<PendingTaskInfo> pendingTaskInfoList;
    /**
     * 等待执行的 task 数量
     */
    int pendingTaskCount;
    /**
     * 丢失线程的摘要信息
     */
    List<LostThreadSummaryInfo> lostThreadSummaryInfoList;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 追加 header 信息
     */
    public void addAllHeaderInfo(Map<String, Object> headerMap) {
        // The map is created on demand because an instance from the no-argument constructor, or
        // after setHeaderInfo(null), has none; headerMap itself must not be null, since
        // HashMap.putAll throws on null.
        if (this.headerInfo == null) {
            this.headerInfo = new HashMap<>();
        }
        this.headerInfo.putAll(headerMap);
    }

    /**
     * 追加 header 信息
     */
    public void addHeaderInfo(String key, Object value) {
        if (this.headerInfo == null) {
            this.headerInfo = new HashMap<>();
        }
        this.headerInfo.put(key, value);
    }

    public ReasonInfo getAnrReasonInfo() {
        return anrReasonInfo;
    }

    public String getAnrTime() {
        return anrTime;
    }

    public long getAnrTimestamp() {
        return anrTimestamp;
    }

    public long getCurTime() {
        return curTime;
    }

    /**
     * Returns the live map, not a copy, so changes made through it show up in this report.
     */
    public HashMap<String, Object> getHeaderInfo() {
        return headerInfo;
    }

    public List<HistoryTaskInfo> getHistoryTaskInfoList() {
        return historyTaskInfoList;
    }

    public List<LostThreadSummaryInfo> getLostThreadSummaryInfoList() {
        return lostThreadSummaryInfoList;
    }

    public int getPendingTaskCount() {
        return pendingTaskCount;
    }

    public List<PendingTaskInfo> getPendingTaskInfoList() {
        return pendingTaskInfoList;
    }

    public RunningTaskInfo getRunningTaskInfo() {
        return runningTaskInfo;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public boolean isSilent() {
        ReasonInfo anrReasonInfo = getAnrReasonInfo();
        // A report without a reason counts as silent; otherwise the reason decides.
        return anrReasonInfo == null || anrReasonInfo.isSilent();
    }

    public Object removeHeaderInfo(String key) {
        // Returns null without touching the map when ACUtils.isEmpty reports it empty.
        if (ACUtils.isEmpty(this.headerInfo)) {
            return null;
        }
        return this.headerInfo.remove(key);
    }

    public ANRInfo setAnrReasonInfo(ReasonInfo anrReasonInfo) {
        this.anrReasonInfo = anrReasonInfo;
        return this;
    }

    public ANRInfo setAnrTime(String anrTime) {
        this.anrTime = anrTime;
        return this;
    }

    public ANRInfo setAnrTimestamp(long anrTimestamp) {
        this.anrTimestamp = anrTimestamp;
        return this;
    }

    public ANRInfo setCurTime(long curTime) {
        this.curTime = curTime;
        return this;
    }

    public ANRInfo setHeaderInfo(HashMap<String, Object> headerInfo) {
        this.headerInfo = headerInfo;
        return this;
    }

    public ANRInfo setHistoryTaskInfoList(List<HistoryTaskInfo> historyTaskInfoList) {
        this.historyTaskInfoList = historyTaskInfoList;
        return this;
    }

    public ANRInfo setLostThreadSummaryInfoList(List<LostThreadSummaryInfo> lostThreadSummaryInfoList) {
        this.lostThreadSummaryInfoList = lostThreadSummaryInfoList;
        return this;
    }

    public ANRInfo setPendingTaskCount(int pendingTaskCount) {
        this.pendingTaskCount = pendingTaskCount;
        return this;
    }

    public ANRInfo setPendingTaskInfoList(List<PendingTaskInfo> pendingTaskInfoList) {
        this.pendingTaskInfoList = pendingTaskInfoList;
        return this;
    }

    public ANRInfo setRunningTaskInfo(RunningTaskInfo runningTaskInfo) {
        this.runningTaskInfo = runningTaskInfo;
        return this;
    }

    public ANRInfo setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    /**
     * Leaves every field at its Java default, so anrReasonInfo and headerInfo stay null until they
     * are set.
     */
    public ANRInfo() {
    }

    /**
     * Copies the builder's values through the public setters; the lists and the header map are
     * shared by reference, so later changes through either object show in both.
     */
    private ANRInfo(Builder builder) {
        setSdkVersion(builder.sdkVersion);
        setAnrTimestamp(builder.anrTimestamp);
        setAnrTime(builder.anrTime);
        setCurTime(builder.curTime);
        setAnrReasonInfo(builder.anrReasonInfo);
        setHistoryTaskInfoList(builder.historyTaskInfoList);
        setPendingTaskInfoList(builder.pendingTaskInfoList);
        setRunningTaskInfo(builder.runningTaskInfo);
        setLostThreadSummaryInfoList(builder.lostThreadSummaryInfoList);
        setPendingTaskCount(builder.pendingTaskTotalSize);
        setHeaderInfo(builder.headerInfo);
    }

    public static final class Builder {
        /**
         * A fixed version string, identical in every report this Builder makes.
         */
        private final String sdkVersion = "20231101";
        /**
         * Captured when the Builder is created, not when build() runs, so a Builder held for a
         * while reports the time it was created.
         */
        private final long anrTimestamp = System.currentTimeMillis();
        /**
         * Must stay below anrTimestamp: field initializers run in declaration order, so placed
         * above it this would format 0 instead of the captured time.
         */
        private final String anrTime = ACConstants.DATE_FORMAT.format(new Date(anrTimestamp));
        /**
         * Milliseconds since boot from SystemClock.uptimeMillis, which does not advance during
         * deep sleep, taken alongside anrTimestamp.
         */
        private final long curTime = SystemClock.uptimeMillis();
        /**
         * Defaults to ReasonInfo.UNKNOWN, so a built report has a reason unless
         * anrReasonInfo(null) is called.
         */
        private ReasonInfo anrReasonInfo = ReasonInfo.UNKNOWN;
        private List<HistoryTaskInfo> historyTaskInfoList;
        private List<PendingTaskInfo> pendingTaskInfoList;
        private RunningTaskInfo runningTaskInfo;
        private int pendingTaskTotalSize;
        private List<LostThreadSummaryInfo> lostThreadSummaryInfoList;
        /**
         * Empty at creation, and the Builder has no method to fill it, so headers reach a built
         * report through addHeaderInfo, which writes into this same map; two builds from one
         * Builder share it.
         */
        private final HashMap<String, Object> headerInfo = new HashMap<>();

        /**
         * The private constructor means a Builder comes only from newBuilder().
         */
        private Builder() {
        }

        public Builder anrReasonInfo(ReasonInfo anrReasonInfo) {
            this.anrReasonInfo = anrReasonInfo;
            return this;
        }

        /**
         * Each call makes a new ANRInfo, but all of them carry this Builder's header map and
         * timestamps.
         */
        public ANRInfo build() {
            return new ANRInfo(this);
        }

        public Builder historyTaskInfoList(List<HistoryTaskInfo> historyTaskInfoList) {
            this.historyTaskInfoList = historyTaskInfoList;
            return this;
        }

        public Builder lostThreadSummaryInfoList(List<LostThreadSummaryInfo> lostThreadSummaryInfoList) {
            this.lostThreadSummaryInfoList = lostThreadSummaryInfoList;
            return this;
        }

        public Builder pendingTaskInfoList(List<PendingTaskInfo> pendingTaskInfoList) {
            this.pendingTaskInfoList = pendingTaskInfoList;
            return this;
        }

        public Builder runningTaskInfo(RunningTaskInfo runningTaskInfo) {
            this.runningTaskInfo = runningTaskInfo;
            return this;
        }

        /**
         * This value is copied into the report's pendingTaskCount.
         */
        public Builder taskCount(int taskCount) {
            this.pendingTaskTotalSize = taskCount;
            return this;
        }
    }
}
