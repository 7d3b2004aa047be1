/*
 * Summarises one lost thread for reporting. The stack is turned into text lines once, in the
 * constructor. count starts at 1 for the first finding and changes only through incrementCount,
 * which does no synchronisation.
 */
package com.alibaba.android.dingtalk.anrcanary.data;

import com.alibaba.android.dingtalk.anrcanary.base.stack.AnnotatedStackTraceElement;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;

import java.util.List;

/**
 * A thread found dead-locked or dead-looping, with its stack and how often it was found.
 */
public class LostThreadSummaryInfo {

    private final String name;
    private final List<String> stackTrace;
    private final boolean deadLock;
    /**
     * Only this field is mutable; name, stack lines and the dead-lock flag are fixed at
     * construction.
     */
    private int count = 1;

    public LostThreadSummaryInfo(String name, AnnotatedStackTraceElement[] stackTraceElements, boolean deadLock) {
        this.name = name;
        this.stackTrace = ACUtils.getAnnotatedStackTraceList(stackTraceElements);
        this.deadLock = deadLock;
    }

    public String getName() {
        return name;
    }

    public List<String> getStackTrace() {
        return stackTrace;
    }

    public boolean isDeadLock() {
        return deadLock;
    }

    public int getCount() {
        return count;
    }

    public void incrementCount() {
        count++;
    }
}
