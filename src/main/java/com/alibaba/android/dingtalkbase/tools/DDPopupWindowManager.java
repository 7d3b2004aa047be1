/*
 * Queues at most one popup request and shows it on the resumed activity about one second after the
 * latest request or resume, so rapid requests and activity switches collapse into a single
 * display. showPopupWindow stores the request as pendingObject and restarts showRunnable on the
 * main-looper handler. The lifecycle callbacks set the current activity on resume, dismiss the
 * shown popup on pause and drop per-activity window maps on destroy. showRunnable checks the
 * activity and login state, lets the request veto itself, then shows it and reuses the window kept
 * for that activity and show type. All state is unsynchronized, so callers are expected to stay on
 * the main thread, as the runtime checks show.
 */
package com.alibaba.android.dingtalkbase.tools;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.widget.PopupWindow;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.auth.AuthService;

import java.util.HashMap;
import java.util.Map;

public class DDPopupWindowManager {

    /** 通知显示开关meta key */
    private final String notificationMetaKey = "com.alibaba-inc.ding.notification.enabled";

    /** 正待显示 */
    private DDPopupWindowShowObject pendingObject;

    /** windows by activity */
    private Map<Activity, Map<DDPopupWindowShowObject.SHOW_TYPE, DDPopupWindow>> windowsByActivity = new HashMap<Activity, Map<DDPopupWindowShowObject.SHOW_TYPE, DDPopupWindow>>();

    /** 当前已显示 */
    private DDPopupWindowShowObject showingObject;

    /** 当前activity */
    private Activity currentActivity;

    /**
     * Every instance registers its own callbacks with the application and never unregisters them.
     */
    DDPopupWindowManager() {
        DingtalkBase.getInstance().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity == null) {
                    return;
                }

                // Defaults to 1, so activities without the meta-data, or whose info cannot be
                // found, take part.
                int notificationMeta = 1;
                try {
                    ActivityInfo acf = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
                    if (acf != null) {
                        Bundle metaData = acf.metaData;
                        if (metaData != null) {
                            notificationMeta = metaData.getInt(notificationMetaKey, 1);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (1 == notificationMeta) {
                    currentActivity = activity;
                    MainLooperHandler.instance().removeCallbacks(showRunnable);
                    // Restarting the timer on each resume makes a pending popup wait until the new
                    // activity has stayed resumed for one second.
                    MainLooperHandler.instance().postDelayed(showRunnable, 1000);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Any shown popup is dismissed on pause, whichever activity pauses.
                if (showingObject != null) {
                    showingObject.dismiss();
                    showingObject = null;
                }
                // The identity check keeps a late pause from an older activity from clearing a
                // newer current activity.
                if (activity != null && currentActivity != null && activity == currentActivity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (windowsByActivity.containsKey(activity)) {
                    windowsByActivity.remove(activity);
                }
            }
        });
    }

    /** 显示 */
    private Runnable showRunnable = new Runnable() {

        @Override
        public void run() {
            // The early returns below keep pendingObject, so the same request is tried again after
            // the next resume or show request. Only a shouldRealShow refusal discards it.
            if (pendingObject == null) {
                return;
            }

            StatisticUtil.recordClickNoPage("popwindow_prepare_show_1");

            // 先检查activity对不对
            if (currentActivity == null) {
                return;
            }
            if (!AndTools.isActivityActive(currentActivity)) {
                return;
            }
            if (null != currentActivity.getResources()
                && null != currentActivity.getResources().getConfiguration()
                && Configuration.ORIENTATION_LANDSCAPE == currentActivity.getResources().getConfiguration().orientation) {
                return;
            }
            // A non-positive open id from AuthService blocks display.
            if(AuthService.getInstance().getOpenId() <= 0) {
                return;
            }

            StatisticUtil.recordClickNoPage("popwindow_prepare_show_2");
            // 给子类预判机会
            if (!pendingObject.shouldRealShow(currentActivity)) {
                pendingObject = null;
                return;
            }

            // 取消正在显示的
            if (showingObject != null) {
                showingObject.dismiss();
                showingObject = null;
            }

            // 创建actual window
            DDPopupWindow lastActualWindow = null;
            // Passing the earlier window of the same type lets the show object reuse it instead of
            // building a new one.
            if (windowsByActivity.get(currentActivity) != null) {
                lastActualWindow = windowsByActivity.get(currentActivity).get(pendingObject.getShowType());
            }
            DDPopupWindow currentActualWindow = pendingObject.show(currentActivity, lastActualWindow);
            // A null window means nothing was shown; pendingObject is then kept and no state
            // changes.
            if (currentActualWindow != null) {
                StatisticUtil.recordClickNoPage("popwindow_real_show");
                if (windowsByActivity.get(currentActivity) == null) {
                    windowsByActivity.put(currentActivity, new HashMap<DDPopupWindowShowObject.SHOW_TYPE, DDPopupWindow>());
                }
                windowsByActivity.get(currentActivity).put(pendingObject.getShowType(), currentActualWindow);

                // 显示成功后状态是showing
                showingObject = pendingObject;
                pendingObject = null;

                // 注册dismiss事件
                currentActualWindow.setExtraOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        showingObject = null;
                    }
                });
            }
        }
    };

    public void cancelPopupWindow(DDPopupWindowShowObject.SHOW_TYPE type, String tag) {
        // Off the main thread this throws only in debug mode; in other modes it carries on anyway,
        // unlike showPopupWindow, which returns.
        if (Looper.getMainLooper() != Looper.myLooper() && Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            throw new RuntimeException("cannot call showPopupWindow outside main thread");
        }

        // Both the pending and the shown popup are checked; the show type must be the same
        // instance and the tag must be equal, so a null tag matches nothing.
        if (pendingObject != null
            && pendingObject.getShowType() != null
            && pendingObject.getShowType() == type
            && pendingObject.getTag() != null
            && pendingObject.getTag().equals(tag)) {
            StatisticUtil.recordClickNoPage("popwindow_to_show_been_canceled");
            MainLooperHandler.instance().removeCallbacks(showRunnable);
            pendingObject = null;
        }

        if (showingObject != null
            && showingObject.getShowType() != null
            && showingObject.getShowType() == type
            && showingObject.getTag() != null
            && showingObject.getTag().equals(tag)) {
            StatisticUtil.recordClickNoPage("popwindow_showing_been_canceled");
            showingObject.dismiss();
            showingObject = null;
        }

    }

    public void showPopupWindow(DDPopupWindowShowObject showObject) {
        StatisticUtil.recordClickNoPage("popwindow_called_show");
        if (Looper.getMainLooper() != Looper.myLooper()) {
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw new RuntimeException("cannot call showPopupWindow outside main thread");
            } else {
                return;
            }
        }

        if (showObject == null) {
            return;
        }

        // 先预处理
        if (showingObject != null && !showObject.shouldShow(showingObject)) {
            return;
        }

        if (pendingObject != null && !showObject.shouldShow(pendingObject)) {
            return;
        }

        // 设置新的pending
        pendingObject = showObject;
        // 重启显示定时器
        MainLooperHandler.instance().removeCallbacks(showRunnable);
        // Each accepted call restarts the one-second delay, so a burst of calls shows only the
        // last accepted request.
        MainLooperHandler.instance().postDelayed(showRunnable, 1000);
    }
}
