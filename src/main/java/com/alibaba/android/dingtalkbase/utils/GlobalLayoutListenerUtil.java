/*
 * Registers and removes global layout listeners, either on an Activity's decor-view
 * ViewTreeObserver or on an observer the caller supplies. A null argument makes any of the public
 * calls a silent no-op, and a missing window throws only in debug running mode. Removal picks the
 * API by platform level through two private helpers: removeGlobalOnLayoutListener below 16,
 * removeOnGlobalLayoutListener from 16 on. The Activity overloads of add and remove both reach the
 * same decor-view observer.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class GlobalLayoutListenerUtil {
    private static transient IpChange $ipChange;

    /**
     * Attaches to the decor view's observer, so the listener fires on layout passes anywhere in
     * the window.
     */
    public static void addGlobalLayoutListener(Activity act, ViewTreeObserver.OnGlobalLayoutListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58259")) {
            ipChange.ipc$dispatch("58259", new Object[]{act, listener});
        } else if (act == null || listener == null) {
        } else {
            Window window = act.getWindow();
            if (window != null) {
                window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
            } else if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw new RuntimeException("Window is null.");
            }
        }
    }

    /**
     * Null-guarded wrapper; the caller chooses the observer and must later remove the listener
     * from that same observer.
     */
    public static void addGlobalLayoutListener(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58266")) {
            ipChange.ipc$dispatch("58266", new Object[]{vto, listener});
        } else if (vto != null && listener != null) {
            vto.addOnGlobalLayoutListener(listener);
        }
    }

    public static void removeGlobalLayoutListener(Activity act, ViewTreeObserver.OnGlobalLayoutListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58267")) {
            ipChange.ipc$dispatch("58267", new Object[]{act, listener});
        } else if (act == null || listener == null) {
        } else {
            if (act.getWindow() != null) {
                // Both helpers detach the listener; removeOnGlobalLayoutListener exists only from
                // API 16, so older devices need the older method name.
                if (Build.VERSION.SDK_INT < 16) {
                    removeListenerLegacy(act.getWindow().getDecorView().getViewTreeObserver(), listener);
                } else {
                    removeListenerJellyBean(act.getWindow().getDecorView().getViewTreeObserver(), listener);
                }
            } else if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw new RuntimeException("Window is null.");
            }
        }
    }

    /**
     * The framework throws IllegalStateException when removing from an observer that is no longer
     * alive, so the observer passed here must still be current.
     */
    public static void removeGlobalLayoutListener(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58272")) {
            ipChange.ipc$dispatch("58272", new Object[]{vto, listener});
        } else if (vto != null && listener != null) {
            if (Build.VERSION.SDK_INT < 16) {
                removeListenerLegacy(vto, listener);
            } else {
                removeListenerJellyBean(vto, listener);
            }
        }
    }

    private static void removeListenerLegacy(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58279")) {
            ipChange.ipc$dispatch("58279", new Object[]{vto, listener});
        } else if (vto != null && listener != null) {
            vto.removeGlobalOnLayoutListener(listener);
        }
    }

    /**
     * TargetApi keeps lint from flagging the API-16 call; callers reach this only when SDK_INT is
     * at least 16.
     */
    @TargetApi(16)
    private static void removeListenerJellyBean(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58275")) {
            ipChange.ipc$dispatch("58275", new Object[]{vto, listener});
        } else if (vto != null && listener != null) {
            vto.removeOnGlobalLayoutListener(listener);
        }
    }
}
