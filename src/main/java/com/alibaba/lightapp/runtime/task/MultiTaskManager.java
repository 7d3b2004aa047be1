/*
 * Brings Android tasks forward, sends them back, finishes them and inspects them for the runtime's
 * web activities. The moveTaskToFront entry points scan ActivityManager.getRunningTasks for the
 * task matching an activity or task id. They then post moveTaskToFrontImpl to the main looper,
 * which either relaunches the task's base activity with NEW_TASK and SINGLE_TOP or asks
 * ActivityManager to move the task by id. Other helpers decide single-task handling from an intent
 * flag mask and remote config switches, remove tasks from recents and read the top running task.
 * Every method first checks for a registered replacement under its key and, if one exists,
 * forwards the call to it.
 */
package com.alibaba.lightapp.runtime.task;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.monitor.MiniLogger;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MultiTaskManager {

    private static transient IpChange $ipChange;
    /**
     * These equal the SDK levels tested as literals below: 16 gates passing an options Bundle, and
     * 21 gates the AppTask and finishAndRemoveTask calls.
     */
    public static final int ENABLE_LAUNCH_TASK_ANIMATION_VERSION_CODE = 16;
    public static final int ENABLE_MULTITASK_VERSION_CODE = 21;
    /**
     * Equals the getRunningTasks limit used by the scans below, so tasks beyond the first 100
     * returned are never matched there.
     */
    public static final int MAX_TASK = 100;

    /**
     * Performs the actual move on the calling thread; both posting paths run it on the main
     * looper. When the target activity, the task info or its base activity is missing, it falls
     * back to ActivityManager.moveTaskToFront by task id. Otherwise it starts the task's base
     * activity again.
     */
    private static void moveTaskToFrontImpl(ActivityManager activityManager, Activity targetActivity, Context context, ActivityManager.RunningTaskInfo runningTaskInfo, boolean isTop, boolean isFromForeground, Bundle bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75549")) {
            change.ipc$dispatch("75549", new Object[]{activityManager, targetActivity, context, runningTaskInfo, Boolean.valueOf(isTop), Boolean.valueOf(isFromForeground), bundle});
        } else if (targetActivity == null || runningTaskInfo == null || runningTaskInfo.baseActivity == null) {
            if (activityManager != null) {
                MiniLogger.traceTask("MultiTaskManager", "moveTaskToFrontImpl else");
                // The overload that takes options needs SDK 16, so on older platforms the bundle
                // is dropped and the same flag value is passed without it.
                if (bundle == null || Build.VERSION.SDK_INT < 16) {
                    activityManager.moveTaskToFront(runningTaskInfo.id, 2);
                } else {
                    activityManager.moveTaskToFront(runningTaskInfo.id, 2, bundle);
                }
            }
        } else {
            Intent mainIntent = new Intent();
            mainIntent.setComponent(runningTaskInfo.baseActivity);
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_SINGLE_TOP
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The caller's bundle travels as intent extras, so the relaunched activity can read
            // it.
            if (bundle != null) {
                mainIntent.putExtras(bundle);
            }
            MiniLogger.traceTask("MultiTaskManager", "moveTaskToFrontImpl fromForeground=", Boolean.valueOf(isFromForeground));
            // From the foreground, the launch goes through the given context with zero animations.
            // Otherwise the Application context starts it, which the NEW_TASK flag above allows.
            if (isFromForeground) {
                startActivityWithAnim(isTop, context, mainIntent);
            } else {
                DingtalkBase.getInstance().getApplication().startActivity(mainIntent);
            }
        }
    }

    /**
     * Picks one of two remote config switches by platform, with false passed as the default, so
     * both stay off unless configured. The bundle argument is not read.
     */
    public static boolean enableRuntimeSingleTask(Bundle bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75517")) {
            return ((Boolean) change.ipc$dispatch("75517", new Object[]{bundle})).booleanValue();
        } else if (Build.VERSION.SDK_INT < 21) {
            return AguaEntry.getInstance().getDictValue("cs_gray_function", "v435_switch_lollipop_task_key", false).booleanValue();
        } else {
            return AguaEntry.getInstance().getDictValue("cs_gray_function", "v435_switch_runtime_task_key", false).booleanValue();
        }
    }

    public static int getAnim(String animName) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75520")) {
            return ((Integer) change.ipc$dispatch("75520", new Object[]{animName})).intValue();
        }
        // getIdentifier returns 0 when the application package has no anim resource with that
        // name.
        return DingtalkBase.getInstance().getApplication().getResources().getIdentifier(animName, "anim", DingtalkBase.getInstance().getApplication().getPackageName());
    }

    public static ComponentName getTopTaskBaseActivity() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75523")) {
            return (ComponentName) change.ipc$dispatch("75523", new Object[0]);
        }
        // Reads the first entry of getRunningTasks(1). Any failure, including an empty list that
        // makes get(0) throw, yields null.
        try {
            return ((ActivityManager) DingtalkBase.getInstance().getApplication().getSystemService("activity")).getRunningTasks(1).get(0).baseActivity;
        } catch (Throwable e) {
            return null;
        }
    }

    public static ComponentName getTopTaskTopActivity() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75527")) {
            return (ComponentName) change.ipc$dispatch("75527", new Object[0]);
        }
        // Same lookup as getTopTaskBaseActivity, but it returns the task's top activity instead of
        // its base.
        try {
            return ((ActivityManager) DingtalkBase.getInstance().getApplication().getSystemService("activity")).getRunningTasks(1).get(0).topActivity;
        } catch (Throwable e) {
            return null;
        }
    }

    public static void handleMultiTaskFinish(Activity context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75528")) {
            change.ipc$dispatch("75528", new Object[]{context});
        } else if (context != null) {
            // The whole task is removed from recents only when the activity's intent has the
            // single-task flag mask and the SDK is 21 or later. In every other case the activity
            // just finishes.
            if (!isContextSingleTask(context) || Build.VERSION.SDK_INT < 21) {
                context.finish();
            } else {
                context.finishAndRemoveTask();
            }
        }
    }

    public static boolean isCommonWebViewKeepAlive(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75530")) {
            return ((Boolean) change.ipc$dispatch("75530", new Object[]{context})).booleanValue();
        } else if (context == null) {
            return false;
        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            if (activityManager == null) {
                return false;
            }
            // Scans up to 100 running tasks and returns true on the first whose base activity
            // class name equals CommonWebViewActivity's. Null entries and tasks without a base
            // activity are skipped.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
            if (runningTasks == null || runningTasks.isEmpty()) {
                return false;
            }
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
                if (!(runningTaskInfo == null || runningTaskInfo.baseActivity == null || !TextUtils.equals(runningTaskInfo.baseActivity.getClassName(), CommonWebViewActivity.class.getName()))) {
                    return true;
                }
            }
            return false;
        }
    }

    public static boolean isContextSingleTask(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75532")) {
            return ((Boolean) change.ipc$dispatch("75532", new Object[]{context})).booleanValue();
        } else if (context == null || !(context instanceof Activity)) {
            return false;
        } else {
            Intent intent = ((Activity) context).getIntent();
            if (intent != null) {
                // The result rests only on the launching intent's flags, and all bits of the mask
                // must be set. A non-Activity context or a missing intent gives false.
                return (intent.getFlags() & 268435456) == 268435456;
            }
            return false;
        }
    }

    public static boolean jumpActivity(Context context, Intent intent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75533")) {
            return ((Boolean) change.ipc$dispatch("75533", new Object[]{context, intent})).booleanValue();
        }
        // A single-task caller adds NEW_TASK to the caller's intent in place before launching.
        // Launch failures are printed and reported as false rather than thrown.
        if (isContextSingleTask(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    public static boolean moveTaskToBack(final Activity targetActivity, boolean isMoveBack, boolean isMoveToRecents) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75536")) {
            return ((Boolean) change.ipc$dispatch("75536", new Object[]{targetActivity, Boolean.valueOf(isMoveBack), Boolean.valueOf(isMoveToRecents)})).booleanValue();
        } else if (targetActivity == null) {
            return false;
        } else {
            // On SDK 21 and later, the current AppTask's exclude-from-recents flag is set to
            // isMoveToRecents before moving back, so passing true hides the task from recents.
            ActivityManager.AppTask appTask = RuntimeUtil.getCurrentTask(targetActivity.getTaskId());
            if (appTask != null && Build.VERSION.SDK_INT >= 21) {
                appTask.setExcludeFromRecents(isMoveToRecents);
            }
            // isMoveBack is passed as nonRoot: when it is false, the move only happens if this
            // activity is the root of its task. The result reports whether the task moved.
            return targetActivity.moveTaskToBack(isMoveBack);
        }
    }

    public static boolean moveTaskToFont(Activity context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75539")) {
            return ((Boolean) change.ipc$dispatch("75539", new Object[]{context})).booleanValue();
        } else if (context == null) {
            return false;
        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            // Unlike moveTaskToFront, this moves the task synchronously by id, without relaunching
            // anything. It does so only when the activity's task is among the first 100 running
            // tasks.
            List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(100);
            if (taskInfos == null) {
                return false;
            }
            for (ActivityManager.RunningTaskInfo runningTaskInfo : taskInfos) {
                if (runningTaskInfo != null && runningTaskInfo.id == context.getTaskId()) {
                    activityManager.moveTaskToFront(context.getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
                    return true;
                }
            }
            return false;
        }
    }

    public static boolean removeFromRecentTasksList(Set<String> set) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75554")) {
            return ((Boolean) change.ipc$dispatch("75554", new Object[]{set})).booleanValue();
        }
        // Any throwable raised by the implementation is turned into false.
        try {
            return removeFromRecentTasksListImpl(set);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean removeFromRecentTasksListImpl(Set<String> set) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75556")) {
            return ((Boolean) change.ipc$dispatch("75556", new Object[]{set})).booleanValue();
        } else if (set == null || set.size() == 0 || Build.VERSION.SDK_INT < 21) {
            return false;
        } else {
            ActivityManager manager = (ActivityManager) DingtalkBase.getInstance().getApplication().getSystemService("activity");
            List<ActivityManager.AppTask> tasks = manager.getAppTasks();
            if (tasks == null) {
                return false;
            }
            // Walks this app's AppTasks and removes the first one whose base intent's component
            // class name is in the set, returning true after that single removal. Tasks whose info
            // cannot be read are skipped.
            for (ActivityManager.AppTask task : tasks) {
                ActivityManager.RecentTaskInfo info = null;
                try {
                    info = task.getTaskInfo();
                } catch (Throwable ignored) {
                }
                if (!(info == null || info.baseIntent == null || info.baseIntent.getComponent() == null || !set.contains(info.baseIntent.getComponent().getClassName()))) {
                    task.finishAndRemoveTask();
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Convenience overload that moves the task without extra launch options.
     */
    public static boolean moveTaskToFont(Activity context, Context applicationContext) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75541")) {
            return ((Boolean) change.ipc$dispatch("75541", new Object[]{context, applicationContext})).booleanValue();
        }
        return moveTaskToFront(context, applicationContext, null);
    }

    /**
     * Queues moveTaskToFrontImpl on the main looper with the same arguments. A null task info is
     * logged and nothing is posted. Errors thrown when the posted work runs are printed and traced
     * rather than propagated.
     */
    private static void postMoveTaskToFront(final ActivityManager activityManager, final Activity targetActivity, final Context context, final ActivityManager.RunningTaskInfo runningTaskInfo, final boolean isTop, final boolean isFromForeground, final Bundle bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75544")) {
            change.ipc$dispatch("75544", new Object[]{activityManager, targetActivity, context, runningTaskInfo, Boolean.valueOf(isTop), Boolean.valueOf(isFromForeground), bundle});
            return;
        }
        if (runningTaskInfo == null) {
            MiniLogger.traceTask("MultiTaskManager", "moveTaskToFront2", "runningTaskInfo == null");
            return;
        }
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange runChange = $ipChange;
                if (AndroidInstantRuntime.support(runChange, "75503")) {
                    runChange.ipc$dispatch("75503", new Object[]{this});
                    return;
                }
                try {
                    MultiTaskManager.moveTaskToFrontImpl(activityManager, targetActivity, context, runningTaskInfo, isTop, isFromForeground, bundle);
                } catch (Throwable e) {
                    e.printStackTrace();
                    MiniLogger.traceTask("MultiTaskManager", "moveTaskToFront2", "exception=>", e.getMessage());
                }
            }
        });
    }

    private static void startActivityWithAnim(boolean isTop, Context context, Intent intent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75561")) {
            change.ipc$dispatch("75561", new Object[]{Boolean.valueOf(isTop), context, intent});
            return;
        }
        MiniLogger.traceTask("MultiTaskManager", "startActivityByAnim enter=====>", String.valueOf(isTop));
        // On SDK 16 and later, a custom animation with zero resources is passed as launch options.
        // Older platforms start the intent normally and then cancel the transition with
        // overridePendingTransition, which only an Activity context supports.
        if (Build.VERSION.SDK_INT >= 16) {
            ContextCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, 0, 0).toBundle());
            return;
        }
        context.startActivity(intent);
        try {
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the target activity's task among the first 100 running tasks and posts the move with
     * isTop and isFromForeground both true. It returns true once the move is queued, not when it
     * completes. False means a null activity, no task list or no matching task.
     */
    public static boolean moveTaskToFront(Activity targetActivity, Context applicationContext, Bundle bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75542")) {
            return ((Boolean) change.ipc$dispatch("75542", new Object[]{targetActivity, applicationContext, bundle})).booleanValue();
        } else if (targetActivity == null) {
            MiniLogger.traceTask("MultiTaskManager", "moveTaskToFront", "targetActivity == null");
            return false;
        } else {
            ActivityManager activityManager = (ActivityManager) targetActivity.getSystemService("activity");
            List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(100);
            if (taskInfos == null) {
                return false;
            }
            for (ActivityManager.RunningTaskInfo runningTaskInfo : taskInfos) {
                if (runningTaskInfo != null && runningTaskInfo.id == targetActivity.getTaskId()) {
                    postMoveTaskToFront(activityManager, targetActivity, applicationContext, runningTaskInfo, true, true, bundle);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Variant that takes a task id and caller-chosen flags. It scans every running task, with the
     * limit set to Integer.MAX_VALUE, and posts the move only on a matching id. With no match it
     * does nothing, and errors inside the posted work are swallowed.
     */
    public static void moveTaskToFront(final ActivityManager activityManager, final Activity targetActivity, final Context context, final int taskId, final boolean isTop, final boolean isFromForeground, final Bundle bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75547")) {
            change.ipc$dispatch("75547", new Object[]{activityManager, targetActivity, context, Integer.valueOf(taskId), Boolean.valueOf(isTop), Boolean.valueOf(isFromForeground), bundle});
            return;
        }
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        if (tasks == null) {
            return;
        }
        ActivityManager.RunningTaskInfo taskInfo;
        Iterator<ActivityManager.RunningTaskInfo> it = tasks.iterator();
        // The loop leaves taskInfo null when the iterator runs out, so only a match survives past
        // it. For id 7 with tasks 3 and 7 listed, it stops at 7.
        while (true) {
            if (!it.hasNext()) {
                taskInfo = null;
                break;
            }
            taskInfo = it.next();
            if (taskInfo.id == taskId) {
                break;
            }
        }
        if (taskInfo != null) {
            // Copied to a final local so the anonymous Runnable can capture it.
            final ActivityManager.RunningTaskInfo finalTaskInfo = taskInfo;
            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange runChange = $ipChange;
                    if (AndroidInstantRuntime.support(runChange, "75510")) {
                        runChange.ipc$dispatch("75510", new Object[]{this});
                        return;
                    }
                    try {
                        MultiTaskManager.moveTaskToFrontImpl(activityManager, targetActivity, context, finalTaskInfo, isTop, isFromForeground, bundle);
                    } catch (Throwable ignored) {
                    }
                }
            });
        }
    }
}
