/*
 * Holds a single static SparseArray of navigation hooks keyed by priority, which NavigatorImpl
 * reads before each route. Key 4 is the default slot and keys 1 to 3 are explicit priorities.
 * Registering again on a key replaces the earlier hook.
 */
package com.alibaba.doraemon.impl.navigator;

import android.util.SparseArray;

import com.alibaba.doraemon.navigator.NavigatorHook;

public class NavHookerMap {
    public static final SparseArray<NavigatorHook> mPriorHookers = new SparseArray<NavigatorHook>();

    public static void registerHooker(NavigatorHook hooker) {
        // 默认优先级的拦截器
        mPriorHookers.put(4, hooker);
    }
    
    public static void registerPriorHooker(NavigatorHook hooker, int priority) {
        if (priority > 3 || priority < 1) {
            throw new RuntimeException("NavigatorHook's priority less than NAVHOOKER_HIGH_PRIORITY, larger than NAVHOOKER_LOW_PRIORITY");
        }
        mPriorHookers.put(priority, hooker);
    }

}
