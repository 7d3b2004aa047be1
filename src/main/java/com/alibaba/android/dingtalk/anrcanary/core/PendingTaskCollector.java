/*
 * Snapshots the main thread's pending messages by walking the MessageQueue's linked list through
 * reflection while holding the queue's monitor. It builds a PendingTaskInfo for each of the first
 * getPendingTaskMaxCount messages and only counts the rest, up to MAX_TOTAL_TASK_SIZE. The count
 * is kept in a static field that getTaskCount returns until the next collect.
 */
package com.alibaba.android.dingtalk.anrcanary.core;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.ANRCanaryContext;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.reflect.ReflectUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.data.PendingTaskInfo;
import com.alibaba.android.dingtalk.anrcanary.utils.PendingTaskUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 采集挂起队列的收集器
 *
 */
public class PendingTaskCollector {

    /**
     * Caps the walk, so the stored count never exceeds 10000 even for longer queues.
     */
    public static final int MAX_TOTAL_TASK_SIZE = 10000;

    private static int taskCount = 0;

    /**
     * 收集UI线程挂起队列
     *
     * @return
     */
    @SuppressWarnings("ALL")
    public static List<PendingTaskInfo> collect() {
        MessageQueue msgQueue = ACUtils.getMessageQueue(Looper.getMainLooper());

        if (null == msgQueue) {
            // 返回一个不为null的空列表
            return Collections.emptyList();
        }

        // The framework's MessageQueue guards its list with its own monitor, so holding it keeps
        // the list stable during the walk.
        synchronized (msgQueue) {
            Message head = (Message) ReflectUtils.getWithoutThrow(MessageQueue.class, "mMessages", msgQueue);

            if (null == head) {
                taskCount = 0;
                return Collections.emptyList();
            }

            Field nextField = PendingTaskUtils.getNextField();

            if (null == nextField) {
                return Collections.emptyList();
            }

            int pendingCount = 0;

            List pendingList = new ArrayList();
            Message m = head;
            long now = SystemClock.uptimeMillis();
            int calculateMaxCount = ANRCanaryContext.getPendingTaskMaxCount();

            // For example, with a max count of 50 and 120 queued messages, this yields 50 infos
            // and a task count of 120.
            while (null != m && pendingCount < MAX_TOTAL_TASK_SIZE) {

                // 前N个都取对应的信息，后面如果超出这个范围只做计数，不做任何信息的收集
                if (pendingCount < calculateMaxCount) {
                    PendingTaskInfo taskInfo = PendingTaskUtils.createPendingTaskInfo(pendingCount, m, now);
                    pendingList.add(taskInfo);
                }

                try {
                    m = (Message) nextField.get(m);
                } catch (IllegalAccessException e) {
                    ACLog.e("[PendingTaskDump]", e);
                    // The walk stops at an access failure, but the failing message is still
                    // counted because the increment follows.
                    m = null;
                }

                pendingCount++;
            }

            // An empty queue records zero; other early empty returns leave the previous count in place.
            taskCount = pendingCount;
            return pendingList;
        }
    }

    // 返回前一次采集的任务的个数
    public static int getTaskCount() {
        return taskCount;
    }
}
