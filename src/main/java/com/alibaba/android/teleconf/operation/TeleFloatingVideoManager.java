/*
 * Keeps one lazily created manager that shows and hides the video run-ext floating window.
 * startShowFloating and stopShowFloating pass to the base class first, then, for the run-ext type,
 * flip the runExtShown flag under the object lock and post the view work to the main looper. The
 * flag changes at once, while the view is built, added, refreshed or removed later on the main
 * thread. Repeated show or hide calls made before that work runs are therefore dropped.
 */
package com.alibaba.android.teleconf.operation;

import android.Manifest;
import android.app.Application;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.alibaba.android.teleconf.listeners.TeleConfNotificationListeners;
import com.alibaba.android.teleconf.widget.ConfVideoExtFloatView;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

public class TeleFloatingVideoManager extends BaseFloatingManager {
    private static final String TAG = "TeleFloatingVideoManager";

    /**
     * Window last given to updateWindow; a show reads it, and a hide clears it after removing the
     * view.
     */
    private TeleVideoUserWindowObject userWindowObject;
    /**
     * Set when a run-ext show is requested, not when the view is actually added; isShowing reports
     * this flag.
     */
    private boolean runExtShown = false;

    /**
     * Built, used and cleared only inside main-looper runnables; null while no show has built a
     * view.
     */
    private ConfVideoExtFloatView floatView;

    private static volatile TeleFloatingVideoManager instance;

    private TeleFloatingVideoManager() {
    }

    private void setRunExtShown(BaseFloatingManager.FloatingType floatType, boolean shown) {
        if (floatType == BaseFloatingManager.FloatingType.FLOATING_VIDEO_RUN_EXT) {
            runExtShown = shown;
        }
    }

    /**
     * Types other than run-ext always read as not shown.
     */
    private boolean isRunExtShown(BaseFloatingManager.FloatingType floatType) {
        if (floatType == BaseFloatingManager.FloatingType.FLOATING_VIDEO_RUN_EXT) {
            return runExtShown;
        }

        return false;
    }
    /**
     * Double-checked locking on the class with a volatile field creates the instance once, on
     * first call.
     */
    public static TeleFloatingVideoManager getInstance() {
        if (instance == null) {
            synchronized (TeleFloatingVideoManager.class) {
                if (instance == null) {
                    instance = new TeleFloatingVideoManager();
                }
            }
        }

        return instance;
    }

    /**
     * The flag is set before posting, so a second call returns at once even if the first runnable
     * has not run yet.
     */
    private synchronized void showRunFloating(BaseFloatingManager.FloatingType type) {
        if (isRunExtShown(type)) {
            return;
        }

        this.setRunExtShown(type, true);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                Application application = DingtalkBase.getInstance().getApplication();
                // The view and the notification service start once per show cycle; without the
                // overlay permission, the view is built but not added.
                if (floatView == null) {
                    floatView = new ConfVideoExtFloatView(application);
                    TeleConfNotificationListeners.getInstance(application).startNotificationService(166905);
                }
                if (PermissionCompat.hasSelfPermissions(application, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    TraceUtils.trace("tele_video_h", TAG, "show video run-floating");
                    floatView.addToWindowManager();
                    floatView.updateFloatingView(application, userWindowObject);
                }
            }
        });
    }

    private synchronized void hideRunFloating(BaseFloatingManager.FloatingType type) {
        if (!isRunExtShown(type)) {
            return;
        }

        // The flag clears now; the runnable clears the window only after it removes the view.
        this.setRunExtShown(type, false);
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                // Returns early when no view was ever built.
                if (floatView == null) {
                    return;
                }
                TraceUtils.trace("tele_video_h", TAG, "hide video run-floating");
                Application application = DingtalkBase.getInstance().getApplication();
                floatView.updateFloatingView(application, null);
                TeleConfNotificationListeners.getInstance(application).stopNotificationService();
                floatView.removeFromWindowManager();
                floatView = null;
                userWindowObject = null;
            }
        });
    }

    /** Whether the video run floating window shows. */
    public synchronized boolean isShowing() {
        return runExtShown;
    }

    /**
     * The window the floating view shows; with refresh, a floating view that shows takes it at
     * once.
     */
    public synchronized void updateWindow(final TeleVideoUserWindowObject window, boolean refresh) {
        userWindowObject = window;
        // Example: updateWindow(w, false) only stores w, so the next show draws w; updateWindow(w,
        // true) while shown also posts w to the view, taken from the argument rather than the
        // field.
        if (refresh && runExtShown) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if (floatView != null) {
                        floatView.updateFloatingView(DingtalkBase.getInstance().getApplication(), window);
                    }
                }
            });
        }
    }

    @Override
    public synchronized void startShowFloating(BaseFloatingManager.FloatingType floatType) {
        // The base class runs first; only the run-ext type reaches the local show path.
        super.startShowFloating(floatType);

        if (floatType == BaseFloatingManager.FloatingType.FLOATING_VIDEO_RUN_EXT) {
            showRunFloating(floatType);
        }
    }

    @Override
    public synchronized void stopShowFloating(BaseFloatingManager.FloatingType floatType) {
        super.stopShowFloating(floatType);

        if (floatType == BaseFloatingManager.FloatingType.FLOATING_VIDEO_RUN_EXT) {
            hideRunFloating(floatType);
        }
    }

    @Override
    public boolean isFloatingValid() {
        // Always true here, whatever the type or state.
        return true;
    }
}
