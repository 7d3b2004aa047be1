/*
 * Holds back dialog actions while the user guide has to come first. addDialogExecuteTarget runs a
 * target at once, or queues it while isShowUserGuideFirst is true. saveUserGuideWhenClosed stores
 * the close time in user preferences and then drains the queue. After that, the stored time makes
 * isShowUserGuideFirst false when preferences exist, so later targets run at once.
 */
package com.alibaba.android.dingtalkbase.dialog;

import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.AppConfigUtils;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.dingtalkbase.utils.VersionUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class DialogExecuteManager {

    private ArrayList<DialogExecuteTarget> pendingTargets = new ArrayList<DialogExecuteTarget>();

    /**
     * Each target is removed only after its onExecute returns, so one that throws stays in the
     * list with everything behind it.
     */
    private void runPendingTargets() {
        Iterator<DialogExecuteTarget> it = pendingTargets.iterator();
        while (it.hasNext()) {
            DialogExecuteTarget target = it.next();
            target.onExecute();
            it.remove();
        }
    }

    private void dispatchPendingTargets() {
        if (CollectionUtil.isEmpty(pendingTargets)) {
            return;
        }
        // Queued targets run on the main thread, directly if already there and otherwise posted
        // through ThreadManager.
        if (ThreadManager.isMainThread()) {
            runPendingTargets();
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    runPendingTargets();
                }
            });
        }
    }

    private static class SingletonHolder {
        private static DialogExecuteManager instance = new DialogExecuteManager();
    }
    public static DialogExecuteManager getInstance() {
        return SingletonHolder.instance;
    }

    public void addDialogExecuteTarget(DialogExecuteTarget target) {
        if (!isShowUserGuideFirst()) {
            target.onExecute();
            return;
        }
        if (pendingTargets != null) {
            pendingTargets.add(target);
        }
    }

    /**
     * Without user preferences, only the replace-install check decides. With them, all three must
     * hold: no guide close time recorded (still 0), a replace install, and not a replace install
     * from 2600.
     */
    public boolean isShowUserGuideFirst() {
        if (AppConfigUtils.getUserSP() == null) {
            return VersionUtil.isReplaceInstall();
        }
        return AppConfigUtils.getUserSP().getLong("new_guide_close_time", 0) == 0
                && VersionUtil.isReplaceInstall()
                && !VersionUtil.isReplaceInstallFrom(2600);
    }

    public void saveUserGuideWhenClosed() {
        if (AppConfigUtils.getUserSP() != null) {
            AppConfigUtils.getUserSP().edit().putLong("new_guide_close_time", System.currentTimeMillis()).apply();
        }
        dispatchPendingTargets();
    }

}
