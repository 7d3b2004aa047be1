/*
 * Connects a WMLActivity to the shared ProxyManager registries keyed by app code: activityRefs,
 * openApps, activityStacks and closedClasses. Opening an app records this activity. URL launches
 * go through the configured UrlOpenAdapter from the top of the app's activity stack. Going back to
 * an external page pops that stack and brings the popped activity's task to the front. finish
 * tears down everything for the app code, finishing each stacked activity and removing the code
 * from every registry.
 */
package com.taobao.windmill.bundle.alive;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;

import com.pnf.dex2jar1;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.frame.FrameType;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.AppResources;
import unnamed.ProxyManager;
import unnamed.UrlOpenAdapter;
import unnamed.WMLRuntime;

public class WMLActivity1 extends WMLActivity {

    @Override
    public AppCodeModel onAppOpen(Intent intent) {
        dex2jar1.setState(dex2jar1.isActive() ? 1 : 0);
        // The intent must carry a serializable "appCode" extra, and the activity is stored through
        // a WeakReference so the registry does not keep it reachable.
        final AppCodeModel appCode = (AppCodeModel) intent.getSerializableExtra("appCode");
        final ProxyManager pm = ProxyManager.getInstance();
        pm.activityRefs.put(appCode.appCode, new WeakReference<Activity>(this));
        pm.openApps.add(appCode.appCode);
        return appCode;
    }

    @Override
    public boolean onStartActivityByUrl(String url) {
        dex2jar1.setState(dex2jar1.isActive() ? 1 : 0);
        final ProxyManager pm = ProxyManager.getInstance();
        final AppCodeModel appCode = this.getAppCode();
        Activity startCaller = this;
        final List<Activity> stackActivities = pm.activityStacks.get(appCode.appCode);
        // The most recently pushed stack activity becomes the caller, so the new page opens from
        // it; with an empty or absent stack, this activity is used.
        if (stackActivities != null && stackActivities.size() > 0) {
            startCaller = stackActivities.get(stackActivities.size() - 1);

        }
        final UrlOpenAdapter adapter = WMLRuntime.getInstance().config.urlOpenAdapter;
        if (adapter != null && startCaller != null) {
            adapter.openURL(startCaller, url);
            overridePendingTransition(AppResources.AnimIds.wml_push_left_in, AppResources.AnimIds.wml_push_left_out);
        }
        // Returns true even when no adapter is configured and nothing was opened.
        return true;
    }

    @Override
    public boolean onBackToExternalPage(String toExternalUrl) {
        dex2jar1.setState(dex2jar1.isActive() ? 1 : 0);
        final ProxyManager pm = ProxyManager.getInstance();
        final AppCodeModel appCode = this.getAppCode();
        final List<Activity> stackActivities = pm.activityStacks.get(appCode.appCode);
        // Pops the last entry of this app's stack, so the stack must exist and be non-empty at
        // this point.
        final Activity lastActivity = stackActivities.remove(stackActivities.size() - 1);

        boolean result = false;
        if (lastActivity != null) {
            final ActivityManager am = (ActivityManager) lastActivity.getSystemService(Activity.ACTIVITY_SERVICE);
            // The task id is read before finish so that task can still be moved to the front
            // afterward.
            final int taskId = lastActivity.getTaskId();
            lastActivity.finish();

            am.moveTaskToFront(taskId, 0);
            overridePendingTransition(AppResources.AnimIds.wml_push_right_in, AppResources.AnimIds.wml_push_right_out);
            result = true;
        }
        return result;
    }

    @Override
    public void finish() {
        dex2jar1.setState(dex2jar1.isActive() ? 1 : 0);
        final ProxyManager pm = ProxyManager.getInstance();
        final AppCodeModel appCode = this.getAppCode();
        // From Lollipop on, finishAndRemoveTask closes the activity and removes its task; on older
        // versions closeApp reaches Activity.finish through super, bypassing this override.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            if (this instanceof WMLActivity1) {
                this.closeApp();
            }
        }
        // Apps shown in the PriArea frame leave with a downward exit animation, and all others
        // slide out to the right.
        if (appCode.getFrameTempType() == FrameType.Type.PriArea) {
            overridePendingTransition(AppResources.AnimIds.wml_temp, AppResources.AnimIds.wml_pri_exit_down_out);
        } else {
            overridePendingTransition(AppResources.AnimIds.wml_push_right_in, AppResources.AnimIds.wml_push_right_out);
        }
        final String appCodeName = appCode.appCode;
        // Each stacked activity is finished and the list cleared before the key is removed, so no
        // stacked screen outlives the app's entries.
        if (pm.activityStacks.get(appCodeName) != null) {
            final List<Activity> stackActivities = pm.activityStacks.get(appCodeName);
            for (Activity activity : stackActivities) {
                activity.finish();
            }
            stackActivities.clear();
        }
        pm.activityStacks.remove(appCodeName);
        pm.activityRefs.remove(appCodeName);
        pm.openApps.remove(appCodeName);

        // Records this activity's class in ProxyManager's set of closed classes.
        pm.closedClasses.add(getClass());
    }

    /**
     * Calls the framework finish directly, skipping the registry cleanup in the override above.
     */
    public void closeApp() {
        super.finish();
    }
}
