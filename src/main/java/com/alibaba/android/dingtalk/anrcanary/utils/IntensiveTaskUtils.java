/*
 * Decides whether a task's stack marks it as an intensive task, and remembers such tasks by
 * message signature in a preference store kept per process. onInit clears that store when ACUtils
 * reports an app update. onNewReasonTask first looks for the signature, then runs the stack test
 * and records the signature on a hit. isIntensiveTask answers from the stored keys alone, so only
 * the presence of a key matters and the stored value is always true.
 */
package com.alibaba.android.dingtalk.anrcanary.utils;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.anrcanary.ANRCanaryContext;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACPreferenceUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.compat.ProcessUtils;
import com.alibaba.android.dingtalk.anrcanary.data.StackInfo;
import com.alibaba.android.dingtalk.anrcanary.data.TaskInfo;
import com.alibaba.android.dingtalk.anrcanary.reason.ReasonSignatureUtils;

public class IntensiveTaskUtils {
    public final static String INTENSIVE_TASK_PREF = "ACIntensiveTask_";

    // 存储类型：
    // Key：                signature (String)
    // Value：                boolean:true
    static
    String getPrefName() {
        // The store name is the prefix plus the simple process name, so each process keeps its own
        // set of signatures.
        String currentProcessName = ProcessUtils.getCurrentProcessSimpleName(ANRCanaryContext.getApplicationContext());
        return INTENSIVE_TASK_PREF + currentProcessName;
    }

    static boolean isIntensiveStack(
            TaskInfo taskInfo,
            StackInfo stackInfo) {
        if (taskInfo == null) {
            return false;
        }

        if (stackInfo == null) {
            return false;
        }

        // A stack with fewer samples than the configured minimum is never intensive, whatever its
        // weights.
        if (stackInfo.getStackCount() < ANRCanaryContext.getIntensiveTaskMinStackCount()) {
            return false;
        }

        // One low dimension is enough: with a max weight of 0.5, a depth of 0.8 and a duration of
        // 0.3 give true.
        float maxWeight = ANRCanaryContext.getIntensiveTaskStackMaxWeight();
        // 只要！其中一个维度低于阈值，就认为是密集型任务
        boolean stackWeightLowerThan = stackInfo.getNormalizeDeep() < maxWeight
                || stackInfo.getNormalizeDuration() < maxWeight;

        return stackWeightLowerThan;
    }

    public static boolean isIntensiveTask(String subject) {
        // A null or empty subject returns false without reading the store.
        if (TextUtils.isEmpty(subject)) {
            return false;
        }

        String signature = ReasonSignatureUtils.getMessageSignature(subject);
        // Only the presence of the key is checked; the stored value is not read.
        return ACPreferenceUtils.contains(getPrefName(), signature);
    }

    /**
     * 以下方法外部调用，进行相关的初始化和存储
     */

    public static void onInit() {
        // Signatures recorded under the previous app version are dropped, so the stack test must
        // find them again.
        if (ACUtils.isAppUpdated()) {
            ACPreferenceUtils.removeAll(getPrefName());
            if (ACUtils.isTest()) {
                ACLog.t("IntensiveTask, remove all preference, for app version change");
            }
        }
    }

    /**
     * 记录识别到的密集型任务信息
     */
    public static boolean onNewReasonTask(
            TaskInfo taskInfo,
            StackInfo stackInfo) {
        // taskInfo must be non-null here, because it is dereferenced before isIntensiveStack's own
        // null check.
        String subject = taskInfo.getMessageStr();
        String signature = ReasonSignatureUtils.getMessageSignature(subject);
        String prefName = getPrefName();

        // A signature that is already recorded returns true without testing the stack again.
        if (ACPreferenceUtils.contains(prefName, signature)) {
            return true;
        }

        if (!isIntensiveStack(taskInfo, stackInfo)) {
            return false;
        }

        // The key is written only after the stack test passes.
        ACPreferenceUtils.setBoolean(prefName, signature, true);

        if (ACUtils.isTest()) {
            ACLog.t("newIntensiveTask, signature = " + signature);
        }

        return true;
    }
}
