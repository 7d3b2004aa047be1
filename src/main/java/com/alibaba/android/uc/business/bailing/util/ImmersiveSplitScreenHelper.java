/*
 * Repairs the lifecycle monitor's record of the top Activity in split-screen or small-window mode.
 * Both public entry points return early on foldable devices and on brands that
 * isChannelCrashFixDevice does not match. resetTopActivityWhenEnterImmerChannelAtHome finishes the
 * activities above the given one only when hasShiftedActivity finds a window moved sideways, then
 * records that Activity as top. resetTopActivityWhenTopNull acts only when no started or top
 * Activity is known, and falls back to the highest active home Activity. Both methods work on the
 * stack from AppLifeCycleMonitor, catch any exception and log the outcome to RLog.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.agua.util.StringUtil;
import com.alibaba.android.uc.base.view.ContextUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.rlog.RLog;

import java.util.Stack;

/**
 * 分屏（小窗）场景下修复栈顶Activity的工具类
 */
public class ImmersiveSplitScreenHelper {
    /**
     * Each method first asks AndroidInstantRuntime whether its key is supported; if so, it returns
     * the dispatched result and skips its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * 匹配最顶部的首页（小窗情况）
     */
    private static Activity findActiveHomeActivity() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65611")) {
            return (Activity) change.ipc$dispatch("65611", new Object[0]);
        }
        Activity activeHomeActivity = null;
        // 从栈顶向下查找处于活跃状态的首页
        Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
        if (!CollectionUtil.isEmpty(activityStack)) {
            // Scans from the last index, the top of the stack, down to 0, so the home Activity
            // nearest the top wins. Returns null when the stack is empty or holds no active home
            // Activity.
            for (int index = activityStack.size() - 1; index >= 0; index--) {
                Activity item = activityStack.get(index);
                if (ContextUtils.isHomeActivity(item) && ContextUtils.isActivityActive(item)) {
                    return item;
                }
            }
        }
        return activeHomeActivity;
    }

    /**
     * 默认处理的设备有小米、红米、VIVO、OPPO、ALPS的手机，设备列表可由配置下发。
     */
    private static boolean isChannelCrashFixDevice() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65615")) {
            return ((Boolean) change.ipc$dispatch("65615", new Object[0])).booleanValue();
        }
        String value = AguaEntry.getInstance().getDictValue("feeds_immersive_fix", "channel_crash_fix_device_list", "xiaomi,redmi,vivo,alps,oppo");
        if (StringUtil.isNotEmpty(value)) {
            String brand = Build.BRAND;
            // Matching is a plain substring test on the whole list string, with no split on
            // commas. Build.BRAND "Redmi" lowercases to "redmi" and matches; an empty or missing
            // brand returns false.
            return StringUtil.isNotEmpty(brand) && value.contains(brand.toLowerCase());
        }
        return false;
    }

    /**
     * 判断是否存在Activity在屏幕上发生横向偏移的情况(x != 0 且 y == 0)
     */
    private static boolean hasShiftedActivity() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65616")) {
            return ((Boolean) change.ipc$dispatch("65616", new Object[0])).booleanValue();
        }
        Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
        if (!CollectionUtil.isEmpty(activityStack)) {
            for (int index = activityStack.size() - 1; index >= 0; index--) {
                Activity item = activityStack.get(index);
                // A fresh array for each Activity leaves an inactive Activity at {0, 0}, so it
                // never counts as shifted.
                int[] locations = new int[2];
                if (ContextUtils.isActivityActive(item)) {
                    View rootView = item.getWindow().getDecorView();
                    rootView.getLocationOnScreen(locations);
                }
                // Only a sideways move counts: a decor view at (540, 0) returns true, while (0, 0)
                // or (540, 120) does not.
                if (locations[0] != 0 && locations[1] == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 结束Activity以上的所有Activity
     */
    private static void finishActivitiesAbove(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65618")) {
            change.ipc$dispatch("65618", new Object[]{activity});
            return;
        }
        if (activity == null) {
            return;
        }
        Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
        if (CollectionUtil.isEmpty(activityStack)) {
            return;
        }
        // Pops from the top and finishes each Activity until the given one is on top; the given
        // Activity itself is kept. If it is not in the stack, every entry is finished and the
        // stack ends up empty.
        while (!activityStack.isEmpty()) {
            Activity top = activityStack.peek();
            if (activity == top) {
                break;
            }
            if (top != null) {
                top.finish();
            }
            activityStack.pop();
        }
    }

    /**
     * 进入沉浸式播放后，对部分设备做Top的状态修复。
     */
    public static void resetTopActivityWhenEnterImmerChannelAtHome(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65622")) {
            change.ipc$dispatch("65622", new Object[]{activity});
            return;
        }
        if (FoldScreenUtil.isFoldingScreenDevice() || !isChannelCrashFixDevice()) {
            return;
        }
        try {
            // Activities above the given one are finished only when some window is shifted
            // sideways; the top record is set to the given Activity either way.
            if (hasShiftedActivity()) {
                finishActivitiesAbove(activity);
            }
            AppLifeCycleMonitor.setTopActivity(activity);
            RLog.i("Feeds", "FeedsChannelImmersive", "resetTopActivityWhenEnterImmerChannelAtHome");
        } catch (Exception e) {
            RLog.e("Feeds", "FeedsChannelImmersive", "resetTopActivityWhenEnterImmerChannelAtHome err: " + e.getMessage());
        }
    }

    /**
     * 栈顶Activity为空时的处理
     */
    public static void resetTopActivityWhenTopNull() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "65625")) {
            change.ipc$dispatch("65625", new Object[0]);
            return;
        }
        // The started Activity takes priority, and the top Activity is used only when there is no
        // started one. The repair below runs only when both are null.
        Activity topActivity = AppLifeCycleMonitor.getStartedActivity() == null ? AppLifeCycleMonitor.getTopActivity() : AppLifeCycleMonitor.getStartedActivity();
        if (!FoldScreenUtil.isFoldingScreenDevice() && topActivity == null && isChannelCrashFixDevice()) {
            try {
                Activity tabHomeActivity = findActiveHomeActivity();
                // A null home Activity makes finishActivitiesAbove return at once, so nothing is
                // finished and the top record is left unset.
                finishActivitiesAbove(tabHomeActivity);
                if (tabHomeActivity != null) {
                    AppLifeCycleMonitor.setTopActivity(tabHomeActivity);
                }
                RLog.i("Feeds", "ImmersiveBasePlayerManager", "resetTopActivityWhenTopNull");
            } catch (Exception e) {
                RLog.e("Feeds", "ImmersiveBasePlayerManager", "resetTopActivityWhenTopNull err: " + e.getMessage());
            }
        }
    }
}
