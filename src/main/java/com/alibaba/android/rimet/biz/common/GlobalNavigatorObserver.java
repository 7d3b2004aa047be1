/*
 * Forwards activity-start events from DingtalkBaseActivity to a set of registered callbacks. init
 * installs this object as the global callback unless the enable_global_nav Agua flag is off (it
 * defaults to on). Observers may register at any time, but they receive events only after init has
 * installed the forwarder.
 */
package com.alibaba.android.rimet.biz.common;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.GlobalActivityCallback;

import java.util.concurrent.CopyOnWriteArraySet;

public class GlobalNavigatorObserver extends GlobalActivityCallback {

    /**
     * The copy-on-write set ignores duplicate registrations and lets onStartActivity iterate a
     * snapshot while other threads register or unregister.
     */
    private CopyOnWriteArraySet<GlobalActivityCallback> callbacks = new CopyOnWriteArraySet<>();

    public static GlobalNavigatorObserver getInstance() {
        return GlobalNavigatorObserverHolder.instance;
    }

    /**
     * The flag is read only at this call; turning it off later does not remove the installed
     * callback.
     */
    public void init() {
        boolean observer_global = AguaEntry.getInstance()
                .getDictValue("global_nav", "enable_global_nav", true);
        if (!observer_global) {
            return;
        }
        DingtalkBaseActivity.setGlobalActivityCallback(this);
    }

    /**
     * 页面跳转事件
     */
    @Override
    public void onStartActivity(Activity context, Intent target) {
        for (GlobalActivityCallback callback : callbacks) {
            if (callback == null) {
                break;
            }
            callback.onStartActivity(context, target);
        }
    }


    public void registerObserver(GlobalActivityCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterObserver(GlobalActivityCallback callback) {
        callbacks.remove(callback);
    }


    private static final class GlobalNavigatorObserverHolder {
        static final GlobalNavigatorObserver instance = new GlobalNavigatorObserver();
    }
}
