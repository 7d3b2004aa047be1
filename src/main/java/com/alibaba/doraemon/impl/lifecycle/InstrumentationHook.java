/*
 * Wraps an existing Instrumentation so that Activity lifecycle callbacks pass through this class
 * before they reach the wrapped instance. If no instance was given, the base Instrumentation
 * behaviour runs instead. On SDK levels below 14, each callback first reports the event to the
 * LIFECYCLE artifact, cast to LifecycleMonitorImpl, covering create, start, resume, pause, stop,
 * destroy and save-state. On SDK 26, onCreate also clears the requested orientation of translucent
 * or floating activities, guarded by a remote switch. Every method first asks whether $ipChange
 * takes its key; if so, it hands over its arguments and returns at once.
 */
package com.alibaba.doraemon.impl.lifecycle;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.log.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class InstrumentationHook extends Instrumentation {
    /**
     * Shared by all methods; when AndroidInstantRuntime.support accepts it for a method's key,
     * that method's own body is skipped entirely.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    private static final String TAG = "InstrumentationHook_M";
    /**
     * The wrapped instrumentation; it may be null, and then every callback falls back to the
     * superclass implementation.
     */
    private Instrumentation mSystemInstrumentation;
    private Map<String, Boolean> themeCache = new HashMap();

    /**
     * Stores the argument as the delegate without checking it, so passing null makes the hook use
     * Instrumentation's own callbacks.
     */
    public InstrumentationHook(Instrumentation mInstrumentation) {
        this.mSystemInstrumentation = mInstrumentation;
    }

    public void callActivityOnCreate(Activity activity, Bundle bundle) {
        IpChange ipChange = $ipChange;
        // When this key is accepted, the dispatch receives the hook, activity and bundle, and
        // nothing below runs, not even the delegate call.
        if (AndroidInstantRuntime.support(ipChange, "21610")) {
            ipChange.ipc$dispatch("21610", new Object[]{this, activity, bundle});
            return;
        }
        // Read once and reused for both the pre-14 check and the API 26 check.
        int i = Build.VERSION.SDK_INT;
        // Before API 14 there are no ActivityLifecycleCallbacks, so the monitor is told directly,
        // and it hears the event before the delegate runs the activity's onCreate.
        if (i < 14) {
            ((LifecycleMonitorImpl) Doraemon.getArtifact("LIFECYCLE")).dispatchActivityCreatedCompat(activity, bundle);
        }
        // Fetched on every create with true passed as the fallback; it is read on all SDK levels
        // but only matters on 26.
        boolean booleanValue = AguaEntry.getInstance().getDictValue("translucent_theme_switch", "open", Boolean.valueOf(true)).booleanValue();
        // Only API 26 takes this path; on API 25 or 27, for example, the activity keeps its
        // declared orientation.
        if (i == 26) {
            if (booleanValue && HookHelper.isTranslucentOrFloating(activity)) {
                try {
                    // mActivityInfo is a private Activity field, so it is reached by reflection; a
                    // missing field or denied access ends up in the catch.
                    Field declaredField = Activity.class.getDeclaredField("mActivityInfo");
                    declaredField.setAccessible(true);
                    ActivityInfo activityInfo = (ActivityInfo) declaredField.get(activity);
                    // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, set before the delegate
                    // runs onCreate, so the activity starts without a fixed orientation request.
                    activityInfo.screenOrientation = -1;
                    Logger.e(TAG, "set translucent unspecified success !!!");
                } catch (Throwable throwable) {
                    AssertUtil.fail(throwable.toString());
                }
            }
        }
        // Delegation comes last so the monitor notice and the orientation change are already in
        // place when the real callback runs.
        if (this.mSystemInstrumentation != null) {
            this.mSystemInstrumentation.callActivityOnCreate(activity, bundle);
        } else {
            super.callActivityOnCreate(activity, bundle);
        }
    }

    /**
     * Follows the same order as create: optional dispatch, then the pre-14 monitor notice, then
     * delegation.
     */
    public void callActivityOnDestroy(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21670")) {
            ipChange.ipc$dispatch("21670", new Object[]{this, activity});
            return;
        }
        // On old APIs the monitor is notified before the delegate tears the activity down.
        if (Build.VERSION.SDK_INT < 14) {
            ((LifecycleMonitorImpl) Doraemon.getArtifact("LIFECYCLE")).dispatchActivityDestroyedCompat(activity);
        }
        if (this.mSystemInstrumentation != null) {
            this.mSystemInstrumentation.callActivityOnDestroy(activity);
        } else {
            super.callActivityOnDestroy(activity);
        }
    }

    public void callActivityOnPause(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21735")) {
            ipChange.ipc$dispatch("21735", new Object[]{this, activity});
            return;
        }
        if (Build.VERSION.SDK_INT < 14) {
            ((LifecycleMonitorImpl) Doraemon.getArtifact("LIFECYCLE")).dispatchActivityPausedCompat(activity);
        }
        if (this.mSystemInstrumentation != null) {
            this.mSystemInstrumentation.callActivityOnPause(activity);
        } else {
            super.callActivityOnPause(activity);
        }
    }

    public void callActivityOnResume(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21787")) {
            ipChange.ipc$dispatch("21787", new Object[]{this, activity});
            return;
        }
        // On pre-14 devices the monitor learns of the resume before the activity's own onResume
        // runs.
        if (Build.VERSION.SDK_INT < 14) {
            ((LifecycleMonitorImpl) Doraemon.getArtifact("LIFECYCLE")).dispatchActivityResumedCompat(activity);
        }
        if (this.mSystemInstrumentation != null) {
            this.mSystemInstrumentation.callActivityOnResume(activity);
        } else {
            super.callActivityOnResume(activity);
        }
    }

    public void callActivityOnSaveInstanceState(Activity activity, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21821")) {
            ipChange.ipc$dispatch("21821", new Object[]{this, activity, bundle});
            return;
        }
        // The monitor gets the same bundle first, before the delegate lets the activity save its
        // state into it.
        if (Build.VERSION.SDK_INT < 14) {
            ((LifecycleMonitorImpl) Doraemon.getArtifact("LIFECYCLE")).dispatchActivitySaveInstanceStateCompat(activity, bundle);
        }
        if (this.mSystemInstrumentation != null) {
            this.mSystemInstrumentation.callActivityOnSaveInstanceState(activity, bundle);
        } else {
            super.callActivityOnSaveInstanceState(activity, bundle);
        }
    }

    public void callActivityOnStart(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21863")) {
            ipChange.ipc$dispatch("21863", new Object[]{this, activity});
            return;
        }
        if (Build.VERSION.SDK_INT < 14) {
            ((LifecycleMonitorImpl) Doraemon.getArtifact("LIFECYCLE")).dispatchActivityStartedCompat(activity);
        }
        if (this.mSystemInstrumentation != null) {
            this.mSystemInstrumentation.callActivityOnStart(activity);
        } else {
            super.callActivityOnStart(activity);
        }
    }

    public void callActivityOnStop(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21896")) {
            ipChange.ipc$dispatch("21896", new Object[]{this, activity});
            return;
        }
        if (Build.VERSION.SDK_INT < 14) {
            ((LifecycleMonitorImpl) Doraemon.getArtifact("LIFECYCLE")).dispatchActivityStoppedCompat(activity);
        }
        // Either the delegate or super runs, never both.
        if (this.mSystemInstrumentation != null) {
            this.mSystemInstrumentation.callActivityOnStop(activity);
        } else {
            super.callActivityOnStop(activity);
        }
    }
}
