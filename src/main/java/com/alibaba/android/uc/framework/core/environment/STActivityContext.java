/*
 * Bundles the per-activity services: a pager manager, a window device manager, a window manager
 * seeded with a ground window, a lifecycle callback object and an activity-scoped broadcast
 * center. Construction is package-private and must happen on the UI thread. The activity is held
 * weakly, so it can be collected while this context is still referenced.
 */
package com.alibaba.android.uc.framework.core.environment;

import android.app.Activity;

import com.alibaba.android.uc.base.navi.window2.WindowFactory;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindowManager;
import com.alibaba.android.uc.framework.core.environment.windowmanager.GroundWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowDeviceManager;
import com.alibaba.android.uc.framework.core.environment.windowmanager.pager.PagerManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.lang.ref.WeakReference;

public class STActivityContext {
    /**
     * Because the reference is weak, getActivity can return null once the activity has been
     * garbage-collected.
     */
    private WeakReference<Activity> activityRef;

    private PagerManager pagerManager;
    private WindowDeviceManager windowDeviceManager;
    private AbsWindowManager windowManager;
    private BroadcastEventCenter broadcastCenter;
    private STActivityContextLifecycle lifecycle;

    /**
     * The order matters. pagerManager must exist before initWindowManager, because the ground
     * window is built from its virtual window. windowDeviceManager receives this before the
     * remaining fields are assigned.
     */
    STActivityContext(Activity activity) {
        AssertUtil.mustInUiThread("It should be inited in UI Thread，crash happened, contact sam.lee!!");
        activityRef = new WeakReference<>(activity);
        pagerManager = new PagerManager(activity);
        windowDeviceManager = new WindowDeviceManager(this);

        initWindowManager(activity);
        lifecycle = new STActivityContextLifecycle(this);
        broadcastCenter = new BroadcastEventCenter(BroadcastEventCenter.CenterType.Activity);
    }

    /**
     * The ground window becomes the base of the window stack that the factory-created window
     * manager starts with.
     */
    private void initWindowManager(Activity activity) {
        windowManager = WindowFactory.createWindowManager(activity);
        GroundWindow groundWindow = new GroundWindow(activity, pagerManager.getVirtualWindow());
        windowManager.createWindowStack(groundWindow);
    }

    BroadcastEventCenter getBroadcastCenter() {
        return broadcastCenter;
    }

    STActivityContextLifecycle getLifecycle() {
        return lifecycle;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public PagerManager getPagerManager() {
        return pagerManager;
    }

    public WindowDeviceManager getWindowDeviceManager() {
        return windowDeviceManager;
    }

    /**
     * The UI-thread assertion is repeated on every access, not just at creation.
     */
    public AbsWindowManager getWindowManager() {
        AssertUtil.mustInUiThread();
        return windowManager;
    }
}
