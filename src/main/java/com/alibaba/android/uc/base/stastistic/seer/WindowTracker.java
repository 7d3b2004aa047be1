/*
 * Keeps one window-switch listener per Activity so that moving between windows reports page views
 * to the Seer tracker. A window switched in is registered as a page view unless it is a
 * GroundWindow, and a window switched out is unregistered. Listeners are cached in a static map
 * keyed by the Activity's hash code and held weakly, so a listener that has been collected is
 * rebuilt on the next request.
 */
package com.alibaba.android.uc.base.stastistic.seer;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.GroundWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowSwitchCallbacks;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.model.PageDefinition;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通过WindowSwitchCallbacks在窗口切换时注册/注销页面浏览
 */
public class WindowTracker {
    /**
     * Values are weak, so the caller must keep its own strong reference to the returned callbacks;
     * otherwise a later call for the same Activity builds a new listener.
     */
    private static Map<Integer,WeakReference<WindowSwitchCallbacks>> windowCallbacks = new ConcurrentHashMap<>(8);

    public static WindowSwitchCallbacks createWindowSwitchCallback(Activity activity){
        WindowSwitchCallbacks windowSwitchCallbacks = null;
        // If the entry exists but its referent was collected, get() yields null and the null check
        // below creates and re-caches a fresh listener.
        if (windowCallbacks.containsKey(activity.hashCode())){
            windowSwitchCallbacks = windowCallbacks.get(activity.hashCode()).get();
        }
        if (windowSwitchCallbacks==null){
            windowSwitchCallbacks = new WindowSwitchCallbacks() {
                @Override
                public void onWindowSwitchIn(AbsWindow absWindow) {
                    // GroundWindow不记录页面浏览
                    if (!(absWindow instanceof GroundWindow))
                        Seer.getTracker().registerPageView(absWindow);
                }

                @Override
                public void onWindowPopOut() {

                }

                @Override
                public void onWindowSwitchOut(AbsWindow absWindow) {
                    Seer.getTracker().unregisterPageView(absWindow);
                }
            };
            windowCallbacks.put(activity.hashCode(), new WeakReference<>(windowSwitchCallbacks));
        }

        return windowSwitchCallbacks;
    }

    /**
     * 将PageArguments和ExposureArguments存储在View中的Tag中
     */
    public static void putArgsInViews(View view, PageDefinition pageArguments, Map<String, String> exposureArgs){
        // The page fields go into a new map under page_id, page_url and biz_page, while
        // exposureArgs is set as the tag object itself.
        Map<String,String> pageInfo = new HashMap<>();
        pageInfo.put("page_id",pageArguments.getPageId());
        pageInfo.put("page_url",pageArguments.getPageUrl());
        pageInfo.put("biz_page",pageArguments.getPage());
        view.setTag(R.id.tag_target_view_page,pageInfo);
        view.setTag(R.id.tag_target_view_property,exposureArgs);
    }
}
