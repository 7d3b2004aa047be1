/*
 * Holds the timing, message range and stack samples of one stretch of main-thread work; subclasses
 * fill the protected fields and readers derive durations and counts from them. Wall duration comes
 * from endTime - startTime unless a non-negative override was set, while thread duration always
 * comes from the two thread times. The stack list set through setThreadStackList is copied, so
 * later changes to the caller's list do not reach the task.
 */
package com.alibaba.android.dingtalk.anrcanary.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A stretch of main-thread work: from startTime to endTime (uptime) covering dispatched messages
 * startIndex..endIndex, with the stack samples taken meanwhile.
 */
public abstract class TaskInfo {

    protected long startTime;
    protected long endTime;
    /**
     * Thread-time counterparts of startTime and endTime; getThreadDuration is their difference.
     */
    protected long startThreadTime;
    protected long endThreadTime;
    /**
     * Both indexes are inclusive, so getCount adds one to their difference.
     */
    protected int startIndex;
    protected int endIndex;
    protected TaskType type;
    protected String messageStr;
    protected String componentName;
    protected boolean debugging;
    /** Wall duration when it differs from endTime - startTime (freeze time taken out); -1 if not. */
    protected long wallDuration = -1;
    protected List<StackTraceInfo> threadStackList = new ArrayList<StackTraceInfo>();

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartThreadTime() {
        return startThreadTime;
    }

    public long getEndThreadTime() {
        return endThreadTime;
    }

    public long getThreadDuration() {
        return endThreadTime - startThreadTime;
    }

    public long getWallDuration() {
        // Any override of zero or more wins. For example, startTime 100 and endTime 900 give 800
        // while wallDuration is -1, and 500 after setWallDuration(500).
        return wallDuration >= 0 ? wallDuration : endTime - startTime;
    }

    public void setWallDuration(long wallDuration) {
        this.wallDuration = wallDuration;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getCount() {
        // Inclusive range: startIndex 4 and endIndex 6 cover messages 4, 5 and 6, giving 3.
        return endIndex - startIndex + 1;
    }

    public TaskType getType() {
        return type;
    }

    public String getMessageStr() {
        return messageStr;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public boolean isDebugging() {
        return debugging;
    }

    public void setDebugging(boolean debugging) {
        this.debugging = debugging;
    }

    public List<StackTraceInfo> getThreadStackList() {
        return threadStackList;
    }

    protected void setThreadStackList(List<StackTraceInfo> list) {
        // A null list becomes an empty one, so this setter never leaves the field null. The copy
        // keeps the caller's later edits out of this task.
        this.threadStackList = list == null ? new ArrayList<StackTraceInfo>() : new ArrayList<StackTraceInfo>(list);
    }

    @Override
    public String toString() {
        // Reports getWallDuration rather than the raw field, so the -1 marker never shows.
        return getClass().getSimpleName() + "{type=" + type + ", startIndex=" + startIndex + ", endIndex=" + endIndex
                + ", wallDuration=" + getWallDuration() + ", threadDuration=" + getThreadDuration()
                + ", message='" + messageStr + "', componentName='" + componentName + "', stackCount="
                + (threadStackList == null ? 0 : threadStackList.size()) + '}';
    }
}
