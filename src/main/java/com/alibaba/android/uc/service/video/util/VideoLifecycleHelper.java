/*
 * Keeps video playback in step with pages stacked over the video activity. init records that
 * activity as active, seeds the tracked half-screen web list with it, and registers an
 * application-wide lifecycle callback. When any activity resumes while the active one is below the
 * top of AppLifeCycleMonitor's stack, playback resumes if only scheme, finishing or
 * half_web_inside pages cover it, and otherwise pauses unless the player is floating. When the
 * active activity finishes or is destroyed, the callback unregisters itself and finishes the
 * tracked web pages.
 */
package com.alibaba.android.uc.service.video.util;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.dingtalk.runtimebase.web.HsWebHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.comment.lifecycle.ground.ActivityLifecycleAdapter;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.video.util.VideoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class VideoLifecycleHelper {
    private static transient IpChange $ipChange;

    /**
     * Compared by reference with the activities the callbacks report; null until init.
     */
    private Activity activeActivity;
    /**
     * Half-screen web pages that are finished together with the active activity. init seeds it
     * with the active activity itself, and that entry is removed before unregisterAndFinish runs.
     */
    private List<Activity> hsWebActivities = new ArrayList<>();
    /**
     * Set in init before the callback is registered, so the callback calls it directly.
     */
    private ResumePlayAction resumePlayAction;

    ActivityLifecycleAdapter lifecycleCallback = new ActivityLifecycleAdapter() {
        private static transient IpChange $ipChange;

        // Unregisters first so no further lifecycle event reaches this helper while the tracked
        // pages are finished, then empties the list.
        private void unregisterAndFinish() {
            if (AndroidInstantRuntime.support($ipChange, "98291")) {
                $ipChange.ipc$dispatch("98291", new Object[]{this});
                return;
            }
            Foundation.getApplication().unregisterActivityLifecycleCallbacks(this);
            finishActivities(hsWebActivities);
            hsWebActivities.clear();
        }

        @Override
        public void onActivityPreDestroyed(@NonNull Activity activity) {
            if (AndroidInstantRuntime.support($ipChange, "98294")) {
                $ipChange.ipc$dispatch("98294", new Object[]{this, activity});
                return;
            }
            // onActivityDestroyed forwards here too; once the active page has unregistered the
            // callback, the second call no longer arrives.
            hsWebActivities.remove(activity);
            if (activeActivity != null && activeActivity == activity) {
                unregisterAndFinish();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (AndroidInstantRuntime.support($ipChange, "98293")) {
                $ipChange.ipc$dispatch("98293", new Object[]{this, activity});
                return;
            }
            // Only half-screen web pages, or the active page while it is finishing, go further;
            // any other pause is ignored.
            if (!isHsWebViewActivity(activity) && !(activity == activeActivity && activity.isFinishing())) {
                return;
            }
            if (activeActivity == null) {
                return;
            }
            // A finishing page leaves the tracked list; if it is the active page, the helper shuts
            // down here and the stack check is skipped.
            if (activity.isFinishing()) {
                hsWebActivities.remove(activity);
                if (activeActivity == activity) {
                    unregisterAndFinish();
                    return;
                }
            }
            Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
            if (activityStack.isEmpty()) {
                return;
            }
            // Example: a half-screen web page pauses while the video page is already on top of the
            // stack, so the video page gets the temporary extra ignore_on_pause set to "true".
            if (activityStack.peek() == activeActivity) {
                VideoUtils.addTempExtraForContext(activeActivity, "ignore_on_pause", Boolean.TRUE.toString());
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (AndroidInstantRuntime.support($ipChange, "98292")) {
                $ipChange.ipc$dispatch("98292", new Object[]{this, activity});
                return;
            }
            onActivityPreDestroyed(activity);
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            if (AndroidInstantRuntime.support($ipChange, "98295")) {
                $ipChange.ipc$dispatch("98295", new Object[]{this, activity});
                return;
            }
            Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
            if (activeActivity == null) {
                return;
            }
            int position = activityStack.indexOf(activeActivity);
            // active activity is covered: resume if only half-screen pages cover it, otherwise pause
            if (position >= 0 && position != activityStack.size() - 1) {
                if (isHsWebViewActivity(activity)) {
                    // A resumed half-screen web page above the active page is added once, so it is
                    // finished along with the video page later.
                    if (activityStack.indexOf(activity) > position && !hsWebActivities.contains(activity)) {
                        hsWebActivities.add(activity);
                    }
                }
                // This checks every page above, not only the resumed one, so one ordinary page
                // anywhere above leads to the pause branch.
                if (!isCoveredByNoHsPage(activeActivity)) {
                    resumePlayAction.resumePlay();
                } else {
                    if (!resumePlayAction.isFloating()) {
                        resumePlayAction.pausePlay();
                    }
                }
            }
        }
    };

    private void finishActivities(List<Activity> activities) {
        if (AndroidInstantRuntime.support($ipChange, "98296")) {
            $ipChange.ipc$dispatch("98296", new Object[]{this, activities});
            return;
        }
        if (CollectionUtil.isEmpty(activities)) {
            return;
        }
        for (Activity activity : activities) {
            // Pages already finishing or destroyed are skipped; overridePendingTransition(0, 0)
            // after finish turns off the closing animation.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * 视频生命周期处理 resume/pause回调
     */
    public void init(@NonNull Activity activity, @NonNull ResumePlayAction resumePlayAction) {
        if (AndroidInstantRuntime.support($ipChange, "98297")) {
            $ipChange.ipc$dispatch("98297", new Object[]{this, activity, resumePlayAction});
            return;
        }

        // Clearing first drops pages tracked for an earlier video page before the new one is
        // recorded.
        hsWebActivities.clear();
        hsWebActivities.add(activity);
        activeActivity = activity;
        this.resumePlayAction = resumePlayAction;
        // Registered last, after activeActivity and resumePlayAction are set, because the callback
        // reads both.
        Foundation.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
    }

    /**
     * onActivityResumed calls resumePlay or pausePlay, and asks isFloating whether the pause is
     * skipped.
     */
    public interface ResumePlayAction {
        void pausePlay();

        void resumePlay();

        boolean isFloating();
    }

    public static boolean isCoveredByNoHsPage(@NonNull Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "98298")) {
            return (boolean) $ipChange.ipc$dispatch("98298", new Object[]{activity});
        }
        // Returns true at the first page above that is not a scheme activity, not finishing, and
        // not a half-screen web page with hsStyle half_web_inside; returns false if the page is on
        // top or not in the stack.
        Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
        int position = activityStack.indexOf(activity);
        if (position >= 0 && position != activityStack.size() - 1) {
            for (int i = position + 1; i < activityStack.size(); i++) {
                Activity act = activityStack.get(i);
                if (!isSchemeActivity(act) && !act.isFinishing() && !matchesWebActivity(act, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isHsWebViewActivity(@Nullable Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "98299")) {
            return (boolean) $ipChange.ipc$dispatch("98299", new Object[]{activity});
        }
        return matchesWebActivity(activity, false);
    }

    private static boolean matchesWebActivity(@Nullable Activity activity, boolean halfInsideActivity) {
        if (AndroidInstantRuntime.support($ipChange, "98300")) {
            return (boolean) $ipChange.ipc$dispatch("98300", new Object[]{activity, halfInsideActivity});
        }
        // Matches by canonical class name. CommonHsWebActivity matches outright when
        // halfInsideActivity is false; CommonWebViewActivity needs an intent whose url extra
        // HsWebHelper reports as isHsWeb. With halfInsideActivity true, either class must also
        // have hsStyle half_web_inside.
        if (activity == null) {
            return false;
        }
        boolean result = false;
        String className = activity.getClass().getCanonicalName();
        if ("com.alibaba.lightapp.runtime.activity.halfscreen.CommonHsWebActivity".equals(className)) {
            String urlPath = activity.getIntent().getStringExtra("url");
            HsWebHelper.HsWebSchemeInfo hsWebInfo = HsWebHelper.getHsWebSchemeInfo(urlPath);
            if (halfInsideActivity) {
                result = "half_web_inside".equals(hsWebInfo.hsStyle);
            } else {
                result = true;
            }
        } else if ("com.alibaba.lightapp.runtime.activity.CommonWebViewActivity".equals(className)
            && activity.getIntent() != null) {
            String urlPath = activity.getIntent().getStringExtra("url");
            HsWebHelper.HsWebSchemeInfo hsWebInfo = HsWebHelper.getHsWebSchemeInfo(urlPath);
            if (!hsWebInfo.isHsWeb) {
                return false;
            }
            if (halfInsideActivity) {
                result = "half_web_inside".equals(hsWebInfo.hsStyle);
            } else {
                result = true;
            }
        }
        return result;
    }

    public static boolean isSchemeActivity(@Nullable Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "98301")) {
            return (boolean) $ipChange.ipc$dispatch("98301", new Object[]{activity});
        }
        // Exactly two class names return true, compared by canonical name; null or any other
        // activity gives false.
        if (activity == null) {
            return false;
        }
        boolean result = false;
        String className = activity.getClass().getCanonicalName();
        if ("com.alibaba.android.rimet.biz.XuexiSchemeTransferActivity".equals(className)) {
            return true;
        } else if ("com.alibaba.android.rimet.biz.BokuiActivity".equals(className)) {
            return true;
        }

        return result;
    }

    public void release() {
        if (AndroidInstantRuntime.support($ipChange, "98302")) {
            $ipChange.ipc$dispatch("98302", new Object[]{this});
            return;
        }
        // Only unregisters; the fields and tracked list keep their values and no tracked page is
        // finished.
        Foundation.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallback);
    }
}
